/*
 * Holds one home-page popup: an image, a name, a type code, a linked id, an optional product and,
 * for activity popups, the activity type.
 */
package com.app.qixin.data;

/**
 * 首页弹窗
 */
public class HomePopup {

    private String imageUrl;
    private String popupName;
    private String popupType;   //notice、coupon、product、yaoqing、activity
    /**
     * Primitive, so it reads 0 when absent; what it refers to depends on popupType.
     */
    private int popupLinkId;
    /**
     * Null unless set, so check it before reading its fields.
     */
    private ProductInfoBean product;
    private String type;        //活动弹窗的活动类型

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPopupName() {
        return popupName;
    }

    public void setPopupName(String popupName) {
        this.popupName = popupName;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    public int getPopupLinkId() {
        return popupLinkId;
    }

    public void setPopupLinkId(int popupLinkId) {
        this.popupLinkId = popupLinkId;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
