/*
 * Exercises the give-away order screen through its goods picker, checking the records left in the
 * backend's sellGive collection. pickPears seeds one pear stock record if none exists. It then
 * goes order, picker, self-stock list, types a count on the picker's keyboard and hands the result
 * back to the order. Saved and draft orders are told apart by state, 1 for given and 0 for draft,
 * and the two saving tests find their record by that value. The stock record is shared by the
 * class's tests, so the test that edits it restores it in a finally block.
 */
package cn.solsarex.android.saas.sales.ui.module.give;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.loss.goods.GoodsListActivity;
import cn.solsarex.android.saas.sales.ui.module.loss.goods.GoodsSelfListFragment;

/** A give-away order made from home (app 30029) with goods picked from stock is saved (or kept as a draft) and opens its screen. */
public class GiveOrderJobTest extends JobTest {

    @Test
    public void givingPickedGoodsStoresTheOrderAndOpensItsDetail() {
        GiveOrderActivity give = jump("30029");
        pickPears(give, "3");
        assertShows(give, "赠送商品：1");

        give.findViewById(R.id.btn_give).performClick();
        Activity detail = follow(give);

        // Takes the first stored order in state 1; its first line must be product 601 at the typed
        // quantity of 3, in the test's warehouse.
        JsonObject saved = backend.records("sellGive").stream().filter(r -> "1".equals(r.get("state").getAsString())).findFirst().get();
        assertEquals(warehouseId, saved.get("warehouse_id").getAsString());
        JsonObject line = saved.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("601", line.get("product_id").getAsString());
        assertEquals("3", line.get("package").getAsString());
        assertEquals(GiveOrderDetailActivity.class, detail.getClass());
    }

    @Test
    public void draftIsStoredAsDraftAndOpensTheDraftScreen() {
        GiveOrderActivity give = jump("30029");
        pickPears(give, "2");
        give.findViewById(R.id.btn_draft).performClick();
        Activity draft = follow(give);

        // State 0 marks the draft; its line keeps the 2 typed in the picker.
        JsonObject saved = backend.records("sellGive").stream().filter(r -> "0".equals(r.get("state").getAsString())).findFirst().get();
        assertEquals("2", saved.getAsJsonArray("products").get(0).getAsJsonObject().get("package").getAsString());
        assertEquals(GiveOrderDraftActivity.class, draft.getClass());
    }

    @Test
    public void givingWithoutGoodsIsRefused() {
        // Counted first so the assert can show that the refused tap stored no order.
        int orders = backend.records("sellGive").size();
        GiveOrderActivity give = jump("30029");
        give.findViewById(R.id.btn_give).performClick();
        settle();
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, backend.records("sellGive").size());
    }

    @Test
    @Config(qualifiers = "h1600dp") // the goods rows sit below the form
    public void aLineWhoseStockRanOutStillOpensForEditing() {
        GiveOrderActivity give = jump("30029");
        pickPears(give, "1");
        // Changes the shared pear stock row's batch so the picked line no longer matches stock;
        // finally puts back B2, the batch pickPears seeds, so later tests see the original.
        JsonObject pears = backend.records("stock").stream().filter(r -> "601".equals(r.get("product_id").getAsString())).findFirst().get();
        pears.addProperty("batch_number", "sold out");
        try {
            tapRow(give.findViewById(R.id.rv_goods), "");
            settle();
            // The line's edit view still opens, with its remove control, though its stock batch is
            // gone.
            assertNotNull(give.findViewById(R.id.tv_remove));
        } finally {
            pears.addProperty("batch_number", "B2");
        }
    }

    /** Picks this many of the stocked pears through the order's goods picker. */
    private void pickPears(GiveOrderActivity give, String count) {
        // Seeds the pear stock only when no record for product 601 exists, so a second call in the
        // same run adds no duplicate row.
        if (backend.records("stock").stream().noneMatch(r -> "601".equals(r.get("product_id").getAsString()))) {
            JsonObject stock = record("product_id", "601", "name", "Green Pear", "define_name", "Green Pear",
                    "warehouse_id", warehouseId, "batch_number", "B2", "is_fixed", "1", "package", "10");
            backend.add("stock", stock);
        }
        // Opens the goods picker from the order; the self-stock fragment's list holds the seeded
        // pear.
        give.findViewById(R.id.tv_product_add).performClick();
        GoodsListActivity picker = follow(give);
        Fragment self = picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GoodsSelfListFragment).findFirst().get();
        RecyclerView goods = self.requireView().findViewById(R.id.recycler_view);
        tapRow(goods, "");
        ((EditText) picker.findViewById(R.id.et_number)).setText(count);
        // The done key on the picker's own keyboard enters the typed count before confirm is
        // tapped.
        pressKey(picker.findViewById(R.id.keyboard), Keyboard.KEYCODE_DONE);
        picker.findViewById(R.id.btn_confirm).performClick();
        // handBack returns the picker's result to the order, which then lists the picked line.
        handBack(give, picker);
    }
}
