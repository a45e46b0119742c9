/*
 * Lets the user edit a ReturnSearch filter for return orders and hands the edited filter back to
 * the caller as an activity result. The caller passes the current filter in the "search" extra.
 * onCreate reads it, fills the views through updateView, and then wires each field so that text
 * watchers, picker activities, a status dialog and date dialogs write straight into the shared
 * search object. Picker screens report back through onActivityResult, which copies the chosen id
 * and name into search and refreshes every view. Clear swaps in a fresh ReturnSearch, and Search
 * returns the current one with RESULT_OK and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.ui.view.ClearTextView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.returnx.ReturnSearch
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListTotalActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.afollestad.materialdialogs.MaterialDialog

class FilterActivity : ToolbarActivity() {
    /**
     * The one mutable filter that every listener writes to. The listeners read this property each
     * time they run, so after Clear reassigns it they update the new object.
     */
    var search = ReturnSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_return_filter)

        // The cast throws if the extra is absent or of another type. updateView runs before any
        // watcher is attached, so this first fill does not echo back into search.
        search = intent.getSerializableExtra("search") as ReturnSearch
        updateView()

        // The emoji filter is applied only to the order number, not to the amount fields.
        findViewById<EditText>(R.id.et_no).filters = arrayOf<InputFilter>(EmojiInputFilter())
        findViewById<EditText>(R.id.et_no).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Whitespace-only text counts as blank, so "  " clears orderNo to null instead of
                // storing spaces.
                if (StringUtils.isBlank(s)) {
                    search.orderNo = null
                } else {
                    search.orderNo = s.toString()
                }
            }
        })

        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener { WarehouseListActivity.startFilterWarehouse(this@FilterActivity) }
        // This watcher only clears values. A non-blank text is ignored because the id and name are
        // set in onActivityResult. Once the text becomes blank, both warehouseId and warehouseName
        // are dropped together.
        findViewById<ClearTextView>(R.id.tv_warehouse).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.warehouseId = null
                    search.warehouseName = null
                }
            }
        })

        findViewById<LinearLayout>(R.id.vg_return_status).setOnClickListener { showReturnStateDialog() }

        findViewById<LinearLayout>(R.id.vg_customer).setOnClickListener { CustomerListActivity.start(this@FilterActivity) }
        findViewById<ClearTextView>(R.id.tv_customer).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.customerId = null
                    search.customerName = null
                }
            }
        })

        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener { AccountListActivity.start(this@FilterActivity) }
        findViewById<ClearTextView>(R.id.tv_account).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.accountId = null
                    search.accountName = null
                }
            }
        })

        // Min and max are kept as raw strings. Nothing parses them or checks that min is not above
        // max.
        findViewById<EditText>(R.id.et_min).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.min = null
                } else {
                    search.min = s.toString()
                }
            }
        })

        findViewById<EditText>(R.id.et_max).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (StringUtils.isBlank(s)) {
                    search.max = null
                } else {
                    search.max = s.toString()
                }
            }
        })

        // The seller picker is scoped by the shop id stored under "sp_shop_id". The seller row has
        // no text watcher, so the seller changes only through the picker result or Clear.
        findViewById<LinearLayout>(R.id.vg_seller).setOnClickListener { EmployeeListTotalActivity.start(this@FilterActivity, SpUtils.getString("sp_shop_id")) }

        // The dialog opens on the date currently shown. The callback writes the date to both
        // search and the text view, and nothing checks that the begin date precedes the end date.
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener { DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                search.beginDate = date
                findViewById<TextView>(R.id.tv_begin_date).text = date
            }
        }, findViewById<TextView>(R.id.tv_begin_date).text.toString()) }

        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener { DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
            override fun onDateSet(date: String) {
                search.endDate = date
                findViewById<TextView>(R.id.tv_end_date).text = date
            }
        }, findViewById<TextView>(R.id.tv_end_date).text.toString()) }

        findViewById<Button>(R.id.btn_clear)
                .setOnClickListener {
                    // updateView then blanks every view. Because setText fires the watchers, they
                    // write nulls into the new object, which already holds nulls, so the views and
                    // the data stay in step.
                    search = ReturnSearch()
                    updateView()
                }

        findViewById<Button>(R.id.btn_search)
                .setOnClickListener { _ ->
                    val i = Intent()
                    // The same search instance that the listeners have been mutating is returned.
                    i.putExtra("search", search)
                    setResult(Activity.RESULT_OK, i)
                    finish()
                }
    }

    private fun showReturnStateDialog() {
        // The choice is preselected from returnStateIndex. Returning true from the callback
        // accepts the choice.
        MaterialDialog.Builder(this).title("请选择退款状态").items("全部", "全部退款", "部分退款", "未退款").itemsCallbackSingleChoice(search.returnStateIndex) { dialog, itemView, which, text ->
            search.returnStateIndex = which
            search.returnStateName = text.toString()
            // Index 0 means no status filter. Any other index is sent as its own digit, so picking
            // the third item (index 2) sets returnState to "2".
            if (which == 0) {
                search.returnState = null
            } else {
                search.returnState = which.toString()
            }

            findViewById<TextView>(R.id.tv_return_status).text = search.returnStateName
            true
        }.show()
    }

    override fun getToolbarTitle(): CharSequence? {
        return "搜索"
    }

    /**
     * Pushes every field of search into its view. It runs on create, after Clear and after each
     * picker result. Those later calls fire the watchers, which turn blank values back into nulls.
     */
    private fun updateView() {
        findViewById<EditText>(R.id.et_no).setText(search.orderNo)
        findViewById<ClearTextView>(R.id.tv_warehouse).text = search.warehouseName
        findViewById<TextView>(R.id.tv_return_status).text = search.returnStateName
        findViewById<ClearTextView>(R.id.tv_customer).text = search.customerName
        findViewById<ClearTextView>(R.id.tv_account).text = search.accountName
        findViewById<EditText>(R.id.et_min).setText(search.min)
        findViewById<EditText>(R.id.et_max).setText(search.max)
        findViewById<TextView>(R.id.tv_seller).text = search.sellerName
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code chooses the branch, and each branch reads an entity under its own extra
        // key. resultCode is not checked; a result with null data skips every branch.
        if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            search.warehouseId = warehouse.warehouse_id
            search.warehouseName = warehouse.name
        } else if (requestCode == 4096 && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search.customerId = customer.custom_id
            search.customerName = customer.name
        } else if (requestCode == 4115 && data != null) {
            val account = data.getSerializableExtra("account") as Account
            search.accountId = account.getAccountId()
            search.accountName = account.getName()
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            // "-1" is the "all sellers" entry
            if ("-1" == employee.user_id) {
                // A null seller id means no seller filter, while the label still shows the "all"
                // text.
                search.sell_user_id = null
                search.sellerName = "全部"
            } else {
                search.sell_user_id = employee.user_id
                search.sellerName = employee.name
            }
        }
        // Runs even when no branch matched, so a cancelled picker simply redraws the current
        // filter.
        updateView()
    }

    companion object {
        /**
         * Starts the screen with request code 0, so the edited filter reaches the caller's
         * onActivityResult under that code.
         */
        fun start(context: Context, search: ReturnSearch) {
            val i = Intent(context, FilterActivity::class.java)
            i.putExtra("search", search)
            (context as Activity).startActivityForResult(i, 0)
        }
    }
}
