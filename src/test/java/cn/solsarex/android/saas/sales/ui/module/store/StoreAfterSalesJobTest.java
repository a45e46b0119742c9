/*
 * Drives the store's after-sales screens from start to finish. Each test seeds one request into
 * the backend's store collection, opens the returns list by its app code, taps the request's row
 * and follows the detail screen that opens. The first test checks that a request with an empty
 * products array still shows its order number and reason. The second goes on to the transfer
 * screen, picks a warehouse and a salesperson, settles the cash dialog and reads back the
 * customOrders record the save produced.
 */
package cn.solsarex.android.saas.sales.ui.module.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;

/** The online store's after-sales requests (app 130019): the list and a request's detail. */
public class StoreAfterSalesJobTest extends CatalogSteps {

    @Test
    public void aRequestAnsweredWithoutItsProductListStillShowsItsDetail() {
        JsonObject request = record("after_id", "7301", "custom_name", "Lotus Cafe", "state", "2");
        // The empty products array is the case under test, so the detail screen has only the info
        // object to draw from.
        request.add("products", new JsonArray());
        request.add("info", record("after_id", "7301", "order_no", "SH7301", "custom_name", "Lotus Cafe",
                "state", "2", "state_text", "已拒绝", "approve_content", "Out of stock"));
        backend.add("store", request);

        StoreReturnManageActivity returns = jump("130019");
        tapRow(returns, "Lotus Cafe");
        StoreAfterSalesDetailActivity detail = follow(returns);

        waitShows(detail, "SH7301");
        // The approve_content seeded above must appear after this fixed label, so the label and
        // the field are checked together.
        assertShows(detail, "取消原因：Out of stock");
    }

    @Test
    public void theSalespersonPickedOnTheTransferIsSentWithTheSalesReturn() {
        // This user gives the employee picker a row named Mei Chen with user_id 88, the value the
        // saved order must carry.
        backend.add("user", record("user_id", "88", "name", "Mei Chen", "shop_id", "1", "state", "1", "bind_status", "1"));
        JsonObject request = record("after_id", "7302", "custom_name", "Pine Grocer", "state", "1");
        JsonArray products = new JsonArray();
        products.add(record("id", "1", "product_id", "701", "custom_product_id", "5", "name", "Yellow Peach",
                "is_fixed", "1", "approve_package", "2", "approve_amount", "20"));
        request.add("products", products);
        // The same array goes under both keys, so the screens find the one line whichever of
        // products or productList they read.
        request.add("productList", products);
        request.add("info", record("after_id", "7302", "order_no", "SH7302", "custom_id", "51", "custom_name", "Pine Grocer",
                "state", "1", "state_text", "已同意", "relation_return_id", "0", "total_approve_amount", "20"));
        backend.add("store", request);

        StoreReturnManageActivity returns = jump("130019");
        tapRow(returns, "Pine Grocer");
        StoreAfterSalesDetailActivity detail = follow(returns);
        waitShows(detail, "SH7302");
        detail.findViewById(R.id.tv_transfer_sales_storeAfterSalesDetailActivity).performClick();
        StoreTransferSaleReturnOrderActivity transfer = follow(detail);

        transfer.findViewById(R.id.tv_warehouse_storeTransferSalesReturnOrderActivity).performClick();
        Activity warehouses = follow(transfer);
        tapRow(warehouses, "Main Warehouse");
        // The picked row is handed back to the transfer screen, and the assertion below checks
        // that the form then shows the name.
        handBack(transfer, warehouses);
        transfer.findViewById(R.id.tv_sell_user_storeTransferSalesReturnOrderActivity).performClick();
        Activity employees = follow(transfer);
        tapRow(employees, "Mei Chen");
        handBack(transfer, employees);
        assertShows(transfer, "Mei Chen");

        transfer.findViewById(R.id.tv_save_storeTransferSalesReturnOrderActivity).performClick();
        // The cash dialog is taken as the latest showing dialog that holds the accounts table,
        // waiting until one appears after the save tap.
        Dialog cash = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rv_table_date) != null ? d : null;
        });
        RecyclerView accounts = cash.findViewById(R.id.rv_table_date);
        // Rows load after the dialog shows, so the first account is tapped only once the adapter
        // has one.
        waitFor(() -> accounts.getAdapter().getItemCount() > 0 ? true : null);
        item(accounts, 0).performClick();
        cash.findViewById(R.id.tv_save_storeTransferReceiveAmountDialog).performClick();

        JsonObject saved = stored("customOrders");
        assertEquals("7302", saved.get("after_id").getAsString());
        // A string JsonPrimitive only equals a string value under Gson, so a numeric 88 would fail
        // here; the id must arrive as text.
        assertEquals(new JsonPrimitive("88"), saved.get("sell_user_id"));
    }
}
