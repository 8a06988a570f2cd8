/*
 * Posts form requests to the gateway on a new thread per call and hands the outcome to a Callback
 * on the main thread. The shared instance keeps the gateway base set at startup; request does the
 * blocking HTTP work, and every failure becomes a RequestError.
 */
package com.fenvolin.jalbelor.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class ApiExecManager {

    private static final ApiExecManager INSTANCE = new ApiExecManager();

    private String mGateway;

    public static ApiExecManager getInstance() {
        return INSTANCE;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    // Answers are {"status":{"code":0,"message":…},"result":{…}}; callbacks run on the main thread.
    public <T> void asyncThorRequest(String scope, String api, String version,
                                     final Map<String, String> params, final Callback<T> callback) {
        final String url = mGateway + scope + "/" + api + "/" + version;
        // T comes from the callback's generic superclass, so the callback must subclass a type
        // that fixes it, such as new DefaultCommonCallback<Foo>() {}; otherwise this cast throws
        // on the calling thread.
        final Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object outcome;
                try {
                    // A response without result gives null, which reaches onSuccess as null.
                    outcome = request(url, params).getObject("result", type);
                } catch (Exception e) {
                    // Any failure, a RequestError from request included, is rewrapped with only
                    // its message, such as Connection refused.
                    outcome = new RequestError(e.getMessage());
                }
                final Object result = outcome;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof RequestError) {
                            callback.onFail((RequestError) result);
                        } else {
                            callback.onSuccess((T) result);
                        }
                        callback.onFinished();
                    }
                });
            }
        }).start();
    }

    private static JSONObject request(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Pairs follow the map's order, joined by &, UTF-8 encoded: a=x y becomes a=x+y; a
            // null value throws and ends as a RequestError.
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
        JSONObject response = JSON.parseObject(connection.getInputStream(), JSONObject.class);
        JSONObject status = response.getJSONObject("status");
        // A missing code reads as 0 and so passes as success.
        if (status.getIntValue("code") != 0) {
            throw new RequestError(status.getString("message"));
        }
        return response;
    }
}
