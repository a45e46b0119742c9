package cn.solsarex.android.saas.sales.ui.module.statistics;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;

/** The day's business statistics, opened by home's 经营统计 button. */
public class StatisticsJobTest extends CatalogSteps {

    @Test
    public void theStatisticsButtonShowsTheDaysTotals() {
        backend.add("sellSummary", record("tdate", SpUtils.getString("sp_tdate"), "total", "1280.50",
                "amountReceivable", "1300.00", "amountReceivedTotal", "1000.00", "owedTotal", "300.00"));

        home.findViewById(R.id.btn_stat_detail).performClick();
        StatisticsActivity statistics = follow(home);

        waitShows(statistics, "1280.50");
        assertEquals("1000.00", ((TextView) statistics.findViewById(R.id.tv_amount_received)).getText().toString());
        assertEquals("300.00", ((TextView) statistics.findViewById(R.id.tv_owed_total)).getText().toString());
    }
}
