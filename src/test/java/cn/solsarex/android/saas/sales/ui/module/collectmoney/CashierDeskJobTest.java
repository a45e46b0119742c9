/*
 * Checks the cashier desk opened as app 1. One test collects a sale in state 3 in cash and expects
 * the stored sale to be marked paid. The other expects a sale in state 7 to be refused with a
 * toast. Sales are added with addSale, picked from the desk's order list with open, and read back
 * by their sell_id with sale.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.widget.TraceListAdapter;

/** App "1" opens the cashier desk, which lists the day's orders and collects the pending ones. */
public class CashierDeskJobTest extends JobTest {

    @Test
    public void cashierCollectsAPendingDraftInCash() {
        // State 3 is one the desk accepts for collection; the sale's 30 comes from 3 packages at
        // 10.
        addSale("9200", "0012", "3");
        JsonObject cash = record("accountId", "88", "name", "Cash", "accountTypeId", "cash", "fee", "0");
        backend.add("account", cash);

        HomeActivity desk = jump("1");
        open(desk, "0012");
        desk.findViewById(R.id.btn_collect_money).performClick();

        CollectMoneyCashActivity pay = follow(desk);
        RecyclerView accounts = pay.findViewById(R.id.rcy_account);
        // The accounts load after the screen opens, so the first row, the Cash account 88, is
        // tapped only once the list has an item.
        waitFor(() -> accounts.getAdapter().getItemCount() > 0 ? true : null);
        item(accounts, 0).performClick();
        pay.findViewById(R.id.ll_collect).performClick();

        // The lambda gives back the sale only once its state has turned to 0, and null before
        // that.
        JsonObject paid = waitFor(() -> {
            JsonObject sale = sale("9200");
            return "0".equals(sale.get("state").getAsString()) ? sale : null;
        });
        assertEquals("88", paid.get("account_id").getAsString());
        // The received amount equals the sale's total: 3 × 10 = 30.
        assertEquals(30.0, paid.get("received_amount").getAsDouble(), 0.001);
    }

    @Test
    public void aRevokedOrderIsNotCollected() {
        addSale("9300", "0013", "7");

        HomeActivity desk = jump("1");
        open(desk, "0013");
        desk.findViewById(R.id.btn_collect_money).performClick();
        // Lets the click's work finish before the toast and any started activity are read.
        idle();

        // State 7 is not one the desk collects, so no payment screen starts and the stored state
        // stays 7.
        assertEquals("只能收银销售预售、草稿单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(desk).getNextStartedActivity());
        assertEquals("7", sale("9300").get("state").getAsString());
    }

    /** Stores a sale of the business day: 3 cases of apples at 10 for a walk-in customer. */
    private static void addSale(String sellId, String traceNo, String state) {
        // tdate comes from sp_tdate so the sale falls on the business day the desk lists.
        JsonObject sale = record("sell_id", sellId, "trace_no", traceNo, "tdate", SpUtils.getString("sp_tdate"),
                "custom_id", "0", "custom_name", "Walk-in", "state", state, "total_amount", "30", "selling_amount", "30");
        JsonObject line = record("product_id", "7001", "name", "Red apple", "is_fixed", "1", "package", "3",
                "price", "10", "amount", "30");
        JsonArray products = new JsonArray();
        products.add(line);
        sale.add("products", products);
        backend.add("sell", sale);
    }

    /** Taps the listed order with this serial number and waits for its detail. */
    private static void open(HomeActivity desk, String traceNo) {
        // Rows are matched on their text; a serial number that no row shows fails the test with an
        // AssertionError.
        RecyclerView traces = waitFor(() -> listWith(desk.getWindow().getDecorView(), TraceListAdapter.class));
        for (int i = 0; i < traces.getAdapter().getItemCount(); i++) {
            View row = item(traces, i);
            if (texts(row).contains(traceNo)) {
                row.performClick();
                // The detail header joins the customer name and serial number with five spaces,
                // for example Walk-in     0012.
                waitFor(() -> shows(desk, "Walk-in     " + traceNo) ? true : null);
                return;
            }
        }
        throw new AssertionError(traceNo + " not listed");
    }

    private static JsonObject sale(String sellId) {
        // findFirst().get() throws if no sell record has this id.
        return backend.records("sell").stream().filter(s -> sellId.equals(s.get("sell_id").getAsString())).findFirst().get();
    }
}
