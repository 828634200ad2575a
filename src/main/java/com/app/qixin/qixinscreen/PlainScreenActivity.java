/*
 * Base for screens that show only the shared plain layout. A subclass's starter builds its Intent
 * with titleIntent; init then puts title() into the toolbar, makes the back button finish the
 * screen, and hides the image.
 */
package com.app.qixin.qixinscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.dsyl.ylyt.drugshop.R;

/**
 * 首页打开的简单页面：只有带标题（extra "title"）的标题栏，返回关闭
 */
public abstract class PlainScreenActivity extends BaseActivity {

    protected static Intent titleIntent(Activity activity, Class<?> cls, String title) {
        return new Intent(activity, cls).putExtra("title", title);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.plain_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return 0;
    }

    @Override
    protected void init() {
        EnjoyshopToolBar toolBar = findViewById(R.id.plainToolbar);
        toolBar.setTitle(title());
        toolBar.setLeftButtonOnClickListener(v -> finish());
        // plain_layout also holds an image view, which PlainPageFragment uses for a large picture;
        // these screens have none.
        findViewById(R.id.plainImage).setVisibility(View.GONE);
    }

    /**
     * Returns null when no "title" extra was set. Subclasses override this to build the title from
     * other extras, as OrderBargainActivity does.
     */
    protected String title() {
        return getIntent().getStringExtra("title");
    }
}
