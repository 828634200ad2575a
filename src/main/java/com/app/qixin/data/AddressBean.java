package com.app.qixin.data;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressBean implements Serializable {
}
