/*
 * Runs a subscription renewal from the profile page to the WeChat pay callback. confirmOrder seeds
 * a shop due for renewal at 980 and walks from the profile page through the renewal service screen
 * to the confirm-order screen; RenewalCouponJobTest reuses it. The test then pays, checks the
 * service order the backend stored, and hands a payment response to the WeChat callback screen. It
 * checks the resulting failure toast and that no further screen opens.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.solsarex.android.saas.sales.ui.module.my.MyNewActivity;
import cn.solsarex.android.saas.sales.wxapi.WXPayEntryActivity;

/**
 * Renewing the shop's subscription from 我的 (续费). Payment stand-ins answer unpaid: the
 * test goes up to the order the app sends and the unpaid answer it gets after WeChat returns.
 */
public class RenewalJobTest extends JobTest {

    @Test
    public void renewingTheShopSendsTheOrderAndReportsItUnpaid() {
        // Seeds a service record with id 5, which the sent order must name as its service_id.
        backend.add("service", record("service_id", "5"));
        RenewalConfirmOrderActivity confirm = confirmOrder(home);
        assertEquals("980元", text(confirm, R.id.tv_total_amount));
        // No coupons are seeded here, so the coupon label must read 暂无可用券.
        waitFor(() -> "暂无可用券".equals(text(confirm, R.id.tv_coupon_amount)) ? true : null);
        confirm.findViewById(R.id.tv_pay).performClick();
        ServicePayConfirmActivity pay = follow(confirm);

        pay.findViewById(R.id.tv_pay).performClick();
        // Without a WeChat client the pay attempt ends at the install-WeChat toast, but by then
        // the order has already been stored.
        waitFor(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        List<JsonObject> orders = backend.records("service");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("1", order.get("order_type").getAsString());
        assertEquals("5", order.get("service_id").getAsString());
        assertEquals("2", order.get("pay_type").getAsString());
        assertEquals(980, Double.parseDouble(order.get("order_amount").getAsString()), 0.001);
        // The order's shop list names shop_id 1 from the seeded shop, not its record id 11.
        assertEquals("1", order.getAsJsonArray("company_shop_list").get(0).getAsJsonObject().get("shop_id").getAsString());

        // WeChat hands its answer (here: the user backed out) to the app's callback screen.
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        callback.onResp(cancelled);
        waitFor(() -> "支付失败，请重新支付！".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // After the failure toast, the pay screen starts no further screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /** 我的 → 续费 for the seed shop (due for renewal at 980) → its confirmed order. */
    static RenewalConfirmOrderActivity confirmOrder(HomeNewActivity home) {
        // Seeds the company renewal data the profile page reads: one shop renewing at 980 with 5
        // days left. It is added again on each call.
        JsonObject shop = record("id", "11", "shop_id", "1", "shop_name", "Demo Shop", "renew_amount", "980",
                "valid_end_time", "2030-01-31", "left_day", "5");
        JsonArray shops = new JsonArray();
        shops.add(shop);
        JsonObject renewal = new JsonObject();
        renewal.addProperty("renew_rule", "1");
        renewal.add("shop_list", shops);
        backend.add("company", renewal);

        home.findViewById(R.id.iv_user).performClick();
        MyNewActivity my = follow(home);
        View renew = my.findViewById(R.id.iv_now_renew);
        // The renew button shows only once the renewal data has loaded, so it is awaited before
        // the click.
        waitFor(() -> renew.getVisibility() == View.VISIBLE ? true : null);
        renew.performClick();
        RenewalServiceActivity service = follow(my);
        // Waits until the shop is listed and the latest dialog has closed before tapping confirm.
        waitFor(() -> shows(service, "Demo Shop") && !ShadowDialog.getLatestDialog().isShowing() ? true : null);
        service.findViewById(R.id.tv_confirm).performClick();
        // Returns the confirm-order screen that the service screen started, so both test classes
        // continue from the same point.
        return follow(service);
    }

    /**
     * Reads a view's text by id, and is shared with RenewalCouponJobTest. The cast throws
     * ClassCastException if the view is not a TextView.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
