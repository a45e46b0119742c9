/*
 * Lets the user edit a `SellSummaryOrderSearch` and send it back to the screen that opened this
 * one. The object arrives as the "search" extra and is held in `search`. Text input, the date
 * dialogs and the customer, warehouse and employee picker screens each write into that one object.
 * `updateView` copies its display fields onto the form. Search returns the object under the same
 * key with `RESULT_OK`, while Clear swaps in a fresh object.
 */
package cn.solsarex.android.saas.sales.ui.module.summary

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
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.SellSummaryOrderSearch
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

@Deprecated("已废弃")
class FilterOrderActivity : ToolbarActivity(){

    /**
     * Starts empty only as a placeholder, because `onCreate` replaces it with the object passed in
     * the intent.
     */
    private var search = SellSummaryOrderSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_sell_summary_order)

        // The caller must supply this extra: a missing extra is null, and the non-null cast then
        // throws.
        search = intent.getSerializableExtra("search") as SellSummaryOrderSearch

        // Filling the form before the text watcher is attached means the initial `setText` does
        // not go through the watcher.
        updateView()

        // Every edit overwrites `orderNo` with the full current text, so deleting all characters
        // leaves it as an empty string.
        findViewById<EditText>(R.id.et_order_no).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                search.orderNo = s.toString()
            }
        })

        // The chosen customer does not come back here but arrives later in `onActivityResult`, as
        // do the warehouse and employee picks.
        findViewById<LinearLayout>(R.id.vg_customer).setOnClickListener {
            CustomerListActivity.start(this@FilterOrderActivity)
        }

        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener {
            WarehouseListActivity.start(this@FilterOrderActivity)
        }

        findViewById<LinearLayout>(R.id.vg_create_user).setOnClickListener {
            EmployeeListActivity.start(this@FilterOrderActivity)
        }

        findViewById<LinearLayout>(R.id.vg_start_date).setOnClickListener {
            // The label's current text is passed as the dialog's starting date, and the callback
            // updates both `search` and the label, so no full `updateView` is needed.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener(){
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    findViewById<TextView>(R.id.tv_begin_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_begin_date).text.toString())
        }

        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener(){
                override fun onDateSet(date: String) {
                    search.endDate = date
                    findViewById<TextView>(R.id.tv_end_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_end_date).text.toString())
        }

        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // A new object drops every filter at once, including the hidden ids set by the
            // pickers, which `updateView` never displays.
            search = SellSummaryOrderSearch()
            updateView()
        }

        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            // The caller reads the result back under this same "search" key.
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Shows only the readable names and dates; the matching ids stay in `search` and are sent
     * along unseen.
     */
    private fun updateView() {
        findViewById<EditText>(R.id.et_order_no).setText(search.orderNo)
        findViewById<TextView>(R.id.tv_customer).text = search.customer
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouse
        findViewById<TextView>(R.id.tv_create_user).text = search.createUser
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    /**
     * Only a non-null `data` is checked, not `resultCode`, so any returned intent with a known
     * request code updates the filter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4096: customer picker, 4097: warehouse picker, 4120: employee picker
        if (requestCode == 4096 && data != null){
            // Each picker pairs an id with its name, and both are copied so the sent filter and
            // the displayed label agree.
            val customer = data.getSerializableExtra("intent_customer") as Customer

            search.customerId = customer.custom_id
            search.customer = customer.name
        }else if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse

            search.wareHouseId = warehouse.warehouse_id
            search.warehouse = warehouse.name

        }else if (requestCode == 4120 && data != null){
            val employee = data.getSerializableExtra("employee") as Employee
            search.createUserId = employee.user_id
            search.createUser = employee.name
        }

        // Runs for every result, even an unknown request code, so the form is simply redrawn from
        // `search`.
        updateView()
    }

    companion object {

        /**
         * `context` must be an `Activity`, because the cast fails otherwise, and the result comes
         * back with request code 0.
         */
        fun start(context: Context, search: SellSummaryOrderSearch) {
            val intent = Intent(context, FilterOrderActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

}
