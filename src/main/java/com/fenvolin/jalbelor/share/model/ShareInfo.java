/*
 * Holds what a share sends: title, description, image URI text and the link the text ends with.
 * The builder fills one ShareInfoWechat through its constructor and setJumpUrl, and build returns
 * that same object, so builder calls made after build still change it.
 */
package com.fenvolin.jalbelor.share.model;

public class ShareInfo {
    public String title;
    public String desc;
    public String imageUrl;
    public String jumpUrl;

    public static Builder newBuilder(String title, String desc, String imageUrl, String source) {
        return new Builder(title, desc, imageUrl, source);
    }

    public static class Builder {
        private final ShareInfoWechat mInfo = new ShareInfoWechat();

        Builder(String title, String desc, String imageUrl, String source) {
            mInfo.title = title;
            mInfo.desc = desc;
            mInfo.imageUrl = imageUrl;
        }

        public Builder setJumpUrl(String jumpUrl) {
            mInfo.jumpUrl = jumpUrl;
            return this;
        }

        public Builder expand() {
            return this;
        }

        public Builder wechat() {
            return this;
        }

        public ShareInfoWechat build() {
            return mInfo;
        }
    }
}
