/*
 * Edits a customer's opening debt, either as one total or as one amount per shop, and hands
 * everything back to the caller. onInit restores the state from the extras set by start, and
 * showMode shows the total block or the shop rows to match the switch. shopList is the one list
 * shared by the adapter, by onLoad and by the result. onLoad fills it with one blank row per store
 * only when the caller passed no rows. Save returns all values under the keys start uses, and the
 * shop rows are included even when the switch is off.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.ShopInitAmount
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.widget.ShopInitAmountAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_customer_init_setting.*

/**
 * 期初欠款设置: one amount for the customer, or (switch on) one row per shop. Returns
 * isShopInitAmount, data (the shop rows), initAmount, initDate and initNote (request code 4405).
 */
class CustomerInitSettingActivity : ProgressActivity() {

    // The same instance is shown by shopAdapter and returned under "data", so the rows are
    // returned as they are held at save time.
    private val shopList = ArrayList<ShopInitAmount>()
    // Lazy; it is first built in onInit when it is attached to the RecyclerView.
    private val shopAdapter by lazy { ShopInitAmountAdapter(shopList) }

    override fun onCreateToolbarTitle(): CharSequence = "期初欠款"

    override fun onInit(savedInstanceState: Bundle?) {
        (intent.getSerializableExtra("data") as ArrayList<ShopInitAmount>?)?.let { shopList.addAll(it) }
        // The switch is set before its listener is attached, so this does not call showMode; the
        // call at the end of onInit does.
        sw_shop.isChecked = intent.getBooleanExtra("isShopInitAmount", false)
        et_amount.setText(intent.getStringExtra("initAmount"))
        // With no date from the caller, the stored sp_tdate is shown.
        tv_date.text = intent.getStringExtra("initDate") ?: SpUtils.getString("sp_tdate")
        et_note.setText(intent.getStringExtra("initNote"))
        rv_shop_amount.layoutManager = LinearLayoutManager(this)
        rv_shop_amount.adapter = shopAdapter
        sw_shop.setOnCheckedChangeListener { _, _ -> showMode() }
        tv_date.setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        tv_save.setOnClickListener {
            val data = Intent()
            data.putExtra("isShopInitAmount", sw_shop.isChecked)
            // The rows go back even in total mode; the caller tells the modes apart by
            // isShopInitAmount.
            data.putExtra("data", shopList)
            // The amount is returned as raw text with no check, and it may be empty.
            data.putExtra("initAmount", et_amount.text.toString())
            data.putExtra("initDate", tv_date.text.toString())
            data.putExtra("initNote", et_note.text.toString())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
        // Runs after the switch is restored, so the first layout matches the caller's mode.
        showMode()
    }

    private fun showMode() {
        val byShop = sw_shop.isChecked
        // Per-shop mode hides the single total block and shows the rows; total mode does the
        // reverse.
        ll_total.visibility = if (byShop) View.GONE else View.VISIBLE
        rv_shop_amount.visibility = if (byShop) View.VISIBLE else View.GONE
    }

    /**
     * The shop rows come from the caller; with none, one row is made for every shop.
     */
    override fun onLoad() {
        if (shopList.isNotEmpty()) {
            showContentView()
            return
        }
        // Start 0 and size Int.MAX_VALUE ask for all stores in one page.
        FinanceService.getStoreList(0, Int.MAX_VALUE, "", "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun onSucceed(t: ListData<Shop>?) {
                        // Each store becomes a row with only shop_id and name set.
                        t?.list?.forEach {
                            val row = ShopInitAmount()
                            row.shop_id = it.shop_id
                            row.name = it.name
                            shopList.add(row)
                        }
                        // The rows were appended to the list the adapter already holds, so a full
                        // redraw shows them.
                        shopAdapter.notifyDataSetChanged()
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun getContentResId() = R.layout.activity_customer_init_setting

    companion object {
        fun start(activity: Activity, isShopInitAmount: Boolean, shopInitList: ArrayList<ShopInitAmount>,
                  initAmount: String?, initDate: String?, initNote: String?) {
            val intent = Intent(activity, CustomerInitSettingActivity::class.java)
            intent.putExtra("isShopInitAmount", isShopInitAmount)
            intent.putExtra("data", shopInitList)
            intent.putExtra("initAmount", initAmount)
            intent.putExtra("initDate", initDate)
            intent.putExtra("initNote", initNote)
            // The caller's onActivityResult must match this request code, 4405, and read the same
            // five keys.
            activity.startActivityForResult(intent, 4405)
        }
    }
}
