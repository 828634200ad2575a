/*
 * Cart operations shared by the screens through one instance. The two arithmetic helpers move a
 * quantity by the product's minimum purchase step. Both cart requests send a product's new
 * quantity to the backend and answer through the same callback: it reports the parsed result to
 * the caller and, if asked, posts an EventOfUpdateProduct carrying the product's new cart count.
 */
package com.app.qixin.service;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.CartCallBack;
import com.app.base.event.EventOfUpdateProduct;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 购物车：加购、改数量（0 为删除），按最小购买数量加减
 */
public class ShopCartService {

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final ShopCartService instance = new ShopCartService();

    public static ShopCartService getInstance() {
        return instance;
    }

    //加一个最小购买数量
    public float addCartNumber(float number, float minNumber) {
        // The step is the minimum purchase amount, or 1 when that minimum is zero or negative: 3
        // with a minimum of 5 gives 8, and 3 with a minimum of 0 gives 4.
        return CommonUtil.formatScale2(number + (minNumber > 0 ? minNumber : 1));
    }

    //减一个最小购买数量
    public float reduceCartNumber(float number, float minNumber) {
        // Does no bounds check, so the result can reach zero or go below it; the caller decides
        // whether to accept it (ProductConfirmPopup refuses such values).
        return CommonUtil.formatScale2(number - (minNumber > 0 ? minNumber : 1));
    }

    /**
     * 把商品在购物车里的数量设为 number；notify 为 true 时通知其他页面（EventOfUpdateProduct）
     */
    public void addProductCart(UserBean user, ProductInfoBean product, float number, int bussinessType,
                               int exchangeId, boolean notify, CartCallBack callBack) {
        HttpDataRequest.addProductCart(user.getId(), product.getId(), number, bussinessType, exchangeId,
                cartCallback(product, notify, callBack));
    }

    public void updateProductNumber(UserBean user, ProductInfoBean product, float number, int bussinessType,
                                    boolean notify, CartCallBack callBack) {
        // Sends no exchange id, unlike addProductCart; apart from that, both requests take the
        // same reply path through cartCallback.
        HttpDataRequest.updateProductNumber(user.getId(), product.getId(), number, bussinessType,
                cartCallback(product, notify, callBack));
    }

    private HttpRequestManage.httpCallback cartCallback(ProductInfoBean product, boolean notify, CartCallBack callBack) {
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() != 1) {
                    // Failures hand the caller both the error message and the raw data string from
                    // the reply.
                    callBack.failed(result.getErrmsg(), result.getData());
                    return;
                }
                AddCartData addCartData = JSON.parseObject(result.getData(), AddCartData.class);
                callBack.success(addCartData);
                if (notify) {
                    // The event carries a new bean holding only the id and the count returned by
                    // the server, not the caller's product, so listeners should read just those
                    // two fields.
                    ProductInfoBean changed = new ProductInfoBean();
                    changed.setId(product.getId());
                    changed.setCartNumber(addCartData.itemNumber());
                    EventOfUpdateProduct event = new EventOfUpdateProduct();
                    event.products = new ArrayList<>();
                    event.products.add(changed);
                    event.updateType = "cartnum";
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // Every network error reaches the caller as this one fixed message; the exception
                // itself is not passed on.
                callBack.error("网络错误，请稍后再试");
            }
        };
    }
}
