/*
 * Hands a caught exception to the default logger as an error, stack trace included, and does
 * nothing more.
 */
package com.fenvolin.jalbelor.base.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

public class WDBusinessUtils {

    private static Logger logger = LoggerFactory.getDefaultLogger();

    public static void dealWithException(Exception e) {
        logger.e("handled exception", e);
    }
}
