/*
 * Runs the profile page and two of its paths. The first test opens the profile from home, checks
 * the user and company shown, opens the account settings, and then signs out through the confirm
 * dialog. The second test switches the tare setting on the purchase settings page and waits for
 * that change to reach the backend's system records. The fixed tall window qualifier gives the
 * profile page room to lay out its rows.
 */
package cn.solsarex.android.saas.sales.ui.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.LoginActivity;
import cn.solsarex.android.saas.sales.ui.module.settings.SettingPurchaseActivity;

/** The profile page, its settings pages and signing out. */
@Config(qualifiers = "w360dp-h2000dp")
public class MyJobTest extends JobTest {

    @Test
    public void profileShowsTheSignedInUserAndSigningOutReturnsToLogin() {
        home.findViewById(R.id.iv_user).performClick();
        MyNewActivity my = follow(home);
        assertShows(my, "Demo Owner");
        assertShows(my, "Demo Wholesale Co.");

        my.findViewById(R.id.ll_user).performClick();
        Activity settings = follow(my);
        assertEquals(SettingActivity.class, settings.getClass());
        // The role text arrives after the screen opens, so it is polled for before the other
        // fields are checked.
        waitFor(() -> shows(settings, "Manager") ? true : null);
        assertShows(settings, "13800000000");
        assertShows(settings, "Demo Shop");

        // Auth must be stored before sign-out, so that the empty value afterwards proves sign-out
        // cleared it.
        assertNotEquals("", SpUtils.getString("sp_auth"));
        my.findViewById(R.id.tv_sign_out).performClick();
        // Sign-out happens only once the confirm button in the sign-out dialog is tapped.
        tapDialog(my, "signOutDialog", R.id.rtv_confirm);
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the login screen start a fresh task, dropping the
        // signed-in screens from the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", SpUtils.getString("sp_auth"));
    }

    @Test
    public void aPurchaseSettingSwitchedInTheProfileReachesTheServer() {
        home.findViewById(R.id.iv_user).performClick();
        MyNewActivity my = follow(home);
        tapRow(my.findViewById(R.id.rcy_my_function_setting), "采购设置");
        Activity purchase = follow(my);
        assertEquals(SettingPurchaseActivity.class, purchase.getClass());
        CompoundButton tare = purchase.findViewById(R.id.sv_pref_tare);
        // The switch starts off, so one click turns it on and the saved tare_set is expected to be
        // 1.
        assertFalse(tare.isChecked());
        tare.performClick();
        // Polls the system records until one carrying tare_set appears, because the save is not
        // done by the time the click returns.
        JsonObject saved = waitFor(() -> backend.records("system").stream().filter(r -> r.has("tare_set")).findFirst().orElse(null));
        assertEquals("1", saved.get("tare_set").getAsString());
    }
}
