package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 订单（购物车）商品行
 */
public class OrderItemBean implements Serializable {

    private int id;
    private int pid;          //商品id
    private int uid;          //用户id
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
}
