/*
 * Shows one notice read from the fragment arguments under "notice": its title, body text, creation
 * time and optional image. initView binds the views and hides the detail block. initData then
 * fills each part, hides the parts whose data is empty, and only at the end makes the block
 * visible.
 */
package com.app.qixin.qixinscreen.gonggao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.Notice;
import com.bumptech.glide.Glide;
import com.dsyl.ylyt.drugshop.R;

public class GonggaoDetailFragment extends BaseFragment {
	EnjoyshopToolBar ggDetail_toolbar;
	LinearLayout detailInfoLy;
	TextView ggDetail_title;
	TextView ggDetail_time;
	TextView ggDetail_content;
	ImageView ggDetail_image;
	Notice gonggaoDetail;

	@Override
	protected int getLayoutViewResourseId() {
		return R.layout.gonggaodetail_layout;
	}

	@Override
	public void initView(View rootView) {
		ggDetail_toolbar = rootView.findViewById(R.id
				.ggDetail_toolbar);
		detailInfoLy = rootView.findViewById(R.id.detailInfoLy);
		// Kept hidden so that nothing shows until initData has filled it, or at all when there are
		// no arguments.
		detailInfoLy.setVisibility(View.GONE);
		ggDetail_title = rootView.findViewById(R.id.ggDetail_title);
		ggDetail_time = rootView.findViewById(R.id.ggDetail_time);
		ggDetail_content = rootView.findViewById(R.id
				.ggDetail_content);
		ggDetail_image = rootView.findViewById(R.id.ggDetail_image);
		initClick();
	}

	private void initClick() {
		ggDetail_toolbar.setLeftButtonOnClickListener(new View
				.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		Bundle bundleex = getArguments();
		if (bundleex != null) {
			// Getters are called on this without a null check, so the arguments must contain a
			// Notice under "notice".
			gonggaoDetail = (Notice) bundleex.getSerializable("notice");
			if (!TextUtils.isEmpty(gonggaoDetail.getNoticetitle())) {
				ggDetail_title.setText(gonggaoDetail.getNoticetitle());
			} else {
				ggDetail_title.setVisibility(View.GONE);
			}
			// Body rule: "A" and "B" give "AB", "A" and "A" give "A", and "A" with null gives "A"
			// because null becomes "". When both parts are empty the view is hidden.
			if (!TextUtils.isEmpty(gonggaoDetail.getNotice1()) || !TextUtils
					.isEmpty(gonggaoDetail.getNotice2())) {
				String content1 = gonggaoDetail.getNotice1();
				String content2 = gonggaoDetail.getNotice2();
				// 只有一段内容时另一段可能为null
				if (content1 == null) {
					content1 = "";
				}
				if (content2 == null) {
					content2 = "";
				}
				if (!TextUtils.isEmpty(content1) || !TextUtils.isEmpty
						(content2)) {
					if (!content1.equals(content2)) {
						ggDetail_content.setText(content1 + content2);
					} else {
						ggDetail_content.setText(content1);
					}
				}
			} else {
				ggDetail_content.setVisibility(View.GONE);
			}
			ggDetail_time.setText(gonggaoDetail.getCreatedate());
			// The image URL is the server base, then "lunbotu/", then the popup path. With no path
			// the image view is hidden.
			if (!TextUtils.isEmpty(gonggaoDetail.getPopuppath())) {
				String gonggaoUrl = app.getAppServerUrl() + "lunbotu/"
						+ gonggaoDetail.getPopuppath();
				Glide.with(mContext).load(gonggaoUrl).into(ggDetail_image);
			} else {
				ggDetail_image.setVisibility(View.GONE);
			}
			detailInfoLy.setVisibility(View.VISIBLE);
		}
	}
}
