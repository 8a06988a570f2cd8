/*
 * Holds the server's reply to a payment-collection request, with fastjson mapping camelCase JSON
 * keys onto these public fields. The activity shares id and url, or reads the err fields when id
 * is empty.
 */
package com.fenvolin.jalbelor.wechat.collection.model;

import com.alibaba.fastjson.annotation.JSONField;

public class WxReceivables {
    @JSONField(name = "id")
    public String      id;
    @JSONField(name = "url")
    public String      url;
    @JSONField(name = "errMsg")
    public String      err_msg;
    @JSONField(name = "errType")
    public String      err_type;
    @JSONField(name = "errJumpUrl")
    public String      err_jump_url;
    @JSONField(name = "shopName")
    public String      shop_name;
    @JSONField(name = "shopLogo")
    public String      shop_logo;
    @JSONField(name = "errCancelText")
    public String      errCancelText;
    @JSONField(name = "errConfirmText")
    public String      errConfirmText;
}
