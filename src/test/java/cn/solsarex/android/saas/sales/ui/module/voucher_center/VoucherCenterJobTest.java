/*
 * Seeds two e-signature packages into signCharge, opens the voucher centre with an intent from the
 * home screen, selects the second package and goes on to the payment screen. Paying there records
 * an order in the same signCharge collection and shows a toast asking to install WeChat. A
 * cancelled PayResp handed to WXPayEntryActivity must then close the pay screen without starting
 * any other.
 */
package cn.solsarex.android.saas.sales.ui.module.voucher_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.wxapi.WXPayEntryActivity;

/**
 * Buying an e-signature package in the voucher centre, opened as the customer list's
 * "buy a package" dialog opens it. Payment stand-ins answer unpaid.
 */
public class VoucherCenterJobTest extends JobTest {

    @Test
    public void buyingAPackageSendsTheOrderAndEndsUnpaid() {
        JsonArray packages = new JsonArray();
        packages.add(pack("S1", "99", "100"));
        packages.add(pack("S2", "199", "300"));
        JsonObject centre = new JsonObject();
        centre.add("list", packages);
        backend.add("signCharge", centre);
        VoucherCenterActivity voucher = Robolectric.buildActivity(VoucherCenterActivity.class, new Intent(home, VoucherCenterActivity.class)).setup().get();
        RecyclerView rows = voucher.findViewById(R.id.rv_package);
        // Both rows must be laid out before a child can be read by its position.
        waitFor(() -> rows.getChildCount() == 2 ? true : null);
        // Child 1 is package S2, whose sign_num of 300 becomes the signature count text.
        assertEquals("300份电子签名", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_signature)).getText().toString());

        rows.getChildAt(1).performClick();
        voucher.findViewById(R.id.tv_buy).performClick();
        PayTypeSelectActivity pay = follow(voucher);
        // The amount is S2's price of 199, which shows the selection reached the pay screen.
        assertEquals("¥199", ((TextView) pay.findViewById(R.id.tv_amount)).getText().toString());
        pay.findViewById(R.id.tv_pay).performClick();
        waitFor(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The order is taken as the last record, because the seeded package record sits before it
        // in the same collection.
        List<JsonObject> orders = backend.records("signCharge");
        JsonObject order = orders.get(orders.size() - 1);
        assertEquals("S2", order.get("service_id").getAsString());
        // pay_type 2 is what this payment sends, the same value the pay entry test expects.
        assertEquals("2", order.get("pay_type").getAsString());

        // WeChat hands its answer (here: the user backed out) to the app's callback screen.
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(cancelled);
        waitFor(() -> pay.isFinishing() ? true : null);
        // No next activity means the cancel only finished the pay screen and opened no result
        // screen.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    private static JsonObject pack(String serviceId, String price, String signatures) {
        // Both packages get the same certification_num of 50; only price and sign_num differ
        // between them.
        JsonObject pack = record("service_id", serviceId, "price", price, "sign_num", signatures, "certification_num", "50");
        return pack;
    }
}
