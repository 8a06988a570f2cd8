/*
 * Reads the current shop from the "shop" preferences file.
 */
package com.fenvolin.jalbelor.shop.management;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolin.jalbelor.shop.management.api.IShopManagerService;
import com.fenvolin.jalbelor.shop.management.model.ShopInfo;
import com.qualator.framework.Framework;

public class ShopManagerService implements IShopManagerService {

    @Override
    public ShopInfo getShopInfo() {
        SharedPreferences prefs = Framework.appContext().getSharedPreferences("shop", Context.MODE_PRIVATE);
        // A shop counts as present only when "name" is stored, yet only the logo is read,
        // defaulting to empty text.
        return prefs.contains("name") ? new ShopInfo(prefs.getString("logo", "")) : null;
    }
}
