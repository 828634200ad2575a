/*
 * Dialog that shows one image, loaded by Glide from imagePath. setImagePath and setClickEvent must
 * be called before the view is created, because onCreateView reads both. A tap runs the callback,
 * if one is set, and then dismisses the dialog.
 */
package com.app.qixin.qixinscreen.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

/**
 * 首页弹窗：显示图片，点图片回调 clickImageView 并关闭
 */
public class AdvertisementFragment extends DialogFragment {

    public interface ClickEvent {
        void clickImageView();
    }

    private String imagePath;
    private ClickEvent clickEvent;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, so no layout file is used; setAdjustViewBounds lets its
        // height follow the image's aspect ratio.
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        Glide.with(this).load(imagePath).into(imageView);
        imageView.setOnClickListener(v -> {
            if (clickEvent != null) {
                clickEvent.clickImageView();
            }
            dismiss();
        });
        return imageView;
    }

    @Override
    public void onStart() {
        super.onStart();
        //弹窗宽度铺满、图片高度随图片，Glide 有了尺寸才加载图片
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
