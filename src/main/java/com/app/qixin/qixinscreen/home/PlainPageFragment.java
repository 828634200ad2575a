/*
 * Fragment form of the plain page. It sets the toolbar title from the "title" argument, goes back
 * on the left button, and shows the "imageUrl" image with Glide, or hides the image view when no
 * URL is given.
 */
package com.app.qixin.qixinscreen.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.bumptech.glide.Glide;
import com.dsyl.ylyt.drugshop.R;

/**
 * 首页打开的简单页面：标题栏（分类名），或大图
 */
public class PlainPageFragment extends BaseFragment {

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.plain_layout;
    }

    @Override
    public void initView(View rootView) {
        EnjoyshopToolBar toolBar = rootView.findViewById(R.id.plainToolbar);
        toolBar.setTitle(getArguments().getString("title"));
        toolBar.setLeftButtonOnClickListener(v -> onBackPressed());
        ImageView image = rootView.findViewById(R.id.plainImage);
        String imageUrl = getArguments().getString("imageUrl");
        // Category pages pass no imageUrl, so only the photo page shows an image.
        if (TextUtils.isEmpty(imageUrl)) {
            image.setVisibility(View.GONE);
        } else {
            Glide.with(this).load(imageUrl).into(image);
        }
    }
}
