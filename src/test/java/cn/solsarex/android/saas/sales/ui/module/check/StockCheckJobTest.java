package cn.solsarex.android.saas.sales.ui.module.check;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.check.goods.GoodsListActivity;
import cn.solsarex.android.saas.sales.ui.module.check.goods.GoodsSelfListFragment;
import cn.solsarex.android.saas.sales.ui.module.stock.StockJobBase;

/** A stock check counting goods of the warehouse's stock. */
public class StockCheckJobTest extends StockJobBase {

    @Test
    public void submittingACheckStoresTheCountedGoodsAndOpensTheCheckDetail() {
        JsonObject stock = addStock("601", "Green Tea", "B601", 10);
        addStock("602", "Black Tea", "B602", 4);
        StockCheckAddActivity add = jump("100");
        add.findViewById(R.id.tv_add).performClick();
        GoodsListActivity picker = follow(add);
        count(picker, 0, "8");
        count(picker, 1, "5");
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(add, picker);
        assertShows(add, "已盘商品：2");
        // each counted against its own stock at cost 5: (8 - 10) * 5 + (5 - 4) * 5
        assertShows(add, "合计盈亏金额：¥-5");

        ((EditText) add.findViewById(R.id.et_note)).setText("Shelf 3 recount");
        add.findViewById(R.id.btn_check).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        JsonObject check = stored("stockCheck");
        assertEquals(warehouseId, check.get("warehouse_id").getAsString());
        assertEquals("0", check.get("state").getAsString());
        JsonObject line = array(check, "products").get(0).getAsJsonObject();
        assertEquals(stock.get("product_id").getAsString(), line.get("product_id").getAsString());
        assertEquals("B601", line.get("batch_number").getAsString());
        assertEquals(8, line.get("package").getAsDouble(), 0);
        Activity detail = follow(add);
        assertEquals(StockCheckDetailActivity.class, detail.getClass());
        waitShows(detail, "Shelf 3 recount");
    }

    /**
     * Taps the goods row at this position and types its counted packages on the keyboard that
     * opens, then lets time pass as between a user's taps (the keyboard takes a DONE within half a
     * second of the last for a repeat).
     */
    private static void count(GoodsListActivity picker, int position, String packages) {
        tapRow(list(fragment(picker, GoodsSelfListFragment.class)), position);
        KeyboardView keyboard = picker.findViewById(R.id.keyboard);
        type(keyboard, packages);
        pressKey(keyboard, DONE);
        settle();
    }
}
