/*
 * Login callback: success gets the UserBean plus an untyped extra, and failed and error get a
 * message.
 */
package com.app.base.callback;

import com.app.qixin.data.UserBean;

/**
 * 登录回调
 */
public interface LoginCallback {

    void success(UserBean user, Object extra);

    void failed(String msg);

    void error(String msg);
}
