// Stand-in for ShareSDK's cn.sharesdk.framework.Platform, which no registry serves; written from
// this app's callers. Here a platform is only a name; OnekeyShare (stand-in) hands the share to
// Android's ACTION_SEND chooser.
package cn.sharesdk.framework;

/**
 * A platform here is only a name, and ShareParams only stores the fields set on it and hands them
 * back unchanged; nothing in this stub sends anything.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class ShareParams {
        private String title, text, url, titleUrl, imageUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
