/*
 * Walks a sales return through its screens and checks the backend's sellReturn records. The return
 * tests seed red-apple stock once per class and set a line's packages and price in an edit dialog.
 * They then save and pick an account in the cashier dialog. The history test seeds a stored return
 * and opens its detail from app 4's list. Because the backend keeps records across the class, the
 * saved return is found by its content, and the refused one is checked by count.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesReturnCashierDialog;

/** A sales return made from home (app 130010) is sent to the backend with its goods and refund; app 4 lists returns. */
@Config(qualifiers = "w411dp-h2400dp") // the stand-in layout stacks all the bars above the goods list
public class SalesReturnJobTest extends JobTest {

    /** The phone has no Sunmi printer service: binding it fails there, as on any phone but a Sunmi one. */
    @Before
    public void noSunmiPrinterService() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("woyou.aidlservice.jiuiv5.IWoyouService");
    }

    @Test
    public void returningGoodsStoresTheReturnWithItsRefund() {
        stockRedApples();

        SalesReturnGoodListActivity screen = jump("130010");
        RecyclerView goods = screen.findViewById(R.id.recycler_view);
        tapRow(goods, "");
        // Tapping a goods row opens the line editor as the latest dialog.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_package)).setText("2");
        ((EditText) edit.findViewById(R.id.et_price)).setText("12.5");
        // 2 packages at 12.5 make the 25.0 line amount and paid amount checked below; idle lets
        // the edited line reach the list before saving.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        screen.findViewById(R.id.rl_save).performClick();
        // The cashier dialog is found by its type among all shown dialogs rather than taken as the
        // latest one.
        Dialog cashier = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SalesReturnCashierDialog).findFirst().get();
        RecyclerView accounts = cashier.findViewById(R.id.rcy);
        // Accounts load from the backend after the dialog shows, so the wait needs a second row.
        waitFor(() -> accounts.getChildCount() > 1 ? true : null);
        accounts.getChildAt(1).performClick(); // [0] is the local 赊账 entry, [1] the backend's account
        // Full amount is clicked so that the paid amount equals the return's 25.0, as asserted
        // below.
        cashier.findViewById(R.id.rtv_full_amount).performClick();
        cashier.findViewById(R.id.rtv_submit).performClick();

        // Returns from other tests may stay in the backend, so the new one is the first whose JSON
        // mentions product 501.
        JsonObject saved = waitFor(() -> backend.records("sellReturn").stream().filter(r -> r.toString().contains("\"501\"")).findFirst().orElse(null));
        assertEquals("0", saved.get("state").getAsString());
        assertEquals("1", saved.get("account_id").getAsString()); // the seed's cash account
        assertEquals(warehouseId, saved.get("warehouse_id").getAsString());
        assertEquals(25.0, saved.get("paid_amount").getAsDouble(), 0.001);
        JsonObject line = saved.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("501", line.get("product_id").getAsString());
        assertEquals(25.0, line.get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void returnHistoryListsTheStoredReturnAndOpensItsDetail() {
        JsonObject stored = record("return_id", "88", "order_no", "TH-0088", "custom_name", "Lee Fruit",
                "total_amount", "36.00", "state", "0", "shop_id", "1");
        JsonArray products = new JsonArray();
        products.add(record("product_id", "502", "name", "Green Apple", "ifFixed", "1", "packageValue", "3",
                "package_unit_name", "箱", "amount", "36"));
        stored.add("products", products);
        backend.add("sellReturn", stored);

        SalesReturnOrderListActivity history = jump("4");
        // The list's fragment may attach after the activity starts. The wait ends only once a
        // SalesReturnOrderListFragment has a view, and then returns its recycler_view.
        RecyclerView rows = waitFor(() -> history.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SalesReturnOrderListFragment && f.getView() != null)
                .map(f -> (RecyclerView) f.requireView().findViewById(R.id.recycler_view)).findFirst().orElse(null));
        tapRow(rows, "");
        assertShows(history, "TH-0088");
        SalesReturnOrderDetailActivity detail = follow(history);
        // The detail is opened with the seeded return_id as object_id.
        assertEquals("88", detail.getIntent().getStringExtra("object_id"));
        waitShows(detail, "Green Apple");
        assertShows(detail, "定装");
    }

    @Test
    public void walkInCustomerCannotTakeTheRefundOnCredit() {
        stockRedApples();
        // The count is taken before submitting, because a refused credit return must leave it
        // unchanged.
        int returns = backend.records("sellReturn").size();

        SalesReturnGoodListActivity screen = jump("130010");
        tapRow(screen.findViewById(R.id.recycler_view), "");
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_package)).setText("1");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.rl_save).performClick();
        Dialog cashier = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SalesReturnCashierDialog).findFirst().get();
        RecyclerView accounts = cashier.findViewById(R.id.rcy);
        // Only the first entry, the local credit one, is needed here.
        waitFor(() -> accounts.getChildCount() > 0 ? true : null);
        accounts.getChildAt(0).performClick(); // 赊账
        cashier.findViewById(R.id.rtv_submit).performClick();
        settle();

        // The refusal shows as a toast, and no sellReturn record is added.
        assertEquals("顾客不能欠款", ShadowToast.getTextOfLatestToast());
        assertEquals(returns, backend.records("sellReturn").size());
    }

    /** The goods the return screen lists (once per class: the backend lives as long as the class). */
    private void stockRedApples() {
        // The early return keeps the per-class backend from holding product 501's stock twice when
        // several tests call this.
        if (backend.records("stock").stream().anyMatch(r -> "501".equals(r.get("product_id").getAsString()))) return;
        JsonObject stock = record("product_id", "501", "define_name", "Red Apple", "warehouse_id", warehouseId,
                "batch_number", "B1", "is_fixed", "1");
        backend.add("stock", stock);
    }
}
