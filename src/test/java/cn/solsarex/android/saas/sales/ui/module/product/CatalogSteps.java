package cn.solsarex.android.saas.sales.ui.module.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.Config;

import cn.solsarex.android.saas.sales.JobTest;

/**
 * Steps the product, report, quality, mall and store job tests share on top of JobTest: a view
 * tapped by the text it shows. The screen is a tall phone's, so that lists below a form's many
 * rows still get room to lay out their rows.
 */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class CatalogSteps extends JobTest {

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

}
