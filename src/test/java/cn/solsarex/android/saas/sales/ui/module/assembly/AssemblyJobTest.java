/*
 * Covers assembly and split orders built from seeded stock. The first test adds 4 of one stocked
 * sub goods and saves through the confirm dialog. It then checks the stored assemble record and
 * the detail reopened with its id. The second picks a warehouse and an original goods for a split
 * order, entering 2 on the keypad. The third deletes a seeded template from its row and checks the
 * stored request. tapStock finds a goods row by Stock name in the adapter's data, because several
 * stocks can be listed.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.Stock;
import cn.solsarex.android.saas.sales.ui.module.split.split_new.SplitAddNewActivity;
import cn.solsarex.android.saas.sales.ui.module.stock.StockJobBase;
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common;

/** An assembly order consuming sub goods taken from stock. */
public class AssemblyJobTest extends StockJobBase {

    @Test
    public void savingAnAssemblyStoresItsSubGoodsAndShowsTheOrder() {
        JsonObject stock = addStock("901", "Gift Box Lid", "B901", 30);
        AssemblyOrderActivity order = jump("30030");
        order.findViewById(R.id.tv_add_sub_product).performClick();
        GoodsListOutActivity picker = follow(order);
        tapStock(picker.findViewById(R.id.recycler_view), "Gift Box Lid");
        // The picker's left category column offers 全部, the all-goods entry.
        assertTrue(rows(picker.findViewById(R.id.rv_left)).contains("全部"));
        EditText count = picker.findViewById(R.id.et_package);
        count.setText("4");
        // The confirm beside the count field, not the screen-wide one, takes the 4. idle lets it
        // settle before the picks are returned.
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
        // Sub goods are stored under derive_products, with the count as the text 4.
        JsonObject line = array(saved, "derive_products").get(0).getAsJsonObject();
        assertEquals(stock.get("product_id").getAsString(), line.get("product_id").getAsString());
        assertEquals("4", line.get("package").getAsString());
        // The detail reuses AssemblyOrderActivity, opened with the new assemble_id as its id
        // extra.
        AssemblyOrderActivity detail = follow(order);
        assertEquals(saved.get("assemble_id").getAsString(), detail.getIntent().getStringExtra("id"));
        assertShows(detail, "组装单详情");
        assertShows(detail, "Holiday boxes");
        assertTrue(rows(detail.findViewById(R.id.rv_sub_product)).contains("Gift Box Lid"));
    }

    @Test
    public void anOriginalPickedFromStockIsEditedAndPutOnTheSplit() {
        addStock("902", "Melon Crate", "B902", 10);
        SplitAddNewActivity order = jump("22");
        order.findViewById(R.id.tv_parent_product_add_label).performClick();
        Activity originals = follow(order);
        originals.findViewById(R.id.rl_warehouse).performClick();
        // The warehouse spinner is a popup window that can appear later. It is waited for before
        // its row 0 is tapped.
        tapRow(waitFor(() -> (SpinnerPop_Common) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getRecycler_view(), 0);
        tapStock(originals.findViewById(R.id.recycler_view), "Melon Crate");
        KeyboardView keyboard = originals.findViewById(R.id.keyboard_view);
        type(keyboard, "2");
        pressKey(keyboard, DONE);
        originals.findViewById(R.id.tv_confirm).performClick();
        handBack(order, originals);

        // 2件0公斤 shows the 2 pieces with a zero weight part on the split form.
        assertTrue(texts(order.getWindow().getDecorView()).contains("2件0公斤"));
    }

    @Test
    public void aTemplateIsDeletedFromTheDeleteIconOfItsRow() {
        backend.add("assemble", record("template_id", "71", "template_name", "Fruit Box Set"));
        AssemblyOrderActivity order = jump("30030");
        order.findViewById(R.id.tv_select_model).performClick();
        AssmblyOrderModelListActivity templates = follow(order);
        templates.findViewById(R.id.toolbar_more).performClick();
        idle();
        // The template row may load after the tap, so the wait returns it before its delete icon
        // is clicked.
        waitFor(() -> rowShowing(templates, "Fruit Box Set")).findViewById(R.id.iv_delete).performClick();
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt must be a showing MaterialDialog with this exact text, so an earlier
        // unrelated dialog cannot pass.
        assertTrue("no delete prompt", prompt instanceof MaterialDialog && prompt.isShowing()
                && "确定删除该模板？".contentEquals(((MaterialDialog) prompt).getContentView().getText()));
        ((MaterialDialog) prompt).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> rowShowing(templates, "Fruit Box Set") == null ? true : null);
        JsonObject sent = stored("assemble");
        // The delete is stored as an assemble record carrying type 1 and the template's id, 71.
        assertEquals("1", sent.get("type").getAsString());
        assertEquals("71", sent.get("template_id").getAsString());
    }

    /** Taps the row of this goods list that shows the stock of this name (the class's tests stock several). */
    private static void tapStock(RecyclerView list, String name) {
        // The adapter's data is matched, not the shown texts; each item is cast to Stock to
        // compare its name.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        tapRow(list, waitFor(() -> {
            List<?> goods = adapter.getData();
            // Returns null until the data holds a stock with this name, then that stock's index,
            // which tapRow taps.
            return goods.stream().filter(g -> name.equals(((Stock) g).getName())).findFirst().map(goods::indexOf).orElse(null);
        }));
    }
}
