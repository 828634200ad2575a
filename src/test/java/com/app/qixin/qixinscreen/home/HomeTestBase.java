package com.app.qixin.qixinscreen.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.qixin.BackendTestBase;
import com.app.qixin.data.UserBean;
import com.dsyl.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A logged-in start: MainActivity against the backend replacement, until the home shows its first
 * product page.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class HomeTestBase extends BackendTestBase {

    protected MainActivity main;
    protected HomeNomalXRecycleviewQixin home;

    protected void startHome(String user, String password) {
        login(user, password);
        startMain();
    }

    /** A user the login does not store (the guest): set directly, as the start finds it. */
    protected void startHomeAs(int userId) {
        loadMenu(30);
        app.setUserInfo(server.find("users", "id", userId).toJavaObject(UserBean.class));
        startMain();
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE);
        waitForHome();
    }

    /** Waits until the start shows the home with its first product page. */
    protected void waitForHome() {
        waitFor(() -> (home = (HomeNomalXRecycleviewQixin) main.getSupportFragmentManager()
                .findFragmentByTag(HomeNomalXRecycleviewQixin.class.getName())) != null);
        waitFor(() -> products().getAdapter().getItemCount() > 1);
    }

    /** Answers the start's privacy question: BUTTON_POSITIVE 同意, BUTTON_NEGATIVE 不同意. */
    protected static void answerPrivacy(int button) {
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(question.isShowing());
        question.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click on through its handler
    }

    protected <V extends View> V find(int id) {
        return main.findViewById(id);
    }

    protected RecyclerView products() {
        return find(R.id.content_recyclerview);
    }

    /** The product tile at an index of the product list, scrolled into view. */
    protected View tile(int index) {
        products().scrollToPosition(index + 1);
        waitFor(() -> products().findViewHolderForAdapterPosition(index + 1) != null);
        return products().findViewHolderForAdapterPosition(index + 1).itemView;
    }

    /** Pulls up the product list and waits until the page has been asked for and answered. */
    protected void loadMore() {
        SmartRefreshLayout contentSmart = find(R.id.contentSmart);
        idle(500);   // a finishLoadMore the last page posted (delayed up to 300 ms) runs first
        assertTrue(contentSmart.autoLoadMore());   // leaves None at once, stays loading until answered
        assertTrue(contentSmart.getState() != RefreshState.None);
        waitFor(() -> {
            idle(20);
            return contentSmart.getState() == RefreshState.None;
        });
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen MainActivity started. */
    protected Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** The page of that class shown over the home (showActionFragment, showCategoryFragment, showPhoto). */
    protected <T extends Fragment> T page(Class<T> cls) {
        Object[] page = new Object[1];
        waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                page[0] = cls.isInstance(fragment) && fragment.isVisible() ? fragment : page[0];
            }
            return page[0] != null;
        });
        return cls.cast(page[0]);
    }

    /** Lets the backend answer what was asked. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Copies of product 1005 with new ids in an activity. */
    protected void addProducts(int activityId, int count) {
        for (int i = 0; i < count; i++) {
            JSONObject product = (JSONObject) server.find("products", "id", 1005).clone();
            product.put("id", 2000 + server.table("products").size());
            product.put("activityid", activityId);
            server.table("products").add(product);
        }
    }

    /** Texts of the shown TextViews under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
