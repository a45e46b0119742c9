/*
 * Stores one complaint with one goods line under buyComplain and opens the complaint list. It
 * opens the complaint by its supplier name, checks what the detail shows, then taps the top-up
 * button and checks the intent that starts.
 */
package cn.solsarex.android.saas.sales.ui.module.complain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishGoodActivity;

/** The complaint list (app 120036): a pending complaint opened and answered with a goods top-up. */
public class ComplainJobTest extends CatalogSteps {

    @Test
    public void aPendingComplaintShowsItsGoodsAndLeadsToAGoodsTopUp() {
        // product_list is the text the list row shows after 商品:, and deal_state_name is the label
        // the detail shows.
        JsonObject complaint = record("complain_id", "901", "order_no", "CP901", "state", "0", "state_name", "已提交",
                "deal_state", "1", "deal_state_name", "待受理", "supplier_id", "31", "supplier_name", "Green Farm Co.",
                "product_list", "Fuji Apple", "complain_user_name", "Demo Owner", "tdate", "2024-05-01");
        JsonArray products = new JsonArray();
        // The line's reason is what the detail shows after 投诉原因:.
        products.add(record("product_id", "501", "name", "Fuji Apple", "batch_number", "B0501", "reason", "Bruised"));
        complaint.add("products", products);
        backend.add("buyComplain", complaint);

        ComplainListActivity list = jump("120036");
        waitShows(list, "商品: Fuji Apple");
        tapText(list, "Green Farm Co.");
        ComplainDetailActivity detail = follow(list);
        waitShows(detail, "单号: CP901");
        assertShows(detail, "待受理");
        assertShows(detail, "投诉原因: Bruised");

        detail.findViewById(R.id.tv_create_replenishment_order).performClick();
        // The top-up screen receives complain_id and supplier_id as the complainId and supplierId
        // extras.
        Intent topUp = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReplenishGoodActivity.class.getName(), topUp.getComponent().getClassName());
        assertEquals("901", topUp.getStringExtra("complainId"));
        assertEquals("31", topUp.getStringExtra("supplierId"));
    }
}
