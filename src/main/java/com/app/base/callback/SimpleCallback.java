/*
 * Both methods are empty, so a subclass overrides only the outcome it needs.
 */
package com.app.base.callback;

/**
 * 简单回调，按需重写
 */
public class SimpleCallback {

    public void succcess(String result) {
    }

    public void failed(String error) {
    }
}
