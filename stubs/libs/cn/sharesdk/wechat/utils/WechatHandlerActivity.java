// Stand-in for ShareSDK: no share service is reached; shares are kept in Platform.SHARED.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for ShareSDK's WeChat callback screen: WeChat never calls back here, so it just closes. */
public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
