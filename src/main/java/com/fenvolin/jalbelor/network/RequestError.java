/*
 * Exception used for request failures; getErrorMsg returns its message, which may be null.
 */
package com.fenvolin.jalbelor.network;

import com.fenvolin.jalbelor.network.api.IRequestError;

public class RequestError extends Exception implements IRequestError {

    public RequestError(String message) {
        super(message);
    }

    @Override
    public String getErrorMsg() {
        return getMessage();
    }
}
