/*
 * Adds consignment agents through the agent list's add form. One test fills name and phone, saves
 * from the toolbar menu, and checks the stored client record and the refreshed list. The other
 * leaves the name empty and checks three things: the refusal toast, an unchanged client count, and
 * a form that is still open.
 */
package cn.solsarex.android.saas.sales.ui.module.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.purchase.JobSteps;

/** Consignment clients, the agents who sell the shop's goods (app 90027, 代卖商管理). */
public class AgentClientJobTest extends JobSteps {

    @Test
    public void addingAnAgentStoresHimAndListsHim() {
        AgentManageListActivity agents = jump("90027");
        agents.findViewById(R.id.img_add).performClick();
        AddAgentActivity form = follow(agents);
        ((EditText) form.findViewById(R.id.et_name)).setText("SunTrading");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13700000002");
        shadowOf(form).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        handBack(agents, form);

        List<JsonObject> saved = backend.records("client");
        // The newest client record is the one this save added.
        JsonObject agent = saved.get(saved.size() - 1);
        assertEquals("SunTrading", agent.get("name").getAsString());
        assertEquals("13700000002", agent.get("phone").getAsString());
        assertEquals("0", agent.get("state").getAsString());
        // The list is waited on rather than read at once, so the new agent's row may appear after
        // the hand-back.
        waitShows(agents, "SunTrading");
    }

    @Test
    public void anAgentWithoutANameIsRefused() {
        // Counted before the attempt, so an unchanged count shows that nothing was stored.
        int agents = backend.records("client").size();
        AgentManageListActivity list = jump("90027");
        list.findViewById(R.id.img_add).performClick();
        AddAgentActivity form = follow(list);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13700000003");
        shadowOf(form).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        // idle runs the pending work so that the refused save's toast is in place before it is
        // read.
        idle();

        assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(agents, backend.records("client").size());
        // A refused save leaves the form open with the typed phone.
        assertFalse(form.isFinishing());
    }
}
