/*
 * Carousel entry with a name, an image path and a type string that says what imgid points to.
 */
package com.app.qixin.data;

/**
 * 轮播图（类型含 popup 的为弹窗）
 */
public class Lunbotu {

    private String name;
    private String imgpath;
    private String imgtype;   //product、activity、advert、popuppro、popupcou……
    private int imgid;        //商品、活动或店铺的id
    /**
     * Filled only by setProduct or deserialization; nothing in this class checks it against imgid
     * or imgtype.
     */
    private ProductInfoBean product;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgpath() {
        return imgpath;
    }

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    public String getImgtype() {
        return imgtype;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    public int getImgid() {
        return imgid;
    }

    public void setImgid(int imgid) {
        this.imgid = imgid;
    }

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }
}
