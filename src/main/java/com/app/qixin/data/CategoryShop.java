package com.app.qixin.data;

/**
 * 店铺分类（首页只取列表，不读内容）
 */
public class CategoryShop {
}
