/*
 * Switches the shop from a freshly built home screen and checks that the new shop starts with no
 * warehouse chosen. The test seeds a second shop with its own warehouse and picks the shop in
 * RoleShopListActivity. It then taps an app tile, which brings up a dialog fragment tagged dialog
 * instead of the app. The dialog's positive button leads to a warehouse picker that lists only the
 * new shop's warehouse. After that pick, home shows the new warehouse and the tile's app opens.
 */
package cn.solsarex.android.saas.sales.ui.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.common.RoleShopListActivity;
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderListActivity;
import cn.solsarex.android.saas.sales.util.SpEntityUtil;

/** Switching the shop from home (own class: the switch stays on the stand-in's user). */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeShopJobTest extends JobTest {

    @Test
    public void aSwitchedShopAsksForItsOwnWarehouseBeforeAnAppOpens() {
        JsonObject north = record("company_id", "1", "name", "North Shop", "state", "1");
        backend.add("shop", north);
        JsonObject store = record("name", "North Store", "shop_id", north.get("shop_id").getAsString());
        backend.add("warehouse", store);
        // home opened again, now that the company has two shops
        HomeNewActivity again = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        TextView shop = again.findViewById(R.id.tv_shop);
        // Waits for the shop label to become visible before tapping it.
        waitFor(() -> shop.getVisibility() == View.VISIBLE ? true : null);

        shop.performClick();
        Activity shops = follow(again);
        assertEquals(RoleShopListActivity.class, shops.getClass());
        tapRow(shops.findViewById(R.id.recycler_view), "North Shop");
        handBack(again, shops);
        // The switch is stored under sp_shop_id and shown in the label.
        assertEquals(north.get("shop_id").getAsString(), SpUtils.getString("sp_shop_id"));
        assertEquals("North Shop", shop.getText().toString());
        // The default warehouse id is left empty after the switch, and the label no longer shows
        // the old shop's Main Warehouse.
        assertEquals("", SpEntityUtil.INSTANCE.getGlobalWarehouse().getWarehouse_id());
        assertNotEquals("Main Warehouse", ((TextView) again.findViewById(R.id.tv_warehouse)).getText().toString());

        tapRow(again.findViewById(R.id.rcy_common_app), "销售历史");
        // With no warehouse set, the tile tap asks through this dialog; its positive button starts
        // the warehouse picker.
        DialogFragment ask = waitFor(() -> (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dialog"));
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity picker = follow(again);
        waitFor(() -> shows(picker, "North Store") ? true : null);
        // Only the new shop's warehouse is offered, not the old shop's.
        assertFalse(shows(picker, "Main Warehouse"));
        tapRow(picker.findViewById(R.id.recycler_view), "North Store");
        handBack(again, picker);
        assertEquals("North Store", ((TextView) again.findViewById(R.id.tv_warehouse)).getText().toString());
        // Once a warehouse is picked, the tapped tile's sales order list opens.
        assertEquals(SalesOrderListActivity.class, follow(again).getClass());
    }
}
