/*
 * Runs the stock loss screen (app 30028) against the test backend in two ways. In the first, it
 * seeds a stock batch, picks that batch through the goods picker and its on-screen keyboard, and
 * submits. It then checks the stored loss record and the detail screen that opens next. In the
 * second, it submits with no goods and checks that no record is added.
 */
package cn.solsarex.android.saas.sales.ui.module.loss;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.loss.goods.GoodsListActivity;
import cn.solsarex.android.saas.sales.ui.module.loss.goods.GoodsSelfListFragment;
import cn.solsarex.android.saas.sales.ui.module.stock.StockJobBase;

/** A stock loss of goods picked from the warehouse's stock. */
public class StockLossJobTest extends StockJobBase {

    @Test
    public void reportingALossStoresItsGoodsAndOpensTheLossDetail() {
        // The returned stock record supplies the product id that the stored loss line is later
        // checked against.
        JsonObject stock = addStock("501", "Frozen Shrimp", "B501", 10);
        StockLossAddActivity add = jump("30028");
        add.findViewById(R.id.tv_product_add).performClick();
        GoodsListActivity picker = follow(add);
        tapRow(list(fragment(picker, GoodsSelfListFragment.class)), 0);
        KeyboardView keyboard = picker.findViewById(R.id.keyboard);
        // Keys in 3 and confirms with DONE, so the stored line's package is expected to be 3.
        type(keyboard, "3");
        pressKey(keyboard, DONE);
        picker.findViewById(R.id.btn_confirm).performClick();
        // The picker's result must reach the add screen before the count label can read one item.
        handBack(add, picker);
        assertShows(add, "报损商品：1");

        add.findViewById(R.id.btn_loss).performClick();
        JsonObject loss = stored("stockLoss");
        assertEquals(warehouseId, loss.get("warehouse_id").getAsString());
        assertEquals("0", loss.get("state").getAsString());
        JsonObject line = array(loss, "products").get(0).getAsJsonObject();
        assertEquals(stock.get("product_id").getAsString(), line.get("product_id").getAsString());
        assertEquals("B501", line.get("batch_number").getAsString());
        assertEquals("3", line.get("package").getAsString());
        Activity detail = follow(add);
        assertEquals(StockLossDetailActivity.class, detail.getClass());
        // Ties the date shown on the detail screen to the tdate held in the stored record.
        assertShows(detail, "业务日期：" + loss.get("tdate").getAsString());
    }

    @Test
    public void aLossWithoutGoodsIsRefused() {
        // Counts existing loss records first, because the backend is shared within the class, so
        // the check is only that this refused submit adds none.
        int before = backend.records("stockLoss").size();
        StockLossAddActivity add = jump("30028");
        add.findViewById(R.id.btn_loss).performClick();
        assertEquals("请选择商品", toast());
        assertEquals(before, backend.records("stockLoss").size());
    }
}
