/*
 * Seeds one product and one category, opens app 23's list, and adds a bulk product through the add
 * screen. The category is chosen in the category picker, which is then handed back to the add
 * screen. The first test checks the stored product's name, category and is_fixed fields. It also
 * checks that searching the new sku shows its 速记码 line. The second test leaves the category unset
 * and checks the toast, that the screen stays open, and that no product record was added.
 */
package cn.solsarex.android.saas.sales.ui.module.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.R;

/** Products are kept in the 商品管理 app (23): listed, searched and added with their category. */
public class ProductJobTest extends CatalogSteps {

    @Test
    public void addingABulkProductStoresItWithItsCategoryAndTheSearchFindsIt() {
        // The seeded product is what the list must show before adding; the category record is what
        // the picker offers by name.
        backend.add("product", record("product_id", "501", "name", "Fuji Apple", "sku", "FJ01", "is_fixed", "2", "weight", "120", "status", "0"));
        backend.add("category", record("category_id", "71", "name", "Leafy greens", "parent_category_id", "5"));

        ProductListActivity list = jump("23");
        waitShows(list, "Fuji Apple");

        shadowOf(list).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        ProductAddActivity add = follow(list);
        ((EditText) add.findViewById(R.id.et_product_name)).setText("BabySpinach");
        ((EditText) add.findViewById(R.id.et_sku)).setText("BSP9");
        add.findViewById(R.id.vg_lei_mu).performClick();
        LeiMuListActivity categories = follow(add);
        tapText(categories, "Leafy greens");
        // After the tap the picker is handed back to add, so the chosen category's id 71 is what
        // the save stores.
        handBack(add, categories);
        // The bulk radio button is what makes the stored is_fixed read "2".
        add.findViewById(R.id.rb_bulk).performClick();
        add.findViewById(R.id.btn_save).performClick();
        // The add screen finishing is the sign the save went through, so the stored record is read
        // only after it.
        waitFor(() -> add.isFinishing() ? true : null);

        JsonObject saved = stored("product");
        assertEquals("BabySpinach", saved.get("define_name").getAsString());
        assertEquals("71", saved.get("category_id").getAsString());
        assertEquals("2", saved.get("is_fixed").getAsString());

        ((EditText) list.findViewById(R.id.et_search)).setText("BSP9");
        // Searching by the new sku must show its row under the 速记码 label, proving the stored
        // product is listed and found.
        waitShows(list, "速记码：BSP9");
    }

    @Test
    public void aProductWithoutACategoryIsRefused() {
        // Counted first so the final equality shows the refused save wrote no product.
        int before = backend.records("product").size();
        ProductListActivity list = jump("23");
        shadowOf(list).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        ProductAddActivity add = follow(list);
        ((EditText) add.findViewById(R.id.et_product_name)).setText("BabySpinach");
        add.findViewById(R.id.rb_bulk).performClick();
        add.findViewById(R.id.btn_save).performClick();
        idle();

        // Without a category the save is refused with a toast, and the add screen stays open.
        assertEquals("请选择类目", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(before, backend.records("product").size());
    }
}
