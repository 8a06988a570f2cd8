/*
 * Recognises wdbridge URLs and passes their action and url parameter on.
 */
package com.fenvolin.jalbelor.hybrid.util;

import android.net.Uri;

import com.fenvolin.jalbelor.hybrid.bridge.BridgePageHandler;

/** Bridge URLs ask the app for an action, e.g. wdbridge://page/open?url=<encoded url>. */
public class WDBridgeUtil {

    public static boolean isBridgeUrl(String url) {
        return "wdbridge".equals(Uri.parse(url).getScheme());
    }

    /** Hands the action ("page/open") and the url parameter to the handler. */
    public static void handleBridgeUrl(String url, BridgePageHandler handler) {
        Uri uri = Uri.parse(url);
        handler.handle(uri.getHost() + uri.getPath(), uri.getQueryParameter("url"));
    }
}
