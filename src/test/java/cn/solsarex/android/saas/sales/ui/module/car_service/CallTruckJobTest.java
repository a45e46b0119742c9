/*
 * Drives the truck-calling flow from the profile screen through the guide, the delivery screen and
 * order confirmation, and ends at the cashier page the app opens. Three records are added under
 * callCar before any screen opens: the van, the default route and the priced booking. Each started
 * activity is then followed in turn, with waits for backend answers to show, before the intent
 * aimed at PayWebViewActivity is checked.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceConfirmOrderNewActivity;
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceGuideActivity;
import cn.solsarex.android.saas.sales.ui.module.car_service.carNew.CarServiceHomeNewActivity;
import cn.solsarex.android.saas.sales.ui.module.my.MyNewActivity;

/**
 * Calling a truck (物流叫车) from 我的. The freight company's cashier is an H5 page: the test
 * goes up to the order the app places and the cashier page it opens.
 */
@Config(qualifiers = "h2000dp")
public class CallTruckJobTest extends JobTest {

    @Test
    public void orderingATruckOnTheDefaultRoutePricesItAndOpensTheCashier() {
        // The van's min_load 0 and load 0.5 are what the delivery screen later shows as the range
        // 载重 0吨 ~ 0.5吨.
        JsonObject van = record("id", "31", "name", "Small van", "min_load", "0", "load", "0.5");
        backend.add("callCar", van);
        JsonObject route = new JsonObject();
        // Type 1 marks the shipping address and type 2 the delivery address.
        route.add("default_shipping_address", address("Demo Market", "1"));
        route.add("default_delivery_address", address("Lin Fruit Store", "2"));
        backend.add("callCar", route);
        // What the freight backend prices and books, for the van only.
        JsonObject booking = record("order_vehicle_id", "31", "total_price", "88.00", "price_calculate_id", "PC-7",
                "cashier_url", "http://127.0.0.1/cashier/PC-7");
        backend.add("callCar", booking);

        home.findViewById(R.id.iv_user).performClick();
        MyNewActivity my = follow(home);
        my.findViewById(R.id.tv_car_service).performClick();
        CarServiceGuideActivity guide = follow(my);
        guide.findViewById(R.id.tv_go).performClick();
        CarServiceHomeNewActivity deliver = follow(guide);
        // Waiting for the shipping name means the route answer has arrived before the load text is
        // checked and confirm is tapped.
        waitFor(() -> shows(deliver, "Demo Market") ? true : null);
        assertShows(deliver, "载重 0吨 ~ 0.5吨");

        deliver.findViewById(R.id.tv_confirm).performClick();
        CarServiceConfirmOrderNewActivity confirm = follow(deliver);
        // The booking's total_price 88.00 shows as ¥88, so this wait ends only once pricing has
        // arrived and been formatted.
        waitFor(() -> "¥88".contentEquals(((TextView) confirm.findViewById(R.id.tv_amount)).getText()) ? true : null);
        assertShows(confirm, "Small van");
        confirm.findViewById(R.id.tv_confirm).performClick();

        // The booking's cashier_url reaches the cashier unchanged as the url extra.
        Intent cashier = waitFor(() -> shadowOf(confirm).getNextStartedActivity());
        assertEquals(PayWebViewActivity.class.getName(), cashier.getComponent().getClassName());
        assertEquals("http://127.0.0.1/cashier/PC-7", cashier.getStringExtra("url"));
        assertTrue(confirm.isFinishing());
    }

    /**
     * The addr is built from the name, for example Demo Market gives Demo Market, 1 Market Road.
     */
    private static JsonObject address(String name, String type) {
        return record("name", name, "addr", name + ", 1 Market Road", "city_id", "310100",
                "city_name", "Shanghai", "lat", "31.23", "lon", "121.47", "type", type);
    }
}
