/*
 * Binds one notice per row in one of two modes: a title with its creation time, or plain body text
 * built from the notice's two content parts. Each mode hides the other mode's views, so a recycled
 * row shows only one of them.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.Notice;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

public class ItemHomeGonggaoAdapter extends BaseRecyclerViewAdapter<Notice> {
    public ItemHomeGonggaoAdapter(Context context, List<Notice> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_gonggao;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Notice notice, int position) {
        LinearLayout gonggaoTitleLy = holder.getView(R.id.gonggaoTitleLy);
        TextView gonggaoTitleTv = holder.getView(R.id.gonggaoTitleTv);
        TextView gonggaoTimeTv = holder.getView(R.id.gonggaoTimeTv);
        TextView gonggaoContentTv = holder.getView(R.id.gonggaoContent);
        // 显示标题和创建时间
        if (notice.getShowtitle() != null && notice.getShowtitle() == 1 && !TextUtils.isEmpty(notice.getNoticetitle())) {
            // Reached only when showtitle is 1 and the title is non-empty; a null showtitle or a
            // blank title falls through to body text.
            gonggaoTitleTv.setText(notice.getNoticetitle());
            gonggaoTimeTv.setText(notice.getCreatedate());
            gonggaoTitleLy.setVisibility(View.VISIBLE);
            gonggaoContentTv.setVisibility(View.GONE);
        } else {
            // 不显示标题 notice1+notice2
            String notice1 = notice.getNotice1();
            String notice2 = notice.getNotice2();
            // 只有一段内容时另一段可能为null
            if (notice1 == null) {
                notice1 = "";
            }
            if (notice2 == null) {
                notice2 = "";
            }
            if (!TextUtils.isEmpty(notice1) || !TextUtils.isEmpty(notice2)) {
                // Equal parts are shown once rather than doubled: "A" and "A" give "A", while "A"
                // and "B" give "AB"; an empty part just leaves the other.
                if (!notice1.equals(notice2)) {
                    gonggaoContentTv.setText(notice1 + notice2);
                } else {
                    gonggaoContentTv.setText(notice1);
                }
                gonggaoContentTv.setVisibility(View.VISIBLE);
            } else {
                // Both parts empty or null leaves nothing to show, so the content view is hidden.
                gonggaoContentTv.setVisibility(View.GONE);
            }

            gonggaoTitleLy.setVisibility(View.GONE);

        }

    }

    @Override
    public void itemViewClickListener(Notice notice, int position) {

    }
}
