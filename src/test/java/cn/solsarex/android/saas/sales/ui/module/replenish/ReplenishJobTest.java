/*
 * Drives the supplier top-up screens end to end through the UI and checks what reaches the
 * backend. The two save tests share one flow: seed a supplier and a complaint about its product,
 * open the add form by its app code, pick the supplier and a product line through picker screens,
 * then save and wait for a new backend record. Each picker's result reaches the form only when
 * handBack passes it back. The filter and revoke tests open the history from the add form's
 * toolbar menu, and its list reloads after a filter or detail screen returns. Each wait polls
 * until its lambda yields non-null, so null means "not yet".
 */
package cn.solsarex.android.saas.sales.ui.module.replenish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity;
import cn.solsarex.android.saas.sales.ui.module.replenish.goods.GoodListReplenishMoneyActivity;
import cn.solsarex.android.saas.sales.ui.module.replenish.goods.GoodsListReplenishActivity;
import cn.solsarex.android.saas.sales.ui.module.stock.StockJobBase;

/** Goods and money top-ups from a supplier for goods complained about. */
public class ReplenishJobTest extends StockJobBase {

    @Test
    public void savingAGoodsTopUpStoresItForTheSupplierAndOpensItsDetail() {
        JsonObject supplier = supplierWithComplainedPeaches();
        // The count is taken before saving so the wait below can tell the new record from ones
        // left by earlier tests; with 2 records before, it waits for a third.
        int before = backend.records("buyReplenishment").size();
        ReplenishGoodActivity add = jump("120029");
        pickTheSupplier(add);
        ((EditText) add.findViewById(R.id.etv_batch_number)).setText("R2024");

        add.findViewById(R.id.tv_product_add).performClick();
        // follow returns the screen the form just started, here the goods picker; the picked line
        // reaches the form only after handBack below.
        GoodsListReplenishActivity picker = follow(add);
        tapRow(picker.findViewById(R.id.recycler_view), 0);
        KeyboardView keyboard = picker.findViewById(R.id.keyboard);
        // The digits are typed one at a time on the picker's own keyboard, and DONE commits them;
        // the stored line's package is checked against this "6" below.
        type(keyboard, "6");
        pressKey(keyboard, DONE);
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(add, picker);
        assertTrue(rows(add.findViewById(R.id.rv_goods)).contains("Peach"));

        ((EditText) add.findViewById(R.id.et_note)).setText("Bruised peaches");
        add.findViewById(R.id.btn_give).performClick();
        // Saving completes asynchronously, so the test polls until the buyReplenishment count
        // exceeds the one taken before.
        waitFor(() -> backend.records("buyReplenishment").size() > before ? true : null);
        // The checks tie the saved record to the supplier, the default warehouse picked before
        // each test, the typed batch number and state "0".
        JsonObject saved = stored("buyReplenishment");
        assertEquals(supplier.get("supplier_id").getAsString(), saved.get("supplier_id").getAsString());
        assertEquals(warehouseId, saved.get("warehouse_id").getAsString());
        assertEquals("R2024", saved.get("batch_number").getAsString());
        assertEquals("0", saved.get("state").getAsString());
        // products may arrive as a JSON array or as a JSON string in a form field; array reads
        // either.
        JsonObject line = array(saved, "products").get(0).getAsJsonObject();
        assertEquals("1001", line.get("product_id").getAsString());
        assertEquals("6", line.get("package").getAsString());
        // After saving, the form starts the detail screen, which is expected to show the note
        // typed above.
        Activity detail = follow(add);
        assertEquals(ReplenishGoodDetailActivity.class, detail.getClass());
        assertShows(detail, "Bruised peaches");
    }

    @Test
    public void savingAMoneyTopUpStoresTheAmountForTheSupplierAndOpensItsDetail() {
        JsonObject supplier = supplierWithComplainedPeaches();
        int before = backend.records("buyCompensation").size();
        ReplenishMoneyActivity add = jump("120028");
        pickTheSupplier(add);

        add.findViewById(R.id.tv_product_add).performClick();
        GoodListReplenishMoneyActivity picker = follow(add);
        tapRow(picker.findViewById(R.id.recycler_view), 0);
        KeyboardView keyboard = picker.findViewById(R.id.keyboard);
        // The 120 typed here is shown on the form as ¥120. After tv_all is clicked, it is expected
        // both as the line amount and as the stored receive_amount.
        type(keyboard, "120");
        pressKey(keyboard, DONE);
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(add, picker);
        assertShows(add, "¥120");
        add.findViewById(R.id.tv_all).performClick();

        add.findViewById(R.id.btn_give).performClick();
        // Same polling as the goods test, on buyCompensation records.
        waitFor(() -> backend.records("buyCompensation").size() > before ? true : null);
        JsonObject saved = stored("buyCompensation");
        assertEquals(supplier.get("supplier_id").getAsString(), saved.get("supplier_id").getAsString());
        assertEquals(120, saved.get("receive_amount").getAsDouble(), 0);
        JsonObject line = array(saved, "products").get(0).getAsJsonObject();
        assertEquals("1001", line.get("product_id").getAsString());
        assertEquals(120, line.get("amount").getAsDouble(), 0);
        assertEquals(ReplenishMoneyDetailActivity.class, follow(add).getClass());
    }

