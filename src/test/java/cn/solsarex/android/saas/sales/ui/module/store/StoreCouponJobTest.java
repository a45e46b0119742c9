/*
 * Exercises the coupon screens opened under app code 130015 against the backend's
 * companyStoreCoupon collection. To create a coupon, the test takes the new-coupon dialog's common
 * choice, fills the form and saves, then compares the stored record and searches the list for it.
 * A zero face value must be refused with a toast, with the screen left open and the record count
 * unchanged. An auto-issued coupon already picked three times is saved unedited and must keep its
 * total_count. The last test points the app's base URL at a closed port so the price-level
 * screen's first load fails, then restores it and expects the retry to show the seeded level.
 */
package cn.solsarex.android.saas.sales.ui.module.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.ui.module.product.CatalogSteps;

/** The online store's coupons (app 130015): a spend-and-save coupon issued automatically. */
public class StoreCouponJobTest extends CatalogSteps {

    @Test
    public void creatingACouponStoresItAndTheCouponListFindsIt() {
        StoreCouponManageActivity coupons = jump("130015");
        coupons.findViewById(R.id.tv_new_storeCouponManageActivity).performClick();
        tapDialog(coupons, "common", R.id.ll_all_storeCouponNewDialog);
        StoreCouponNewAndEditActivity create = follow(coupons);

        ((EditText) create.findViewById(R.id.et_name_couponNewFragment)).setText("Spring 5 off");
        ((EditText) create.findViewById(R.id.et_amount_couponNewFragment)).setText("5");
        // Tapping the automatic issue option is what the get_type of 1 checked below depends on.
        create.findViewById(R.id.tv_get_type_by_auto_couponNewFragment).performClick();
        ((EditText) create.findViewById(R.id.et_use_amount_couponNewFragment)).setText("50");
        ((EditText) create.findViewById(R.id.et_expire_day_couponNewFragment)).setText("30");
        create.findViewById(R.id.tv_save_storeCouponNewAndEditActivity).performClick();
        // The backend is read only after the screen finishes, since the test takes the finish as
        // the sign that the save came back.
        waitFor(() -> create.isFinishing() ? true : null);

        JsonObject saved = stored("companyStoreCoupon");
        assertEquals("Spring 5 off", saved.get("title").getAsString());
        assertEquals("0", saved.get("coupon_type").getAsString());
        assertEquals("1", saved.get("get_type").getAsString());
        assertEquals("50", saved.get("use_amount").getAsString());
        assertEquals("30", saved.get("expire_day").getAsString());

        ((EditText) coupons.findViewById(R.id.et_search_storeCouponManageActivity)).setText("Spring");
        waitShows(coupons, "Spring 5 off");
        // The list row must show the use amount of 50 as its spend threshold text, not only the
        // searched title.
        assertShows(coupons, "满50元可用");
    }

    @Test
    public void aCouponWorthNothingIsRefused() {
        // The count taken before the screen opens lets the last assertion prove that nothing was
        // added, whatever the seed holds.
        int before = backend.records("companyStoreCoupon").size();
        StoreCouponManageActivity coupons = jump("130015");
        coupons.findViewById(R.id.tv_new_storeCouponManageActivity).performClick();
        tapDialog(coupons, "common", R.id.ll_all_storeCouponNewDialog);
        StoreCouponNewAndEditActivity create = follow(coupons);
        ((EditText) create.findViewById(R.id.et_name_couponNewFragment)).setText("Free nothing");
        ((EditText) create.findViewById(R.id.et_amount_couponNewFragment)).setText("0.00");
        create.findViewById(R.id.tv_save_storeCouponNewAndEditActivity).performClick();
        // No screen finishes in this test, so it only lets pending work run before reading the
        // latest toast.
        idle();

        assertEquals("优惠券面额必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertEquals(before, backend.records("companyStoreCoupon").size());
    }

    @Test
    public void savingAnAutoIssuedCouponInUseKeepsItsQuantity() {
        // picked_count 3 makes the coupon one in use, the case whose total_count of 100 must
        // survive the save.
        String id = backend.add("companyStoreCoupon", record("title", "Autumn 10 off", "coupon_type", "0", "get_type", "1",
                "status", "1", "picked_count", "3", "amount", "10", "use_amount", "0", "total_count", "100", "pick_max", "0",
                "expire_type", "1", "expire_day", "30")).get("id").getAsString();
        StoreCouponManageActivity coupons = jump("130015");
        // The row and its edit button are looked up only after the list shows the seeded coupon.
        View row = waitFor(() -> rowShowing(coupons, "Autumn 10 off"));
        row.findViewById(R.id.tv_edit_storeCouponManageItem).performClick();
        StoreCouponNewAndEditActivity edit = follow(coupons);
        waitShows(edit, "Autumn 10 off");

        edit.findViewById(R.id.tv_save_storeCouponNewAndEditActivity).performClick();
        waitFor(() -> edit.isFinishing() ? true : null);

        // The coupon is found again by the id that add returned, so the check reads this coupon
        // whatever else the collection holds.
        JsonObject saved = null;
        for (JsonObject coupon : backend.records("companyStoreCoupon")) {
            if (id.equals(coupon.get("id").getAsString())) saved = coupon;
        }
        assertEquals("100", saved.get("total_count").getAsString());
    }

    @Test
    public void thePriceLevelsLoadedOnRetryAfterAFailedLoadAreShown() {
        backend.add("store", record("name", "Gold tier", "sort", "1", "user_count", "0"));
        home.findViewById(R.id.cl_store).performClick();
        Activity store = follow(home);
        // The address is kept so the finally block restores it even if a wait fails, leaving later
        // requests, including the retry, on the working backend.
        String baseUrl = SaasSalesApp.getBASE_URL();
        StorePriceLevelSettingActivity levels;
        try {
            // Nothing listens there: the screen's first load fails as with no network.
            SaasSalesApp.setBASE_URL("http://127.0.0.1:1");
            store.findViewById(R.id.ll_custom_type_and_level).performClick();
            levels = follow(store);
            waitFor(() -> levels.findViewById(R.id.common_progress_error).getVisibility() == View.VISIBLE ? true : null);
        } finally {
            SaasSalesApp.setBASE_URL(baseUrl);
        }
        // The retry comes after the address is restored, so the second load reaches the backend
        // and finds Gold tier.
        levels.findViewById(R.id.common_progress_retry).performClick();
        waitShows(levels, "Gold tier");
    }
}
