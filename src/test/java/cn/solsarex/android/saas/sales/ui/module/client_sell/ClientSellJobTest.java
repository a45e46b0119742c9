package cn.solsarex.android.saas.sales.ui.module.client_sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightClientSellAdapter;

/**
 * An outsourced shipment (委外发货单) of stock to a client seller. The goods picker's layout
 * stacks its cart above the list, so the screen is tall enough to show both. The stand-in's batch
 * column names its rows after the goods, so goods are tapped in the goods list itself.
 */
@Config(qualifiers = "h1600dp")
public class ClientSellJobTest extends JobTest {

    @Test
    public void shippingTwoGoodsToAClientSellerStoresBothLinesAndOpensTheOrder() {
        JsonObject client = record("name", "Wang Agent", "state", "0");
        backend.add("client", client);
        JsonObject apples = record("product_id", "501", "name", "Red Apple", "warehouse_id", warehouseId,
                "batch_number", "B01", "is_fixed", "1", "packageValue", "100");
        backend.add("stock", apples);
        backend.add("stock", record("product_id", "502", "name", "Green Pear", "warehouse_id", warehouseId,
                "batch_number", "B02", "is_fixed", "1", "packageValue", "100"));
        ClientSellAddActivity order = jump("90028");

        order.findViewById(R.id.ll_agent).performClick();
        Activity clients = follow(order);
        tapRow(clients, "Wang Agent");
        handBack(order, clients);
        ((EditText) order.findViewById(R.id.et_batch_number)).setText("WX-01");

        order.findViewById(R.id.tv_product_add).performClick();
        Activity goods = follow(order);
        View root = goods.getWindow().getDecorView();
        pick(root, "Red Apple", "12");
        pick(root, "Green Pear", "5");
        goods.findViewById(R.id.tv_confirm).performClick();
        handBack(order, goods);

        // Each goods row shows its own goods, in the order they were picked, and the second row
        // opens its own editor.
        RecyclerView rows = order.findViewById(R.id.rv_goods);
        assertTrue(texts(item(rows, 0)).contains("Red Apple"));
        assertTrue(texts(item(rows, 1)).containsAll(List.of("Green Pear", "B02")));
        item(rows, 1).performClick();
        idle();
        View editor = order.getWindow().getDecorView();
        assertEquals("Green Pear", ((TextView) last(editor, R.id.tv_goods_name)).getText().toString());
        ((EditText) last(editor, R.id.et_package)).setText("15");
        last(editor, R.id.tv_confirm).performClick();
        idle();
        order.findViewById(R.id.btn_submit).performClick();

        Activity detail = follow(order);
        assertEquals(ClientSellDetailActivity.class, detail.getClass());
        List<JsonObject> orders = backend.records("clientSell");
        JsonObject saved = orders.get(orders.size() - 1);
        assertEquals(client.get("client_id").getAsString(), saved.get("client_id").getAsString());
        assertEquals(warehouseId, saved.get("warehouse_id").getAsString());
        assertEquals("WX-01", saved.get("batch_number").getAsString());
        JsonArray lines = saved.getAsJsonArray("products");
        assertEquals(2, lines.size());
        assertEquals("501", lines.get(0).getAsJsonObject().get("product_id").getAsString());
        assertEquals("12", lines.get(0).getAsJsonObject().get("packageValue").getAsString());
        assertEquals("502", lines.get(1).getAsJsonObject().get("product_id").getAsString());
        assertEquals("B02", lines.get(1).getAsJsonObject().get("batch_number").getAsString());
        assertEquals("15", lines.get(1).getAsJsonObject().get("packageValue").getAsString());

        // The history row reads the shipment's goods as text, which the backend gives from its lines.
        waitShows(jump("90029"), "商品：Red Apple,Green Pear");
    }

    /** Taps the goods in the picker's goods list and confirms its editor with this many packages. */
    private static void pick(View root, String name, String packages) {
        tapRow(listWith(root, GoodsRightClientSellAdapter.class), name);
        ((EditText) last(root, R.id.et_package)).setText(packages);
        last(root, R.id.tv_confirm).performClick();
        idle();
    }

    /** The last view with this id under the root: the one on top, such as an open dialog's. */
    private static View last(View root, int id) {
        View found = lastOrNull(root, id);
        assertNotNull("no view with this id", found);
        return found;
    }

    private static View lastOrNull(View root, int id) {
        View found = root.getId() == id ? root : null;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View inChild = lastOrNull(group.getChildAt(i), id);
                if (inChild != null) {
                    found = inChild;
                }
            }
        }
        return found;
    }

    @Test
    public void aShipmentWithoutAClientSellerIsRefused() {
        int before = backend.records("clientSell").size();
        ClientSellAddActivity order = jump("90028");
        ((EditText) order.findViewById(R.id.et_batch_number)).setText("WX-02");
        order.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "请选择代卖商".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(before, backend.records("clientSell").size());
    }
}
