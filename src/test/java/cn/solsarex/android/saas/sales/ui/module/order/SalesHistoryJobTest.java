package cn.solsarex.android.saas.sales.ui.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.widget.SalesOrderAdapter;

/** J04: app "3" lists the shop's sales; a tap on one opens its detail as the backend holds it. */
public class SalesHistoryJobTest extends JobTest {

    @Test
    public void salesHistoryListsTheStoredSaleAndOpensItsDetail() {
        JsonObject sale = record("sell_id", "9100", "order_no", "XS20240001", "trace_no", "0007", "custom_id", "31",
                "custom_name", "Wang Fruit Store", "state", "0", "total_amount", "36");
        JsonObject line = record("product_id", "7001", "name", "Red apple", "is_fixed", "1", "package", "3",
                "price", "12", "amount", "36");
        JsonArray products = new JsonArray();
        products.add(line);
        sale.add("products", products);
        backend.add("sell", sale);

        SalesOrderListActivity history = jump("3");
        RecyclerView rows = waitFor(() -> listWith(history.getWindow().getDecorView(), SalesOrderAdapter.class));
        View row = item(rows, 0);
        assertTrue(texts(row).toString(), texts(row).contains("Wang Fruit Store"));
        assertTrue(texts(row).contains("0007"));

        row.performClick();
        SalesDetailActivity detail = follow(history);
        assertEquals("9100", detail.getIntent().getStringExtra("object_id"));
        RecyclerView lines = detail.findViewById(R.id.rcy_product);
        List<String> head = waitFor(() -> {
            List<String> shown = texts(item(lines, 0));
            return shown.contains("流水号：0007") ? shown : null;
        });
        assertTrue(head.toString(), head.contains("单号：XS20240001"));
        assertTrue(head.toString(), head.contains("Wang Fruit Store"));
    }
}
