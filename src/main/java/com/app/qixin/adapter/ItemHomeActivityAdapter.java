/*
 * Binds one home-page promotion row per ActivityData: a theme title, either a date range or a live
 * countdown when less than a day remains, a rotating line of promotion texts, and a two-column
 * grid of up to four sample products. convert works these out in order. The icon choice reads the
 * countdown layout's visibility that was set just before it, so the time block must be resolved
 * first. Each bind builds a fresh ItemHomeActionManjianAdapter for the grid, and taps on its
 * products are passed, with the row's ActivityData, to the listener given through
 * setOnViewClickListener.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.TextSwitchView;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.ActivityFullreduction;
import com.app.qixin.data.ProductInfoBean;
import com.dsyl.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ItemHomeActivityAdapter extends BaseRecyclerViewAdapter<ActivityData> {
    /**
     * Receives product taps from every row's inner grid; while it is null, those taps are ignored.
     */
    private onViewClickListener onViewClickListener;

    public void setOnViewClickListener(ItemHomeActivityAdapter.onViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public ItemHomeActivityAdapter(Context context, List<ActivityData> mList) {
        super(context, mList);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactivity;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData data, int position) {
        // Holders are reused across rows, so a timer started for an earlier activity is stopped
        // here before it can keep writing into this row's countdown text.
        if (holder.adapterCountDownTimer != null) {
            holder.adapterCountDownTimer.cancel();
        }
        TextView themeNameTv = holder.getView(R.id.homeActivityThemeName);
        ImageView normalIconIv = holder.getView(R.id.nomalIcon);
        GifImageView timeIconGif = holder.getView(R.id.timeIcon);
        TextView activityTimeTv = holder.getView(R.id.activityTimeTv);
        TextView timeDownTv = holder.getView(R.id.timeDownTv);
        LinearLayout timeDownLy = holder.getView(R.id.timeDownLy);
        TextSwitchView actionSwitchView = holder.getView(R.id.ActionTextSwitchView);
        RecyclerView productShowRv = holder.getView(R.id.activityProductShowRv);

        Calendar calendar = Calendar.getInstance();
        Date todayDate = calendar.getTime();

        // Names longer than five characters drop to size 10 to fit; a six-character name gets 10
        // and a five-character one gets 12.
        if (data.getActivityname().length() > 5) {
            themeNameTv.setTextSize(10);
        } else {
            themeNameTv.setTextSize(12);
        }
        themeNameTv.setText(data.getActivityname());

        SimpleDateFormat simpleDate = new SimpleDateFormat("M月d日");

        // 行会复用：没有（或读不出）结束时间时不留上一个活动的时间和倒计时
        activityTimeTv.setText("");
        timeDownLy.setVisibility(View.GONE);
        // If parsing the end date or formatting fails, the exception is swallowed and the row
        // keeps the empty time text and hidden countdown set above.
        try {

            Date startDate = data.getStartdate();
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date endDate = sf.parse(data.getEnddate());
            // dValue is the remaining time in milliseconds; an end two hours away gives 7,200,000,
            // which is below 86,400,000 and so takes the countdown branch.
            long dValue = endDate.getTime() - todayDate.getTime();
            // 剩余不足一天时显示倒计时
            if (dValue >= 24 * 60 * 60 * 1000) {
                activityTimeTv.setVisibility(View.VISIBLE);
                timeDownLy.setVisibility(View.GONE);
            } else if (dValue > 0 && dValue < 24 * 60 * 60 * 1000) {
                // The timer ticks every 1000 ms into timeDownTv and is stored on the holder so the
                // next bind of this holder can cancel it.
                holder.adapterCountDownTimer = new CountDownTimerView(dValue, 1000, timeDownTv);
                holder.adapterCountDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                    @Override
                    public void timeFinish() {

                    }
                });
                holder.adapterCountDownTimer.start();
                activityTimeTv.setVisibility(View.GONE);
                timeDownLy.setVisibility(View.VISIBLE);
            } else {
                activityTimeTv.setVisibility(View.VISIBLE);
                timeDownLy.setVisibility(View.GONE);
            }
            // Set in every branch once parsing succeeds: both dates in the month-day pattern
            // above, joined by a hyphen inside parentheses.
            activityTimeTv.setText("(" + simpleDate.format(startDate) + "-" + simpleDate.format(endDate) + ")");
        } catch (Exception e) {

        }


        List<ActivityDiscount> discountList = data.getActivityDiscountList();

        List<ActivityFullreduction> fullList = data.getActivityFullList();

        List<String> showTextList = new ArrayList<>();
        // The limited-time label leads the rotating text. The animated icon replaces the static
        // one only when discounts exist and the countdown is showing.
        if (discountList != null && discountList.size() > 0) {
            showTextList.add("限时特价");
            if (timeDownLy.getVisibility() == View.VISIBLE) {
                normalIconIv.setVisibility(View.GONE);
                timeIconGif.setVisibility(View.VISIBLE);
            } else {
                normalIconIv.setVisibility(View.VISIBLE);
                timeIconGif.setVisibility(View.GONE);
            }
        } else {
            normalIconIv.setVisibility(View.VISIBLE);
            timeIconGif.setVisibility(View.GONE);
        }
        // Each full-reduction entry adds its list of descriptions when it has any, otherwise its
        // single description, so one entry may add several lines.
        if (fullList != null) {
            for (ActivityFullreduction fullreduction : fullList) {
                if (fullreduction.getFulldesContentList() != null && fullreduction.getFulldesContentList().size() > 0) {
                    showTextList.addAll(fullreduction.getFulldesContentList());
                } else {
                    showTextList.add(fullreduction.getFulldesContent());
                }
            }
        }
        if (showTextList.size() > 0) {
            actionSwitchView.setResources(showTextList);
            // The 8000 ms still time is set only when there is more than one text to rotate
            // between.
            if (showTextList.size() > 1) {
                actionSwitchView.setTextStillTime(8000);
            }
            actionSwitchView.setVisibility(View.VISIBLE);
        } else {
            actionSwitchView.setVisibility(View.GONE);
        }

        productShowRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        List<ProductInfoBean> productList = new ArrayList<>();
        // Only the first discount entry and the first full-reduction entry supply products. With
        // two or fewer rows the cap is four, otherwise two. When both kinds exist, the discount
        // side takes at most half the cap and the full-reduction side fills up to the cap. For
        // example, with three rows, discount products A, B and full products C, D give A then C.
        if (discountList != null && discountList.size() > 0 && fullList != null && fullList.size() > 0) {

            if (getItemCount() <= 2) {
                for (ProductInfoBean productInfoBean : discountList.get(0).getProductList()) {
                    if (productList.size() < 2) {
                        productList.add(productInfoBean);
                    }
                }
                for (ProductInfoBean productInfoBean : fullList.get(0).getProductList()) {
                    if (productList.size() < 4) {
                        productList.add(productInfoBean);
                    }
                }
            } else {
                for (ProductInfoBean productInfoBean : discountList.get(0).getProductList()) {
                    if (productList.size() < 1) {
                        productList.add(productInfoBean);
                    }
                }
                for (ProductInfoBean productInfoBean : fullList.get(0).getProductList()) {
                    if (productList.size() < 2) {
                        productList.add(productInfoBean);
                    }
                }
            }


        } else if (discountList != null && discountList.size() > 0) {
            if (getItemCount() <= 2) {
                for (ProductInfoBean productInfoBean : discountList.get(0).getProductList()) {
                    if (productList.size() < 4) {
                        productList.add(productInfoBean);
                    }
                }
            } else {
                for (ProductInfoBean productInfoBean : discountList.get(0).getProductList()) {
                    if (productList.size() < 2) {
                        productList.add(productInfoBean);
                    }
                }
            }

        } else if (fullList != null && fullList.size() > 0) {

            if (getItemCount() <= 2) {
                for (ProductInfoBean productInfoBean : fullList.get(0).getProductList()) {
                    if (productList.size() < 4) {
                        productList.add(productInfoBean);
                    }
                }
            } else {
                for (ProductInfoBean productInfoBean : fullList.get(0).getProductList()) {
                    if (productList.size() < 2) {
                        productList.add(productInfoBean);
                    }
                }
            }

        }
        // A new inner adapter and product list are built on every bind, so no row reuses another
        // row's product list.
        ItemHomeActionManjianAdapter manjianAdapter = new ItemHomeActionManjianAdapter(mContext, productList);
        manjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {

            @Override
            public void onItemViewClick(Object o, int position) {
                if (ItemHomeActivityAdapter.this.onViewClickListener != null) {
                    // position here is the product's index within the inner grid, not this row's
                    // position in the outer list.
                    ItemHomeActivityAdapter.this.onViewClickListener.OnClick(data, position);
                }
            }
        });
        productShowRv.setAdapter(manjianAdapter);
    }

    @Override
    public void itemViewClickListener(ActivityData activityData, int position) {

    }

    /**
     * Callback for product taps inside a row, carrying that row's activity and the tapped
     * product's grid index.
     */
    public interface onViewClickListener {
        void OnClick(ActivityData activityData, int position);
    }
}
