/*
 * Serializable product record that turns raw prices, stock and cart quantities into the values
 * screens show. Quantities and prices are held per base unit. When salePriceType is 1 and
 * minnumber is positive, showStock divides by minnumber and unitPrice multiplies by it, so figures
 * read per pack. getDiscountPrice applies a discount-type activity before that scaling,
 * getPromoteprice skips the activity, and both finish in CommonUtil.formatPrice. Stock is picked
 * per region by getRegionStock, and glideProductImage loads images from the server's product
 * folder with a bundled placeholder.
 */
package com.app.qixin.data;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.baseframe.tool.CommonUtil;
import com.bumptech.glide.Glide;
import com.dsyl.ylyt.drugshop.R;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 商品
 */
public class ProductInfoBean implements Serializable {

    private int id;
    private String name;
    private String commonname;         //通用名
    private float price;               //销售价
    private float activityprice;       //定价活动的价格
    private float costprice;           //原价
    private int companyid;
    private String norms;              //规格
    private String grade;              //等级
    private String company;            //单位
    private String productioncompany;  //生产企业
    /**
     * Base units per pack; 0 or less turns off the pack scaling in showStock, getCartShowNumber
     * and unitPrice.
     */
    private float minnumber;           //最小购买数量
    /**
     * Default stock, used when no known region is chosen.
     */
    private float stock;
    private float anguoStock;
    private float shenyangStock;
    private float sjzStock;
    private String images;             //图片，逗号分隔
    private String productframepic;    //外框图片
    /**
     * Integer fields like this and showleftlabel are null when the reply omits them, so check
     * before unboxing.
     */
    private Integer hideframe;         //1 隐藏外框
    private Integer showleftlabel;     //1 显示左上角标签
    private String leftlabelcontent;
    private int maintype;              //热销
    private int pubmaintype;
    private String expirationdate;     //有效期
    private String activitytype;
    private int activityid;
    private int maindiscount;          //1 秒杀
    private ActivityDiscount activityDiscount;
    private ActivityFullreduction activityFullreduction;
    /**
     * In base units; getCartShowNumber converts it to packs.
     */
    private float cartNumber;          //购物车里的数量

    //用户所在库存地区的库存
    public float getRegionStock(int companyId, boolean checkStock, boolean limitStock, String useStockRegion) {
        // Each comparison calls equals on the constant, so a null useStockRegion falls through to
        // stock instead of throwing, as does any unknown name.
        if ("anguo".equals(useStockRegion)) {
            return anguoStock;
        } else if ("shenyang".equals(useStockRegion)) {
            return shenyangStock;
        } else if ("sjz".equals(useStockRegion)) {
            return sjzStock;
        }
        return stock;
    }

    //显示的库存：按包装（salePriceType 1）时为包数
    public float showStock(int companyId, boolean checkStock, boolean limitStock, String useStockRegion, int salePriceType) {
        float regionStock = getRegionStock(companyId, checkStock, limitStock, useStockRegion);
        if (salePriceType == 1 && minnumber > 0) {
            // Partial packs are dropped: regionStock 10 with minnumber 4 gives floor(2.5) = 2.
            return (float) Math.floor(regionStock / minnumber);
        }
        return regionStock;
    }

    //按包装显示的购物车数量
    public int getCartShowNumber() {
        // cartNumber 8 and minnumber 4 give 2; 6 and 4 give 1.5, which rounds to 2; with minnumber
        // 0 the cast truncates.
        return minnumber > 0 ? Math.round(cartNumber / minnumber) : (int) cartNumber;
    }

    public String getFirstProductImageName() {
        // Takes the part before the first comma, e.g. "a.jpg,b.jpg" gives "a.jpg"; null or empty
        // images gives "".
        return TextUtils.isEmpty(images) ? "" : images.split(",")[0];
    }

    //名称（通用名）规格
    public String getSyntheticalName(String packshowName, boolean showNorms, boolean showCommonName) {
        // Starts from name and appends the optional parts, e.g. name X, commonname Y and norms
        // 10mg give "X(Y) 10mg"; empty parts are skipped.
        String syntheticalName = name;
        if (showCommonName && !TextUtils.isEmpty(commonname)) {
            syntheticalName += "(" + commonname + ")";
        }
        if (showNorms && !TextUtils.isEmpty(norms)) {
            syntheticalName += " " + norms;
        }
        return syntheticalName;
    }

    public String getGuige(boolean showCommonName) {
        // A null norms counts as "", so with commonname Y the result is "Y " with a trailing
        // space.
        String guige = norms == null ? "" : norms;
        if (showCommonName && !TextUtils.isEmpty(commonname)) {
            guige = commonname + " " + guige;
        }
        return guige;
    }

    //实际售价：特价活动按折扣或定价；salePriceType 1 为一包的价格
    public float getDiscountPrice(int salePriceType, int scale) {
        float realPrice = price;
        // Only a discount-type activity with its details present changes the price; any other
        // activity, or a missing activityDiscount, keeps price.
        if (ActivityData.DISCOUNT.equals(activitytype) && activityDiscount != null) {
            if ("byDiscount".equals(activityDiscount.getAdtype())) {
                // byDiscount multiplies, so price 20 with discount 0.8 gives 16.
                realPrice = price * activityDiscount.getDiscount();
            } else if ("byPrice".equals(activityDiscount.getAdtype())) {
                // byPrice replaces the sale price with activityprice; any other adtype leaves
                // price unchanged.
                realPrice = activityprice;
            }
        }
        return unitPrice(realPrice, salePriceType, scale);
    }

