/*
 * Carries one order between screens. It is put into Intents and Bundles as a Serializable under
 * "userOrderInfo", "orderInfo" or "order", and screens read its code and total for their titles.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class UserOrderInfoBean implements Serializable {

    private int id;
    /**
     * Shown in titles; for example, the bargain screen title is "议价 " followed by this code.
     */
    private String ordercode;
    private String status;       //waitPay payCancel waitConfirm waitDelivery waitReview finish
    private String paytype;      //bill account alipay wechat transfer
    private String settletype;
    /**
     * Stored as a float; the invoice page prints it with two decimals, so 12.5 shows as ¥12.50.
     */
    private float total;
    private String createdate;   //yyyy-MM-dd HH:mm:ss
    /**
     * Serializing the order also serializes this list and the invoice below, so the types they
     * hold must be serializable too.
     */
    private List<OrderItemBean> orderItems;
    private Invoice invoice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getSettletype() {
        return settletype;
    }

    public void setSettletype(String settletype) {
        this.settletype = settletype;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public List<OrderItemBean> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItemBean> orderItems) {
        this.orderItems = orderItems;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }
}
