/*
 * Serializable store (salesperson) profile with an avatar, a full name, a list of hot product
 * entries, public bank account details and an optional store points activity.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺（业务员）信息
 */
public class TbAdminBean implements Serializable {

    private int id;
    /**
     * Holds the avatar's name as text, not an image.
     */
    private String avatarName;
    private String fullname;
    /**
     * Nothing here initializes the list, so it stays null unless set; check before iterating.
     */
    private List<String> hotproducts;
    private String publicAccountName;   //对公账户名
    private String publicAccountCode;   //对公账号
    private String publicBankName;      //开户行

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatarName() {
        return avatarName;
    }

    public void setAvatarName(String avatarName) {
        this.avatarName = avatarName;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public List<String> getHotproducts() {
        return hotproducts;
    }

    public void setHotproducts(List<String> hotproducts) {
        this.hotproducts = hotproducts;
    }

    public String getPublicAccountName() {
        return publicAccountName;
    }

    public void setPublicAccountName(String publicAccountName) {
        this.publicAccountName = publicAccountName;
    }

    public String getPublicAccountCode() {
        return publicAccountCode;
    }

    public void setPublicAccountCode(String publicAccountCode) {
        this.publicAccountCode = publicAccountCode;
    }

    public String getPublicBankName() {
        return publicBankName;
    }

    public void setPublicBankName(String publicBankName) {
        this.publicBankName = publicBankName;
    }

    /**
     * Stays null unless set, so callers must check it before reading the activity.
     */
    private ActivityIntegral storeIntegral;   //店铺积分活动

    public ActivityIntegral getStoreIntegral() {
        return storeIntegral;
    }

    public void setStoreIntegral(ActivityIntegral storeIntegral) {
        this.storeIntegral = storeIntegral;
    }
}
