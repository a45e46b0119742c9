/*
 * Checks that the stock query opened by app code 18 lists a seeded stock row with its batch and
 * header total. Tapping the row must open the product's detail with its movement log.
 */
package cn.solsarex.android.saas.sales.ui.module.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cn.solsarex.android.saas.sales.R;

/** The stock query lists the warehouse's stock and a product's stock movement log. */
public class StockQueryJobTest extends StockJobBase {

    @Test
    public void stockQueryListsTheStockAndOpensTheProductsMovementLog() {
        // 8 packages of product 301 under batch B301 give the 8/0 header total and the 8箱 balance
        // checked below.
        JsonObject stock = addStock("301", "Walnut", "B301", 8);
        // The stock list's rows (Stock_New) are copied into a Stock's non-null fields on a tap.
        stock.addProperty("define_name", "Walnut");
        stock.addProperty("if_fixed", "1");
        stock.addProperty("ifSell", "0");
        stock.addProperty("sku", "WN-1");
        stock.addProperty("owner_id", "0");
        stock.addProperty("owner_name", "");
        stock.addProperty("img_url", "");
        JsonObject log = record("product_id", "301", "batch_number", "B301", "type_name", "报损出库", "tdate", "2024-05-06",
                "change_package", "-2", "package", "8", "package_unit_name", "箱");
        backend.add("stockLog", log);

        StockHomeActivity_New stockHome = jump("18");
        RecyclerView list = stockHome.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list).contains("Walnut") ? true : null);
        assertTrue(rows(list).contains("批次号：B301"));
        // The header's total stock (packages/weight) is the listed stock's.
        assertEquals("8/0", ((TextView) stockHome.findViewById(R.id.tv_stock_count)).getText().toString());

        tapRow(list, 0);
        StockDetailActivity detail = follow(stockHome);
        // The detail's search is set from the tapped row's product id.
        assertEquals("301", detail.getSearch().getProductId());
        RecyclerView movements = detail.findViewById(R.id.recycler_view);
        // The wait returns the rows once the seeded log entry is shown.
        List<String> entries = waitFor(() -> rows(movements).contains("报损出库") ? rows(movements) : null);
        // Passing entries as the message shows the whole list if the balance line is missing.
        assertTrue(entries.toString(), entries.contains("结存：8箱"));
    }
}
