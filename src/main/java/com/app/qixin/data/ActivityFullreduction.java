/*
 * Serializable holder for a full-reduction activity: description text in single and list form, its
 * tier list, a discount value, mode fields and the products it covers.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 满减（满折）活动
 */
public class ActivityFullreduction implements Serializable {

    /**
     * String codes, so checks against them need equals rather than ==.
     */
    public static final String BYAMOUNT = "byAmount";  //按金额
    public static final String BYNUMBER = "byNumber";  //按数量

    /**
     * List form of the description beside fulldesContent; the two are stored independently and
     * nothing here keeps them in step.
     */
    private List<String> fulldesContentList;
    private String fulldesContent;                           //活动描述
    private List<ActivityFullreductionInterval> afilist;     //阶梯
    private float fulldiscount;
    /**
     * Primitive int, so a missing value reads as 0, which is not the 1 that marks full-discount
     * mode.
     */
    private int bytype;                                      //1 满折
    private String aftype;
    /**
     * Defaults to 0 when absent.
     */
    private int companyid;

    public List<String> getFulldesContentList() {
        return fulldesContentList;
    }

    public void setFulldesContentList(List<String> fulldesContentList) {
        this.fulldesContentList = fulldesContentList;
    }

    public String getFulldesContent() {
        return fulldesContent;
    }

    public void setFulldesContent(String fulldesContent) {
        this.fulldesContent = fulldesContent;
    }

    public List<ActivityFullreductionInterval> getAfilist() {
        return afilist;
    }

    public void setAfilist(List<ActivityFullreductionInterval> afilist) {
        this.afilist = afilist;
    }

    public float getFulldiscount() {
        return fulldiscount;
    }

    public void setFulldiscount(float fulldiscount) {
        this.fulldiscount = fulldiscount;
    }

    public int getBytype() {
        return bytype;
    }

    public void setBytype(int bytype) {
        this.bytype = bytype;
    }

    public String getAftype() {
        return aftype;
    }

    public void setAftype(String aftype) {
        this.aftype = aftype;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    private List<ProductInfoBean> productList;

    /**
     * Null until setProductList is called.
     */
    public List<ProductInfoBean> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductInfoBean> productList) {
        this.productList = productList;
    }
}
