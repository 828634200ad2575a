/*
 * Serializable home menu entry with a name and a local drawable id, where 0, the default, makes
 * HomeCategoryAdapter2 use a generic icon.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 首页菜单分类
 */
public class CategoryHome implements Serializable {

    private String name;
    private int localResourceId;   //本地图标

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLocalResourceId() {
        return localResourceId;
    }

    public void setLocalResourceId(int localResourceId) {
        this.localResourceId = localResourceId;
    }
}
