/*
 * Holds the logged-in user as plain get/set fields. It is Serializable, so it can travel in a
 * Bundle, as the invoice screens do with "showUser".
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 登录用户
 */
public class UserBean implements Serializable {

    /**
     * Sent as the user id in the home activity, activity product and discount requests.
     */
    private int id;
    private String username;
    private int usertype;
    private int audittype;          //1 已审核，-5 游客
    /**
     * MainActivity passes this as the type when it loads the notice list.
     */
    private int ourcompanytype;
    /**
     * MainActivity uses this to load the user's shop, and ActionFragment sends it with the
     * discount request.
     */
    private int companyid;          //所属店铺
    private String useStockRegion;  //使用的库存地区

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getAudittype() {
        return audittype;
    }

    public void setAudittype(int audittype) {
        this.audittype = audittype;
    }

    public int getOurcompanytype() {
        return ourcompanytype;
    }

    public void setOurcompanytype(int ourcompanytype) {
        this.ourcompanytype = ourcompanytype;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getUseStockRegion() {
        return useStockRegion;
    }

    public void setUseStockRegion(String useStockRegion) {
        this.useStockRegion = useStockRegion;
    }
}
