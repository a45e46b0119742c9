package cn.solsarex.android.saas.sales;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.entity.Warehouse;
import cn.solsarex.android.saas.sales.ui.module.LoginActivity;
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.solsarex.android.saas.sales.util.ClickUtils;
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
    /** The seed's warehouse, the default one. */
    protected String warehouseId;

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
        forgetEarlierTaps();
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
        warehouseId = warehouse.get("warehouse_id").getAsString();
        String name = warehouse.get("name").getAsString();
        // What the warehouse list keeps once it has loaded, and home once one is picked.
        SpEntityUtil.INSTANCE.setWarehouseList(Collections.singletonList(new Warehouse(warehouseId, name)));
        SpEntityUtil.INSTANCE.setGlobalWarehouse(warehouseId, name);
        idle();
    }

    /**
     * Each test is a fresh start of the app, but Robolectric keeps the app's static state from the
     * test before and sets its clock back: the double-tap guard must not take this test's taps for
     * repeats of the last test's, as it never does at a real start (its wall clock is far on).
     */
    private static void forgetEarlierTaps() {
        try {
            for (String name : new String[] {"lastClickTime", "lastLongClickTime", "lastShortClickTime"}) {
                Field field = ClickUtils.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setLong(null, Long.MIN_VALUE / 2);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app with this id from home, as its tile does, and returns the screen it starts. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T jump(String appId) {
        home.getAppJumpUtils().jump(home, appId);
        return (T) follow(home);
    }

    /**
     * Builds, starts and shows the screen that this one started last, and waits for its loading.
     * The intent goes over through a Parcel, as Android hands it between screens: the started
     * screen gets copies of the extras, not the caller's own objects.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = parcelled(waitFor(() -> shadowOf(from).getNextStartedActivity()));
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T screen = Robolectric.buildActivity(type, next).setup().get();
            // The replies to the screen's first requests arrive before a user reads it.
            long end = System.currentTimeMillis() + 200;
            while (System.currentTimeMillis() < end) {
                frame();
                Thread.sleep(20);
            }
            idle();
            return screen;
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Once a picker screen finishes, hands the result it set back (through a Parcel) to the screen that started it. */
    protected static void handBack(Activity caller, Activity picker) {
        waitFor(() -> picker.isFinishing() ? true : null);
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result == null ? null : parcelled(result));
        idle();
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Taps the list row (a RecyclerView item) under root that shows this text, once the list has loaded it. */
    protected static View tapRow(View root, String text) {
        View row = waitFor(() -> rowShowing(root, text));
        row.performClick();
        idle();
        return row;
    }

    protected static View tapRow(Activity screen, String text) {
        return tapRow(screen.getWindow().getDecorView(), text);
    }

    /** The list row under root that shows this text, scrolled into view, or null. */
    protected static View rowShowing(View root, String text) {
        frame();
        View row = laidOutRow(root, text);
        List<RecyclerView> lists = new ArrayList<>();
        collectLists(root, lists);
        for (RecyclerView list : lists) {
            for (int i = 0; row == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                frame();
                row = laidOutRow(list, text);
            }
        }
        return row;
    }

    protected static View rowShowing(Activity screen, String text) {
        return rowShowing(screen.getWindow().getDecorView(), text);
    }

    private static View laidOutRow(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() instanceof RecyclerView ? row : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = laidOutRow(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectLists(View view, List<RecyclerView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLists(group.getChildAt(i), out);
            }
        }
    }

    /** The list under this view whose adapter is of this type and holds rows, else null. */
    protected static RecyclerView listWith(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listWith(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row at this position of the list, laid out on a full screen whatever room its layout leaves the list. */
    protected static View item(RecyclerView list, int position) {
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    protected static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** The button showing this text under root (a key of a keyboard laid out as buttons), or null. */
    protected static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the keys with these codes on the app's number keyboard, as a finger does. */
    protected static void pressKey(KeyboardView keyboard, int... codes) {
        for (int code : codes) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
                if (k.codes[0] == code) {
                    key = k;
                }
            }
            assertTrue("no key " + code, key != null);
            float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
            float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
            long now = SystemClock.uptimeMillis();
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
    }

    /** A backend record from key/value pairs. */
    protected static JsonObject record(String... pairs) {
        JsonObject rec = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            rec.addProperty(pairs[i], pairs[i + 1]);
        }
        return rec;
    }

    /** The last record of the collection, once the app has stored one. */
    protected static JsonObject stored(String collection) {
        return waitFor(() -> {
            List<JsonObject> records = backend.records(collection);
            return records.isEmpty() ? null : records.get(records.size() - 1);
        });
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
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

    /** Lets replies that change nothing visible arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            frame();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until some visible text on the screen contains this text. */
    protected static void waitShows(Activity screen, String text) {
        waitFor(() -> shows(screen, text) ? true : null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper's clock run on by a frame, so that views changed after a screen was
     * built (a list refilled by a reply) get laid out; idle() alone runs no frame.
     */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Lets the main looper (where the backend's replies are delivered) run frames until the value shows up. */
    protected static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 10_000;
        T result = null;
        while (result == null && System.currentTimeMillis() < deadline) {
            frame();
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
