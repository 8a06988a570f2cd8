// Stand-in for the log library's LoggerFactory.
package com.fenvolin.lib.log;

public class LoggerFactory {

    private static final Logger DEFAULT = new Logger();

    public static Logger getDefaultLogger() {
        return DEFAULT;
    }
}
