package cn.solsarex.android.saas.sales.ui.module.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.widget.SalesOrderAdapter;

/** App "3" lists the shop's sales; a tap on one opens its detail as the backend holds it, and its 分享 sheet shares it. */
public class SalesHistoryJobTest extends JobTest {

    @Test
    public void salesHistoryListsTheStoredSaleAndOpensItsDetail() {
        storeTheSale();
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

    @Test
    public void theShareSheetOffersItsWaysAndSharesTheSaleAsAPicture() {
        storeTheSale();
        SalesOrderListActivity history = jump("3");
        item(waitFor(() -> listWith(history.getWindow().getDecorView(), SalesOrderAdapter.class)), 0).performClick();
        SalesDetailActivity detail = follow(history);
        RecyclerView lines = detail.findViewById(R.id.rcy_product);
        waitFor(() -> texts(item(lines, 0)).contains("流水号：0007") ? true : null);

        detail.findViewById(R.id.tv_share).performClick();
        for (String way : new String[] {"分享链接", "截图分享", "企业微信", "取消"}) {
            assertShows(detail, way);
        }
        int shared = Platform.SHARED.size();
        inSheet(detail, R.id.tv_share_type_two).performClick();
        waitFor(() -> Platform.SHARED.size() > shared ? true : null);
        assertEquals(Platform.SHARE_IMAGE, Platform.SHARED.get(shared).getShareType());
        assertTrue(Platform.SHARED.get(shared).getImageData() != null);
    }

    /** The view with this id in the sheet laid over the screen last (DialogPlus adds its sheets to the content view). */
    private static View inSheet(Activity screen, int id) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        return waitFor(() -> content.getChildCount() < 2 ? null : content.getChildAt(content.getChildCount() - 1).findViewById(id));
    }

    /** A 1x1 PNG: the picture of the sale that the backend renders for a screenshot share. */
    private static final String PICTURE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";

    /** The sale both tests open (once per class: the backend lives as long as the class). */
    private static void storeTheSale() {
        if (!backend.records("sell").isEmpty()) return;
        JsonObject sale = record("sell_id", "9100", "order_no", "XS20240001", "trace_no", "0007", "custom_id", "31",
                "custom_name", "Wang Fruit Store", "state", "0", "total_amount", "36", "image_base64", PICTURE);
        JsonObject line = record("product_id", "7001", "name", "Red apple", "is_fixed", "1", "package", "3",
                "price", "12", "amount", "36");
        JsonArray products = new JsonArray();
        products.add(line);
        sale.add("products", products);
        backend.add("sell", sale);
    }
}
