/*
 * Drives the customer-accounts screens against the backend's seeded records. Each test seeds
 * collections, opens a screen with jump, and moves between activities with taps, follow and
 * handBack. It then reads what the app wrote back into collections such as receipt. The first two
 * tests share a path: accounts list, then a customer's detail, then the collect dialog. The second
 * detours through the document picker to split the money. The third reads the receipts log's
 * per-pay-type summary row.
 */
package cn.solsarex.android.saas.sales.ui.module.finance;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.collection_money.CollectionMoneySumaryActivity;
import cn.solsarex.android.saas.sales.ui.module.finance.detail.BillShareNewActivity;
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity;
import cn.solsarex.android.saas.sales.ui.widget.CustomerAmountsDetailAdapter;

/** Customer accounts (客户对账): what a customer owes and collecting it; the receipts log (收款流水). */
public class CustomerAccountsJobTest extends JobTest {

    @Test
    public void collectingACustomersDebtStoresTheReceipt() {
        // Seeds the column setting for the customer list with amount_owed marked is_show 1, so the
        // owed amount has a column; the wait below looks for its 350.00.
        JsonObject owedColumn = record("field", "amount_owed", "name", "欠款", "is_show", "1");
        JsonArray columns = new JsonArray();
        columns.add(owedColumn);
        JsonObject setting = new JsonObject();
        setting.addProperty("cols_type", "app/financialLog/customList");
        setting.add("cols_value", columns);
        backend.add("columnsSet", setting);
        JsonObject owing = record("custom_id", "31", "name", "Lin Fruit Store", "amount_owed", "350.00");
        backend.add("financialLog", owing);

        // jump opens the customer accounts list; the wait holds the tap back until the row with
        // the owed amount has loaded.
        CustomerAmountsNewActivity accounts = jump("13");
        waitFor(() -> rowShowing(accounts, "350.00"));
        tapRow(accounts, "Lin Fruit Store");
        CustomerAmountsDetailActivity detail = follow(accounts);
        detail.findViewById(R.id.tv_collection_amount).performClick();
        Dialog collect = ShadowDialog.getLatestDialog();
        // The lambda returns null until the spinner holds the shop's accounts, so an account is in
        // place before the amount is typed and confirm is tapped.
        waitFor(() -> ((Spinner) collect.findViewById(R.id.sp_account)).getCount() > 0 ? true : null);
        ((EditText) collect.findViewById(R.id.et_amount)).setText("200");
        collect.findViewById(R.id.tv_confirm).performClick();

        // Polls the receipt collection until the app's write lands; the list it returns is what
        // the asserts read.
        List<JsonObject> receipts = waitFor(() -> backend.records("receipt").isEmpty() ? null : backend.records("receipt"));
        JsonObject receipt = receipts.get(0);
        assertEquals("31", receipt.get("custom_id").getAsString());
        assertEquals("200", receipt.get("amount").getAsString());
        // the first of the shop's accounts, the seed's cash account
        assertEquals("1", receipt.get("account_id").getAsString());
    }

    @Test
    public void collectingLessThanThePickedDocumentsOweSplitsItAcrossThem() {
        JsonObject owedColumn = record("field", "amount_owed", "name", "欠款", "is_show", "1");
        JsonArray columns = new JsonArray();
        columns.add(owedColumn);
        JsonObject setting = new JsonObject();
        setting.addProperty("cols_type", "app/financialLog/customList");
        setting.add("cols_value", columns);
        backend.add("columnsSet", setting);
        // The summary row owes 70.00, the sale's 100.00 less the return's 30.00 credit; the sale
        // and return records are kept to compare their generated ids with the receipt's order
        // lines.
        backend.add("financialLog", record("custom_id", "32", "name", "Wu Veg Stall", "amount_owed", "70.00"));
        JsonObject sale = backend.add("financialLog", record("custom_id", "32", "deal_type_name", "销售单",
                "deal_order_no", "XS0001", "owed_amount", "100.00"));
        JsonObject credit = backend.add("financialLog", record("custom_id", "32", "deal_type_name", "退货单",
                "deal_order_no", "TH0001", "owed_amount", "-30.00"));
        // Receipts from earlier tests may already be stored, so the new receipt is the one found
        // at this index.
        int before = backend.records("receipt").size();

        CustomerAmountsNewActivity accounts = jump("13");
        tapRow(accounts, "Wu Veg Stall");
        CustomerAmountsDetailActivity detail = follow(accounts);
        detail.findViewById(R.id.tv_collection_amount).performClick();
        Dialog collect = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) collect.findViewById(R.id.sp_account)).getCount() > 0 ? true : null);
        // Opens the document picker from the collect dialog; after ticking and confirming,
        // handBack delivers the choice to the detail screen that owns the dialog.
        collect.findViewById(R.id.tv_select_order).performClick();
        BillShareNewActivity bills = follow(detail);
        RecyclerView docs = waitFor(() -> listWith(bills.getWindow().getDecorView(), CustomerAmountsDetailAdapter.class));
        // row 0 is the customer's own line; tick the sale and the return
        item(docs, 1).findViewById(R.id.cb_select_check).performClick();
        item(docs, 2).findViewById(R.id.cb_select_check).performClick();
        bills.findViewById(R.id.tv_confirm).performClick();
        handBack(detail, bills);
        EditText amount = collect.findViewById(R.id.et_amount);
        // Picking both documents fills in their net amount owed: 100 + (-30) = 70.
        assertEquals("70", amount.getText().toString());
        // Collecting 50 of the 70 is split across the picked documents: the return's -30 is
        // applied whole, so the sale takes 50 + 30 = 80 and the two lines still add up to 50.
        amount.setText("50");
        collect.findViewById(R.id.tv_confirm).performClick();

        JsonObject receipt = waitFor(() -> backend.records("receipt").size() > before
                ? backend.records("receipt").get(before) : null);
        assertEquals("50", receipt.get("amount").getAsString());
        JsonArray orders = receipt.getAsJsonArray("orders");
        assertEquals(sale.get("id").getAsString(), orders.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("80", orders.get(0).getAsJsonObject().get("pay_amount").getAsString());
        assertEquals(credit.get("id").getAsString(), orders.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals("-30", orders.get(1).getAsJsonObject().get("pay_amount").getAsString());
    }

    @Test
    public void receiptsLogSumsEachPayTypeAndOpensItsDetail() {
        // The row labelled 微信 counts 3 plain and 2 merged sales, giving the shown count 5, and 600
        // + 40 gives the total 640.
        JsonObject wechat = record("pay_type", "2", "total_amount", "640", "sell_amount", "600",
                "merge_sell_amount", "40", "sell_count", "3", "merge_sell_count", "2");
        backend.add("paymentLog", wechat);
        CollectionMoneySumaryActivity log = jump("120027");
        waitFor(() -> rowShowing(log, "微信"));
        View row = tapRow(log, "微信");
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_collection_count)).getText().toString());
        assertEquals("640", ((TextView) row.findViewById(R.id.tv_collection_total)).getText().toString());
        // Tapping the row brings up its detail, 收款明细, asserted on the log activity.
        assertShows(log, "收款明细");
    }
}
