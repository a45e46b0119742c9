/*
 * Seeds qualityTesting records and opens the history under app 120035, tapping rows by supplier
 * name with CatalogSteps.tapText. The first test adds goods rows to the seeded draft after the
 * list has shown it. It then saves from the detail and waits for the stored state to read "0". The
 * second test opens an inspected order, starts a recheck, and checks the inspector it starts
 * under. The third narrows the list by order number on the filter screen.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;

/** The quality inspection history (app 120035): a draft inspection opened from the list and saved. */
public class QualityInspectJobTest extends CatalogSteps {

    @Test
    public void savingADraftInspectionFromTheHistoryMarksItInspected() {
        // Kept because backend.add returns the record, and that record is changed below before the
        // detail loads.
        JsonObject draft = backend.add("qualityTesting", record("quality_testing_id", "801", "order_no", "QT801",
                "supplier_name", "Green Farm Co.", "category", "Fuji Apple", "state", "3", "state_text", "草稿",
                "tdate", "2024-05-01", "user_id", "1", "user_name", "Demo Owner", "order_type", "1"));

        QualityInspectHistoryActivity history = jump("120035");
        waitShows(history, "Green Farm Co.");
        // The list answers the goods as one text, the detail as rows: the stand-in keeps one record,
        // so it takes the detail's rows once the list has shown it.
        JsonArray goods = new JsonArray();
        goods.add(record("cat_id", "11", "category_name", "Fuji Apple", "check_package", "5", "grade_id", "2", "check_state", "1"));
        // Replaces the category text with an array of one good, cat 11 with check_state 1, which
        // the saved record must keep.
        draft.add("category", goods);

        tapText(history, "Green Farm Co.");
        QualityInspectOrderDetailActivity detail = follow(history);
        waitShows(detail, "草稿");
        detail.findViewById(R.id.btn_save).performClick();

        // Polls the stored record until the save has changed its state from the draft's "3" to
        // "0".
        waitFor(() -> "0".equals(stored("qualityTesting").get("state").getAsString()) ? true : null);
        JsonObject saved = stored("qualityTesting");
        assertEquals("801", saved.get("quality_testing_id").getAsString());
        JsonObject good = saved.getAsJsonArray("category").get(0).getAsJsonObject();
        assertEquals("11", good.get("cat_id").getAsString());
        assertEquals("1", good.get("check_state").getAsString());
        // The detail must then show the inspected label too.
        waitShows(detail, "已质检");
    }

    @Test
    public void aRecheckStartsUnderTheInspectorOfTheOrder() {
        backend.add("qualityTesting", record("quality_testing_id", "802", "order_no", "QT802",
                "supplier_name", "Hill Orchard", "state", "0", "state_text", "已质检",
                "tdate", "2024-05-02", "user_id", "7", "user_name", "Li Inspector", "order_type", "1"));

        QualityInspectHistoryActivity history = jump("120035");
        tapText(history, "Hill Orchard");
        QualityInspectOrderDetailActivity detail = follow(history);
        waitShows(detail, "已质检");
        // The recheck screen must start under the order's inspector, user 7, whose name the header
        // shows.
        detail.findViewById(R.id.btn_start_recheck).performClick();
        QualityInspectCreateActivity recheck = follow(detail);
        assertEquals("Li Inspector", ((TextView) recheck.findViewById(R.id.tv_quality_name)).getText().toString());
    }

    @Test
    public void anOrderNumberOnTheFilterNarrowsTheHistory() {
        backend.add("qualityTesting", record("quality_testing_id", "811", "order_no", "QT811",
                "supplier_name", "Birch Farm", "state", "0", "state_text", "已质检",
                "tdate", "2024-05-03", "user_id", "1", "user_name", "Demo Owner", "order_type", "1"));
        backend.add("qualityTesting", record("quality_testing_id", "812", "order_no", "QT812",
                "supplier_name", "Cedar Orchard", "state", "0", "state_text", "已质检",
                "tdate", "2024-05-04", "user_id", "1", "user_name", "Demo Owner", "order_type", "1"));

        QualityInspectHistoryActivity history = jump("120035");
        waitShows(history, "Cedar Orchard");
        history.findViewById(R.id.tv_filter).performClick();
        FilterActivity filter = follow(history);
        ((EditText) filter.findViewById(R.id.et_order_no)).setText("QT811");
        // The filter searches on QT811 and is handed back to the history, which must reload with
        // that order number.
        filter.findViewById(R.id.btn_search).performClick();
        handBack(history, filter);
        // The lambda returns true once Cedar Orchard is gone, and Birch Farm, whose order is
        // QT811, must still show.
        waitFor(() -> shows(history, "Cedar Orchard") ? null : true);
        assertTrue(shows(history, "Birch Farm"));
    }
}
