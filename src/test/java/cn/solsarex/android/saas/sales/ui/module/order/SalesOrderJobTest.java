/*
 * Runs the quick-sale screen of app 2 against the test backend. A setup step seeds one stocked
 * apple product and a cash account. Helpers then add two cases through the goods keyboard and
 * check out through the cashier dialog. Each test checks what the backend stored, or what stayed
 * in device storage for held orders. The backend keeps its records across tests, so tests count
 * sales before acting, and newSale picks out the one added after that count.
 */
package cn.solsarex.android.saas.sales.ui.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.ParallelOrder;
import cn.solsarex.android.saas.sales.ui.module.order.brevity.SalesBrevityGoodListActivity;
import cn.solsarex.android.saas.sales.ui.widget.DesignatesAdapter;
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesBrevityGoodSelectAdapter;
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils;
import cn.solsarex.android.saas.sales.util.SpEntityUtil;

/** App "2" opens the sales goods list; two cases of apples are sold, held or sold on credit. */
public class SalesOrderJobTest extends JobTest {
    @Before
    public void stockApplesAndACashAccount() {
        // Seeding runs only while no stock exists, because the backend keeps records between
        // tests; without this guard each test would add another apple and another cash account.
        if (!backend.records("stock").isEmpty()) return;
        // A suggested price of 12 per case is what makes two cases total 24 below.
        JsonObject apple = record("product_id", "7001", "name", "Red apple", "is_fixed", "1", "package", "50",
                "package_unit_name", "case", "suggest_price", "12", "warehouse_id", warehouseId);
        backend.add("stock", apple);
        JsonObject cash = record("accountId", "88", "name", "Cash", "accountTypeId", "cash", "fee", "0");
        backend.add("account", cash);
    }

    @Test
    public void sellingTwoCasesForCashStoresThePaidOrderAndOpensItsDetail() {
        SalesBrevityGoodListActivity screen = jump("2");
        addTwoCases(screen);
        // 2 cases × 12 = 24 must show before checkout.
        assertShows(screen, "24");
        int before = backend.records("sell").size();

        // Position 1 in the cashier's account list is the cash account, and position 0 is credit.
        checkOut(screen, 1);

        JsonObject order = newSale(before);
        assertEquals("0", order.get("state").getAsString());
        // No customer was chosen, so custom_id stays 0. The account is the seeded cash account 88,
        // and the full 24 is received.
        assertEquals("0", order.get("custom_id").getAsString());
        assertEquals(warehouseId, order.get("warehouse_id").getAsString());
        assertEquals("88", order.get("account_id").getAsString());
        assertEquals(24.0, order.get("received_amount").getAsDouble(), 0.001);
        JsonObject line = order.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("7001", line.get("product_id").getAsString());
        assertEquals(2.0, line.get("package").getAsDouble(), 0.001);

        // The detail screen must open with the stored order's sell_id as its object_id.
        Intent detail = waitFor(() -> shadowOf(screen).getNextStartedActivity());
        assertEquals(SalesDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.get("sell_id").getAsString(), detail.getStringExtra("object_id"));
    }

    @Test
    public void sellingOnCreditStoresNoAccountAndNothingReceived() {
        SalesBrevityGoodListActivity screen = jump("2");
        addTwoCases(screen);
        int before = backend.records("sell").size();

        checkOut(screen, 0);

        JsonObject order = newSale(before);
        // A credit sale stores account 0, type credit and an empty received amount instead of 0.
        assertEquals("0", order.get("account_id").getAsString());
        assertEquals("credit", order.get("account_type_id").getAsString());
        assertEquals("", order.get("received_amount").getAsString());
    }

    @Test
    public void holdingAnOrderKeepsItOnTheDeviceAndSendsNothing() {
        SalesBrevityGoodListActivity screen = jump("2");
        // Holding with an empty cart is expected to create no held order, which the next check
        // confirms.
        screen.findViewById(R.id.tv_order_placement).performClick();
        idle();
        assertTrue(SpEntityUtil.INSTANCE.getParallelOrderList().isEmpty());
        addTwoCases(screen);
        int before = backend.records("sell").size();

        // The second tap holds the two cases. The held list must gain one entry naming the apple,
        // the pick-up button must read 取单(1), and no sale may reach the backend.
        screen.findViewById(R.id.tv_order_placement).performClick();
        idle();

        List<ParallelOrder> held = SpEntityUtil.INSTANCE.getParallelOrderList();
        assertEquals(1, held.size());
        assertTrue(held.get(0).getGoodNames().contains("Red apple"));
        assertEquals("取单(1)", ((TextView) screen.findViewById(R.id.tv_order_pick_up)).getText().toString());
        assertEquals(before, backend.records("sell").size());
    }

