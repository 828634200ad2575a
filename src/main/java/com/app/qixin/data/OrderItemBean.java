/*
 * Order or cart line that stores quantities in base units and converts them for display through
 * its ProductInfoBean. showPromoteprice and showNumber both read product.getMinnumber(), so
 * product must be set before either is called. exchangeItemList nests further lines of the same
 * type.
 */
package com.app.qixin.data;

import com.app.baseframe.tool.CommonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 订单（购物车）商品行
 */
public class OrderItemBean implements Serializable {

    private int id;
    private int pid;          //商品id
    private int uid;          //用户id
    /**
     * Quantity in base units; showNumber turns it into packs.
     */
    private float number;
    private int companyid;
    private String productname;
    private float refundNumber;                  //已退数量
    private List<OrderItemBean> exchangeItemList; //换购商品
    private float oriprice;                      //原价

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public float getRefundNumber() {
        return refundNumber;
    }

    public void setRefundNumber(float refundNumber) {
        this.refundNumber = refundNumber;
    }

    public List<OrderItemBean> getExchangeItemList() {
        return exchangeItemList;
    }

    public void setExchangeItemList(List<OrderItemBean> exchangeItemList) {
        this.exchangeItemList = exchangeItemList;
    }

    public float getOriprice() {
        return oriprice;
    }

    public void setOriprice(float oriprice) {
        this.oriprice = oriprice;
    }

    //购物车行：商品、包装单位、满折后的单价、是否勾选
    private ProductInfoBean product;
    private String packnorms;
    /**
     * Defaults to 0, which showPromoteprice treats as no promotion.
     */
    private float promoteprice;
    private boolean chosed;

    public ProductInfoBean getProduct() {
        return product;
    }

    public void setProduct(ProductInfoBean product) {
        this.product = product;
    }

    public String getPacknorms() {
        return packnorms;
    }

    public void setPacknorms(String packnorms) {
        this.packnorms = packnorms;
    }

    public void setPromoteprice(float promoteprice) {
        this.promoteprice = promoteprice;
    }

    //满折后的实际单价（没有时为商品售价）；salePriceType 1 为一包的价格
    public float showPromoteprice(int salePriceType, int scale) {
        // Non-positive means there is no promotion price, so the product's own activity price is
        // used instead; promoteprice 0 falls back to getDiscountPrice.
        if (promoteprice <= 0) {
            return product.getDiscountPrice(salePriceType, scale);
        }
        // With salePriceType 1 and minnumber 4, promoteprice 2.5 becomes 10.0 for one pack;
        // minnumber 0 keeps the per-unit price.
        float unitPrice = salePriceType == 1 && product.getMinnumber() > 0 ? promoteprice * product.getMinnumber() : promoteprice;
        return CommonUtil.formatPrice(unitPrice, scale);
    }

    public boolean getChosed() {
        return chosed;
    }

    public void setChosed(boolean chosed) {
        this.chosed = chosed;
    }

    //按包装显示的数量：数量/最小购买数量
    public int showNumber() {
        // number 12 and minnumber 4 give 3; 10 and 4 give 2.5, which Math.round makes 3; with
        // minnumber 0 the cast truncates, so 2.7 gives 2.
        return product.getMinnumber() > 0 ? Math.round(number / product.getMinnumber()) : (int) number;
    }
}
