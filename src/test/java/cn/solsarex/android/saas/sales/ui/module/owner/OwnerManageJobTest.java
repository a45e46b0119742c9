/*
 * Runs the cargo owner list and its forms against the test backend. One test adds an owner and
 * checks the stored record, the form's result and the list. Another turns on the owner app with no
 * mobile number and checks that saving is refused. A third builds an owner-sell account through
 * three pickers and checks the stored permissions. The backend is shared within the class, so the
 * tests count records before acting or read the last record stored.
 */
package cn.solsarex.android.saas.sales.ui.module.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerDetailActivity;
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerManageListActivity;
import cn.solsarex.android.saas.sales.ui.module.cargo.sell.OwnerSellAddActivity;
import cn.solsarex.android.saas.sales.ui.module.cargo.sell.OwnerSellListActivity;
import cn.solsarex.android.saas.sales.ui.module.purchase.JobSteps;

/** Cargo owners, the people whose goods the shop sells (app 26, 货主管理). */
public class OwnerManageJobTest extends JobSteps {

    @Test
    public void addingAnOwnerStoresHimAndListsHim() {
        OwnerManageListActivity owners = jump("26");
        owners.findViewById(R.id.img_add).performClick();
        OwnerDetailActivity form = follow(owners);
        ((EditText) form.findViewById(R.id.et_name)).setText("ZhaoFarmer");
        ((EditText) form.findViewById(R.id.et_tel)).setText("13900000001");
        // Clicks the form's options menu item 61, after which the owner is expected to be stored.
        shadowOf(form).clickMenuItem(61);
        // Returns the form's result to the list screen, so the list can show the new owner.
        handBack(owners, form);

        List<JsonObject> saved = backend.records("owner");
        // The new owner is the last record, since other tests in this class may already have
        // stored owners.
        JsonObject owner = saved.get(saved.size() - 1);
        assertEquals("ZhaoFarmer", owner.get("name").getAsString());
        assertEquals("13900000001", owner.get("phone").getAsString());
        assertEquals("0", owner.get("state").getAsString());
        // The form's result intent must carry the new record's owner_id as ownerId.
        assertEquals(owner.get("owner_id").getAsString(), shadowOf(form).getResultIntent().getStringExtra("ownerId"));
        waitShows(owners, "ZhaoFarmer");
    }

    @Test
    public void anOwnerWhoUsesTheOwnerAppNeedsHisMobile() {
        // Counts owners first, so the check below is that the refused save adds none.
        int owners = backend.records("owner").size();
        OwnerManageListActivity list = jump("26");
        list.findViewById(R.id.img_add).performClick();
        OwnerDetailActivity form = follow(list);
        ((EditText) form.findViewById(R.id.et_name)).setText("QianFarmer");
        ((CompoundButton) form.findViewById(R.id.sv_client_state)).setChecked(true);
        shadowOf(form).clickMenuItem(61);
        idle();

        // The toast asks for the owner-app mobile, nothing is stored, and the form stays open.
        assertEquals("请输入货主端手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(owners, backend.records("owner").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void anOwnerSellAccountIsSavedWithItsRolesClientPermissions() {
        // Listed after the owners the other cases add, so their rows stay in view.
        backend.add("owner", record("owner_id", "521", "name", "ZhuGrower", "state", "0"));
        backend.add("userRole", json("{'system': [{'role_id': '531', 'name': 'Counter'}]}"));
        // An account already on that role, from which the stand-in answers the role's defaults.
        backend.add("ownerSell", json("{'user_id': '541', 'account': '13900000005', 'role_id': '531', 'client_permission': ['1', '3']}"));
        // App 90033 opens the owner-sell account list, whose add button leads to the account form.
        OwnerSellListActivity accounts = jump("90033");
        accounts.findViewById(R.id.tv_add).performClick();
        OwnerSellAddActivity form = follow(accounts);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000006");
        form.findViewById(R.id.ll_related_owner).performClick();
        Activity owners = follow(form);
        tapRow(owners, "ZhuGrower");
        handBack(form, owners);
        form.findViewById(R.id.ll_shop).performClick();
        Activity shops = follow(form);
        tapRow(shops, "Demo Shop");
        handBack(form, shops);
        form.findViewById(R.id.ll_role).performClick();
        Activity roles = follow(form);
        tapRow(roles, "Counter");
        handBack(form, roles);
        // Lets pending work finish after the three pickers return, so the chosen role is fully
        // applied before save is tapped.
        settle();
        form.findViewById(R.id.tv_save).performClick();
        waitFor(() -> form.isFinishing() ? true : null);

        JsonObject saved = stored("ownerSell");
        assertEquals("13900000006", saved.get("account").getAsString());
        // Permissions 1 and 3 are never picked on the form. They must come from role 531 through
        // the existing account on that role.
        assertEquals(json("{'list': ['1', '3']}").get("list"), saved.get("client_permission"));
    }
}
