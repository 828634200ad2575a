/*
 * Shows the account and password login form; a tap on the login button checks both fields, then
 * hands them to the application's userLogin and closes the screen once that call reports success.
 */
package com.app.qixin.qixinscreen.login;

import android.text.TextUtils;
import android.widget.EditText;

import com.app.base.callback.LoginCallback;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.data.UserBean;
import com.dsyl.ylyt.drugshop.R;

/**
 * 登录：账号、密码，登录成功后返回
 */
public class MainLoginActivity extends BaseActivity {

    @Override
    protected int getContentViewResourseId() {
        return R.layout.login_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        EditText account = findViewById(R.id.loginAccount);
        EditText password = findViewById(R.id.loginPassword);
        findViewById(R.id.loginBtn).setOnClickListener(v -> {
            // The account is trimmed but the password is taken exactly as typed, so leading or
            // trailing spaces in a password are sent as part of it.
            String userName = account.getText().toString().trim();
            String userPw = password.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                MyToast.show("请输入账号");
                return;
            }
            if (TextUtils.isEmpty(userPw)) {
                MyToast.show("请输入密码");
                return;
            }
            // Only success closes the screen; failed and error both show the returned message and
            // leave the form open so the user can try again.
            app.userLogin(this, userName, userPw, new LoginCallback() {
                @Override
                public void success(UserBean user, Object extra) {
                    finish();
                }

                @Override
                public void failed(String msg) {
                    MyToast.show(msg);
                }

                @Override
                public void error(String msg) {
                    MyToast.show(msg);
                }
            });
        });
    }
}
