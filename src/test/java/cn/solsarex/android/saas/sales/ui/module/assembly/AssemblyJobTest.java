package cn.solsarex.android.saas.sales.ui.module.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.stock.StockJobBase;

/** J19: an assembly order consuming sub goods taken from stock. */
public class AssemblyJobTest extends StockJobBase {

    @Test
    public void savingAnAssemblyStoresItsSubGoodsAndShowsTheOrder() {
        JsonObject stock = addStock("901", "Gift Box Lid", "B901", 30);
        AssemblyOrderActivity order = jump("30030");
        order.findViewById(R.id.tv_add_sub_product).performClick();
        GoodsListOutActivity picker = follow(order);
        tapRow(picker.findViewById(R.id.recycler_view), 0);
        EditText count = picker.findViewById(R.id.et_package);
        count.setText("4");
        near(count, R.id.tv_sure).performClick();
        idle();
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(order, picker);
        assertTrue(rows(order.findViewById(R.id.rv_sub_product)).contains("Gift Box Lid"));

        ((EditText) order.findViewById(R.id.et_note)).setText("Holiday boxes");
        order.findViewById(R.id.tv_save).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        JsonObject saved = stored("assemble");
        assertEquals("0", saved.get("state").getAsString());
        JsonObject line = array(saved, "derive_products").get(0).getAsJsonObject();
        assertEquals(stock.get("product_id").getAsString(), line.get("product_id").getAsString());
        assertEquals("4", line.get("package").getAsString());
        AssemblyOrderActivity detail = follow(order);
        assertEquals(saved.get("assemble_id").getAsString(), detail.getIntent().getStringExtra("id"));
        assertShows(detail, "组装单详情");
        assertShows(detail, "Holiday boxes");
        assertTrue(rows(detail.findViewById(R.id.rv_sub_product)).contains("Gift Box Lid"));
    }
}
