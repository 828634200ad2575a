/*
 * Envelope for a server reply: a numeric state, the payload as raw JSON text still to be parsed,
 * and an error message.
 */
package com.app.qixin.data;

/**
 * 接口返回：state 1 成功，data 为 JSON 文本，errmsg 错误信息
 */
public class JsonResultData {

    private int state;
    /**
     * Plain String, so callers parse it again into the bean they expect.
     */
    private String data;
    private String errmsg;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
