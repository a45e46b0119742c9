package cn.solsarex.android.saas.sales.ui.module.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;

/**
 * J40: quick collection (快捷收款), opened as the old home's tile opens it. No payment terminal
 * answers here, so a collection stops at the hand-over and charges nothing.
 */
public class PosCollectionJobTest extends JobTest {

    @Test
    public void collectingWithoutATerminalChargesNothingAndTheHistoryListsPastCollections() {
        JsonObject past = record("payment_no", "PAY-0001", "amount", "36.50");
        backend.add("paymentLog", past);
        PosHomeActivity pos = open();

        ((EditText) pos.findViewById(R.id.et_amount)).setText("25.50");
        pos.findViewById(R.id.btn_collect).performClick();
        assertEquals("未连接富友收款终端，未收款", ((TextView) pos.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(1, backend.records("paymentLog").size());

        shadowOf(pos).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        PosListActivity history = follow(pos);
        waitFor(() -> shows(history, "单号：PAY-0001") ? true : null);
        assertShows(history, "¥36.50");
    }

    @Test
    public void collectingNoAmountAsksForOne() {
        PosHomeActivity pos = open();
        ((EditText) pos.findViewById(R.id.et_amount)).setText("0");
        pos.findViewById(R.id.btn_collect).performClick();
        assertEquals("请输入收款金额", ((TextView) pos.findViewById(R.id.tv_state)).getText().toString());
    }

    /** The screen as HomeActivity's 快捷收款 tile starts it, once the shop's POS permission came back. */
    private PosHomeActivity open() {
        PosHomeActivity pos = Robolectric.buildActivity(PosHomeActivity.class, new Intent(home, PosHomeActivity.class)).setup().get();
        Button collect = pos.findViewById(R.id.btn_collect);
        waitFor(() -> collect.isEnabled() ? true : null);
        return pos;
    }
}
