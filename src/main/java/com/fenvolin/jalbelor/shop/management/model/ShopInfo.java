/*
 * Holds a shop's logo reference, set once in the constructor.
 */
package com.fenvolin.jalbelor.shop.management.model;

public class ShopInfo {
    private final String mLogo;

    public ShopInfo(String logo) {
        mLogo = logo;
    }

    public String getLogo() {
        return mLogo;
    }
}
