/*
 * Drives the bookkeeping screens end to end against a test backend. The tests seed records with
 * backend.add, open a screen with jump, and move between screens with follow and handBack. They
 * then read back what was stored with backend.records. The first test records a 1200 expense under
 * a seeded type and checks the saved accountLog and its date sheet. The second adds an expense
 * type. The third seeds twenty dated payables and waits for the last one to show in the payables
 * list.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeAddActivity;
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeManageActivity;

/** Bookkeeping, an expense recorded with 记一笔, and the account types (账目类型) it is filed under. */
public class AccountLogJobTest extends JobTest {

    @Test
    public void recordingAnExpenseStoresItsTypeAndAmount() {
        // This record carries no payment_type_id. The check on the saved line later reads that id
        // from this same object, so the test relies on backend.add setting it.
        JsonObject rent = record("name", "Shop Rent", "state", "0", "type", "2");
        backend.add("paymentType", rent);
        AccountLogAddNewActivity log = jump("16");

        log.findViewById(R.id.tv_add).performClick();
        AccountLogPaymentAddActivity items = follow(log);
        RecyclerView rows = items.findViewById(R.id.rcy_payment);
        // Only the first row of the payment list is used. The type picker is opened from it, and
        // the amount is typed into that same row after the type comes back.
        rows.getChildAt(0).findViewById(R.id.ll_payment_type).performClick();
        Activity types = follow(items);
        tapRow(types, "Shop Rent");
        handBack(items, types);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_money)).setText("1200");
        shadowOf(items).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        handBack(log, items);
        // The total shown on the log screen comes from the single 1200 line, so it equals the
        // typed amount exactly.
        assertEquals("1200", ((TextView) log.findViewById(R.id.tv_total_amount)).getText().toString());
        log.findViewById(R.id.tv_save).performClick();

        Activity history = follow(log);
        assertEquals(AccountLogListActivity.class, history.getClass());
        List<JsonObject> logs = backend.records("accountLog");
        // Takes the newest accountLog record, the one this save added.
        JsonObject saved = logs.get(logs.size() - 1);
        // The saved log's type equals the seeded expense type's value, 2.
        assertEquals("2", saved.get("type").getAsString());
        JsonObject item = saved.getAsJsonArray("payment_data").get(0).getAsJsonObject();
        assertEquals(rent.get("payment_type_id").getAsString(), item.get("payment_type").getAsString());
        assertEquals("1200", item.get("amount").getAsString());

        // 自定义: the date sheet's own start, end and confirm views take the range and close it
        history.findViewById(R.id.rb_month_before).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        range.findViewById(R.id.tv_confirm).performClick();
        // Confirming from inside the sheet must close it.
        assertFalse(range.isShowing());
    }

    @Test
    public void addingAnExpenseTypeStoresIt() {
        AccountsTypeManageActivity types = jump("90031");
        shadowOf(types).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        AccountsTypeAddActivity add = follow(types);
        ((EditText) add.findViewById(R.id.et_name)).setText("Packing Fee");
        add.findViewById(R.id.tv_save).performClick();
        // The supplier returns null until the form is finishing. The stored types are therefore
        // read only after the save has closed the screen.
        waitFor(() -> add.isFinishing() ? true : null);

        List<JsonObject> saved = backend.records("paymentType");
        JsonObject type = saved.get(saved.size() - 1);
        assertEquals("Packing Fee", type.get("name").getAsString());
        // Neither type 2 nor display_order 100 is typed on the form; the screen supplies them when
        // saving.
        assertEquals("2", type.get("type").getAsString());
        assertEquals("100", type.get("display_order").getAsString());
    }

    @Test
    public void payablesOverMoreThanOnePageAreAllListed() {
        // Twenty days with one 10 payable each, numbered FY0000 to FY0019 by the four-digit format
        // and dated the first to the twentieth of one month.
        for (int i = 0; i < 20; i++) {
            JsonArray fees = new JsonArray();
            fees.add(record("amount", "10", "payment_type_name", "Cold Storage", "order_no", String.format("FY%04d", i)));
            JsonObject day = record("type", "2", "tdate", String.format("2026-01-%02d", i + 1));
            day.add("list", fees);
            backend.add("accountLog", day);
        }
        AccountLogAddNewActivity log = jump("16");
        log.findViewById(R.id.iv_settle_accounts).performClick();
        PaymentListActivity payables = follow(log);
        // FY0019 is the last one seeded, so its row showing means the list got through all twenty.
        waitFor(() -> rowShowing(payables, "FY0019"));
    }
}
