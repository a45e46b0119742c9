package cn.solsarex.android.saas.sales.ui.module.purchase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.solsarex.android.saas.sales.JobTest;

/**
 * Steps the purchase/consignment/owner job tests share on top of JobTest: records written as JSON,
 * the dialogs they answer, and views found near others. The screen is a tall one, so that the
 * placeholder layouts' fixed parts leave the lists room to show their rows.
 */
@Config(qualifiers = "h1600dp")
public abstract class JobSteps extends JobTest {
    /** A backend record written as JSON with single quotes. */
    protected static JsonObject json(String text) {
        return new JsonParser().parse(text.replace('\'', '"')).getAsJsonObject();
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
