/*
 * Serializable holder for one promotion: its name, products, timing, display images and the
 * discount and full-reduction parts it contains. It only stores values; the type codes and flags
 * are read by other code.
 */
package com.app.qixin.data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 活动（特价、满减、秒杀、图片活动）
 */
public class ActivityData implements Serializable {

    /**
     * Plain string codes, so compare them with equals rather than ==.
     */
    public static final String DISCOUNT = "discount";            //折扣（特价）活动
    public static final String FULLREDUCTION = "fullreduction";  //满减活动

    private int id;
    private String activityname;
    private List<ProductInfoBean> productallList;  //活动商品
    /**
     * Kept as text, unlike startdate, which is a Date, so the end time must be parsed before
     * comparing it.
     */
    private String enddate;                        //yyyy-MM-dd HH:mm:ss
    /**
     * Boxed Integer, so it may be null; unboxing it directly, as in value == 1, then throws
     * NullPointerException, while Integer.valueOf(1).equals(value) does not.
     */
    private Integer showcountdown;                 //1 显示倒计时
    private String activitycontent;
    private String activityhomeshowpic;            //首页图片活动的图片
    private String activitypic;                    //活动弹窗图片
    /**
     * A primitive, so an absent value reads as 0, the same as not being a home flash sale.
     */
    private int maindiscount;                      //1 首页秒杀

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityname() {
        return activityname;
    }

    public void setActivityname(String activityname) {
        this.activityname = activityname;
    }

    public List<ProductInfoBean> getProductallList() {
        return productallList;
    }

    public void setProductallList(List<ProductInfoBean> productallList) {
        this.productallList = productallList;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public Integer getShowcountdown() {
        return showcountdown;
    }

    public void setShowcountdown(Integer showcountdown) {
        this.showcountdown = showcountdown;
    }

    public String getActivitycontent() {
        return activitycontent;
    }

    public void setActivitycontent(String activitycontent) {
        this.activitycontent = activitycontent;
    }

    public String getActivityhomeshowpic() {
        return activityhomeshowpic;
    }

    public void setActivityhomeshowpic(String activityhomeshowpic) {
        this.activityhomeshowpic = activityhomeshowpic;
    }

    public String getActivitypic() {
        return activitypic;
    }

    public void setActivitypic(String activitypic) {
        this.activitypic = activitypic;
    }

    public int getMaindiscount() {
        return maindiscount;
    }

    public void setMaindiscount(int maindiscount) {
        this.maindiscount = maindiscount;
    }

    private Date startdate;
    private List<ActivityDiscount> activityDiscountList;      //特价部分
    private List<ActivityFullreduction> activityFullList;     //满减部分

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    /**
     * Null until set, e.g. for an activity without a special-price part.
     */
    public List<ActivityDiscount> getActivityDiscountList() {
        return activityDiscountList;
    }

    public void setActivityDiscountList(List<ActivityDiscount> activityDiscountList) {
        this.activityDiscountList = activityDiscountList;
    }

    /**
     * Null until set, e.g. for an activity without a full-reduction part.
     */
    public List<ActivityFullreduction> getActivityFullList() {
        return activityFullList;
    }

    public void setActivityFullList(List<ActivityFullreduction> activityFullList) {
        this.activityFullList = activityFullList;
    }
}