    @Test
    public void theSearchKeyOfTheSoftKeyboardFiltersTheHeldOrders() {
        // With sell mode on, jump("2") lands on DesignatesActivity instead of the goods list.
        SalesSettingsUtils.Companion.setSellMode(true);
        List<ParallelOrder> held = new ArrayList<>();
        for (String name : new String[] {"Ann", "Bob", "Cai"}) {
            // Three held orders that differ in name and in a counter taken from held.size()+1 are
            // written to device storage before the screen opens.
            held.add(new ParallelOrder("0", name, held.size() + 1, "Red apple", "12", 1, "1", "0", "{\"products\":[]}"));
        }
        SpEntityUtil.INSTANCE.setParallelOrderList(held);
        DesignatesActivity screen = jump("2");
        RecyclerView rows = waitFor(() -> listWith(screen.getWindow().getDecorView(), DesignatesAdapter.class));
        assertEquals(3, rows.getAdapter().getItemCount());

        EditText search = screen.findViewById(R.id.et_search);
        search.setText("Bob");
        // Fires the search editor action as the soft keyboard's search key would, and the list is
        // expected to narrow from three rows to one.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(item(rows, 0)).toString(), texts(item(rows, 0)).contains("(1)Bob"));
    }

    @Test
    public void aNotePastedPastItsLimitIsCutToTheLimit() {
        SalesBrevityGoodListActivity screen = jump("2");
        screen.findViewById(R.id.rl_note).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText note = dialog.findViewById(R.id.dialog_description_et_name);
        // The 24-character phrase repeated 13 times gives 312 characters, which is 12 past the
        // 300-character limit the note is expected to cut to.
        String pasted = "Leave at the back door. ".repeat(13);
        // Inserting into the Editable acts like a paste, so any input filters on the field apply
        // to the whole inserted text at once.
        note.getText().insert(0, pasted);
        assertEquals(pasted.substring(0, 300), note.getText().toString());

        dialog.findViewById(R.id.dialog_description_tv_confirm).performClick();
        idle();
        // After confirming, the screen's note label must hold the same 300 characters.
        assertEquals(pasted.substring(0, 300), ((TextView) screen.findViewById(R.id.tv_note_label)).getText().toString());
    }

    /** The apples open the keyboard with subtotal editing off: a tap on the total box does not select it. */
    @Test
    public void theTotalBoxCannotBeSelectedWhenSubtotalsAreLocked() {
        SalesBrevityGoodListActivity screen = jump("2");
        RecyclerView goods = waitFor(() -> listWith(screen.getWindow().getDecorView(), SalesBrevityGoodSelectAdapter.class));
        item(goods, 0).performClick();
        idle();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        View box = keyboard.findViewById(R.id.vg_total_price);
        long now = SystemClock.uptimeMillis();
        // Sends a raw down and up 50 ms apart instead of performClick, so the box's touch handling
        // is what gets tested.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 0, 0));

        assertFalse(keyboard.findViewById(R.id.et_total_price).hasFocus());
    }

    /** Taps the apples in the goods list and keys in 2 cases at the suggested price. */
    private void addTwoCases(SalesBrevityGoodListActivity screen) {
        RecyclerView goods = waitFor(() -> listWith(screen.getWindow().getDecorView(), SalesBrevityGoodSelectAdapter.class));
        // Tapping the only goods row opens the quantity keyboard as the latest dialog.
        item(goods, 0).performClick();
        idle();
        Dialog keyboard = ShadowDialog.getLatestDialog();
        ((EditText) keyboard.findViewById(R.id.et_count)).setText("2");
        button(keyboard.getWindow().getDecorView(), "OK").performClick();
        idle();
    }

    /** Opens the cashier, picks the account at this place (0 is credit) and confirms. */
    private void checkOut(SalesBrevityGoodListActivity screen, int account) {
        // Keeps a reference to the quantity keyboard, which is still the latest dialog, so the
        // wait below can tell the cashier dialog apart from it.
        Dialog keyboard = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.rl_save).performClick();
        Dialog cashier = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != keyboard && d.isShowing() && d.findViewById(R.id.rcy_account) != null ? d : null;
        });
        RecyclerView accounts = cashier.findViewById(R.id.rcy_account);
        // The account list fills after the dialog shows, so the wait is for at least two rows
        // (credit and cash) before tapping a position.
        waitFor(() -> accounts.getAdapter().getItemCount() > 1 ? true : null);
        item(accounts, account).performClick();
        cashier.findViewById(R.id.tv_confirm).performClick();
    }

    /** The sale the backend stored after the first `before` ones. */
    private JsonObject newSale(int before) {
        List<JsonObject> sells = waitFor(() -> backend.records("sell").size() > before ? backend.records("sell") : null);
        // With before sales already stored, index before is the first sale added by this test.
        return sells.get(before);
    }
}
