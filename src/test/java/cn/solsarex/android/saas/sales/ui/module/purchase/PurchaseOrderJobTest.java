/*
 * Seeds a supplier, a category, one Apple stock item and a cash account before each test. Orders
 * are built on app 8's new-order screen in three steps. The supplier is picked from the list or
 * typed, pickWarehouse chooses the warehouse, and addGoods enters a count and price on the
 * purchase keyboard. The purchase button then leads one of two ways. A listed supplier gets the
 * PurchaseCashierDialog, and a typed new name gets a question answered through confirmChoice. The
 * stored buy and supplier records are then checked, along with the rows of the purchase history
 * (app 60027) and its order-number filter.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.view.dialog.PurchaseCashierDialog;
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base;
import com.solsarex.saas.util.keyboard.purchase.PurchaseKeyboardHelper;

/** Buying stock from a supplier (app 8, 采购开单). */
public class PurchaseOrderJobTest extends JobSteps {

    @Before
    public void supplierGoodsAndAccount() {
        backend.add("system", record("buy", "1"));
        backend.add("supplier", record("supplier_id", "501", "name", "GreenFarm", "state", "0"));
        backend.add("sellercats", record("cat_id", "601", "name", "Fruit"));
        // The Apple is the only goods seeded, counted in boxes and held in the test's warehouse;
        // addGoods picks it by name.
        backend.add("stock", record("product_id", "701", "name", "Apple", "is_fixed", "1", "package_unit_name", "box", "warehouse_id", warehouseId));
        backend.add("account", record("accountId", "801", "name", "Cash", "accountTypeId", "1"));
    }

    @Test
    public void purchasingGoodsFromASupplierStoresTheOrderAndOpensIt() {
        PurchaseOrderNewActivity order = jump("8");
        order.findViewById(R.id.tv_supplier_select).performClick();
        SupplierListActivity suppliers = follow(order);
        tapRow(suppliers, "GreenFarm");
        handBack(order, suppliers);
        pickWarehouse(order);
        addGoods(order, "3", "10");

        order.findViewById(R.id.tv_purchase).performClick();
        // Confirming the cashier dialog sends the order, after which the order screen opens its
        // detail.
        shownDialog(PurchaseCashierDialog.class).findViewById(R.id.btn_confirm).performClick();
        PurchaseOrderDetailNewActivity detail = follow(order);

        JsonObject buy = stored("buy");
        // The detail screen must open on the buy_id the backend stored for this order.
        assertEquals(buy.get("buy_id").getAsString(), detail.getIntent().getStringExtra("object_id"));
        assertEquals("501", buy.get("supplier_id").getAsString());
        assertEquals(warehouseId, buy.get("warehouse_id").getAsString());
        assertEquals("0", buy.get("state").getAsString());
        assertEquals("801", buy.get("account_id").getAsString());
        JsonObject line = buy.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("701", line.get("product_id").getAsString());
        assertEquals(3.0, line.get("package").getAsDouble(), 0.001);
        // Worked case: 3 boxes at 10 give a line amount of 30.0, and paid_amount equals it, so the
        // whole order is paid from account 801.
        assertEquals(30.0, line.get("amount").getAsDouble(), 0.001);
        assertEquals(30.0, buy.get("paid_amount").getAsDouble(), 0.001);

        // The 采购历史 row names the supplier and shows the amount summed from the lines.
        BuyOrderListActivity history = jump("60027");
        View row = waitFor(() -> rowShowing(history, "GreenFarm"));
        // Either 30元 or 30.00元 is accepted, since only the value is under test; the row's texts
        // are the failure message.
        assertTrue(texts(row).toString(), texts(row).stream().anyMatch(t -> t.matches("30(\\.00)?元")));
    }

