/*
 * Checks whether the WECHAT_PACKAGE app is installed and shares to it with an ACTION_SEND intent
 * aimed at that package alone.
 */
package com.fenvolin.jalbelor.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fenvolin.jalbelor.share.api.IShareService;
import com.fenvolin.jalbelor.share.api.IWechatService;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.qualator.framework.Framework;

public class WechatShareService implements IWechatService, IShareService {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    public boolean isInstalled() {
        try {
            // A missing package throws NameNotFoundException, which is read as not installed.
            Framework.appContext().getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With the package set no chooser appears, and startActivity throws
        // ActivityNotFoundException if the app is absent.
        intent.setPackage(WECHAT_PACKAGE);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.title);
        // Description and jump link share one text: desc d and jumpUrl u give d, a newline, then
        // u; the image travels as a URI in EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.desc + "\n" + shareInfo.jumpUrl);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareInfo.imageUrl));
        activity.startActivity(intent);
    }
}