    /** A supplier, and a complaint about its peaches that a top-up answers. */
    private static JsonObject supplierWithComplainedPeaches() {
        JsonObject supplier = new JsonObject();
        supplier.addProperty("name", "Hill Farm");
        backend.add("supplier", supplier);
        // The complaint names the new supplier by the supplier_id that backend.add gave it, since
        // none was set before; product 1001 is what both save tests expect on the stored line.
        JsonObject complained = record("product_id", "1001", "name", "Peach", "is_fixed", "1", "package_unit_name", "箱",
                "batch_number", "P7", "supplier_id", supplier.get("supplier_id").getAsString());
        backend.add("buyComplain", complained);
        return supplier;
    }

    private static void pickTheSupplier(Activity form) {
        form.findViewById(R.id.ll_supplier).performClick();
        SupplierListActivity suppliers = follow(form);
        // The newest supplier is expected as the last row, at the backend's supplier count minus
        // one; with three suppliers that is row 2.
        tapRow(suppliers.findViewById(R.id.recycler_view), backend.records("supplier").size() - 1);
        handBack(form, suppliers);
        assertShows(form, "Hill Farm");
    }

    @Test
    public void choosingASupplierOnTheFilterNarrowsTheGoodsTopUpHistory() {
        JsonObject ridge = backend.add("supplier", record("name", "Ridge Farm"));
        JsonObject vale = backend.add("supplier", record("name", "Vale Orchard"));
        backend.add("buyReplenishment", record("supplier_id", ridge.get("supplier_id").getAsString(), "supplier_name", "Ridge Farm",
                "batch_number", "R1", "state", "0"));
        backend.add("buyReplenishment", record("supplier_id", vale.get("supplier_id").getAsString(), "supplier_name", "Vale Orchard",
                "batch_number", "R2", "state", "0"));
        ReplenishGoodActivity add = jump("120029");
        // The toolbar's default menu item opens the history list.
        shadowOf(add).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        ReplenishGoodListActivity history = follow(add);
        RecyclerView all = list(fragment(history, ReplenishGoodFragment.class));
        // Both seeded top-ups must be listed before filtering; otherwise the later absence of Vale
        // Orchard would prove nothing.
        waitFor(() -> rows(all).contains("Vale Orchard") ? true : null);

        history.findViewById(R.id.tv_filter).performClick();
        ReplenishGoodFilterActivity filter = follow(history);
        filter.findViewById(R.id.vg_supplier).performClick();
        SupplierListActivity suppliers = follow(filter);
        tapRow(suppliers, "Ridge Farm");
        handBack(filter, suppliers);
        filter.findViewById(R.id.btn_search).performClick();
        handBack(history, filter);
        // The ternary is inverted here: the wait ends only once Vale Orchard has left the list,
        // and Ridge Farm must remain.
        waitFor(() -> rows(all).contains("Vale Orchard") ? null : true);
        assertTrue(rows(all).contains("Ridge Farm"));
    }

    @Test
    public void choosingASupplierOnTheFilterNarrowsTheMoneyTopUpHistory() {
        JsonObject brook = backend.add("supplier", record("name", "Brook Farm"));
        JsonObject glen = backend.add("supplier", record("name", "Glen Orchard"));
        // The list asks for its suppliers by supplier_ids.
        backend.add("buyCompensation", record("supplier_ids", brook.get("supplier_id").getAsString(), "supplier_name", "Brook Farm", "state", "0"));
        backend.add("buyCompensation", record("supplier_ids", glen.get("supplier_id").getAsString(), "supplier_name", "Glen Orchard", "state", "0"));
        ReplenishMoneyActivity add = jump("120028");
        shadowOf(add).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        ReplenishMoneyListActivity history = follow(add);
        RecyclerView all = list(fragment(history, ReplenishMoneyFragment.class));
        waitFor(() -> rows(all).contains("Glen Orchard") ? true : null);

        history.findViewById(R.id.tv_filter).performClick();
        ReplenishMoneyFilterActivity filter = follow(history);
        filter.findViewById(R.id.vg_supplier).performClick();
        SupplierListActivity suppliers = follow(filter);
        tapRow(suppliers, "Brook Farm");
        handBack(filter, suppliers);
        filter.findViewById(R.id.btn_search).performClick();
        handBack(history, filter);
        // Same inverted wait: it is done once Glen Orchard is gone.
        waitFor(() -> rows(all).contains("Glen Orchard") ? null : true);
        assertTrue(rows(all).contains("Brook Farm"));
    }

    @Test
    public void revokingAMoneyTopUpFromItsDetailShowsItRevokedInTheHistory() {
        JsonObject moss = backend.add("buyCompensation", record("supplier_name", "Moss Farm", "state", "0", "state_name", "已补款"));
        ReplenishMoneyActivity add = jump("120028");
        shadowOf(add).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        ReplenishMoneyListActivity history = follow(add);
        RecyclerView all = list(fragment(history, ReplenishMoneyFragment.class));
        waitFor(() -> rows(all).contains("Moss Farm") ? true : null);

        tapRow(all, "Moss Farm");
        ReplenishMoneyDetailActivity detail = follow(history);
        // Revoke asks for confirmation in a MaterialDialog. The backend record is changed before
        // the positive button is pressed, so every later read sees it revoked.
        detail.findViewById(R.id.btn_revoke).performClick();
        // The server marks the top-up revoked.
        moss.addProperty("state", "7");
        moss.addProperty("state_name", "已撤销");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The detail screen sets RESULT_OK once the revoke completes. Pressing back then hands
        // that result to the history, which reloads and is expected to show the state_name set
        // above.
        waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK ? true : null);
        detail.onBackPressed();
        handBack(history, detail);
        waitFor(() -> rows(all).contains("已撤销") ? true : null);
    }
}