    //活动前的价格
    public float getPromoteprice(int salePriceType, int scale) {
        // Same pack scaling and formatting as getDiscountPrice, but on the plain sale price with
        // no activity applied.
        return unitPrice(price, salePriceType, scale);
    }

    /**
     * Shared last step of both price getters: it scales to one pack when salePriceType is 1 and
     * minnumber is positive, so 16 with minnumber 3 gives 48, then formats to scale through
     * CommonUtil.formatPrice.
     */
    private float unitPrice(float unitPrice, int salePriceType, int scale) {
        if (salePriceType == 1 && minnumber > 0) {
            unitPrice = unitPrice * minnumber;
        }
        return CommonUtil.formatPrice(unitPrice, scale);
    }

    public static void glideProductImage(Context context, String serverUrl, String imageName, ImageView imageView) {
        // An empty name loads the bundled default image without a network request, and a failed
        // remote load falls back to the same image.
        if (TextUtils.isEmpty(imageName)) {
            Glide.with(context).load(R.drawable.productdefaults).into(imageView);
        } else {
            // serverUrl is joined directly before "product/", so it must end with a slash.
            Glide.with(context).load(serverUrl + "product/" + imageName).error(R.drawable.productdefaults).into(imageView);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCommonname(String commonname) {
        this.commonname = commonname;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setActivityprice(float activityprice) {
        this.activityprice = activityprice;
    }

    public float getCostprice() {
        return costprice;
    }

    public void setCostprice(float costprice) {
        this.costprice = costprice;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getNorms() {
        return norms;
    }

    public void setNorms(String norms) {
        this.norms = norms;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getProductioncompany() {
        return productioncompany;
    }

    public void setProductioncompany(String productioncompany) {
        this.productioncompany = productioncompany;
    }

    public float getMinnumber() {
        return minnumber;
    }

    public void setMinnumber(float minnumber) {
        this.minnumber = minnumber;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public float getAnguoStock() {
        return anguoStock;
    }

    public void setAnguoStock(float anguoStock) {
        this.anguoStock = anguoStock;
    }

    public float getShenyangStock() {
        return shenyangStock;
    }

    public void setShenyangStock(float shenyangStock) {
        this.shenyangStock = shenyangStock;
    }

    public float getSjzStock() {
        return sjzStock;
    }

    public void setSjzStock(float sjzStock) {
        this.sjzStock = sjzStock;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getProductframepic() {
        return productframepic;
    }

    public void setProductframepic(String productframepic) {
        this.productframepic = productframepic;
    }

    public Integer getHideframe() {
        return hideframe;
    }

    public void setHideframe(Integer hideframe) {
        this.hideframe = hideframe;
    }

    public Integer getShowleftlabel() {
        return showleftlabel;
    }

    public void setShowleftlabel(Integer showleftlabel) {
        this.showleftlabel = showleftlabel;
    }

    public String getLeftlabelcontent() {
        return leftlabelcontent;
    }

    public void setLeftlabelcontent(String leftlabelcontent) {
        this.leftlabelcontent = leftlabelcontent;
    }

    public int getMaintype() {
        return maintype;
    }

    public void setMaintype(int maintype) {
        this.maintype = maintype;
    }

    public int getPubmaintype() {
        return pubmaintype;
    }

    public void setPubmaintype(int pubmaintype) {
        this.pubmaintype = pubmaintype;
    }

    public String getExpirationdate() {
        return expirationdate;
    }

    public void setExpirationdate(String expirationdate) {
        this.expirationdate = expirationdate;
    }

    public String getActivitytype() {
        return activitytype;
    }

    public void setActivitytype(String activitytype) {
        this.activitytype = activitytype;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public int getMaindiscount() {
        return maindiscount;
    }

    public void setMaindiscount(int maindiscount) {
        this.maindiscount = maindiscount;
    }

    public ActivityDiscount getActivityDiscount() {
        return activityDiscount;
    }

    public void setActivityDiscount(ActivityDiscount activityDiscount) {
        this.activityDiscount = activityDiscount;
    }

    public ActivityFullreduction getActivityFullreduction() {
        return activityFullreduction;
    }

    public void setActivityFullreduction(ActivityFullreduction activityFullreduction) {
        this.activityFullreduction = activityFullreduction;
    }

    public float getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(float cartNumber) {
        this.cartNumber = cartNumber;
    }

    private String productionarea;     //产地
    private int state;                 //0 下架
    private boolean hasExchange;       //有换购商品
    private float historyPrice;        //买过的价格

    public String getProductionarea() {
        return productionarea;
    }

    public void setProductionarea(String productionarea) {
        this.productionarea = productionarea;
    }

    //包装：包装名：最小购买数量+单位，如 中包装：2盒
    public String getVisPacknorms(String packshowName) {
        // Float.toString followed by stripTrailingZeros drops the float's trailing zeros, so 2.0f
        // prints "2" and 2.5f prints "2.5"; toPlainString keeps 10.0f as "10" rather than "1E+1".
        return packshowName + "：" + new BigDecimal(Float.toString(minnumber)).stripTrailingZeros().toPlainString() + company;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHasExchange() {
        return hasExchange;
    }

    public void setHasExchange(boolean hasExchange) {
        this.hasExchange = hasExchange;
    }

    public float getHistoryPrice() {
        return historyPrice;
    }

    public void setHistoryPrice(float historyPrice) {
        this.historyPrice = historyPrice;
    }
}
