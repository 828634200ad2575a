/*
 * Activity base that caches the MainApplication, sets the subclass's layout, then calls init, and
 * swaps fragments inside one container view. addToFragment hides the fragment under the tag it
 * last used, replaces any earlier instance of the requested class with a fresh one tagged by the
 * class name, and remembers that tag for the next switch.
 */
package com.app.baseframe.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.qixin.MainApplication;

/**
 * Activity 基类：设置布局后调用 init，addToFragment 在容器里切换页面（以类名为 tag）
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected MainApplication app;
    private String fragmentTag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's application class to be MainApplication, or it throws
        // ClassCastException.
        app = (MainApplication) getApplication();
        setContentView(getContentViewResourseId());
        // init runs after setContentView so subclasses can look up their views there.
        init();
    }

    protected abstract int getContentViewResourseId();

    protected abstract int getFragmentLayoutId();

    protected abstract void init();

    public void addToFragment(Class<? extends Fragment> cls) {
        addToFragment(cls, null);
    }

    /**
     * 隐藏当前页面，显示新的页面；同类的旧页面先移除
     */
    public void addToFragment(Class<? extends Fragment> cls, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentByTag(fragmentTag);
        if (current != null) {
            transaction.hide(current);
        }
        Fragment old = manager.findFragmentByTag(cls.getName());
        if (old != null) {
            transaction.remove(old);
        }
        try {
            // The fragment class needs an accessible no-argument constructor; reflection failures
            // are rethrown as IllegalStateException.
            Fragment fragment = cls.newInstance();
            fragment.setArguments(args);
            transaction.add(getFragmentLayoutId(), fragment, cls.getName());
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(e);
        }
        fragmentTag = cls.getName();
        // This commits even after the activity state is saved, so such a switch may not survive a
        // restore; fragmentTag is already updated although the transaction runs later.
        transaction.commitAllowingStateLoss();
    }

    public String getFragmentTag() {
        return fragmentTag;
    }
}
