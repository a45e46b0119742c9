/*
 * Reaches each print screen through fromGrid, which opens 我的 from the home avatar and taps a grid
 * cell by name. The transfer-slip test edits the title and the price switch, then saves through
 * the toolbar. It checks both the latest printSet record and what AllotPrintSettingsUtils returns.
 * The sales-slip test waits for the template pager to fill. The network-printer test registers an
 * observer with the SDK's PrinterObserverManager to capture the WiFi config the app connects with,
 * and checks the result the screen sets.
 */
package cn.solsarex.android.saas.sales.ui.module.printf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rt.printerlibrary.bean.WiFiConfigBean;
import com.rt.printerlibrary.connect.PrinterInterface;
import com.rt.printerlibrary.observer.PrinterObserver;
import com.rt.printerlibrary.observer.PrinterObserverManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.my.MyNewActivity;
import cn.solsarex.android.saas.sales.util.AllotPrintSettingsUtils;

/**
 * Printing, from the 我的 grid. No printer is attached: the tests check the receipt settings
 * the screens save and the connection the app hands to the printer SDK.
 */
@Config(qualifiers = "h2000dp")
public class PrintSettingJobTest extends JobTest {

    @Test
    public void savingTheTransferSlipLayoutStoresItAndPrintingUsesIt() {
        PrintfSettingsActivity settings = fromGrid("打印设置");
        settings.findViewById(R.id.tv_allot_print_setting).performClick();
        AllotPrintSettingActivity allot = follow(settings);
        ((TextView) allot.findViewById(R.id.etv_title)).setText("Transfer slip");
        CheckBox price = allot.findViewById(R.id.sv_price_set);
        // The switch is flipped from whatever state it opens in, so the expected value is the
        // opposite of its start; for example, unchecked at start gives showPrice true and a stored
        // price_set of "1".
        boolean showPrice = !price.isChecked();
        price.performClick();

        shadowOf(allot).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        // Waiting until the utility's price flag matches confirms the save has finished before the
        // stored record is read.
        waitFor(() -> AllotPrintSettingsUtils.Companion.isPriceSet() == showPrice ? true : null);
        List<JsonObject> saved = backend.records("printSet");
        // The record added last is taken as the one this save wrote.
        JsonObject layout = saved.get(saved.size() - 1);
        assertEquals("Transfer slip", layout.get("title_set").getAsString());
        assertEquals(showPrice ? "1" : "0", layout.get("price_set").getAsString());
        assertEquals("Transfer slip", AllotPrintSettingsUtils.Companion.getTitle());
    }

    @Test
    public void theSalesSlipSettingsOpenOnTheShopsTemplates() {
        PrintfSettingsActivity settings = fromGrid("打印设置");
        settings.findViewById(R.id.tv_sale_order_setting).performClick();
        SaleOrderPrintSettingActivity sale = follow(settings);
        ViewPager copies = sale.findViewById(R.id.view_pager);
        // The pager fills once the templates load, so its count is polled until it reaches 5
        // before the first template's hint is read.
        waitFor(() -> copies.getAdapter().getCount() == 5 ? true : null);
        assertEquals("打印模板1", ((TextView) sale.findViewById(R.id.tv_template)).getHint().toString());
    }

    @Test
    public void connectingANetworkPrinterHandsItsAddressToThePrinterSdk() {
        WiFiConfigBean[] connected = new WiFiConfigBean[1];
        PrinterObserver sdk = new PrinterObserver() {
            @Override
            public void printerObserverCallback(PrinterInterface printerInterface, int state) {
                // Only a callback with state 1 records the config; any other state leaves
                // connected[0] null, so the wait below keeps going.
                if (state == 1) connected[0] = (WiFiConfigBean) printerInterface.getConfigObject();
            }

            @Override
            public void printerReadMsgCallback(PrinterInterface printerInterface, byte[] bytes) {
            }
        };
        // Registered before the screen opens, so no callback from the connect click can arrive
        // unobserved.
        PrinterObserverManager.getInstance().add(sdk);
        PrintfSettingActivity connect = fromGrid("连接打印机");
        connect.findViewById(R.id.tv_printer_model).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        // Idling lets the type dialog's list lay out its rows before tapRow searches for 网络打印机.
        idle();
        tapRow((RecyclerView) types.findViewById(R.id.recycler_view), "网络打印机");
        // Choosing the network type must reveal the IP and port fields that are filled next.
        assertEquals(View.VISIBLE, connect.findViewById(R.id.ll_wifi).getVisibility());

        ((EditText) connect.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) connect.findViewById(R.id.et_port)).setText("9100");
        connect.findViewById(R.id.tv_wifi_connect).performClick();
        // Returns once the observer has stored a config, that is, after a state-1 callback.
        waitFor(() -> connected[0]);
        assertEquals("127.0.0.1", connected[0].ip);
        // The port typed as text reaches the SDK's config as the int 9100.
        assertEquals(9100, connected[0].port);
        assertEquals("F", SpUtils.getString("sp_printer_type"));
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        assertTrue(shadowOf(connect).getResultIntent().getBooleanExtra("intent_printer_connecting", false));
        // The manager comes from getInstance() and is shared, so removing the observer keeps it
        // from collecting callbacks in later tests.
        PrinterObserverManager.getInstance().remove(sdk);
    }

    /** 我的 → the grid cell with this name. */
    private <T extends Activity> T fromGrid(String name) {
        // The avatar on home opens MyNewActivity; the generic return type lets each caller receive
        // the cell's screen without a cast.
        home.findViewById(R.id.iv_user).performClick();
        MyNewActivity my = follow(home);
        tapRow(my.findViewById(R.id.rcy_my_function_setting), name);
        return follow(my);
    }

}
