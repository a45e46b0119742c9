/*
 * Exercises the other-outbound screens over stock seeded by addStock. Two tests go through
 * pickTwo, which takes the second business type from the selection dialog and adds two pieces of
 * one stocked goods. One of them submits and checks the stored stockOther document and its detail
 * screen; the other deletes the line and checks that the total is gone. The remaining two tests
 * use history filters. One picks an owner and then goods on the agent-adjust filter. The other
 * seeds two stockOther records with different type_id values and checks that choosing a business
 * type drops one of them.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.adjust.goods.GoodsListActivity;
import cn.solsarex.android.saas.sales.ui.module.adjust.goods.GoodsSelfListFragment;
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.stock.StockJobBase;

/** An other-outbound document (tasting) of goods picked from the warehouse's stock. */
public class AdjustJobTest extends StockJobBase {

    @Test
    public void takingGoodsOutForTastingStoresTheOutboundDocument() {
        JsonObject stock = addStock("801", "Mango", "B801", 12);
        // Counted before the submit so the wait below can tell when the new document has arrived.
        int before = backend.records("stockOther").size();
        AdjustAddActivity add = jump("20");
        pickTwo(add, "Mango");

        ((EditText) add.findViewById(R.id.et_note)).setText("Tasting at the fair");
        add.findViewById(R.id.tv_submit).performClick();
        // The supplier returns null while the count is unchanged and true once it has grown.
        waitFor(() -> backend.records("stockOther").size() > before ? true : null);
        JsonObject out = stored("stockOther");
        // Row 1 of the business-type dialog, shown as 试吃, is stored as type_id 19. The filter test
        // relies on the same pairing when it keeps its type_id 19 record.
        assertEquals("19", out.get("type_id").getAsString());
        assertEquals(warehouseId, out.get("warehouse_id").getAsString());
        assertEquals("0", out.get("state").getAsString());
        JsonObject line = array(out, "products").get(0).getAsJsonObject();
        assertEquals(stock.get("product_id").getAsString(), line.get("product_id").getAsString());
        assertEquals("B801", line.get("batch_number").getAsString());
        // package holds the count typed in the picker, 2, read as a number so that 2 and 2.0 both
        // pass.
        assertEquals(2, line.get("package").getAsDouble(), 0);
        Activity detail = follow(add);
        assertEquals(AdjustDetailActivity.class, detail.getClass());
        assertShows(detail, "Tasting at the fair");
    }

    @Test
    @Config(qualifiers = "h1600dp") // the goods rows sit below the form
    public void deletingTheOnlyLineClearsTheTotals() {
        addStock("802", "Papaya", "B802", 12);
        AdjustAddActivity add = jump("20");
        pickTwo(add, "Papaya");
        // The row is found by its goods name, and its delete icon removes the only line.
        rowShowing(add, "Papaya").findViewById(R.id.iv_delete).performClick();
        // With the one line gone, the summary can no longer read 2 pieces.
        assertFalse(shows(add, "合计数量 2件"));
    }

    /** Takes the tasting type, then picks two pieces of the named stocked goods through the document's goods picker. */
    private void pickTwo(AdjustAddActivity add, String name) {
        add.findViewById(R.id.ll_business_type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list_selectListDialog);
        // Row 1 is the second entry of the dialog's list, which the check below expects to read
        // 试吃.
        tapRow(types, 1);
        assertShows(add, "试吃");

        add.findViewById(R.id.tv_product_add).performClick();
        GoodsListActivity picker = follow(add);
        // The picker's own-goods fragment lists the stocked goods, and the row is matched by name.
        tapRow(list(fragment(picker, GoodsSelfListFragment.class)), name);
        EditText count = picker.findViewById(R.id.et_package);
        count.setText("2");
        // The confirm beside the count field takes the count. idle then lets it settle before the
        // screen-wide confirm returns the picks.
        near(count, R.id.tv_confirm).performClick();
        idle();
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(add, picker);
        assertShows(add, "合计数量 2件");
    }

    @Test
    public void goodsPickedInTheAdjustHistoryFilterAreShown() {
        backend.add("owner", record("owner_id", "521", "name", "HeGrower", "state", "0"));
        // This goods record names owner 521, so it belongs to the owner picked first on the
        // filter.
        backend.add("agentSellAgent", record("product_id", "821", "name", "Lychee", "owner_id", "521"));
        AgentSellAdjustActivity adjust = jump("103");
        shadowOf(adjust).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        AgentAdjustHistoryListActivity history = follow(adjust);
        shadowOf(history).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        FilterActivity filter = follow(history);

        filter.findViewById(R.id.vg_owner).performClick();
        OwnerSelectActivity owners = follow(filter);
        tapRow(owners, "HeGrower");
        handBack(filter, owners);
        filter.findViewById(R.id.vg_goods).performClick();
        // The goods picker opens only after the owner is set, and the seeded goods of that owner
        // is tapped in it.
        Activity goods = follow(filter);
        tapRow(goods, "Lychee");
        handBack(filter, goods);
        assertShows(filter, "Lychee");
    }

    @Test
    public void choosingABusinessTypeOnTheFilterNarrowsTheAdjustHistory() {
        backend.add("stockOther", record("type_id", "19", "product_name", "Tasted Guava"));
        backend.add("stockOther", record("type_id", "20", "product_name", "Lost Guava"));
        AdjustAddActivity add = jump("20");
        add.findViewById(R.id.iv_history).performClick();
        AdjustHistoryActivity history = follow(add);
        RecyclerView all = list(fragment(history, AdjustHistoryFragment.class));
        // Waits until the unfiltered list has loaded the type_id 20 record, so that its later
        // absence can only come from the filter.
        waitFor(() -> rows(all).contains("Lost Guava") ? true : null);

        history.findViewById(R.id.tv_filter).performClick();
        AdjustHistoryFilterActivity filter = follow(history);
        filter.findViewById(R.id.rl_business_type).performClick();
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rv_list_selectListDialog), 1);
        filter.findViewById(R.id.tv_confirm).performClick();
        handBack(history, filter);
        // The condition is now inverted: the supplier returns true only once Lost Guava has left
        // the list.
        waitFor(() -> rows(all).contains("Lost Guava") ? null : true);
        assertTrue(rows(all).contains("Tasted Guava"));
    }
}
