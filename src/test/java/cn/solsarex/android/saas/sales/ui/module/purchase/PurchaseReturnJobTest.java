/*
 * Each test seeds one purchase of 5 boxes of Apple at 10 that allows a return. openReturn opens it
 * from the purchase history and taps its return button. editLine opens the Apple line's editor and
 * types a count. The tests then check three things: the stored buyReturn record and its listing,
 * the cut of an oversized count to what was bought, or the refusal of a return with nothing
 * selected.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base;

/** Returning purchased goods to the supplier (采购退货, listed under app 9). */
public class PurchaseReturnJobTest extends JobSteps {

    @Test
    public void returningPurchasedGoodsStoresTheReturnAndListsIt() {
        BuyReturnOrderActivity ret = openReturn("901", "GreenFarm");
        View editor = editLine(ret, "2");
        // Done on the editor's keyboard commits the 2 boxes to the return.
        pressKey(find(editor, KeyBoardView_Base.class), KeyboardHelper_Base.KEYCODE_DONE);
        ((EditText) ret.findViewById(R.id.et_amount_received)).setText("0");
        ret.findViewById(R.id.btn_return).performClick();
        BuyReturnDetailActivity detail = follow(ret);
        // The stored return names no REVOKE action, so its detail offers no revoke.
        waitFor(detail::getReturnDetail);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_revoke).getVisibility());

        List<JsonObject> saved = backend.records("buyReturn");
        JsonObject back = saved.get(saved.size() - 1);
        assertEquals(back.get("return_id").getAsString(), detail.getIntent().getStringExtra("returnId"));
        assertEquals("901", back.get("buy_id").getAsString());
        assertEquals("0", back.get("state").getAsString());
        JsonObject line = back.getAsJsonArray("products").get(0).getAsJsonObject();
        // The returned line points at the purchase line, whose id openReturn builds as buyId plus
        // "1", so "901" gives "9011".
        assertEquals("9011", line.get("buy_product_id").getAsString());
        assertEquals(2.0, line.get("packageValue").getAsDouble(), 0.001);
        // Worked case: 2 boxes at 10 give a line amount of 20.0.
        assertEquals(20.0, line.get("amount").getAsDouble(), 0.001);

        BuyReturnListActivity returns = jump("9");
        // The returns list (app 9) row is found by its 20 amount and must open the same return_id.
        tapRow(returns, "20");
        BuyReturnDetailActivity listed = follow(returns);
        assertEquals(back.get("return_id").getAsString(), listed.getIntent().getStringExtra("returnId"));
    }

    @Test
    public void returningMoreThanWasBoughtIsCutToWhatWasBought() {
        BuyReturnOrderActivity ret = openReturn("902", "RedHill");
        View editor = editLine(ret, "9");

        // Typing 9 against a limit of 5 shows the limit toast and resets the count to 5, so the
        // subtotal becomes 5 × 10 = 50.
        assertEquals("退货数量不能大于5box", ShadowToast.getTextOfLatestToast());
        assertEquals("5", ((EditText) editor.findViewById(R.id.et_package)).getText().toString());
        // A trailing point and zeros are stripped, so 50, 50.0 and 50.00 all compare as 50.
        assertEquals("50", ((EditText) editor.findViewById(R.id.et_subtotal)).getText().toString().replaceAll("\\.0+$", ""));
    }

    @Test
    public void aReturnWithNothingReturnedIsRefused() {
        // Counted first so the final equality shows the refused return stored nothing.
        int returns = backend.records("buyReturn").size();
        BuyReturnOrderActivity ret = openReturn("903", "OakField");
        ((EditText) ret.findViewById(R.id.et_amount_received)).setText("0");
        ret.findViewById(R.id.btn_return).performClick();
        idle();

        assertEquals("请至少选择一个退货商品", ShadowToast.getTextOfLatestToast());
        assertEquals(returns, backend.records("buyReturn").size());
    }

    /** From the purchase history (app 60027), opens this purchase of 5 boxes at 10 and its return. */
    private BuyReturnOrderActivity openReturn(String buyId, String supplier) {
        // The seeded purchase lists RETURN among its actions, which is what the return button
        // depends on. Its line caps the return at 5 boxes or 50, the limits the over-return test
        // runs into.
        backend.add("buy", json("{'buy_id':'" + buyId + "','supplier_id':'501','supplier_name':'" + supplier + "','warehouse_id':'" + warehouseId + "',"
                + "'warehouse_name':'Main Warehouse','state':'0','total_amount':'50','actions':['RETURN'],"
                + "'products':[{'id':'" + buyId + "1','product_id':'701','name':'Apple','is_fixed':'1','package_unit_name':'box',"
                + "'package':'5','price':'10','buy_temporary_price':'10','amount':'50','max_return_package':'5','max_return_amount':'50'}]}"));
        BuyOrderListActivity history = jump("60027");
        tapRow(history, supplier);
        PurchaseOrderDetailNewActivity purchase = follow(history);
        // The return button shows before the purchase has loaded: wait for the loaded purchase.
        waitShows(purchase, supplier);
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.tv_return).getVisibility());
        purchase.findViewById(R.id.tv_return).performClick();
        return follow(purchase);
    }

    /** Opens the return editor of the Apple line and types this count; returns the editor. */
    private static View editLine(BuyReturnOrderActivity ret, String count) {
        tapRow(ret, "Apple");
        // The editor is the nearest ancestor of et_package that also holds the keyboard. holder
        // gives null until such a view exists, so the wait repeats until then.
        View editor = waitFor(() -> holder(ret.findViewById(R.id.et_package), R.id.keyboard_base));
        ((EditText) editor.findViewById(R.id.et_package)).setText(count);
        // Idling lets the screen react to the typed count, such as cutting it to the bought
        // amount, before the caller asserts.
        idle();
        return editor;
    }
}
