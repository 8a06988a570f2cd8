/*
 * Turns a statistics event into one info log line.
 */
package com.fenvolin.jalbelor.base.util;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;
import com.qualator.framework.Framework;

import java.util.Map;

// The analytics upload is not rebuilt: events are logged.
public class SendStatisticsLog {

    private static Logger logger = LoggerFactory.getDefaultLogger();

    public static void sendUserLog(String module, int eventId, String label, Map<String, String> args) {
        // eventId is a string resource id read through the framework's app context, so
        // Framework.init must have run.
        logger.i(module + ": " + Framework.appContext().getString(eventId));
    }
}
