/*
 * Entry activity whose behavior comes entirely from WechatHandlerActivity; onCreate only defers to
 * the superclass.
 */
package cn.solsarex.android.saas.sales.wxapi;

import android.os.Bundle;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
