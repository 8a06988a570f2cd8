/*
 * The error a Callback gets in onFail, read as message text.
 */
package com.fenvolin.jalbelor.network.api;

public interface IRequestError {
    String getErrorMsg();
}
