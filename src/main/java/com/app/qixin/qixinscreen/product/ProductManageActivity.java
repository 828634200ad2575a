/*
 * Opens the product detail screen titled with the product's name, passing on the user, the
 * fragment to show first and the product.
 */
package com.app.qixin.qixinscreen.product;

import android.app.Activity;

import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 商品详情
 */
public class ProductManageActivity extends PlainScreenActivity {

    public static void actionStartToProductDetail(Activity activity, UserBean user, int fragmentIndex, ProductInfoBean product) {
        activity.startActivity(titleIntent(activity, ProductManageActivity.class, product.getName())
                .putExtra("user", user).putExtra("fragmentIndex", fragmentIndex).putExtra("product", product));
    }
}
