// Stand-in for ShareSDK: no share service is reached; shares are kept in Platform.SHARED.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** QQ as a share target (stand-in: see Platform). */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
