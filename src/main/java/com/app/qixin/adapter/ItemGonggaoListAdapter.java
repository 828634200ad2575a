/*
 * Binds notice rows with a title, a creation date and body text built from two content parts.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.Notice;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 公告列表：标题、时间、内容
 */
public class ItemGonggaoListAdapter extends BaseRecyclerViewAdapter<Notice> {

    public ItemGonggaoListAdapter(Context context, List<Notice> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_gonggaolist;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Notice notice, int position) {
        TextView title = holder.getView(R.id.gonggaoListTitle);
        TextView time = holder.getView(R.id.gonggaoListTime);
        TextView content = holder.getView(R.id.gonggaoListContent);
        // A null or empty title falls back to a fixed notice label.
        title.setText(TextUtils.isEmpty(notice.getNoticetitle()) ? "公告" : notice.getNoticetitle());
        time.setText(notice.getCreatedate());
        //只有一段内容时另一段可能为null；两段相同时只显示一次
        String notice1 = notice.getNotice1() == null ? "" : notice.getNotice1();
        String notice2 = notice.getNotice2() == null ? "" : notice.getNotice2();
        // Null parts become empty strings, so two nulls show nothing; "A" and "A" show A once,
        // while "A" and "B" show AB.
        content.setText(notice1.equals(notice2) ? notice1 : notice1 + notice2);
    }

    @Override
    public void itemViewClickListener(Notice notice, int position) {
    }
}
