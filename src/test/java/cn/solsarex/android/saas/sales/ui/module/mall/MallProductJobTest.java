/*
 * Runs two mall screens against the test backend. In the first test, a seeded shop product with no
 * mall name is opened from the product list, given a mall name and price, and saved. The saved
 * record is then checked for the new fields and for the fields carried over from the seed. The
 * second test opens the chain creator from the chain manager and checks its first goods row and
 * its back button.
 */
package cn.solsarex.android.saas.sales.ui.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.mall.product.ProductEditActivity;
import cn.solsarex.android.saas.sales.ui.module.mall.product.ProductManageActivity;
import cn.solsarex.android.saas.sales.ui.module.mall.solitaire.SolitaireCreateActivity;
import cn.solsarex.android.saas.sales.ui.module.mall.solitaire.SolitaireManagerActivity;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;

/** The online mall's products (app 120032): a shop product given its mall name and price; chains (app 120034). */
public class MallProductJobTest extends CatalogSteps {

    @Test
    public void givingAProductItsMallNameAndPriceSavesItForTheMall() {
        // The mall name is seeded empty, which is why the list must show the no-mall-name
        // placeholder before editing.
        backend.add("storeProduct", record("store_product_id", "601", "product_id", "501", "product_name", "Fuji Apple",
                "store_product_name", "", "stock_text", "120箱", "is_fixed", "1", "unit", "箱", "stock_type", "1",
                "product_type", "1", "state", "0"));

        ProductManageActivity products = jump("120032");
        waitShows(products, "暂无商城名称");
        tapText(products, "Fuji Apple");
        ProductEditActivity edit = follow(products);
        waitShows(edit, "商品名称：Fuji Apple");
        ((EditText) edit.findViewById(R.id.et_store_product_name)).setText("CrispFujiApples");
        ((EditText) edit.findViewById(R.id.et_price)).setText("8.5");
        edit.findViewById(R.id.tv_submit).performClick();
        // waitFor keeps polling while the lambda returns null, so this waits until saving closes
        // the edit screen.
        waitFor(() -> edit.isFinishing() ? true : null);

        JsonObject saved = stored("storeProduct");
        // The typed mall name is stored under product_name, while store_product_id 601 and unit 箱
        // come over unchanged from the seeded record.
        assertEquals("CrispFujiApples", saved.get("product_name").getAsString());
        assertEquals("8.5", saved.get("price").getAsString());
        assertEquals("601", saved.get("store_product_id").getAsString());
        assertEquals("箱", saved.get("unit").getAsString());
    }

    @Test
    public void theChainManagersAddOpensANewChainWithItsFirstGoods() {
        SolitaireManagerActivity chains = jump("120034");
        chains.findViewById(R.id.iv_add).performClick();
        SolitaireCreateActivity create = follow(chains);
        assertShows(create, "发布接龙");
        // A new chain starts with one goods row whose texts include 商品1.
        assertTrue(texts(item(create.findViewById(R.id.rcy_good), 0)).contains("商品1"));
        create.getAppBarLayout().findViewById(R.id.iv_back).performClick();
        assertTrue(create.isFinishing());
    }
}
