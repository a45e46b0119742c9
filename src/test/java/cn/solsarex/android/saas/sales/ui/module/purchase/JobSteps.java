package cn.solsarex.android.saas.sales.ui.module.purchase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.solsarex.android.saas.sales.JobTest;

/**
 * Steps the purchase/consignment/owner job tests share on top of JobTest: tapping a list row by
 * its text, handing a picked result back to the screen that asked for it, pressing a key of the
 * app's own number keyboard, and building backend records. The screen is a tall one, so that the
 * placeholder layouts' fixed parts leave the lists room to show their rows.
 */
@Config(qualifiers = "h1600dp")
public abstract class JobSteps extends JobTest {
    /** The seed's warehouse, the one JobTest makes the default. */
    protected String warehouseId;

    @Before
    public void noteTheWarehouse() {
        warehouseId = backend.records("warehouse").get(0).get("warehouse_id").getAsString();
    }

    /** A backend record from key/value pairs. */
    protected static JsonObject record(String... pairs) {
        JsonObject rec = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            rec.addProperty(pairs[i], pairs[i + 1]);
        }
        return rec;
    }

    /** A backend record written as JSON with single quotes. */
    protected static JsonObject json(String text) {
        return new JsonParser().parse(text.replace('\'', '"')).getAsJsonObject();
    }

    /**
     * Lets the main looper's clock run on by a frame, so that views changed after a screen was
     * built (a list refilled by a reply) get laid out; idle() alone runs no frame.
     */
    protected static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits until the screen shows this text, letting frames run. */
    protected static void waitShown(Activity screen, String text) {
        waitFor(() -> {
            frame();
            return shows(screen, text) ? true : null;
        });
    }

    /** Taps the list row (a RecyclerView item) that shows this text, once it has loaded. */
    protected static void tapRow(View root, String text) {
        View row = waitFor(() -> {
            frame();
            return row(root, text);
        });
        row.performClick();
        idle();
    }

    protected static void tapRow(Activity screen, String text) {
        tapRow(screen.getWindow().getDecorView(), text);
    }

    private static View row(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            View child = view;
            while (child.getParent() instanceof View && !(child.getParent() instanceof RecyclerView)) {
                child = (View) child.getParent();
            }
            return child.getParent() instanceof RecyclerView ? child : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = row(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Once a picker screen closes, hands the result it set back to the screen that started it. */
    protected static void returnTo(Activity caller, Activity picker) {
        waitFor(() -> picker.isFinishing() ? true : null);
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** The dialog of this type shown last, once it shows. */
    protected static <D extends Dialog> D shownDialog(Class<D> type) {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return type.isInstance(d) && d.isShowing() ? type.cast(d) : null;
        });
    }

    /** Taps the positive button of the question dialog (an AlertDialog fragment) shown under this tag. */
    protected static void confirmChoice(FragmentActivity screen, String tag) {
        DialogFragment dialog = waitFor(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag));
        idle();
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Presses the key with this code on the app's number keyboard, as a finger tap does. */
    protected static void pressKey(KeyboardView keyboardView, int code) {
        Keyboard.Key key = null;
        for (Keyboard.Key k : keyboardView.getKeyboard().getKeys()) {
            if (k.codes[0] == code) {
                key = k;
            }
        }
        assertTrue("no key " + code, key != null);
        float x = keyboardView.getPaddingLeft() + key.x + key.width / 2f;
        float y = keyboardView.getPaddingTop() + key.y + key.height / 2f;
        long now = SystemClock.uptimeMillis();
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The nearest view that holds both the given view and one with this id, or null. */
    protected static View holder(View view, int id) {
        while (view != null && view.findViewById(id) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /** The first view of this type under root. */
    protected static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
