/*
 * Opens WebPageActivity from the given screen with the bundle as its extras, so the bundle should
 * carry "url" and may carry "title".
 */
package com.fenvolin.jalbelor.base.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolin.jalbelor.base.ui.activity.WebPageActivity;

public class WDWebPageHelper {

    public static void openWebPage(Activity activity, Bundle bundle) {
        activity.startActivity(new Intent(activity, WebPageActivity.class).putExtras(bundle));
    }
}
