package cn.solsarex.android.saas.sales.ui.module.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;

/** The online store's after-sales requests (app 130019): the list and a request's detail. */
public class StoreAfterSalesJobTest extends CatalogSteps {

    @Test
    public void aRequestAnsweredWithoutItsProductListStillShowsItsDetail() {
        JsonObject request = record("after_id", "7301", "custom_name", "Lotus Cafe", "state", "2");
        request.add("products", new JsonArray());
        request.add("info", record("after_id", "7301", "order_no", "SH7301", "custom_name", "Lotus Cafe",
                "state", "2", "state_text", "已拒绝", "approve_content", "Out of stock"));
        backend.add("store", request);

        StoreReturnManageActivity returns = jump("130019");
        tapRow(returns, "Lotus Cafe");
        StoreAfterSalesDetailActivity detail = follow(returns);

        waitShows(detail, "SH7301");
        assertShows(detail, "取消原因：Out of stock");
    }
}
