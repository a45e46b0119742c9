package cn.solsarex.android.saas.sales.ui.module.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledActivity;
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity;
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledListActivity;
import cn.solsarex.android.saas.sales.ui.module.purchase.JobSteps;

/** Settling a consignment batch with its owner (app 30027, 结算历史). */
public class AgentSettlementJobTest extends JobSteps {

    @Test
    public void settlingAnOwnersBatchSendsTheSettlementAndOpensIt() {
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
        settle.findViewById(R.id.tv_confirm).performClick();
        idle();

        assertEquals("请选择是否结清!", ShadowToast.getTextOfLatestToast());
        assertNull(settle.getSupportFragmentManager().findFragmentByTag("common"));
        assertNull(batch("1203").get("all_settled"));
    }

    @Test
    public void aOneRowPageIsNotAskedForAgainWhenItsEndComesIntoView() {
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
        assertEquals(1, texts(rows).stream().filter("ZhouOwner"::equals).count());
    }

    /** From the settlement history, opens this batch's statement and its settle screen. */
    private AgentSettledActivity openSettlement(String agentSellId, String owner) {
        backend.add("agentSellAgent", record("agent_sell_id", agentSellId, "owner_name", owner, "batch_number", "W-" + agentSellId,
                "product_settle_amount", "900", "total_owner_commission", "40", "total_settle_amount", "860", "un_settled_amount", "860"));
        AgentSettledListActivity list = jump("30027");
        tapRow(list, owner);
        AgentSettledDetailActivity statement = follow(list);
        assertEquals(agentSellId, statement.getIntent().getStringExtra("AGENT_SELL_ID"));
        waitShows(statement, "860");
        statement.findViewById(R.id.tv_go_settled).performClick();
        return follow(statement);
    }

    private static JsonObject batch(String agentSellId) {
        for (JsonObject r : backend.records("agentSellAgent")) {
            if (agentSellId.equals(r.get("agent_sell_id").getAsString())) {
                return r;
            }
        }
        throw new AssertionError("no batch " + agentSellId);
    }
}
