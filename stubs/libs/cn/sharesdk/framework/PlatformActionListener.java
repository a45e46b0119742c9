// Stand-in for ShareSDK: no share service is reached; shares are kept in Platform.SHARED.
package cn.sharesdk.framework;

import java.util.HashMap;

/** How a share ended. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
