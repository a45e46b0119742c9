/*
 * Checks the statistics screen's totals from a sellSummary record of the business day, and the
 * account check screen with 40 accounts. The account tests start the check for a result from home
 * with the list built in openFortyAccounts. They type an amount into one row's et_amount, confirm,
 * wait for the screen to finish, then read the accountCheck record the backend stored. Together
 * they show an amount typed into a row is sent for that row's account, even after the row has
 * scrolled off.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.entity.StatisticsDetail;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;

/** The day's business statistics, opened by home's 经营统计 button. */
public class StatisticsJobTest extends CatalogSteps {

    @Test
    public void theStatisticsButtonShowsTheDaysTotals() {
        // tdate is the business day from sp_tdate, so the record counts for the day's figures.
        backend.add("sellSummary", record("tdate", SpUtils.getString("sp_tdate"), "total", "1280.50",
                "amountReceivable", "1300.00", "amountReceivedTotal", "1000.00", "owedTotal", "300.00"));

        home.findViewById(R.id.btn_stat_detail).performClick();
        StatisticsActivity statistics = follow(home);

        waitShows(statistics, "1280.50");
        assertEquals("1000.00", ((TextView) statistics.findViewById(R.id.tv_amount_received)).getText().toString());
        assertEquals("300.00", ((TextView) statistics.findViewById(R.id.tv_owed_total)).getText().toString());
    }

    @Test
    public void anAmountCountedForTheLastAccountOfALongListIsSentForThatAccount() {
        AccountCheckActivity check = openFortyAccounts();

        View last = waitFor(() -> rowShowing(check, "Till 40"));
        ((EditText) last.findViewById(R.id.et_amount)).setText("88");
        check.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> check.isFinishing() ? true : null);

        JsonArray sent = stored("accountCheck").getAsJsonArray("accounts");
        // Every one of the 40 accounts is sent, not only the edited one.
        assertEquals(40, sent.size());
        for (JsonElement e : sent) {
            JsonObject account = e.getAsJsonObject();
            boolean lastAccount = "9040".equals(account.get("account_id").getAsString());
            // Only the account with id 9040 may carry 88.
            assertEquals(lastAccount, "88".equals(account.get("amount").getAsString()));
        }
    }

    @Test
    public void anAmountCountedForTheFirstAccountIsSentAfterItsRowScrolledAway() {
        AccountCheckActivity check = openFortyAccounts();

        View first = waitFor(() -> rowShowing(check, "Till 1"));
        ((EditText) first.findViewById(R.id.et_amount)).setText("55");
        // Reaching the last row scrolls the first one away, so position 0 then has no view holder,
        // as asserted.
        waitFor(() -> rowShowing(check, "Till 40"));
        assertNull(((RecyclerView) check.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0));
        check.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> check.isFinishing() ? true : null);

        JsonArray sent = stored("accountCheck").getAsJsonArray("accounts");
        assertEquals(40, sent.size());
        for (JsonElement e : sent) {
            JsonObject account = e.getAsJsonObject();
            boolean firstAccount = "901".equals(account.get("account_id").getAsString());
            // The first account keeps the typed 55; all others are sent with their check value of
            // 100.
            assertEquals(account.get("account_id").getAsString(), firstAccount ? 55 : 100, account.get("amount").getAsDouble(), 0.001);
        }
    }

    /** Opens the account check with 40 tills (ids 901-9040), each at 100 before and counted. */
    private AccountCheckActivity openFortyAccounts() {
        ArrayList<StatisticsDetail.AccountInOut> accounts = new ArrayList<>();
        for (int i = 1; i <= 40; i++) {
            StatisticsDetail.AccountInOut account = new StatisticsDetail.AccountInOut();
            // Ids are "90" plus the index, so 1 gives 901 and 40 gives 9040.
            account.setAccount_id("90" + i);
            account.setAccount_name("Till " + i);
            account.setD_value("100");
            account.setCheck("100");
            accounts.add(account);
        }
        // The check is started for a result from home, so follow returns the check screen.
        AccountCheckActivity.Companion.startForResult(home, accounts);
        return follow(home);
    }
}
