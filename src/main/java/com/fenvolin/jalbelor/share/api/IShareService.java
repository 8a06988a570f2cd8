/*
 * Shares a ShareInfo from the given activity.
 */
package com.fenvolin.jalbelor.share.api;

import android.app.Activity;

import com.fenvolin.jalbelor.share.model.ShareInfo;

public interface IShareService {

    void share(Activity activity, ShareInfo shareInfo);
}
