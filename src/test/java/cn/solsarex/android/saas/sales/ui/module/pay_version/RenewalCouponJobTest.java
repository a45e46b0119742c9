/*
 * Seeds the shop's usable coupons into the test backend and runs the renewal from the
 * confirm-order screen to the pay button. It then checks which coupon ids, discount and amount the
 * stored service order carries. RenewalJobTest.confirmOrder opens the renewal for a 980 amount, so
 * each case's discount can be worked out from that figure. One case compares a fixed coupon with a
 * percentage coupon, and the other stacks fixed coupons.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;

/** The renewal order takes the best of the shop's coupons off the amount it sends. */
public class RenewalCouponJobTest extends JobTest {

    @Test
    public void theBestCouponIsTakenOffTheRenewalAmountSent() {
        JsonArray usable = new JsonArray();
        usable.add(coupon("12", "0", "100"));   // 100 off
        usable.add(coupon("13", "1", "9"));     // 10% off: 98 off 980
        JsonObject coupons = new JsonObject();
        coupons.add("usable_list", usable);
        // The coupons are wrapped in one object under usable_list, and that object is added as a
        // single genericCoupon record.
        backend.add("genericCoupon", coupons);

        RenewalConfirmOrderActivity confirm = RenewalJobTest.confirmOrder(home);
        // 100 off beats 10% of 980, which is 98, so the confirm screen must show 已减¥100 before
        // paying.
        waitFor(() -> "已减¥100".equals(RenewalJobTest.text(confirm, R.id.tv_discount_amount2)) ? true : null);
        confirm.findViewById(R.id.tv_pay).performClick();
        ServicePayConfirmActivity pay = follow(confirm);
        pay.findViewById(R.id.tv_pay).performClick();

        waitFor(() -> backend.records("service").isEmpty() ? null : true);
        List<JsonObject> orders = backend.records("service");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("12", order.get("coupon_id").getAsString());
        assertEquals(100, Double.parseDouble(order.get("discount_amount").getAsString()), 0.001);
        // 980 − 100 = 880 is the amount sent.
        assertEquals(880, Double.parseDouble(order.get("order_amount").getAsString()), 0.001);
    }

    @Test
    public void stackedCashCouponsStopWhenTheyReachTheAmount() {
        JsonArray usable = new JsonArray();
        for (String id : new String[] {"21", "22", "23"}) {
            usable.add(record("id", id, "type", "0", "is_overlying", "1", "value", "490"));   // stackable 490 off
        }
        JsonObject coupons = new JsonObject();
        coupons.add("usable_list", usable);
        backend.add("genericCoupon", coupons);

        RenewalConfirmOrderActivity confirm = RenewalJobTest.confirmOrder(home);
        // The first two coupons add up to 490 + 490 = 980, the whole amount, yet the screen is
        // expected to show 979.99 off.
        waitFor(() -> "已减¥979.99".equals(RenewalJobTest.text(confirm, R.id.tv_discount_amount2)) ? true : null);
        confirm.findViewById(R.id.tv_pay).performClick();
        ServicePayConfirmActivity pay = follow(confirm);
        pay.findViewById(R.id.tv_pay).performClick();

        waitFor(() -> stored("service").get("coupon_id").getAsString().startsWith("21") ? true : null);
        // Only 21 and 22 are sent, because those two already reach 980 and 23 is left unused.
        assertEquals("21,22", stored("service").get("coupon_id").getAsString());
    }

    private static JsonObject coupon(String id, String type, String value) {
        // is_overlying 0 marks these coupons as not stackable, so the first test expects only the
        // single best one to be applied.
        JsonObject coupon = record("id", id, "type", type, "is_overlying", "0", "value", value);
        return coupon;
    }
}
