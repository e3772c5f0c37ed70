// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback, which no
// registry serves; written from this app's callers.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
