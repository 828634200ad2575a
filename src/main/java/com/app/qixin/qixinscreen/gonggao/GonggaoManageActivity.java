/*
 * Hosts the notice list and notice detail screens in one fragment container. The static starters
 * put a fragment index, and for detail a bundle holding the Notice, into the intent. init turns
 * them into a Message and posts it to a handler, which adds the matching fragment.
 */
package com.app.qixin.qixinscreen.gonggao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.app.qixin.data.Notice;
import com.dsyl.ylyt.drugshop.R;

/**
 * 公告通知页面管理Activtiy
 */
public class GonggaoManageActivity extends BaseActivity {
    /**
     * These values are used both as the "fragmentId" intent extra and as the Message what code.
     */
    public static final int FRAGMENT_GONGGAOLIST = 0;//公告通知列表
    public static final int FRAGMENT_GONGGAODETAIL = 1;//公告详情
    private int fragmentIndex = FRAGMENT_GONGGAOLIST;
    /**
     * Created without a Looper, so it uses the thread that builds the activity, and the fragment
     * is added on a later loop pass, after init returns.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = null;
            // obj is set only when the intent carried a bundle; the list case never reads it.
            if (msg.obj != null) {
                bundle = (Bundle) msg.obj;
            }
            // An index matching neither constant adds no fragment, which leaves the container
            // empty.
            switch (msg.what) {
                case FRAGMENT_GONGGAOLIST:
                    showGonggaoList();
                    break;
                case FRAGMENT_GONGGAODETAIL:
                    showGonggaoDetailFragment(bundle);
                    break;
            }
        }
    };

    @Override
    protected int getContentViewResourseId() {
        return R.layout.gonggaomain_layout;
    }

    public static void actionStartToGonggaoList(Activity activity) {
        Intent intent = new Intent(activity, GonggaoManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_GONGGAOLIST);
        activity.startActivity(intent);
    }

    /**
     * putSerializable requires Notice to be Serializable; "notice" is the key
     * GonggaoDetailFragment reads.
     */
    public static void actionStartToGonggaoDetail(Activity activity, Notice gonggaoDetail) {
        Intent intent = new Intent(activity, GonggaoManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_GONGGAODETAIL);
        Bundle bundle = new Bundle();
        bundle.putSerializable("notice", gonggaoDetail);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        Message msg = new Message();
        // Without the extra the default list index is kept, so a bare start shows the list.
        if (intent.hasExtra("fragmentId")) {
            fragmentIndex = intent.getIntExtra("fragmentId",
                    FRAGMENT_GONGGAOLIST);
        }
        msg.what = fragmentIndex;
        if (intent.hasExtra("bundle")) {
            msg.obj = intent.getBundleExtra("bundle");
        }
        handler.sendMessage(msg);

    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.gonggaofragmentContainer;
    }

    private void showGonggaoDetailFragment(Bundle bundle) {
        addToFragment(GonggaoDetailFragment.class, bundle);
    }

    private void showGonggaoList() {
        addToFragment(GonggaoListFragment.class);
    }
}
