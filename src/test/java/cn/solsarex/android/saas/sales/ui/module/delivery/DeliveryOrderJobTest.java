/*
 * Covers two flows. A delivery order is made for a customer typed by name, priced in the goods
 * picker and saved. The quotation history list opens one quotation. The customer, category and
 * stock records are added first so that the customer search, the picker's category and its goods
 * list have something to show.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.delivery.quotation.QuotationDetailActivity;

/** A delivery order made from home (app 130002) for a known customer is stored with its goods; quotations (app 130007). */
@Config(qualifiers = "w411dp-h3000dp") // the goods picker's stand-in title bar (layout_toolbar_common2) is a screen tall
public class DeliveryOrderJobTest extends JobTest {

    @Test
    public void deliveryOrderForTypedCustomerStoresGoodsAndOpensDetail() {
        JsonObject customer = record("custom_id", "51", "name", "ZhangMarket");
        backend.add("custom", customer);
        JsonObject category = record("cat_id", "9", "name", "Fruit");
        backend.add("sellerCats", category);
        // The stock item sits in category 9, the Fruit category added just above.
        JsonObject stock = record("product_id", "701", "name", "Yellow Peach", "define_name", "Yellow Peach",
                "cat_id", "9", "is_fixed", "1");
        backend.add("stock", stock);

        DeliveryAddActivity screen = jump("130002");
        ((EditText) screen.findViewById(R.id.et_custom_name)).setText("ZhangMarket");
        settle(); // the customer search answers with the one exact match, which the screen takes

        screen.findViewById(R.id.tv_product_add).performClick();
        Activity picker = follow(screen);
        RecyclerView goods = picker.findViewById(R.id.recycler_view);
        tapRow(goods, "");
        ((EditText) picker.findViewById(R.id.et_number)).setText("5");
        ((EditText) picker.findViewById(R.id.et_price)).setText("8");
        // DONE ends the keyboard entry of 5 packages at 8 before confirm is tapped.
        pressKey(picker.findViewById(R.id.keyboard_view), Keyboard.KEYCODE_DONE);
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(screen, picker);

        screen.findViewById(R.id.ll_save).performClick();
        Activity detail = follow(screen);

        // get(0) is the order just saved, since this test adds no other delivery record.
        JsonObject saved = backend.records("delivery").get(0);
        assertEquals("51", saved.get("custom_id").getAsString());
        JsonObject line = saved.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("701", line.get("product_id").getAsString());
        assertEquals(5.0, line.get("package").getAsDouble(), 0.001);
        assertEquals(8.0, line.get("before_price").getAsDouble(), 0.001);
        // before_amount is package × before_price: 5 × 8 = 40.
        assertEquals(40.0, line.get("before_amount").getAsDouble(), 0.001);
        assertEquals(DeliveryDetailActivity.class, detail.getClass());
    }

    @Test
    public void quotationHistoryListsTheCustomersQuotationAndOpensIt() {
        JsonObject quotation = record("id", "61", "quotation_id", "61", "name", "Spring prices", "custom_name", "ZhangMarket", "state", "0");
        backend.add("quotation", quotation);

        FragmentActivity history = jump("130007");
        // Takes the RecyclerView of the first fragment that has its view, and gives back null
        // while no fragment has one yet.
        RecyclerView rows = waitFor(() -> history.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null).map(f -> (RecyclerView) f.requireView().findViewById(R.id.recycler_view))
                .findFirst().orElse(null));
        tapRow(rows, "Spring prices");
        // After the tap, the history shows the customer name followed by the quotation name in
        // brackets.
        assertShows(history, "ZhangMarket(Spring prices)");
        QuotationDetailActivity detail = follow(history);
        // The quotation's id 61 reaches the detail as its detailId extra.
        assertEquals("61", detail.getIntent().getStringExtra("detailId"));
        waitShows(detail, "Spring prices");
        assertShows(detail, "客户报价单详情");
        assertShows(detail, "ZhangMarket");
    }
}
