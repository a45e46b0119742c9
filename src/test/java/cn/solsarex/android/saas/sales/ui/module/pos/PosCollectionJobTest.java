/*
 * Drives the quick-collection screen end to end, after first setting the terminal's answer on
 * TerminalUtils. The first and third tests leave it null, and the second sets a bundle holding a
 * reference and a pay type. Each test reaches the screen through open() and types an amount with
 * collect(). It then checks what follows: the dialog, the state text, the sp_pos_params map kept
 * in SpUtils, or the backend's paymentLog records. The @After hook clears the answer so a bundle
 * set by one test does not carry into the next.
 */
package cn.solsarex.android.saas.sales.ui.module.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cn.solsarex.android.common.ui.activity.ToolbarActivity;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity;
import cn.solsarex.android.saas.sales.util.TerminalUtils;

/**
 * Quick collection (快捷收款), from the old home's tile on a Fuiou terminal. The amount is taken
 * through the terminal: a failure shows why and charges nothing; a success is kept under
 * sp_pos_params until the charge is sent.
 */
public class PosCollectionJobTest extends JobTest {

    @After
    public void noTerminal() {
        // With a null answer the next test starts with no terminal, which the not-connected dialog
        // check relies on.
        TerminalUtils.setAnswer(null);
    }

    @Test
    public void noTerminalShowsWhyAndSendsNothingAndTheHistoryListsPastCollections() {
        backend.add("paymentLog", record("payment_no", "PAY-0001", "amount", "36.50"));
        // Counted before opening, so the later equality proves the failed collection added no
        // paymentLog record.
        int logs = backend.records("paymentLog").size();
        PosHomeActivity pos = open();

        collect(pos, "25.50");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未连接收款终端"));
        assertNull(SpUtils.get("sp_pos_params", Map.class));
        assertEquals(logs, backend.records("paymentLog").size());

        // The toolbar's default menu item leads to the history list, which must show the seeded
        // PAY-0001 record with its amount.
        shadowOf(pos).clickMenuItem(ToolbarActivity.MENU_ITEM_DEFAULT_ID);
        PosListActivity history = follow(pos);
        waitFor(() -> shows(history, "单号：PAY-0001") ? true : null);
        assertShows(history, "¥36.50");
    }

    @Test
    public void theTerminalsChargeIsKeptUntilSent() {
        Bundle answer = new Bundle();
        answer.putString("REF_NO", "REF-0001");
        answer.putString("PAY_TYPE", "7");
        TerminalUtils.setAnswer(answer);
        PosHomeActivity pos = open();

        collect(pos, "25.50");
        Map<?, ?> kept = SpUtils.get("sp_pos_params", Map.class);
        // The typed 25.50 is kept as the string "2550", the amount times 100 with no decimal
        // point.
        assertEquals("2550", kept.get("amount"));
        assertEquals("REF-0001", kept.get("ref_no"));
        assertEquals("7", kept.get("pay_type"));
        // The kept map turns null once the charge is sent, so this wait marks the send; the
        // success text and the paymentLog record carrying REF-0001 are checked after it.
        waitFor(() -> SpUtils.get("sp_pos_params", Map.class) == null ? true : null);
        assertShows(pos, "收款成功");
        assertTrue(backend.records("paymentLog").stream().anyMatch(r -> r.has("ref_no") && "REF-0001".equals(r.get("ref_no").getAsString())));
    }

    @Test
    public void collectingNoAmountAsksForOne() {
        PosHomeActivity pos = open();
        // An amount of 0 counts as none entered, so the state line asks for an amount instead of
        // collecting.
        collect(pos, "0");
        assertEquals("请输入收款金额", ((TextView) pos.findViewById(R.id.tv_state)).getText().toString());
    }

    /** On a Fuiou terminal, home's 旧版 switch, then the old home's 快捷收款 tile, once the shop's POS permission came back. */
    private PosHomeActivity open() {
        // The manufacturer is set before anything opens, so the screens see the device as a
        // terminal from the start.
        ShadowBuild.setManufacturer("Fuiou");
        home.findViewById(R.id.tv_version_status).performClick();
        HomeActivity old = follow(home);
        tapRow(old, "快捷收款");
        PosHomeActivity pos = follow(old);
        Button collect = pos.findViewById(R.id.btn_collect);
        // The collect button stays disabled until the permission reply arrives, so returning
        // earlier would leave collect() clicking a disabled button.
        waitFor(() -> collect.isEnabled() ? true : null);
        return pos;
    }

    /**
     * Sets the amount and clicks collect without idling or waiting; each caller waits for the
     * outcome it checks.
     */
    private static void collect(PosHomeActivity pos, String amount) {
        ((EditText) pos.findViewById(R.id.et_amount)).setText(amount);
        pos.findViewById(R.id.btn_collect).performClick();
    }
}
