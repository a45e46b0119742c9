// Stand-in for ShareSDK: no share service is reached; shares are kept in Platform.SHARED.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** WeChat friends as a share target (stand-in: see Platform). */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
