/*
 * Carries out bridge actions from one activity: "page/open" opens the url in WebPageActivity with
 * no title, and any other action is ignored.
 */
package com.fenvolin.jalbelor.hybrid.bridge;

import android.app.Activity;
import android.os.Bundle;

import com.fenvolin.jalbelor.base.util.WDWebPageHelper;

public class BridgePageHandler {

    private final Activity mActivity;

    public BridgePageHandler(Activity activity) {
        mActivity = activity;
    }

    public void handle(String action, String url) {
        if ("page/open".equals(action)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            WDWebPageHelper.openWebPage(mActivity, bundle);
        }
    }
}
