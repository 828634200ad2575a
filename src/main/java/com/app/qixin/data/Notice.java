/*
 * Serializable announcement record with a title, two text parts, a creation date and a popup image
 * path.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 公告
 */
public class Notice implements Serializable {

    private String noticetitle;
    private String notice1;
    private String notice2;
    /**
     * Kept as text; not parsed here.
     */
    private String createdate;
    private String popuppath;     //图片
    /**
     * Integer rather than int, so it is null when the reply lacks it; check for null or compare
     * with equals before unboxing.
     */
    private Integer showtitle;    //1 显示标题

    public String getNoticetitle() {
        return noticetitle;
    }

    public void setNoticetitle(String noticetitle) {
        this.noticetitle = noticetitle;
    }

    public String getNotice1() {
        return notice1;
    }

    public void setNotice1(String notice1) {
        this.notice1 = notice1;
    }

    public String getNotice2() {
        return notice2;
    }

    public void setNotice2(String notice2) {
        this.notice2 = notice2;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getPopuppath() {
        return popuppath;
    }

    public void setPopuppath(String popuppath) {
        this.popuppath = popuppath;
    }

    public Integer getShowtitle() {
        return showtitle;
    }

    public void setShowtitle(Integer showtitle) {
        this.showtitle = showtitle;
    }
}
