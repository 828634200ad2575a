package com.app.qixin.qixinscreen.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.BackendTestBase;
import com.app.qixin.data.ProductInfoBean;
import com.dsyl.ylyt.drugshop.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A logged-in start: MainActivity against the backend replacement, until the home has its first
 * product page.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class HomeTestBase extends BackendTestBase {

    protected MainActivity main;
    protected HomeNomalXRecycleviewQixin home;

    protected void startHome(String user, String password) {
        login(user, password);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(HomeNomalXRecycleviewQixin.class.getName()) != null);
        home = (HomeNomalXRecycleviewQixin) main.getSupportFragmentManager().findFragmentByTag(HomeNomalXRecycleviewQixin.class.getName());
        waitFor(() -> products().getAdapter().getItemCount() > 1);
    }

    protected <V extends View> V find(int id) {
        return main.findViewById(id);
    }

    protected RecyclerView products() {
        return find(R.id.content_recyclerview);
    }

    /** The next screen MainActivity started. */
    protected Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Texts of the shown TextViews under a view. */
    protected static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
