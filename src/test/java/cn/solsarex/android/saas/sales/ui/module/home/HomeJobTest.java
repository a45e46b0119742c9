/*
 * Checks the home dashboard held in home, and screens reached from it, against backend records and
 * shared preferences. Started screens are reached with follow, and results come back to home with
 * handBack. Tests that change shared records undo it, as the app-grid test does by removing
 * user_app from the user record afterwards. The settings test builds a second HomeNewActivity
 * after seeding the system record. The web-page test goes through the accounts screen to reach a
 * shared page's JavaScript bridge.
 */
package cn.solsarex.android.saas.sales.ui.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity;
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity;
import cn.solsarex.android.saas.sales.ui.module.settings.AllAppSettingActivity;
import cn.solsarex.android.saas.sales.ui.module.stock.StockHomeActivity_New;
import cn.solsarex.android.saas.sales.ui.widget.AllAppSettingAdapter;
import cn.solsarex.android.saas.sales.util.SpEntityUtil;
import cn.solsarex.android.saas.sales.util.web.AndroidtoJs;

/** The home dashboard: the business day, the user's app grid, the default warehouse, the shop's settings. */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeJobTest extends JobTest {

    @Test
    public void theOpenedDayIsStoredAndATileOfTheUsersAppsOpensItsApp() {
        // Opening home records the business day: the first openfile record is marked working,
        // dated today by the device clock, for shop 1.
        JsonObject day = backend.records("openfile").get(0);
        assertTrue(day.get("is_work").getAsBoolean());
        assertEquals(LocalDate.now().toString(), day.get("open_date").getAsString());
        assertEquals("1", day.get("shop_id").getAsString());

        ViewGroup grid = home.findViewById(R.id.rcy_common_app);
        List<String> tiles = texts(grid);
        // The tile list is the failure message, so a failing run shows what home did display; 退货历史
        // is not among the seeded apps and is added in the next test.
        assertTrue(tiles.toString(), tiles.containsAll(List.of("收银台", "销售开单", "销售历史", "库存查询", "货主管理")));
        assertFalse(tiles.contains("退货历史"));
        tapRow(grid, "库存查询");
        // Tapping a tile starts its activity; the shadow's next started intent names the class
        // without the activity being run.
        assertEquals(StockHomeActivity_New.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theUsersAppsAreEditedUnderAllApps() {
        home.findViewById(R.id.tv_all_app).performClick();
        AllAppSettingActivity all = follow(home);
        RecyclerView grid = all.findViewById(R.id.rcy_app);
        // The toolbar's default menu item switches the grid to edit mode; tapping an unchosen app
        // while twelve are chosen hits the nine-app cap toast.
        shadowOf(all).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        tapRow(grid, "退货历史");
        assertEquals("常用应用最多添加9个", ShadowToast.getTextOfLatestToast());

        // the user's 12 apps (type 1) follow the header: each tap in edit mode takes one out
        AllAppSettingAdapter apps = (AllAppSettingAdapter) grid.getAdapter();
        while (apps.getItem(1).getType() == 1) item(grid, 1).performClick();
        // Saving with every chosen app removed is refused with the at-least-one toast.
        shadowOf(all).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        idle();
        assertEquals("常用应用至少选择一项", ShadowToast.getTextOfLatestToast());

        // Adding back one app and saving stores a one-entry user_app list on the user record.
        tapRow(grid, "退货历史");
        shadowOf(all).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        JsonObject user = backend.records("user").get(0);
        assertEquals("[\"4\"]", user.get("user_app").toString());
        user.remove("user_app"); // the seed's apps again, for the other tests
    }

    @Test
    public void theWarehousePickedFromHomeBecomesTheDefault() {
        // backend.add gives cold its warehouse_id, which the last assert reads back.
        JsonObject cold = record("name", "Cold Store", "shop_id", "1");
        backend.add("warehouse", cold);

        home.findViewById(R.id.tv_warehouse).performClick();
        Activity picker = follow(home);
        assertEquals(WarehouseListActivity.class, picker.getClass());
        tapRow(picker.findViewById(R.id.recycler_view), "Cold Store");
        handBack(home, picker);

        assertEquals("Cold Store", ((TextView) home.findViewById(R.id.tv_warehouse)).getText().toString());
        // The pick shows in the home label and is kept as the global default warehouse.
        assertEquals(cold.get("warehouse_id").getAsString(), SpEntityUtil.INSTANCE.getGlobalWarehouse().getWarehouse_id());
    }

    @Test
    public void theShopsSettingsHomeLoadsReachTheSettingsPages() {
        // tare_set 1 should show as the checked tare switch on the purchase settings page, and
        // Main Warehouse as its warehouse.
        JsonObject set = record("tare_set", "1", "warehouse_name", "Main Warehouse");
        backend.add("system", set);
        // home opened again, now that the server holds these settings
        HomeNewActivity again = Robolectric.buildActivity(HomeNewActivity.class).setup().get();
        // Waits until the settings load has put the warehouse name into shared preferences under
        // sp_purchase_warehouse_name.
        waitFor(() -> "Main Warehouse".equals(SpUtils.getString("sp_purchase_warehouse_name")) ? true : null);

        again.findViewById(R.id.iv_user).performClick();
        Activity my = follow(again);
        tapRow(my.findViewById(R.id.rcy_my_function_setting), "采购设置");
        Activity purchase = follow(my);
        assertTrue(((CompoundButton) purchase.findViewById(R.id.sv_pref_tare)).isChecked());
        assertShows(purchase, "Main Warehouse");
    }

    @Test
    public void aSharedPageCallingTheScanPayBridgeDoesNotCrashItsWebView() {
        // The shared-post record whose URL is tapped later to open the web page.
        backend.add("collect", record("url", "http://127.0.0.1/share/1", "click_count", "3"));
        Activity accounts = jump("13");
        // The version switch leads to the older accounts screen, which holds the shared-posts
        // entry.
        accounts.findViewById(R.id.tv_switch_version).performClick();
        Activity old = follow(accounts);
        old.findViewById(R.id.rl_shared_to_xcx_control).performClick();
        Activity posts = follow(old);
        tapRow(posts, "http://127.0.0.1/share/1");
        WebViewActivity page = follow(posts);

        // what the page's script reaches as window.androidProxy
        AndroidtoJs bridge = (AndroidtoJs) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("androidProxy");
        // Calls the bridge methods directly, as the page's script would; after idle runs their
        // posted work, the page must not be finishing.
        bridge.jumpToSell();
        bridge.downLoadAuth();
        idle();
        assertFalse(page.isFinishing());
    }

}
