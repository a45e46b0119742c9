package cn.solsarex.android.saas.sales.ui.module.returnx;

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

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.util.SpEntityUtil;

/** Steps the return, give-away, crate and delivery job tests share (no tests of its own). */
public abstract class JobSteps extends JobTest {
    /** The id of the default warehouse home holds. */
    protected String warehouseId;

    @Before
    public void readDefaultWarehouse() {
        warehouseId = SpEntityUtil.INSTANCE.globalWarehouse().getWarehouse_id();
    }

    /** Taps the first row of a list once it has one. */
    protected static void tapFirstRow(RecyclerView rows) {
        tapRow(rows, "");
    }

    /** Taps the first row of a list that shows this text, once there is one. */
    protected static void tapRow(RecyclerView rows, String text) {
        View row = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the next frame lay the rows out
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (text.isEmpty() || texts(rows.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) return rows.getChildAt(i);
            }
            return null;
        });
        row.performClick();
        idle();
    }

    /**
     * As JobTest.follow, with the intent handed over through a Parcel as Android hands it between
     * screens: the started screen gets copies of the extras, not the caller's own lists.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        Intent next = parcelled(waitFor(() -> shadowOf(from).getNextStartedActivity()));
        try {
            T screen = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What the picker finished with goes back (through a Parcel) to the screen that started it. */
    protected static void handBack(Activity screen, Activity picker) {
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(screen).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), result == null ? null : parcelled(result));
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

    /** Taps the key with this code on the in-app number keyboard, as a finger does. */
    protected static void tapKey(KeyboardView keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** The button showing this text under root. */
    protected static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Lets replies that change nothing visible arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
