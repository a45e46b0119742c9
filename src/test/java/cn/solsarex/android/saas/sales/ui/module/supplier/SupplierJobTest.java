/*
 * Covers the supplier list opened by code 25 and the reconciliation screen opened by code 14,
 * checking both the stored records and what the screens show. A new supplier is saved through the
 * detail screen's menu item 61 and read back as the last record of the supplier collection. An
 * over-long name must leave that collection's size unchanged once the refusal toast shows.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.log.supplier.SupplierLogDetailActivity;

/** Suppliers (供应商管理) and what is owed to them (供应商对账). */
public class SupplierJobTest extends JobTest {

    @Test
    public void savingANewSupplierStoresItAndListsIt() {
        SupplierManagerListActivity list = jump("25");
        list.findViewById(R.id.img_add).performClick();
        SupplierDetailActivity detail = follow(list);
        ((EditText) detail.findViewById(R.id.et_name)).setText("绿谷农场");
        ((EditText) detail.findViewById(R.id.et_tel)).setText("13700000002");
        ((EditText) detail.findViewById(R.id.et_sort)).setText("1");
        shadowOf(detail).clickMenuItem(61);
        waitFor(() -> detail.isFinishing() ? true : null);

        List<JsonObject> suppliers = backend.records("supplier");
        // The new supplier is taken as the last record, so this relies on a save appending to the
        // collection.
        JsonObject saved = suppliers.get(suppliers.size() - 1);
        assertEquals("绿谷农场", saved.get("name").getAsString());
        assertEquals("13700000002", saved.get("phone").getAsString());

        // The finished detail screen is handed back to the list before the list is searched for
        // the new row.
        handBack(list, detail);
        waitFor(() -> rowShowing(list, "绿谷农场"));
    }

    @Test
    public void supplierReconciliationShowsWhatIsOwedAndOpensThatSuppliersAccount() {
        JsonObject owed = record("supplier_id", "41", "name", "绿谷农场", "amount_topay", "880.00");
        backend.add("financialLog", owed);
        Activity reconciliation = jump("14");
        // The seeded amount_topay of 880.00 must appear on the row after its label, exactly as
        // stored.
        waitFor(() -> rowShowing(reconciliation, "应付余额：880.00"));

        tapRow(reconciliation, "绿谷农场");
        Activity account = follow(reconciliation);
        assertEquals(SupplierLogDetailActivity.class, account.getClass());
        // The supplier_id extra must be the seeded 41, which shows the row opened that supplier's
        // own account.
        assertEquals("41", account.getIntent().getStringExtra("supplier_id"));
    }

    @Test
    public void aSupplierNameOverTwentyFiveCharactersIsRefused() {
        int before = backend.records("supplier").size();
        SupplierManagerListActivity list = jump("25");
        list.findViewById(R.id.img_add).performClick();
        SupplierDetailActivity detail = follow(list);
        ((EditText) detail.findViewById(R.id.et_name)).setText("绿谷农场绿谷农场绿谷农场绿谷农场绿谷农场绿谷农场绿谷");
        ((EditText) detail.findViewById(R.id.et_sort)).setText("1");
        shadowOf(detail).clickMenuItem(61);
        // The refusal can arrive after the tap returns, so the test waits for the toast instead of
        // reading it at once.
        waitFor(() -> "供应商名称不能超过25位".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(before, backend.records("supplier").size());
    }
}
