// Stand-in for ShareSDK: no share service is reached; shares are kept in Platform.SHARED.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/** WeChat Moments as a share target (stand-in: see Platform). */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
