package cn.solsarex.android.saas.sales.ui.module.stock;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;

/**
 * What the stock jobs share on top of JobTest: the seed's warehouse picked as the default one
 * through home's picker, a product in stock there, rows of a picker's list tapped by position,
 * and digits typed on the app's own number keyboard.
 */
public abstract class StockJobBase extends JobTest {
    protected static final int DONE = Keyboard.KEYCODE_DONE;

    /** Sets the default warehouse as a user does, through home's warehouse picker. */
    @Before
    public void pickTheDefaultWarehouse() {
        home.findViewById(R.id.tv_warehouse).performClick();
        Activity picker = follow(home);
        tapRow(picker.findViewById(R.id.recycler_view), 0);
        handBack(home, picker);
    }

    /** A fixed-package product with this much stock under a batch of the default warehouse. */
    protected JsonObject addStock(String productId, String name, String batch, int packages) {
        JsonObject stock = record("product_id", productId, "name", name, "batch_number", batch, "warehouse_id", warehouseId,
                "is_fixed", "1", "package", String.valueOf(packages), "weight", "0", "package_unit_name", "箱",
                "cost_price", "5", "agent_sell_id", "0");
        return backend.add("stock", stock);
    }

    /** The toast shown last, once the app's toast helper has posted it. */
    protected static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A list field the app sent, whether as JSON or as a JSON string in a form field. */
    protected static JsonArray array(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value.isJsonArray() ? value.getAsJsonArray() : JsonParser.parseString(value.getAsString()).getAsJsonArray();
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (F) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + screen);
    }

    /** Taps row `position` of this list's data once the list holds that many rows. */
    protected static void tapRow(RecyclerView list, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        View row = waitFor(() -> {
            if (adapter.getData().size() <= position) {
                return null;
            }
            layOut(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount());
            return holder == null ? null : holder.itemView;
        });
        row.performClick();
        idle();
    }

    /** The texts the rows of this list show, laid out on a full screen whatever room its layout leaves it. */
    protected static List<String> rows(RecyclerView list) {
        idle();
        layOut(list);
        return texts(list);
    }

    /** The list of a fragment's page (its recycler_view). */
    protected static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.recycler_view);
    }

    /** Types these digits on the keyboard (its codes are the characters' codes). */
    protected static void type(KeyboardView keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            pressKey(keyboard, c);
        }
    }

    /** The view with this id nearest to the anchor: in the anchor's own dialog or group first. */
    protected static View near(View anchor, int id) {
        for (View v = anchor; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = v.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " near " + anchor);
    }

}
