package cn.solsarex.android.saas.sales.ui.module.finance;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.collection_money.CollectionMoneySumaryActivity;
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity;

/** J24: customer accounts (客户对账): what a customer owes and collecting it; the receipts log (收款流水). */
public class CustomerAccountsJobTest extends JobTest {

    @Test
    public void collectingACustomersDebtStoresTheReceipt() {
        JsonObject owedColumn = record("field", "amount_owed", "name", "欠款", "is_show", "1");
        JsonArray columns = new JsonArray();
        columns.add(owedColumn);
        JsonObject setting = new JsonObject();
        setting.addProperty("cols_type", "app/financialLog/customList");
        setting.add("cols_value", columns);
        backend.add("columnsSet", setting);
        JsonObject owing = record("custom_id", "31", "name", "Lin Fruit Store", "amount_owed", "350.00");
        backend.add("financialLog", owing);

        CustomerAmountsNewActivity accounts = jump("13");
        waitFor(() -> rowShowing(accounts, "350.00"));
        tapRow(accounts, "Lin Fruit Store");
        CustomerAmountsDetailActivity detail = follow(accounts);
        detail.findViewById(R.id.tv_collection_amount).performClick();
        Dialog collect = ShadowDialog.getLatestDialog();
        waitFor(() -> ((Spinner) collect.findViewById(R.id.sp_account)).getCount() > 0 ? true : null);
        ((EditText) collect.findViewById(R.id.et_amount)).setText("200");
        collect.findViewById(R.id.tv_confirm).performClick();

        List<JsonObject> receipts = waitFor(() -> backend.records("receipt").isEmpty() ? null : backend.records("receipt"));
        JsonObject receipt = receipts.get(0);
        assertEquals("31", receipt.get("custom_id").getAsString());
        assertEquals("200", receipt.get("amount").getAsString());
        // the first of the shop's accounts, the seed's cash account
        assertEquals("1", receipt.get("account_id").getAsString());
    }

    @Test
    public void receiptsLogSumsEachPayTypeAndOpensItsDetail() {
        JsonObject wechat = record("pay_type", "2", "total_amount", "640", "sell_amount", "600",
                "merge_sell_amount", "40", "sell_count", "3", "merge_sell_count", "2");
        backend.add("paymentLog", wechat);
        CollectionMoneySumaryActivity log = jump("120027");
        waitFor(() -> rowShowing(log, "微信"));
        View row = tapRow(log, "微信");
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_collection_count)).getText().toString());
        assertEquals("640", ((TextView) row.findViewById(R.id.tv_collection_total)).getText().toString());
        assertShows(log, "收款明细");
    }
}
