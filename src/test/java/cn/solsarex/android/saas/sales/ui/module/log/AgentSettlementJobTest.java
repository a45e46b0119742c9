/*
 * Tests the consignment settlement flow from the settlement-history list. openSettlement seeds a
 * batch in agentSellAgent, opens its statement from the list and moves on to the settle screen.
 * batch() reads the record back after the app has written to it. A settlement needs a
 * settled-or-not choice, rl_settled or rl_un_settled, before confirm, followed by a confirm in the
 * dialog tagged common. The printing test resets the static printer field and the recorded bytes
 * in PrinterInterface.SENT before it prints, and resets the field again afterwards.
 */
package cn.solsarex.android.saas.sales.ui.module.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rt.printerlibrary.connect.PrinterInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledActivity;
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity;
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledListActivity;
import cn.solsarex.android.saas.sales.ui.module.purchase.JobSteps;
import cn.solsarex.android.saas.sales.util.PrintRTHelper;

/** Settling a consignment batch with its owner (app 30027, 结算历史). */
public class AgentSettlementJobTest extends JobSteps {

    @Test
    public void settlingAnOwnersBatchSendsTheSettlementAndOpensIt() {
        // Settling in full stores all_settled 1 with the owner commission of 40 that
        // openSettlement seeded.
        AgentSettledActivity settle = openSettlement("1201", "WangOwner");
        settle.findViewById(R.id.rl_settled).performClick();
        settle.findViewById(R.id.tv_confirm).performClick();
        tapDialog(settle, "common", R.id.rtv_confirm);
        AgentSettledDetailActivity settled = follow(settle);

        JsonObject batch = batch("1201");
        assertEquals("1", batch.get("all_settled").getAsString());
        assertEquals("40", batch.get("container_owner_commission").getAsString());
        assertEquals("1201", settled.getIntent().getStringExtra("AGENT_SELL_ID"));
    }

    @Test
    public void anAdjustmentLowersTheSettledAmountAndAPartSettlementIsSent() {
        AgentSettledActivity settle = openSettlement("1202", "QianOwner");
        ((EditText) settle.findViewById(R.id.et_adjust_amount)).setText("20");
        assertEquals("840", ((TextView) settle.findViewById(R.id.tv_settle_amount)).getText().toString().replaceAll("\\.0+$", ""));
        // rl_un_settled marks a part settlement, stored as all_settled 0 with the adjustment as
        // received_reduce.
        settle.findViewById(R.id.rl_un_settled).performClick();
        settle.findViewById(R.id.tv_confirm).performClick();
        tapDialog(settle, "common", R.id.rtv_confirm);
        follow(settle);

        JsonObject batch = batch("1202");
        assertEquals("0", batch.get("all_settled").getAsString());
        assertEquals("20", batch.get("received_reduce").getAsString());
    }

    @Test
    public void settlingWithoutSayingWhetherItIsFinalIsRefused() {
        AgentSettledActivity settle = openSettlement("1203", "SunOwner");
        // Confirming with neither option chosen is refused by toast, no dialog tagged common
        // opens, and the batch gets no all_settled field.
        settle.findViewById(R.id.tv_confirm).performClick();
        idle();

        assertEquals("请选择是否结清!", ShadowToast.getTextOfLatestToast());
        assertNull(settle.getSupportFragmentManager().findFragmentByTag("common"));
        assertNull(batch("1203").get("all_settled"));
    }

    @Test
    public void aOneRowPageIsNotAskedForAgainWhenItsEndComesIntoView() {
        // The batch is found by searching its owner, so the list holds this one row.
        backend.add("agentSellAgent", record("agent_sell_id", "1204", "owner_name", "ZhouOwner", "batch_number", "W-1204"));
        AgentSettledListActivity list = jump("30027");
        EditText search = list.findViewById(R.id.et_search);
        search.setText("ZhouOwner");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor(() -> rowShowing(rows, "ZhouOwner"));

        // the end in view, the list loads more: start 1 asks page 1 / 15 + 1, the same page again
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        layOut(rows);
        // Exactly one matching row: the repeated page was not appended a second time.
        assertEquals(1, texts(rows).stream().filter("ZhouOwner"::equals).count());
    }

    @Test
    public void printingAnAgentAndSelfStatementWithoutSoldGoodsSendsItToTheBluetoothPrinter() throws Exception {
        // An agent-and-self batch whose statement shows 860, the amount then looked for in the
        // printed bytes.
        backend.add("agentSellAgent", record("agent_sell_id", "1205", "owner_name", "ZhengOwner", "batch_number", "W-1205",
                "is_agent_and_self", "1", "product_settle_amount", "900", "total_settle_amount", "860", "un_settled_amount", "860"));
        // A Bluetooth receipt printer chosen on the connect screen, as it stores it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Turns the Bluetooth adapter on and stores this address and type B as the chosen printer.
        SpUtils.put("sp_printer_address", "00:11:22:33:44:55");
        SpUtils.put("sp_printer_type", "B");
        // The printer helper keeps the printer of the app the test before started.
        Field printer = PrintRTHelper.class.getDeclaredField("rtPrinter");
        printer.setAccessible(true);
        printer.set(null, null);
        PrinterInterface.SENT.clear();
        try {
            AgentSettledListActivity list = jump("30027");
            tapRow(list, "ZhengOwner");
            AgentSettledDetailActivity statement = follow(list);
            waitShows(statement, "860");

            statement.findViewById(R.id.iv_print).performClick();
            waitFor(() -> PrinterInterface.SENT.isEmpty() ? null : true);
            // The printed bytes are decoded as GBK and must contain the settle amount 860.
            assertTrue(new String(PrinterInterface.SENT.get(0), "GBK").contains("860"));
        } finally {
            // Left set, the next tests' printer connections would go to this test's printer.
            printer.set(null, null);
        }
    }

    /** From the settlement history, opens this batch's statement and its settle screen. */
    private AgentSettledActivity openSettlement(String agentSellId, String owner) {
        // The seeded amounts agree: 900 of goods less the 40 owner commission leaves the 860 to
        // settle, all of it still unsettled.
        backend.add("agentSellAgent", record("agent_sell_id", agentSellId, "owner_name", owner, "batch_number", "W-" + agentSellId,
                "product_settle_amount", "900", "total_owner_commission", "40", "total_settle_amount", "860", "un_settled_amount", "860"));
        AgentSettledListActivity list = jump("30027");
        tapRow(list, owner);
        AgentSettledDetailActivity statement = follow(list);
        // The statement must be for this batch before it is settled.
        assertEquals(agentSellId, statement.getIntent().getStringExtra("AGENT_SELL_ID"));
        waitShows(statement, "860");
        statement.findViewById(R.id.tv_go_settled).performClick();
        return follow(statement);
    }

    /**
     * Finds a batch by agent_sell_id in a linear scan; a missing batch fails the test with its id
     * instead of returning null.
     */
    private static JsonObject batch(String agentSellId) {
        for (JsonObject r : backend.records("agentSellAgent")) {
            if (agentSellId.equals(r.get("agent_sell_id").getAsString())) {
                return r;
            }
        }
        throw new AssertionError("no batch " + agentSellId);
    }
}
