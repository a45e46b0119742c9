/*
 * Fills the crate return screen after seeding a customer and a crate type. It picks the customer,
 * enters 4 in the crate dialog, picks the first account, and sets a full refund. It then checks
 * the 60.00 total, saves, and reads back the metarialReturn record and the detail intent. A second
 * test adds a crate type in management. A third saves with no customer and expects a refusal.
 * pickFirstRow serves the customer and account pickers alike.
 */
package cn.solsarex.android.saas.sales.ui.module.box;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.home.PlasticBoxReturnActivity;
import cn.solsarex.android.saas.sales.ui.module.home.PlasticBoxReturnDetailActivity;

/** A customer's crates taken back from home (app 5, 退筐) are stored with count, deposit and refund account; crate types (app 90032). */
public class CrateReturnJobTest extends JobTest {

    @Test
    public void takingBackCratesStoresTheReturnAndOpensItsDetail() {
        JsonObject customer = record("custom_id", "31", "name", "Lee Fruit");
        backend.add("custom", customer);
        // The deposit is 15 per crate, so four crates make the 60.00 total checked later.
        JsonObject crate = record("metarial_id", "41", "name", "Blue Crate", "deposit", "15", "state", "0");
        backend.add("metarial", crate);

        PlasticBoxReturnActivity screen = jump("5");
        screen.findViewById(R.id.vg_customer).performClick();
        // follow(screen) is evaluated before pickFirstRow runs, so the picker it taps is the one
        // this click opened.
        pickFirstRow(screen, follow(screen));

        screen.findViewById(R.id.vg_add).performClick();
        Activity crates = follow(screen);
        tapRow(crates.findViewById(R.id.recycler_view), "Blue Crate");
        Dialog keys = ShadowDialog.getLatestDialog();
        ((EditText) keys.findViewById(R.id.et_count)).setText("4");
        // The dialog's OK button is found by its label inside the dialog window.
        button(keys.getWindow().getDecorView(), "OK").performClick();
        crates.findViewById(R.id.confirm).performClick();
        handBack(screen, crates);

        screen.findViewById(R.id.vg_select_account).performClick();
        pickFirstRow(screen, follow(screen));
        // The full button fills in the whole total, which the save stores as paid_amount 60.
        screen.findViewById(R.id.btn_full).performClick();
        assertShows(screen, "退筐合计：¥60.00");
        screen.findViewById(R.id.btn_save).performClick();
        // not built: Robolectric connects the detail's bind to the built-in printer's service (null name)
        Intent detail = waitFor(() -> shadowOf(screen).getNextStartedActivity());

        // Reads the first return, since this test seeds none beforehand.
        JsonObject saved = backend.records("metarialReturn").get(0);
        assertEquals("31", saved.get("custom_id").getAsString());
        assertEquals("1", saved.get("account_id").getAsString()); // the seed's cash account
        assertEquals(60.0, saved.get("paid_amount").getAsDouble(), 0.001);
        JsonObject line = saved.getAsJsonArray("metarials").get(0).getAsJsonObject();
        assertEquals("41", line.get("metarial_id").getAsString());
        assertEquals(4.0, line.get("count").getAsDouble(), 0.001);
        assertEquals(PlasticBoxReturnDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(saved.get("return_id").getAsString(), detail.getStringExtra("id"));
    }

    @Test
    public void crateTypeAddedInManagementIsStoredInUse() {
        Activity manage = jump("90032");
        shadowOf(manage).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        Activity add = follow(manage);
        ((EditText) add.findViewById(R.id.et_name)).setText("Green Crate");
        ((EditText) add.findViewById(R.id.et_deposit)).setText("12.5");
        ((CheckBox) add.findViewById(R.id.sv_open)).setChecked(true);
        add.findViewById(R.id.tv_save).performClick();
        waitFor(() -> add.isFinishing() ? true : null);

        // Found by name, because the seed may already hold other crate types.
        JsonObject saved = backend.records("metarial").stream().filter(r -> "Green Crate".equals(r.get("name").getAsString())).findFirst().get();
        assertEquals(12.5, saved.get("deposit").getAsDouble(), 0.001);
        assertEquals("0", saved.get("state").getAsString()); // switched on = in use
        assertEquals("100", saved.get("display_order").getAsString());
        // The form also set RESULT_OK before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void crateReturnWithoutCustomerIsRefused() {
        int returns = backend.records("metarialReturn").size();
        PlasticBoxReturnActivity screen = jump("5");
        screen.findViewById(R.id.btn_save).performClick();
        // settle lets the refused save post its toast before it is read.
        settle();
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        assertEquals(returns, backend.records("metarialReturn").size());
    }

    private static void pickFirstRow(Activity screen, Activity picker) {
        // Passes an empty name for both the customer and the account picker. The account then
        // saved is 1, the seed's cash account.
        tapRow(picker.findViewById(R.id.recycler_view), "");
        handBack(screen, picker);
    }
}
