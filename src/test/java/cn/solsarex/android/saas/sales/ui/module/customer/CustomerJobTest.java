/*
 * Adds a customer through the add screen of app 24, gives it an opening balance at one shop and
 * saves it. The test then checks both the stored customer record and its row in the list. On the
 * way the owed-limit sheet is opened and closed, and each child screen is handed back to the
 * screen that opened it.
 */
package cn.solsarex.android.saas.sales.ui.module.customer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.custom_new.CustomerManagerListActivity;

/** Customers are managed from the 客户管理 app; a new one owes its opening balance at the shop. */
public class CustomerJobTest extends JobTest {

    @Test
    public void savingANewCustomerStoresItWithItsOpeningBalanceAndListsIt() {
        CustomerManagerListActivity list = jump("24");
        list.findViewById(R.id.img_add).performClick();
        CustomerAddActivity add = follow(list);
        ((EditText) add.findViewById(R.id.et_name)).setText("林记水果行");
        ((EditText) add.findViewById(R.id.et_tel)).setText("13900000001");
        // 赊欠额度 opens its sheet once the shop list is back; its close icon closes it
        add.findViewById(R.id.ll_owed).performClick();
        // The latest dialog counts as the sheet only once it shows 有限额, so an unrelated earlier
        // dialog is not mistaken for it.
        Dialog owedSheet = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && texts(d.getWindow().getDecorView()).contains("有限额") ? d : null;
        });
        owedSheet.findViewById(R.id.iv_close).performClick();
        add.findViewById(R.id.vg_shop_init).performClick();
        CustomerInitSettingActivity opening = follow(add);
        // The shop rows arrive from the backend, so the Demo Shop row is waited for before its
        // amount field is filled.
        View shop = waitFor(() -> rowShowing(opening, "Demo Shop"));
        ((EditText) shop.findViewById(R.id.et_amount)).setText("350");
        opening.findViewById(R.id.tv_save).performClick();
        handBack(add, opening);
        add.findViewById(R.id.tv_save).performClick();
        // The record is read only after saving has finished the add screen.
        waitFor(() -> add.isFinishing() ? true : null);

        List<JsonObject> customers = backend.records("custom");
        // The newest custom record is the one just saved.
        JsonObject saved = customers.get(customers.size() - 1);
        assertEquals("林记水果行", saved.get("name").getAsString());
        assertEquals("13900000001", saved.get("phone").getAsString());
        // The 350 typed on the Demo Shop row is stored as shop_id 1 with init_amount 350.
        JsonObject owed = saved.getAsJsonArray("shop_init_amount_list").get(0).getAsJsonObject();
        assertEquals("1", owed.get("shop_id").getAsString());
        assertEquals(350, owed.get("init_amount").getAsDouble(), 0);

        // Returning to the list lets it reload and show the new customer.
        handBack(list, add);
        waitFor(() -> rowShowing(list, "林记水果行"));
    }
}
