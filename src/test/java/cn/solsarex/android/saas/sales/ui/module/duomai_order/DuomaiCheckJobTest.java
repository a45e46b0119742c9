/*
 * Tests write-offs of pickup orders on CheckOrderActivity, where an order is found either by a
 * scanned code or by a typed number. Each order is added under dm/writtenOf, and open builds the
 * check screen directly. scan feeds the text the scanner read back as the scanner's result. After
 * confirm is tapped on OrderDetailActivity, each write-off test waits for its result to become
 * RESULT_OK before checking the screen or the stored records.
 */
package cn.solsarex.android.saas.sales.ui.module.duomai_order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;

/**
 * Checking (writing off) pickup orders, opened as the old profile screen's 核销 row opens
 * CheckOrderActivity. The camera scanner is a device: its answer is handed back as ScanActivity
 * returns it.
 */
public class DuomaiCheckJobTest extends JobTest {

    @Test
    public void scanningAPickupCodeOpensTheOrderAndWritesItOff() {
        JsonObject order = new JsonObject();
        order.addProperty("dmOrderId", "7001");
        order.addProperty("secret", "s3cr3t");
        order.addProperty("ownerName", "Lin Fruit Store");
        order.addProperty("remark", "pick at gate 3");
        order.addProperty("tradeStatus", "2");
        // count is what the check screen shows in tv_count once it has loaded, here 1.
        order.addProperty("count", 1);
        backend.add("dm/writtenOf", order);
        CheckOrderActivity check = open();
        waitFor(() -> "1".contentEquals(((TextView) check.findViewById(R.id.tv_count)).getText()) ? true : null);

        // The scanned text is JSON carrying the dmOrderId and secret that the order was stored
        // with.
        scan(check, "{\"dmOrderId\":\"7001\",\"secret\":\"s3cr3t\"}");
        OrderDetailActivity detail = follow(check);
        // The detail screen receives the scanned order's id as its dmOrderId extra.
        assertEquals("7001", detail.getIntent().getStringExtra("dmOrderId"));
        waitFor(() -> shows(detail, "Lin Fruit Store") ? true : null);
        assertShows(detail, "pick at gate 3");

        detail.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK ? true : null);
        // After the write-off the bottom view is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_bottom).getVisibility());
    }

    @Test
    public void scanningTextThatIsNoPickupCodeFindsNoOrder() {
        CheckOrderActivity check = open();
        scan(check, "not a code");
        // Text that does not parse as such JSON finds no order, so only this toast follows.
        assertEquals("查询不到订单，请重试或检查核销码是否正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingAPickupCodeWritesOffTheOrderItFinds() {
        JsonObject order = new JsonObject();
        order.addProperty("dmOrderId", "7002");
        order.addProperty("randomNum", "902118");
        order.addProperty("ownerName", "Wu Greens");
        order.addProperty("tradeStatus", "2");
        backend.add("dm/writtenOf", order);
        CheckOrderActivity check = open();

        check.findViewById(R.id.view_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etv_input)).setText("902118");
        input.findViewById(R.id.tv_submit).performClick();
        OrderDetailActivity detail = follow(check);
        waitFor(() -> shows(detail, "Wu Greens") ? true : null);

        // The records added after this count are what confirm sent, so the one at index before is
        // the write-off.
        int before = backend.records("dm/writtenOf").size();
        detail.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK ? true : null);
        JsonObject writeOff = backend.records("dm/writtenOf").get(before);
        // The has check turns a missing id into null, so the assertion fails as a plain mismatch
        // and not with an exception.
        assertEquals("7002", writeOff.has("dmOrderId") ? writeOff.get("dmOrderId").getAsString() : null);
    }

    @Test
    public void writingOffAnOrderThatComesBackWithoutGoodsClearsItsGoodsRows() {
        JsonObject order = new JsonObject();
        order.addProperty("dmOrderId", "7003");
        order.addProperty("secret", "k3y");
        order.addProperty("ownerName", "He Produce");
        order.addProperty("tradeStatus", "2");
        JsonObject melon = new JsonObject();
        melon.addProperty("dmGoodsName", "Hami Melon");
        melon.addProperty("unitText", "kg");
        melon.addProperty("sellCount", "2");
        JsonArray goods = new JsonArray();
        goods.add(melon);
        order.add("dmOrderSkuList", goods);
        backend.add("dm/writtenOf", order);
        CheckOrderActivity check = open();
        scan(check, "{\"dmOrderId\":\"7003\",\"secret\":\"k3y\"}");
        OrderDetailActivity detail = follow(check);
        // Waiting for the goods row proves the first load showed the goods before the write-off.
        waitFor(() -> shows(detail, "Hami Melon") ? true : null);

        // The reload after the write-off answers the order without a goods list.
        order.remove("dmOrderSkuList");
        detail.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK ? true : null);
        // The wait is inverted: it ends only once Hami Melon no longer shows.
        waitFor(() -> shows(detail, "Hami Melon") ? null : true);
    }

    private CheckOrderActivity open() {
        // The check screen is built and set up directly with an intent from home, without tapping
        // through the profile screen.
        return Robolectric.buildActivity(CheckOrderActivity.class, new Intent(home, CheckOrderActivity.class)).setup().get();
    }

    /** Taps 扫码 and hands back what the scanner read, as ScanActivity returns it. */
    private static void scan(CheckOrderActivity check, String text) {
        check.findViewById(R.id.view_scan).performClick();
        Intent toScanner = shadowOf(check).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), toScanner.getComponent().getClassName());
        // The read text goes back under the result extra with RESULT_OK, and idle lets the screen
        // handle it before the caller goes on.
        shadowOf(check).receiveResult(toScanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
        idle();
    }
}
