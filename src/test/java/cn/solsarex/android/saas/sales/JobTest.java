package cn.solsarex.android.saas.sales;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.module.LoginActivity;
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.solsarex.android.saas.sales.util.SpEntityUtil;
import stub.backend.BackendServer;

/**
 * What every job test starts from, the way a user reaches a job: the backend stand-in with its
 * seed, the seed account signed in through LoginActivity, the home screen with the business day
 * opened through its own dialogs, and the seed warehouse stored as the warehouse list keeps it and set
 * as the default one, as home does with the warehouse its picker hands back.
 * A job is then opened from home through AppJumpUtils, as a tap on its app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected static BackendServer backend;
    private static String baseUrl;
    protected HomeNewActivity home;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new BackendServer();
        baseUrl = "http://127.0.0.1:" + backend.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signInAndOpenTheDay() {
        SaasSalesApp.setBASE_URL(baseUrl);
        SaasSalesApp.setHotRun(false);
        SpUtils.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.btn_sign_in).performClick();
        Intent toHome = waitFor(() -> shadowOf(login).getNextStartedActivity());
        home = Robolectric.buildActivity(HomeNewActivity.class, toHome).setup().get();
        if (!SpUtils.getBoolean("sp_working", false)) {
            tapDialog(home, "OpenFileDialog", R.id.tv_dialog_submit);
            tapDialog(home, "OpenFileConfirmDialog", R.id.tv_dialog_submit);
            waitFor(() -> "营业日已开启".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
            // Home reads the day's state again, as it does when a tile is tapped off duty.
            home.requestOpenFileState();
            waitFor(() -> SpUtils.getBoolean("sp_working", false) ? true : null);
        }
        JsonObject warehouse = backend.records("warehouse").get(0);
        String id = warehouse.get("warehouse_id").getAsString();
        String name = warehouse.get("name").getAsString();
        // What the warehouse list keeps once it has loaded, and home once one is picked.
        SpEntityUtil.INSTANCE.setWarehouseList(Collections.singletonList(new Warehouse(id, name)));
        SpEntityUtil.INSTANCE.setGlobalWarehouse(id, name);
        idle();
    }

    /** Opens the app with this id from home, as its tile does, and returns the screen it starts. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T jump(String appId) {
        home.getAppJumpUtils().jump(home, appId);
        return (T) follow(home);
    }

    /** Builds, starts and shows the screen that this one started last, and waits for its loading. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T screen = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view with this id in the dialog fragment shown under this tag. */
    protected static void tapDialog(FragmentActivity screen, String tag, int viewId) {
        DialogFragment dialog = waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag));
        idle();
        dialog.requireView().findViewById(viewId).performClick();
        idle();
    }

    /** The texts of the visible text views under this view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Whether some visible text on the screen contains this text. */
    protected static boolean shows(Activity screen, String text) {
        idle();
        for (String t : texts(screen.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void assertShows(Activity screen, String text) {
        assertTrue("'" + text + "' not in " + texts(screen.getWindow().getDecorView()), shows(screen, text));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (where the backend's replies are delivered) until the value shows up. */
    protected static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 10_000;
        T result = null;
        while (result == null && System.currentTimeMillis() < deadline) {
            idle();
            result = value.get();
            if (result == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("timed out", result);
        return result;
    }
}
