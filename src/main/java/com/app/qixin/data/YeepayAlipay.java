/*
 * Result of a Yeepay order request, bound field by field. Unlike the other data beans it is not
 * Serializable, so it cannot go into a Bundle with putSerializable.
 */
package com.app.qixin.data;

/**
 * 易宝下单返回：code 为 00000 时成功，prePayTn 为预支付标识
 */
public class YeepayAlipay {

    /**
     * This is a String, so check it against the success code with equals, not ==.
     */
    private String code;
    private String message;
    private String prePayTn;
    private String miniProgramOrgId;   //小程序原始id

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPrePayTn() {
        return prePayTn;
    }

    public void setPrePayTn(String prePayTn) {
        this.prePayTn = prePayTn;
    }

    public String getMiniProgramOrgId() {
        return miniProgramOrgId;
    }

    public void setMiniProgramOrgId(String miniProgramOrgId) {
        this.miniProgramOrgId = miniProgramOrgId;
    }
}
