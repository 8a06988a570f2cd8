/*
 * Holds a module name constant of the kind SendStatisticsLog.sendUserLog takes first.
 */
package com.fenvolin.jalbelor.base.util;

public class LogModule {
    public static final String WECHAT_COLLECTION = "wechat_collection";
}
