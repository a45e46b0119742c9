/*
 * Creates stock transfers out of the default warehouse. The first test seeds one stocked goods and
 * a second warehouse, then picks that warehouse as the destination. It enters 5 on the picker's
 * on-screen keyboard, submits, and checks the stored stockAllot and the detail screen. The second
 * test picks row 0, which the toast shows is the source warehouse again, and checks that both the
 * pick and the submit are refused with nothing stored.
 */
package cn.solsarex.android.saas.sales.ui.module.allot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.allot.goods.GoodsListActivity;
import cn.solsarex.android.saas.sales.ui.module.allot.goods.GoodsSelfListFragment;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.stock.StockJobBase;

/** A transfer of stock from the default warehouse to another one. */
public class AllotJobTest extends StockJobBase {

    @Test
    @Config(qualifiers = "h1600dp")
    public void transferringGoodsStoresTheOrderBetweenTheTwoWarehouses() {
        JsonObject stock = addStock("701", "Rice 25kg", "B701", 20);
        JsonObject cold = record("name", "Cold Store", "shop_id", "1", "state", "0");
        backend.add("warehouse", cold);

        AllotOrderAddActivity add = jump("21");
        add.findViewById(R.id.ll_warehouse_in).performClick();
        WarehouseListActivity warehouses = follow(add);
        // Row 1 is the seeded Cold Store. Row 0 is the default warehouse itself, as the refusal
        // test shows.
        tapRow(warehouses.findViewById(R.id.recycler_view), 1);
        handBack(add, warehouses);
        assertShows(add, "Cold Store");

        add.findViewById(R.id.tv_product_add).performClick();
        GoodsListActivity picker = follow(add);
        // Row 0 of the picker's own-goods list is the single stocked goods.
        tapRow(list(fragment(picker, GoodsSelfListFragment.class)), 0);
        KeyboardView keyboard = picker.findViewById(R.id.keyboard);
        type(keyboard, "5");
        // Digits go in through the custom KeyboardView, and DONE commits them to the picked goods.
        pressKey(keyboard, DONE);
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(add, picker);
        // 5件 shows that the picked count reached the order before submitting.
        assertShows(add, "5件");

        ((EditText) add.findViewById(R.id.et_note)).setText("Move to cold store");
        add.findViewById(R.id.btn_submit).performClick();
        JsonObject allot = stored("stockAllot");
        assertEquals(warehouseId, allot.get("out_warehouse_id").getAsString());
        assertEquals(cold.get("warehouse_id").getAsString(), allot.get("in_warehouse_id").getAsString());
        assertEquals("0", allot.get("state").getAsString());
        JsonObject line = array(allot, "products").get(0).getAsJsonObject();
        assertEquals(stock.get("product_id").getAsString(), line.get("product_id").getAsString());
        // package is stored as the text 5 and is matched as a string.
        assertEquals("5", line.get("package").getAsString());
        Activity detail = follow(add);
        assertEquals(AllotOrderDetailActivity.class, detail.getClass());
        assertShows(detail, "Move to cold store");
        // The number and the goods' unit come from the backend, which derives them on saving.
        assertShows(detail, "单号：" + allot.get("order_no").getAsString());
        // The form showed 件, while the detail row shows the goods' own unit, 箱.
        assertNotNull(rowShowing(detail, "调拨数量：5箱"));
    }

    @Test
    public void theDefaultWarehouseCannotAlsoBeTheOneTransferredInto() {
        int before = backend.records("stockAllot").size();
        AllotOrderAddActivity add = jump("21");
        add.findViewById(R.id.ll_warehouse_in).performClick();
        WarehouseListActivity warehouses = follow(add);
        tapRow(warehouses.findViewById(R.id.recycler_view), 0);
        handBack(add, warehouses);
        // The refusal comes as soon as the pick is handed back.
        assertEquals("请选择不同仓库", toast());

        add.findViewById(R.id.btn_submit).performClick();
        // The refused pick left no destination, so submit asks for one and the stockAllot count
        // stays the same.
        assertEquals("请选择调入仓库", toast());
        assertEquals(before, backend.records("stockAllot").size());
    }
}
