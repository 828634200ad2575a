/*
 * Wraps the private preferences file "qixin_data" with string get and save calls, and stores lists
 * of login users in it as JSON arrays.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.qixin.data.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的数据
 */
public class SharedPreferencesData {

    private final SharedPreferences preferences;

    private SharedPreferencesData(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("qixin_data", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call; every wrapper reads and writes the same named file.
     */
    public static SharedPreferencesData getInstance(Context context) {
        return new SharedPreferencesData(context);
    }

    public String getData(String key) {
        // A key that was never saved returns an empty string, not null.
        return preferences.getString(key, "");
    }

    public void saveData(String key, String value) {
        // apply writes to disk asynchronously, but later reads in this process already see the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    //按公司保存登录用户
    public void saveUserInfo(String userJson, int companyId) {
        // One entry per company, e.g. companyId 5 uses key userInfo5, so saving again for the same
        // company overwrites it.
        saveData("userInfo" + companyId, userJson);
    }

    public List<UserBean> getLoginUserList(String key) {
        String json = getData(key);
        if (TextUtils.isEmpty(json)) {
            // A missing or empty value yields an empty mutable list rather than null.
            return new ArrayList<>();
        }
        return new ArrayList<>(JSON.parseArray(json, UserBean.class));
    }

    public void setLoginUserList(String key, List<UserBean> list) {
        saveData(key, JSON.toJSONString(list));
    }
}
