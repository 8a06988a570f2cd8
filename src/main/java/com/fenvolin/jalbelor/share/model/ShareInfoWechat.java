/*
 * A ShareInfo with nothing added; ShareInfo.Builder builds this type.
 */
package com.fenvolin.jalbelor.share.model;

public class ShareInfoWechat extends ShareInfo {
}
