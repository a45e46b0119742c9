package cn.solsarex.android.saas.sales.ui.module.client_sell;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.solsarex.android.saas.sales.JobTest;

/**
 * The history of outsourced shipments (委外发货历史). Its own class, so that its backend holds
 * only the order listed here. The list's layout stacks every field, so the screen is tall.
 */
@Config(qualifiers = "h1600dp")
public class ClientSellHistoryJobTest extends JobTest {

    @Test
    public void shipmentHistoryListsAnOrderAndOpensIt() {
        JsonObject shipped = record("batch_number", "WX-09", "client_name", "Wang Agent", "state", "0");
        String id = backend.add("clientSell", shipped).get("client_order_id").getAsString();
        Activity history = jump("90029");

        waitFor(() -> rowShowing(history, "WX-09"));
        tapRow(history, "WX-09");
        Activity detail = follow(history);
        assertEquals(ClientSellDetailActivity.class, detail.getClass());
        assertEquals(id, detail.getIntent().getStringExtra("object_id"));
    }
}
