/*
 * Name-value pair for one app configuration menu entry; both strings stay null until set, and
 * there is no logic.
 */
package com.app.qixin.data;

/**
 * 应用配置菜单项（名称-值）
 */
public class AppMenu {

    private String menuname;
    private String menuvalue;

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getMenuvalue() {
        return menuvalue;
    }

    public void setMenuvalue(String menuvalue) {
        this.menuvalue = menuvalue;
    }
}
