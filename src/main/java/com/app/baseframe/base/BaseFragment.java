/*
 * Fragment base that stores the attached Context and MainApplication in onAttach. In onCreateView
 * it inflates the subclass layout and runs initView on it before initData.
 */
package com.app.baseframe.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.qixin.MainApplication;

/**
 * Fragment 基类：加载布局，先 initView 再 initData
 */
public abstract class BaseFragment extends Fragment {

    protected MainApplication app;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Requires the application class to be MainApplication.
        app = (MainApplication) context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutViewResourseId(), container, false);
        initView(rootView);
        initData();
        return rootView;
    }

    protected abstract int getLayoutViewResourseId();

    public abstract void initView(View rootView);

    public void initData() {
    }

    /**
     * 返回：交给所在的 Activity
     */
    public void onBackPressed() {
        // getActivity is null once the fragment is detached, so back presses are then ignored.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
