/*
 * Edits a CustomerDocSearch filter passed in through the launching Intent and returns the edited
 * object as the activity result. onCreate reads the search from the "search" extra and fills the
 * date, shop, order-number and related-customer views from it. It then wires each control to write
 * straight into the current search: the date pickers set the begin and end dates, the text watcher
 * sets orderNo, and the shop and related-customer pickers report back through onActivityResult.
 * The search button returns the object with RESULT_OK, and the reset button swaps in a fresh
 * CustomerDocSearch.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.activity_doc_filter.*

import java.io.Serializable
import java.util.Calendar

class FilterActivity : ToolbarActivity() {
    /**
     * Replaced by the incoming extra in onCreate and by a new instance in initClear, so the
     * listeners read this property when they fire rather than keeping one object.
     */
    private var search = CustomerDocSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_filter)
        et_order_no.filters = arrayOf(EmojiInputFilter())
        setToolbarTitle("搜索")

        // The cast requires a "search" extra, which start always supplies; if the extra were
        // absent, the null would fail the non-null cast.
        search = intent.getSerializableExtra("search") as CustomerDocSearch
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
        tv_store.text = search.shopName
        et_order_no.setText(search.orderNo)

        // When the flag is absent, the default of true shows the customer row.
        ll_customer.visibility = if (intent.getBooleanExtra("isCustomSearch",true)) View.VISIBLE else View.GONE
        tv_custom_name.text = search.relatedCustomerName
        ll_customer.setOnClickListener {
            // This screen's customerId selects whose linked customers are listed, and the current
            // related id is handed on to the picker's adapter.
            RelatedCustomersSelectActivity.start(this, intent.getStringExtra("customerId"), search.relatedCustomerId)
        }

        vg_begin_date.setOnClickListener {
            // Each dialog opens on today's date, not on the date already chosen.
            val calendar = Calendar.getInstance()
            DatePickerDialog.newInstance(object : OnDateSetListener() {
                // The listener delivers the picked date as a string, which goes into the search
                // unchanged.
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    tv_begin_date.text = search.beginDate
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager, "")
        }
        vg_end_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = search.endDate
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager, "")
        }
        vg_store.setOnClickListener {
            // This local intent shadows the activity's own intent only inside this lambda.
            val intent = Intent(activity, ShopListActivity::class.java)
            // 4117: shop picker request
            startActivityForResult(intent, 4117)
        }
        btn_init.setOnClickListener {
            initClear()
        }
        et_order_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Writes the field's text into orderNo of whichever search object is current when
                // the change is reported.
                search.orderNo = s.toString()
            }
        })
        btn_search.setOnClickListener {
            val intent = Intent()
            // Returns the same object the views have been editing, so every change is in the
            // result, under the "search" key.
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4117: shop, 4115: account, 4471: related customer
        if (requestCode == 4117 && resultCode == Activity.RESULT_OK && data != null) {
            // Updates both the label and the search, and turns a null shop id or name into an
            // empty string.
            val shop = data.getSerializableExtra("shop") as Shop
            tv_store.text = shop.name
            search.shopId = shop.shop_id ?: ""
            search.shopName = shop.name ?: ""
        } else if (requestCode == 4115 && resultCode == Activity.RESULT_OK && data != null) {
            val account = data.getSerializableExtra("account") as Account
            // Only stored in the search; no view on this screen shows the account.
            search.accountId = account.accountId
            search.accountName = account.name
        } else if (requestCode == 4471 && resultCode == Activity.RESULT_OK && data != null) {
            // getStringExtra returns null for a missing key, and such a null passes into both the
            // search and the label.
            val id = data.getStringExtra("relatedCustomerId")
            val name = data.getStringExtra("relatedCustomerName")
            search.relatedCustomerId = id
            search.relatedCustomerName = name
            tv_custom_name.text = search.relatedCustomerName
        }
    }

    /**
     * A new search drops the shop, account and related-customer choices along with the dates and
     * order number. The labels are refreshed from the new object's defaults, except the shop
     * label, which is blanked directly.
     */
    private fun initClear() {
        search = CustomerDocSearch()
        et_order_no.setText(null)
        tv_custom_name.text = search.relatedCustomerName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate
        tv_store.text = ""
    }

    companion object {

        /**
         * The context must be an Activity for the cast. The edited search comes back to it under
         * request code 0. A null isCustomSearch is stored as a null Serializable, which
         * getBooleanExtra reads back as its default of true.
         */
        fun start(context: Context, search: CustomerDocSearch, customerId: String? = null, isCustomSearch: Boolean? = true) {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("search", search)
            intent.putExtra("customerId", customerId)
            intent.putExtra("isCustomSearch", isCustomSearch as Serializable?)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
