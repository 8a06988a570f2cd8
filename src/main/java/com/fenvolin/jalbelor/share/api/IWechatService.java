/*
 * Reports whether its target app is on the device.
 */
package com.fenvolin.jalbelor.share.api;

public interface IWechatService {

    boolean isInstalled();
}
