/*
 * Starts ServicePayConfirmActivity for a 365.00 order, taps pay and waits for the request to reach
 * the service collection. It then delivers a successful PayResp through MMessageActV2 to
 * WXPayEntryActivity, the path the WeChat SDK uses. The callback screen finishes at once. The
 * paying screen asks the backend about the order, finds no payment and stays open with a failure
 * toast.
 */
package cn.solsarex.android.saas.sales.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ServiceOrderConfirmParams;
import cn.solsarex.android.saas.sales.ui.module.pay_version.ServicePayConfirmActivity;

/** WeChat's pay result comes back through WXPayEntryActivity to the screen that paid. */
@Config(qualifiers = "w360dp-h2000dp")
public class WXPayEntryJobTest extends JobTest {

    @Test
    public void weChatsPayResultIsHandedToThePayingScreenWhichAsksTheServer() {
        ServiceOrderConfirmParams order = new ServiceOrderConfirmParams();
        order.setOrder_amount("365.00");
        ServicePayConfirmActivity.Companion.start(home, order);
        Activity pay = follow(home);
        pay.findViewById(R.id.tv_pay).performClick();
        // The test polls until the first service record exists, since the tap returns before the
        // request is stored.
        JsonObject sent = waitFor(() -> backend.records("service").isEmpty() ? null : backend.records("service").get(0));
        assertEquals("2", sent.get("pay_type").getAsString());
        // The toast is awaited rather than read at once, since it can show only after the tap has
        // returned.
        assertEquals("请先安装微信客户端", waitFor(ShadowToast::getTextOfLatestToast));

        // WeChat answers as its SDK sends a result to the app's wxapi screen
        PayResp resp = new PayResp();
        // errCode 0 is the SDK's success code, so only the server's answer decides the outcome
        // here.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle carries the response and a token key, and the args target WXPayEntryActivity
        // in this app's own package.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = home.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + home.getPackageName();
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(home, args));
        Activity callback = follow(home);
        assertEquals(WXPayEntryActivity.class, callback.getClass());
        // The callback screen must already be finishing once it has received the result.
        assertTrue(callback.isFinishing());

        // the paying screen asks the server, which holds no payment for the order
        waitFor(() -> "支付失败，请重新支付！".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The paying screen stays open because the backend reports no payment for the order.
        assertFalse(pay.isFinishing());
    }
}