    @Test
    public void aSupplierTypedByANewNameIsCreatedAndTheOrderGoesToIt() {
        PurchaseOrderNewActivity order = jump("8");
        ((EditText) order.findViewById(R.id.et_supplier_name)).setText("BlueOrchard");
        pickWarehouse(order);
        addGoods(order, "2", "7.5");

        order.findViewById(R.id.tv_purchase).performClick();
        // Typing a name that is no listed supplier brings up a question under the tag "dialog";
        // answering yes lets the order go through with that new supplier.
        confirmChoice(order, "dialog");
        follow(order);

        JsonObject supplier = stored("supplier");
        assertEquals("BlueOrchard", supplier.get("name").getAsString());
        JsonObject buy = stored("buy");
        // The order must point at the supplier record just created, not at the seeded GreenFarm.
        assertEquals(supplier.get("supplier_id").getAsString(), buy.get("supplier_id").getAsString());
        // Worked case: 2 at 7.5 give a line amount of 15.0.
        assertEquals(15.0, buy.getAsJsonArray("products").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void anOrderWithoutGoodsIsRefused() {
        // Counted first so the final equality shows the refused order stored nothing.
        int orders = backend.records("buy").size();
        PurchaseOrderNewActivity order = jump("8");
        ((EditText) order.findViewById(R.id.et_supplier_name)).setText("GreenFarm");
        pickWarehouse(order);

        order.findViewById(R.id.tv_purchase).performClick();
        idle();

        // With no goods added, the purchase is refused with a toast.
        assertEquals("请添加商品", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, backend.records("buy").size());
    }

    private static void pickWarehouse(PurchaseOrderNewActivity order) {
        order.findViewById(R.id.ll_warehouse).performClick();
        WarehouseListActivity warehouses = follow(order);
        // "Main Warehouse" is the name the warehouse list is expected to show for the test's
        // warehouse.
        tapRow(warehouses, "Main Warehouse");
        handBack(order, warehouses);
    }

    /** Picks the Apple in the goods list and enters its count and price on the purchase keyboard. */
    private static void addGoods(PurchaseOrderNewActivity order, String count, String price) {
        order.findViewById(R.id.tv_product_add).performClick();
        GoodsListPurchaseNewActivity goods = follow(order);
        tapRow(goods, "Apple");
        // The keyboard is a dialog; its count and price fields are found by view tag, each then by
        // the shared et_value id.
        View keyboard = shownDialog(PurchaseKeyboardHelper.class).getWindow().getDecorView();
        ((EditText) keyboard.findViewWithTag("package").findViewById(R.id.et_value)).setText(count);
        ((EditText) keyboard.findViewWithTag("price").findViewById(R.id.et_value)).setText(price);
        // Pressing done commits the count and price to the goods list, whose confirm then returns
        // to the order.
        pressKey(find(keyboard, KeyBoardView_Base.class), KeyboardHelper_Base.KEYCODE_DONE);
        goods.findViewById(R.id.tv_confirm).performClick();
        handBack(order, goods);
    }

    @Test
    public void typingAnOrderNumberOnTheFilterNarrowsThePurchaseHistory() {
        backend.add("buy", record("supplier_name", "Ridge Farm", "order_no", "CG-R1", "state", "0"));
        backend.add("buy", record("supplier_name", "Vale Orchard", "order_no", "CG-V2", "state", "0"));
        BuyOrderListActivity history = jump("60027");
        // Waits for the second seeded row, so both orders have loaded before the filter is
        // applied.
        waitFor(() -> rowShowing(history, "Vale Orchard"));

        history.findViewById(R.id.tv_filter).performClick();
        FilterActivity filter = follow(history);
        ((EditText) filter.findViewById(R.id.et_order_no)).setText("CG-R1");
        filter.findViewById(R.id.tv_confirm).performClick();
        handBack(history, filter);
        // After filtering on CG-R1, the Vale Orchard row must disappear while the Ridge Farm row
        // still shows.
        waitFor(() -> rowShowing(history, "Vale Orchard") == null ? true : null);
        waitFor(() -> rowShowing(history, "Ridge Farm"));
    }

}
