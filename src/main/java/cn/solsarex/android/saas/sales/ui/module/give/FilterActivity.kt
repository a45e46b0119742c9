/*
 * Edits a GiveOrderSearch and hands it back to the screen that opened this one. The search object
 * is the single piece of state: the warehouse and customer pickers, the date pickers and the clear
 * button all write into it, and updateView copies it back into the form. The order number is the
 * exception. It is read from the EditText when a picker returns and when the search is sent, so
 * typed text survives a trip to a picker.
 */
package cn.solsarex.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GiveOrderSearch
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

/**
 * Search form of the give-order history: order number, warehouse, customer and date range.
 * The edited GiveOrderSearch goes back under "search" with request code 0.
 */
class FilterActivity : ToolbarActivity() {
    /**
     * Replaced as a whole by the intent extra and by clear; the other handlers change its fields.
     */
    private var search = GiveOrderSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_filter)
        // A missing or wrong-typed extra falls back to an empty search.
        search = intent.getSerializableExtra("search") as? GiveOrderSearch ?: GiveOrderSearch()
        updateView()
        // The warehouse and customer picks come back through onActivityResult.
        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener { WarehouseListActivity.startFilterWarehouse(this@FilterActivity) }
        findViewById<LinearLayout>(R.id.vg_customer).setOnClickListener { CustomerListActivity.start(this@FilterActivity) }
        // The lambda stores the picked date in the search, and pickDate updates the label.
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener { pickDate(R.id.tv_begin_date) { search.beginDate = it } }
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener { pickDate(R.id.tv_end_date) { search.endDate = it } }
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // A fresh object drops every field, and updateView then empties the typed order number
            // as well.
            search = GiveOrderSearch()
            updateView()
        }
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            // The typed number is copied in only at this point and when a picker returns.
            search.orderNo = findViewById<EditText>(R.id.et_no).text.toString()
            setResult(Activity.RESULT_OK, Intent().putExtra("search", search))
            finish()
        }
    }

    private fun pickDate(textId: Int, onSet: (String) -> Unit) {
        val tv = findViewById<TextView>(textId)
        // The label's current text is passed to the dialog as its starting value.
        DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                // Writes the search field before the label, so both hold the same date string.
                onSet(date)
                tv.text = date
            }
        }, tv.text.toString())
    }

    override fun getToolbarTitle(): CharSequence? {
        return "搜索"
    }

    private fun updateView() {
        findViewById<EditText>(R.id.et_no).setText(search.orderNo)
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouseName
        findViewById<TextView>(R.id.tv_customer).text = search.customName
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The warehouse branch matches 4097 and reads "intent_warehouse"; the customer branch
        // matches 4096 and reads "intent_customer".
        if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = warehouse.warehouse_id
            search.warehouseName = warehouse.name
        } else if (requestCode == 4096 && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search.customId = customer.custom_id
            search.customName = customer.name
        }
        // Saves the typed number first, because updateView would otherwise refill the field with
        // the older search.orderNo.
        search.orderNo = findViewById<EditText>(R.id.et_no).text.toString()
        updateView()
    }

    companion object {
        fun start(context: Context, search: GiveOrderSearch) {
            val i = Intent(context, FilterActivity::class.java)
            // The context must be an Activity for the cast on the next line. The caller matches
            // request code 0 to read the returned "search".
            i.putExtra("search", search)
            (context as Activity).startActivityForResult(i, 0)
        }
    }
}
