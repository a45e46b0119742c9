/*
 * Covers the online-pay wallet reached through 我的 on home, with wallet data and withdrawals held
 * as records in the backend's lakala collection. openWallet waits for the wallet block to show,
 * then opens the wallet home. Each test adds its own wallet record with a distinct wallet_id.
 * Amounts are keyed in on the screen's KeyboardView with pressKey, and the withdraw key either
 * opens the settlement confirm dialog or refuses with a toast. The settings test reads the newest
 * lakala record as the saved settings.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.my.MyNewActivity;
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base;

/** The online-pay wallet, reached from 我的 on home: its balance, an early withdrawal, its settings. */
@SuppressWarnings("deprecation")
public class WalletWithdrawalJobTest extends JobTest {

    @Test
    public void withdrawingFromTheWalletSendsTheAmountToItsAccountAndOpensTheRecord() {
        // A balance of 120.5 and a fee of 2; the account number's last four digits, 7890, appear
        // masked after the holder's name.
        JsonObject wallet = record("wallet_id", "88", "cur_balance", "120.5", "draw_fee", "2",
                "bank_account_name", "Demo Owner", "bank_branch_name", "Market Road Branch",
                "bank_account_number", "6222021234567890");
        backend.add("lakala", wallet);
        // The stand-in answers a withdrawal with its records that agree with what was sent: this
        // one agrees only with a draw of 50 to the wallet's account.
        JsonObject draw = record("id", "501", "draw_amount", "50", "bank_account_number", "6222021234567890");
        backend.add("lakala", draw);

        OnlinePayHomeActivity pay = openWallet();
        // Waits for the balance to load before opening the withdrawal screen.
        waitFor(() -> "120.5".contentEquals(((TextView) pay.findViewById(R.id.tv_account_balance)).getText()) ? true : null);
        pay.findViewById(R.id.rl_withdraw).performClick();
        WalletWithdrawalActivity withdrawal = follow(pay);
        assertEquals("Demo Owner(***7890)", ((TextView) withdrawal.findViewById(R.id.tv_bank_user_name)).getText().toString());

        KeyboardView keyboard = withdrawal.findViewById(R.id.keyboard_view);
        pressKey(keyboard, '5');
        pressKey(keyboard, '0');
        assertEquals("50", ((EditText) withdrawal.findViewById(R.id.et_amount)).getText().toString());
        // The withdraw key checks the typed 50 against the fee, then brings up the settlement
        // confirm dialog, which is confirmed next.
        pressKey(keyboard, KeyboardHelper_Base.KEYCODE_WITHDRAW);
        tapDialog(withdrawal, "settlementInfoConfirmDialog", R.id.tv_confirm);

        // After the draw the screen starts the record's detail with the returned id 501, sets
        // RESULT_OK and finishes.
        Intent record = waitFor(() -> shadowOf(withdrawal).getNextStartedActivity());
        assertEquals(WalletLogDetailActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("501", record.getStringExtra("id"));
        assertEquals(Activity.RESULT_OK, shadowOf(withdrawal).getResultCode());
        assertTrue(withdrawal.isFinishing());
    }

    @Test
    public void withdrawingNoMoreThanTheFeeIsRefused() {
        JsonObject wallet = record("wallet_id", "89", "draw_fee", "2", "bank_account_number", "6222021234567890");
        backend.add("lakala", wallet);
        OnlinePayHomeActivity pay = openWallet();
        pay.findViewById(R.id.rl_withdraw).performClick();
        WalletWithdrawalActivity withdrawal = follow(pay);

        KeyboardView keyboard = withdrawal.findViewById(R.id.keyboard_view);
        // Typing 2, equal to the draw_fee of 2, is refused because the amount must be greater than
        // the fee, so no confirm dialog is added.
        pressKey(keyboard, '2');
        pressKey(keyboard, KeyboardHelper_Base.KEYCODE_WITHDRAW);
        assertEquals("结算金额必须大于手续费", ShadowToast.getTextOfLatestToast());
        assertEquals(null, withdrawal.getSupportFragmentManager().findFragmentByTag("settlementInfoConfirmDialog"));
    }

    @Test
    public void switchingOnVoiceBroadcastSavesTheSetting() {
        // A bare wallet carrying only its id and no voice setting.
        JsonObject wallet = new JsonObject();
        wallet.addProperty("wallet_id", "90");
        backend.add("lakala", wallet);
        OnlinePayHomeActivity pay = openWallet();
        pay.findViewById(R.id.toolbar_more).performClick();
        OnlinePaySettingActivity settings = follow(pay);

        settings.findViewById(R.id.ll_voice_speech).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // The saved settings are taken from the newest lakala record.
        JsonObject saved = backend.records("lakala").get(backend.records("lakala").size() - 1);
        assertEquals("1", saved.get("is_voice_broadcast_enabled").getAsString());
    }

    /** 我的 → the wallet block, which shows once the wallet came back. */
    private OnlinePayHomeActivity openWallet() {
        // The wallet block appears on 我的 only after the wallet has come back, hence the wait
        // before the click.
        home.findViewById(R.id.iv_user).performClick();
        MyNewActivity my = follow(home);
        View block = my.findViewById(R.id.ll_la_ka_la_wallet);
        waitFor(() -> block.getVisibility() == View.VISIBLE ? true : null);
        block.performClick();
        return follow(my);
    }

}
