/*
 * Serializable category with an id and a display name; HomeCategoryAdapter shows the name under a
 * shared icon.
 */
package com.app.qixin.data;

import java.io.Serializable;

/**
 * 商品分类
 */
public class CategoryBean implements Serializable {

    private int id;
    private String name;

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
}
