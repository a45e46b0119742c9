/*
 * Creates consignment arrival documents. A @Before seeds an owner, a category, and a fixed-package
 * Pear stocked in the default warehouse; addGoods then puts that Pear on the order with a given
 * count. One test picks the seeded owner and checks the stored agentSellAgent record and the
 * detail screen it opens. Another types an unknown owner name, confirms the dialog, and checks
 * that a new owner is created and linked. A third omits the batch number and checks the refusal.
 */
package cn.solsarex.android.saas.sales.ui.module.agent;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity;
import cn.solsarex.android.saas.sales.ui.module.purchase.JobSteps;

/** Consignment inbound, an owner's goods arriving to be sold for him (app 10, 代卖到货单). */
public class AgentInboundJobTest extends JobSteps {

    @Before
    public void ownerAndGoods() {
        backend.add("owner", record("owner_id", "511", "name", "LiGrower", "state", "0"));
        backend.add("sellercats", record("cat_id", "611", "name", "Fruit"));
        // The Pear sits in warehouseId, the warehouse the stored arrival is later expected to
        // carry.
        backend.add("stock", record("product_id", "711", "name", "Pear", "is_fixed", "1", "package_unit_name", "box", "warehouse_id", warehouseId));
    }

    @Test
    public void receivingAnOwnersGoodsStoresTheArrivalAndOpensIt() {
        AgentOrderActivity order = jump("10");
        order.findViewById(R.id.tv_owner_select).performClick();
        OwnerSelectActivity owners = follow(order);
        tapRow(owners, "LiGrower");
        handBack(order, owners);
        ((EditText) order.findViewById(R.id.et_container_no)).setText("B-0001");
        addGoods(order, "4");

        order.findViewById(R.id.btn_submit).performClick();
        AgentOrderDetailActivity detail = follow(order);

        JsonObject arrival = stored("agentSellAgent");
        // The detail screen is opened with the new arrival's id as its object_id extra.
        assertEquals(arrival.get("agent_sell_id").getAsString(), detail.getIntent().getStringExtra("object_id"));
        assertEquals("511", arrival.get("owner_id").getAsString());
        assertEquals(warehouseId, arrival.get("warehouse_id").getAsString());
        assertEquals("B-0001", arrival.get("container_no").getAsString());
        assertEquals("0", arrival.get("state").getAsString());
        JsonObject line = arrival.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("711", line.get("product_id").getAsString());
        // The count typed as 4 comes back as a number and is compared within 0.001.
        assertEquals(4.0, line.get("package").getAsDouble(), 0.001);
    }

    @Test
    public void anOwnerTypedByANewNameIsCreatedAndTheArrivalGoesToHim() {
        AgentOrderActivity order = jump("10");
        ((EditText) order.findViewById(R.id.et_owner_name)).setText("ZhouGrower");
        ((EditText) order.findViewById(R.id.et_container_no)).setText("B 0002");
        addGoods(order, "6");

        order.findViewById(R.id.btn_submit).performClick();
        // A name with no matching owner raises the common confirm dialog, and confirming it lets
        // the arrival be saved with a newly created owner.
        tapDialog(order, "common", R.id.rtv_confirm);
        follow(order);

        JsonObject owner = stored("owner");
        assertEquals("ZhouGrower", owner.get("name").getAsString());
        assertEquals("0", owner.get("state").getAsString());
        JsonObject arrival = stored("agentSellAgent");
        // The arrival points at the new owner's id rather than the seeded 511.
        assertEquals(owner.get("owner_id").getAsString(), arrival.get("owner_id").getAsString());
        assertEquals("B0002", arrival.get("container_no").getAsString());
    }

    @Test
    public void anArrivalWithoutABatchNumberIsRefused() {
        int arrivals = backend.records("agentSellAgent").size();
        AgentOrderActivity order = jump("10");
        ((EditText) order.findViewById(R.id.et_owner_name)).setText("LiGrower");
        addGoods(order, "1");

        order.findViewById(R.id.btn_submit).performClick();
        idle();

        assertEquals("请输入批次号", ShadowToast.getTextOfLatestToast());
        assertEquals(arrivals, backend.records("agentSellAgent").size());
    }

    /** Picks the Pear in the goods list and enters its count in the goods editor. */
    private static void addGoods(AgentOrderActivity order, String count) {
        order.findViewById(R.id.tv_product_add).performClick();
        GoodsListAgentActivity goods = follow(order);
        tapRow(goods, "Pear");
        // The editor may not exist right after the tap. The wait returns the holder that contains
        // both the count field and its confirm, and the count is typed into that holder.
        View editor = waitFor(() -> holder(goods.findViewById(R.id.et_package), R.id.tv_confirm));
        ((EditText) editor.findViewById(R.id.et_package)).setText(count);
        editor.findViewById(R.id.tv_confirm).performClick();
        idle();
        goods.findViewById(R.id.tv_confirm).performClick();
        handBack(order, goods);
    }

}
