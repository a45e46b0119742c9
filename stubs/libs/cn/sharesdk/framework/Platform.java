// Stand-in for ShareSDK: no share service is reached; shares are kept in Platform.SHARED.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a ShareSDK share target (WeChat, Moments, QQ): the share service is not reachable here.
 * share() keeps what was to be shared in {@link #SHARED} and reports an error to the listener.
 */
public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;
    public static final List<ShareParams> SHARED = Collections.synchronizedList(new ArrayList<ShareParams>());

    private PlatformActionListener platformActionListener;

    public abstract String getName();

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    /**
     * The listener's onError runs synchronously inside share(), on the caller's thread, before
     * share() returns; ShareSDK instead reports the outcome later.
     */
    public void share(ShareParams params) {
        SHARED.add(params);
        if (platformActionListener != null) {
            platformActionListener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " sharing is not available"));
        }
    }

    /** What to share. */
    public static class ShareParams {
        private String title, titleUrl, text, url, imageUrl, wxPath, wxUserName;
        private Bitmap imageData;
        private int shareType, wxMiniProgramType;
        private boolean wxWithShareTicket;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getWxMiniProgramType() {
            return wxMiniProgramType;
        }

        public void setWxMiniProgramType(int wxMiniProgramType) {
            this.wxMiniProgramType = wxMiniProgramType;
        }

        public String getWxPath() {
            return wxPath;
        }

        public void setWxPath(String wxPath) {
            this.wxPath = wxPath;
        }

        public String getWxUserName() {
            return wxUserName;
        }

        public void setWxUserName(String wxUserName) {
            this.wxUserName = wxUserName;
        }

        public boolean isWxWithShareTicket() {
            return wxWithShareTicket;
        }

        /** Same as isWxWithShareTicket(): callers read it under both names. */
        public boolean getWxWithShareTicket() {
            return wxWithShareTicket;
        }

        public void setWxWithShareTicket(boolean wxWithShareTicket) {
            this.wxWithShareTicket = wxWithShareTicket;
        }
    }
}
