/*
 * Drives startup and the home page stack. init asks for privacy consent unless it was already
 * stored, then calls loadMenu. Once the menu loads, a user who is not logged in goes to
 * MainLoginActivity; otherwise a chain runs, each step started from the previous step's callback:
 * loadAdmin, loadCategory, loadNotice, then showHome. onResume restarts the chain when the
 * logged-in user object differs from homeUser. Other pages are stacked over the home page with
 * showPage and are popped by back or by an EventOfBackHome event, and fragments read shared lists
 * through the public getters.
 */
package com.app.qixin.qixinscreen.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.SimpleCallback;
import com.app.base.event.EventOfBackHome;
import com.app.base.event.EventOfChangeScreen;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.data.CategoryBean;
import com.app.qixin.data.CategoryShop;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Notice;
import com.app.qixin.data.TbAdminBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.login.MainLoginActivity;
import com.dsyl.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主页面：加载菜单配置，未登录去登录；登录后加载店铺、商品分类和公告，显示首页
 */
public class MainActivity extends BaseActivity {

    /**
     * Each loadCategory replaces this with a new list, so callers should read it through the
     * getter rather than keep the old reference.
     */
    private List<CategoryBean> productCategotyList = new ArrayList<>();
    private List<CategoryShop> categoryShopList = new ArrayList<>();
    /**
     * Set once the menu loads; until then onResume does not start the home chain.
     */
    private boolean menuLoaded;
    /**
     * onResume compares this by reference, so a new user object reloads the home page even if it
     * is for the same account.
     */
    private UserBean homeUser;   //首页为这个用户加载

    @Override
    protected int getContentViewResourseId() {
        return R.layout.main_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.mainFragmentContainer;
    }

    @Override
    protected void init() {
        // Registered before anything else so events can arrive; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        //未同意隐私政策时先询问：同意后加载菜单时注册推送，不同意则不推送，下次启动再问
        if ("true".equals(SharedPreferencesData.getInstance(this).getData("privacyAgreement"))) {
            loadMenu();
            return;
        }
        // setCancelable(false) means one of the two buttons must be pressed before the menu loads.
        new AlertDialog.Builder(this)
                .setTitle("隐私政策")
                .setMessage("同意隐私政策后才开启消息推送")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    SharedPreferencesData.getInstance(this).saveData("privacyAgreement", "true");
                    loadMenu();
                })
                .setNegativeButton("不同意", (dialog, which) -> loadMenu())
                .show();
    }

    private void loadMenu() {
        app.initAppMeunu(app.getBasicCompanyID(), new SimpleCallback() {
            @Override
            public void succcess(String result) {
                menuLoaded = true;
                // With no user, the login page opens and this activity stays below it; when it
                // comes back with a user, onResume loads the home page.
                if (app.getUserInfo() == null) {
                    startActivity(new Intent(MainActivity.this, MainLoginActivity.class));
                } else {
                    loadAdmin();
                }
            }

            @Override
            public void failed(String error) {
                // menuLoaded stays false here, so onResume will not start the home chain.
                MyToast.show(error);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 登录页回来（或换了用户）重新加载首页
        if (menuLoaded && app.getUserInfo() != null && app.getUserInfo() != homeUser) {
            loadAdmin();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //用户所属的店铺
    private void loadAdmin() {
        // Stored before the request, so onResume treats this user as loaded and loadNotice uses
        // the same user's type.
        homeUser = app.getUserInfo();
        HttpDataRequest.getAdminInfo(homeUser.getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // On failure the chain stops here and no home page is shown.
                if (result.getState() == 1) {
                    app.setAdminBean(JSON.parseObject(result.getData(), TbAdminBean.class));
                    loadCategory();
                } else {
                    MyToast.show(result.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                MyToast.show("网络错误，请稍后再试");
            }
        });
    }

    //商品分类（失败时没有分类）
    private void loadCategory() {
        HttpDataRequest.getProductCategorys(app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // Both outcomes continue to loadNotice, so the home page still appears without
                // categories.
                productCategotyList = result.getState() == 1
                        ? JSON.parseArray(result.getData(), CategoryBean.class) : new ArrayList<>();
                loadNotice();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                productCategotyList = new ArrayList<>();
                loadNotice();
            }
        });
    }

    //公告，作为首页的 notice 参数
    private void loadNotice() {
        HttpDataRequest.getGonggaoInfoList(app.getBasicCompanyID(), homeUser.getOurcompanytype(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // Notices are optional; a failed state or a network error passes null, and the
                // home page still shows.
                showHome(result.getState() == 1 ? JSON.parseArray(result.getData(), Notice.class) : null);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                showHome(null);
            }
        });
    }

    private void showHome(List<Notice> notices) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putSerializable needs a Serializable; an empty list
        // adds no "notice" key.
        if (notices != null && notices.size() > 0) {
            bundle.putSerializable("notice", new ArrayList<>(notices));
        }
        // Pops every stacked page first, such as pages opened for an earlier user, then adds a
        // fresh home page.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        addToFragment(HomeNomalXRecycleviewQixin.class, bundle);
    }

    public List<CategoryBean> getProductCategotyList() {
        return productCategotyList;
    }

    public List<CategoryShop> getCategoryShopList() {
        return categoryShopList;
    }

    //活动商品页
    public void showActionFragment(int index, int activityId, String type) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("activityId", activityId);
        bundle.putString("type", type);
        showPage(new ActionFragment(), bundle);
    }

    //分类商品页（标题为选中的分类）
    public void showCategoryFragment(List<CategoryBean> list, int position) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList so it can be stored with putSerializable. position picks the
        // title; for example, position 2 uses the third category's name.
        bundle.putSerializable("categoryList", new ArrayList<>(list));
        bundle.putInt("position", position);
        bundle.putString("title", list.get(position).getName());
        showPage(new PlainPageFragment(), bundle);
    }

    //大图
    public void showPhoto(View view, String imageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "图片");
        bundle.putString("imageUrl", imageUrl);
        showPage(new PlainPageFragment(), bundle);
    }

    //盖在当前页面上的页面，返回时回到下面的页面
    private void showPage(Fragment page, Bundle bundle) {
        page.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every visible fragment so only the new page shows; popping the back stack undoes
        // both the hide and the add.
        for (Fragment shown : getSupportFragmentManager().getFragments()) {
            if (shown.isVisible()) {
                transaction.hide(shown);
            }
        }
        // commitAllowingStateLoss lets this run from network callbacks or events after state is
        // saved, but the transaction is lost if the activity is then restored.
        transaction.add(getFragmentLayoutId(), page).addToBackStack(null).commitAllowingStateLoss();
    }

    //首页的模式按钮：1 极简首页
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeScreen(EventOfChangeScreen event) {
        // Any other modelType is ignored.
        if (event.modelType == 1) {
            showPage(new SimpleHomeFragment(), new Bundle());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backHome(EventOfBackHome event) {
        // Each page added by showPage went onto the back stack, so one call pops all of them.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
