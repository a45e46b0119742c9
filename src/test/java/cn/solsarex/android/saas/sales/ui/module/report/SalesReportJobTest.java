/*
 * Checks that the sales report opened by app code 6 covers the business day stored under sp_tdate.
 * It must list a seeded sellSummary row with its amount and header package total, and still show
 * its rows after a pause and resume.
 */
package cn.solsarex.android.saas.sales.ui.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Instrumentation;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;
import cn.solsarex.android.saas.sales.ui.module.report.sale.GoodReportActivity;

/** The sales report (app 6) of the business day. */
public class SalesReportJobTest extends CatalogSteps {

    @Test
    public void theSalesReportListsTheDaysSoldProductsForTheBusinessDay() {
        backend.add("sellSummary", record("product_id", "501", "define_name", "Fuji Apple", "package", "60", "weight", "0",
                "avg_price", "6.00", "amount", "360.00", "prodyct_type_id", "1"));

        GoodReportActivity report = jump("6");

        String day = SpUtils.getString("sp_tdate");
        // The start and end of the shown range are both the business day; for a day D the header
        // reads (D 至 D).
        assertEquals("(" + day + " 至 " + day + ")", ((TextView) report.findViewById(R.id.tv_date_show)).getText().toString());
        waitShows(report, "Fuji Apple");
        assertShows(report, "360.00");
        // The header's total of packages sold is the listed products'.
        assertEquals("60", ((TextView) report.findViewById(R.id.tv_sell_summary_package_normal)).getText().toString());
    }

    @Test
    public void theSalesReportStillListsItsRowsWhenTheUserComesBack() {
        backend.add("sellSummary", record("product_id", "502", "define_name", "Gala Apple", "package", "10", "weight", "0",
                "avg_price", "5.00", "amount", "50.00", "prodyct_type_id", "1"));
        GoodReportActivity report = jump("6");
        // rowShowing yields the row's view or null, so the wait ends once Gala Apple is laid out.
        waitFor(() -> rowShowing(report, "Gala Apple"));

        // The user leaves the report (a row's detail, another app) and returns: it reloads the rows it showed.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and resume are driven directly through instrumentation, and settle lets any reload
        // finish before the check.
        instrumentation.callActivityOnPause(report);
        instrumentation.callActivityOnResume(report);
        settle();
        assertNotNull("the report's rows are gone", rowShowing(report, "Gala Apple"));
    }
}
