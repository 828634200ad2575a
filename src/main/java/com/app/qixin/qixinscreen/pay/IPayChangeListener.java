package com.app.qixin.qixinscreen.pay;

/**
 * Payment outcome callbacks; every caller passes an empty string to paySuccess.
 */
public interface IPayChangeListener {

    public void paySuccess(String result);//支付成功
    public void payCancel();//取消支付
    public void payFailed(String errorCode);//支付失败

}
