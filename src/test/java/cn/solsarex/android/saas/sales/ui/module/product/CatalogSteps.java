package cn.solsarex.android.saas.sales.ui.module.product;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;

/**
 * Steps the product, report, quality, mall and store job tests share on top of JobTest: backend
 * records built from pairs, a view tapped by the text it shows, the record the app stored last,
 * and a picker's result handed back to the screen that asked for it. The screen is a tall phone's,
 * so that lists below a form's many rows still get room to lay out their rows.
 */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class CatalogSteps extends JobTest {

    /** A backend record from key/value pairs. */
    protected static JsonObject record(String... pairs) {
        JsonObject rec = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            rec.addProperty(pairs[i], pairs[i + 1]);
        }
        return rec;
    }

    /** Taps the visible view showing exactly this text (or the row holding it), once it shows. */
    protected static void tapText(View root, String text) {
        View view = waitFor(() -> find(root, text));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof androidx.recyclerview.widget.RecyclerView) {
                break;
            }
            view = parent;
        }
        view.performClick();
        idle();
    }

    protected static void tapText(Activity screen, String text) {
        tapText(screen.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The last record of the collection, once the app has stored one. */
    protected static JsonObject stored(String collection) {
        return waitFor(() -> {
            List<JsonObject> records = backend.records(collection);
            return records.isEmpty() ? null : records.get(records.size() - 1);
        });
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    protected static void returnTo(Activity caller, Activity picker) {
        waitFor(() -> picker.isFinishing() ? true : null);
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Waits until the screen shows this text. */
    protected static void waitShows(Activity screen, String text) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!shows(screen, text) && System.currentTimeMillis() < deadline) {
            sleep();
        }
        assertShows(screen, text);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
