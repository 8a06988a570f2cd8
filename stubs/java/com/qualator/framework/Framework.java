// Stand-in for the host framework library: the app context and the named services.
package com.qualator.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Framework {

    private static Context sAppContext;
    private static final Map<String, Object> sServices = new HashMap<>();

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context appContext() {
        return sAppContext;
    }

    public static void registerService(String name, Object service) {
        sServices.put(name, service);
    }

    public static Object service(String name) {
        return sServices.get(name);
    }
}
