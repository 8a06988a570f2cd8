/*
 * Receives one request's outcome, onSuccess or onFail and then onFinished; DefaultCommonCallback
 * ignores all three, so an anonymous subclass overrides only what it needs and fixes T.
 */
package com.fenvolin.jalbelor.network;

import com.fenvolin.jalbelor.network.api.IRequestError;

public interface Callback<T> {

    void onSuccess(T result);

    void onFail(IRequestError error);

    void onFinished();

    class DefaultCommonCallback<T> implements Callback<T> {
        @Override
        public void onSuccess(T result) {
        }

        @Override
        public void onFail(IRequestError error) {
        }

        @Override
        public void onFinished() {
        }
    }
}
