/*
 * The service looked up to read the current shop.
 */
package com.fenvolin.jalbelor.shop.management.api;

import com.fenvolin.jalbelor.shop.management.model.ShopInfo;

public interface IShopManagerService {

    /** The signed-in shop, or null when none is kept. */
    ShopInfo getShopInfo();
}
