/*
 * Sets up the process at launch: the framework gets the application context, services are
 * registered by name, and the request gateway is read from a string resource.
 */
package com.fenvolin.jalbelor.wechat.collection;

import android.app.Application;

import com.fenvolin.jalbelor.network.ApiExecManager;
import com.fenvolin.jalbelor.share.WechatShareService;
import com.fenvolin.jalbelor.shop.management.ShopManagerService;
import com.qualator.framework.Framework;

/** The start. */
public class WechatCollectionApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Framework.init(this);
        WechatShareService wechatService = new WechatShareService();
        // One instance under both names, so wx_service and share_service look up the same object.
        Framework.registerService("wx_service", wechatService);
        Framework.registerService("share_service", wechatService);
        Framework.registerService("ShopManagerService", new ShopManagerService());
        ApiExecManager.getInstance().setGateway(getString(R.string.gateway_url));
    }
}
