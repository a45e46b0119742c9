/*
 * Lets the user edit a quotation history search filter and hand it back to the screen that opened
 * it. The filter arrives in the intent under "intent_search_entity" and is held in search, which
 * every click handler and result callback reads and writes. Picking an operator or creator goes
 * through the employee list, and isSelectOperator records which row started the pick. Each date
 * row opens a date picker. Clear resets the filter, and confirm returns it with RESULT_OK under
 * the same key.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery.quotation

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.QuotationHistorySearchEntity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import kotlinx.android.synthetic.main.activity_quotation_history_filter.*

class QuotationHistoryFilterActivity: ToolbarActivity() {

    companion object {
        /**
         * Uses request code 4168, so the caller must handle that code in its own onActivityResult
         * to get the edited filter.
         */
        fun start(activity: Activity, search: QuotationHistorySearchEntity) {
            val intent = Intent(activity, QuotationHistoryFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            activity.startActivityForResult(intent, 4168)
        }
    }

    // This default instance is replaced in initView by the entity from the intent, and replaced
    // again by a fresh one when clear is tapped.
    var search = QuotationHistorySearchEntity()
    // Whether the picked employee fills the operator (true) or the creator (false)
    private var isSelectOperator = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_history_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")

        // Throws if the extra is missing or of another type, so this screen should only be opened
        // through start.
        search = intent.getSerializableExtra("intent_search_entity") as QuotationHistorySearchEntity

        ll_operator.setOnClickListener {
            // Set before launching because the result handler sees only request code 4120 and
            // needs this flag to know whether to fill the operator or the creator fields.
            isSelectOperator = true
            // Passes the shop id stored under "sp_shop_id" and the currently chosen operator id.
            EmployeeListActivity.startForAll(this@QuotationHistoryFilterActivity, SpUtils.getString("sp_shop_id"), search.opeartor_id)
        }

        ll_create_user.setOnClickListener {
            isSelectOperator = false
            EmployeeListActivity.startForAll(this@QuotationHistoryFilterActivity, SpUtils.getString("sp_shop_id"), search.create_user_id)
        }

        tv_expiry_start_date.setOnClickListener {
            // The picker is seeded with the label's current text. The callback updates the field
            // and its label together so they stay in step.
            DatePickerDialogUtils.show(this@QuotationHistoryFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.expiry_start_date = date
                    tv_expiry_start_date.text = search.expiry_start_date
                }
            }, tv_expiry_start_date.text.toString())
        }

        tv_expiry_end_date.setOnClickListener {
            DatePickerDialogUtils.show(this@QuotationHistoryFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.expiry_end_date = date
                    tv_expiry_end_date.text = search.expiry_end_date
                }
            }, tv_expiry_end_date.text.toString())
        }

        tv_start_date.setOnClickListener {
            DatePickerDialogUtils.show(this@QuotationHistoryFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.stare_date = date
                    tv_start_date.text = search.stare_date
                }
            }, tv_start_date.text.toString())
        }

        tv_end_date.setOnClickListener {
            DatePickerDialogUtils.show(this@QuotationHistoryFilterActivity, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.end_date = date
                    tv_end_date.text = search.end_date
                }
            }, tv_end_date.text.toString())
        }

        tv_clear.setOnClickListener {
            // Replaces the whole filter instead of blanking fields one by one. updateView then
            // redraws all six labels from it.
            search = QuotationHistorySearchEntity()
            updateView()
        }

        tv_confirm.setOnClickListener {
            val intent = Intent()
            // Uses the same key that start uses, so the caller reads the result the same way it
            // passed the input.
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Runs after the listeners are set and fills the labels from the incoming filter.
        updateView()
    }

    // Redraws every label from search. The pickers and onActivityResult update only their own
    // label.
    private fun updateView() {
        tv_operator.text = search.opeartor_name
        tv_create_user_name.text = search.create_user_name
        tv_expiry_start_date.text = search.expiry_start_date
        tv_expiry_end_date.text = search.expiry_end_date
        tv_start_date.text = search.stare_date
        tv_end_date.text = search.end_date
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120) {
            // A cancelled pick or missing data leaves the filter unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val employee = data.getSerializableExtra("employee") as Employee
                // For example, after tapping the creator row the flag is false, so the chosen
                // employee's user_id and name go into create_user_id and create_user_name.
                if (isSelectOperator) {
                    search.opeartor_id = employee.user_id
                    search.opeartor_name = employee.name
                    tv_operator.text = search.opeartor_name
                } else {
                    search.create_user_id = employee.user_id
                    search.create_user_name = employee.name
                    tv_create_user_name.text = search.create_user_name
                }
            }
        }
    }

}
