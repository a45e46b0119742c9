/*
 * Lets the user edit a box report filter (BoxReportSearchEntity) and hands the edited filter back
 * to the calling activity. start sends the entity and an isDetail flag under request code 0x1048.
 * initView reads both values, hides or shows the detail-only rows, and wires every row and button.
 * The choice dialogs, date pickers and returned child-activity results all change the one shared
 * search field and refresh only the views they affect. The search button copies the typed order
 * number into the filter and returns it with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.report.box

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Button
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BoxReportSearchEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.product.BoxSelectNewActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog

class BoxReportFilterActivity : ToolbarActivity() {
    /**
     * The single filter object that every handler changes. It is assigned in initView before any
     * listener can fire, replaced by the clear button, and sent back by the search button.
     */
    private lateinit var search: BoxReportSearchEntity

    companion object {
        /**
         * The caller gets the edited entity back in its own onActivityResult, with request code
         * 0x1048 and the extra key "intent_search_entity".
         */
        fun start(activity: Activity, search: BoxReportSearchEntity, isDetail: Boolean) {
            val intent = Intent(activity, BoxReportFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra(Constant.INTENT_BOOLEAN, isDetail)
            activity.startActivityForResult(intent, 0x1048)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "搜索"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_box_report_filter)
        initView()
    }

    private fun initView() {
        // The cast throws if the extra is missing or has another type, so start is the expected
        // way to open this screen.
        search = intent.getSerializableExtra("intent_search_entity") as BoxReportSearchEntity
        val isDetail = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)
        // The order number, trade party, trade user and state rows appear only when isDetail is
        // true. The box and date rows are always shown.
        findViewById<LinearLayout>(R.id.ll_order_no).visibility = if (isDetail) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_deal_object).visibility = if (isDetail) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_deal_user).visibility = if (isDetail) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_state).visibility = if (isDetail) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_deal_object).setOnClickListener {
            showDealObjDialog()
        }
        findViewById<LinearLayout>(R.id.ll_deal_user).setOnClickListener {
            // deal_user_obj_id is written only by showDealObjDialog, as null, "1" or "2". A null,
            // empty or "0" value shows the "choose the trade party first" toast. Any other value
            // does nothing.
            if (TextUtils.isEmpty(search.deal_user_obj_id)) {
                ToastUtils.show("请先选择交易对象！")
            } else {
                when (search.deal_user_obj_id) {
                    "0" -> ToastUtils.show("请先选择交易对象！")
                    "1" -> SupplierListActivity.start(this@BoxReportFilterActivity)
                    "2" -> CustomerListActivity.start(this@BoxReportFilterActivity, false)
                    else -> {
                    }
                }
            }
        }
        // Passes the current box_id. A result under request code 0x1003 carrying BoxId and BoxName
        // is handled in onActivityResult.
        findViewById<LinearLayout>(R.id.ll_box).setOnClickListener {
            BoxSelectNewActivity.start(this@BoxReportFilterActivity, search.box_id)
        }
        findViewById<LinearLayout>(R.id.ll_state).setOnClickListener {
            showStateSelectDialog()
        }
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    // The picker's date string is stored as given. Nothing checks that the start
                    // date falls before the end date.
                    search.start_date = date
                    findViewById<TextView>(R.id.tv_begin_date).setText(date)
                }
            })
        }
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.end_date = date
                    findViewById<TextView>(R.id.tv_end_date).setText(date)
                }
            })
        }
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // Swaps in a default entity, which also resets the dialog indices. updateView then
            // redraws every field, including the order number EditText.
            search = BoxReportSearchEntity()
            updateView()
        }
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            // The order number is read from the EditText only at this point. Until search is
            // pressed, typed text lives in the view and not in search.
            search.order_no = findViewById<EditText>(R.id.et_order_no).text.toString()
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            // Leaving any other way, such as the back button, sends no entity, so the caller's
            // filter stays unchanged.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    /**
     * Writes every filter field to its view. It runs once on load and after clear; the other
     * handlers refresh only their own view.
     */
    private fun updateView() {
        findViewById<EditText>(R.id.et_order_no).setText(search.order_no)
        findViewById<TextView>(R.id.tv_deal_object).text = search.deal_user_obj_name
        findViewById<TextView>(R.id.tv_deal_user_name).text = search.deal_user_name
        findViewById<TextView>(R.id.tv_box_name).text = search.box_name
        findViewById<TextView>(R.id.tv_state).text = search.state_name
        findViewById<TextView>(R.id.tv_begin_date).text = search.start_date
        findViewById<TextView>(R.id.tv_end_date).text = search.end_date
    }


    private fun showDealObjDialog() {
        // The preselected item is the stored index. For example, picking item 1 (supplier) stores
        // index 1, that label as the name, and obj_id "1". Picking item 0 stores obj_id null.
        val builder = MaterialDialog.Builder(this)
                .items("全部", "供应商", "客户")
                .itemsCallbackSingleChoice(search.deal_user_obj_index
                ) { _, _, which, sequence ->
                    search.deal_user_obj_index = which
                    search.deal_user_obj_name = sequence.toString()
                    findViewById<TextView>(R.id.tv_deal_object).text = search.deal_user_obj_name
                    search.deal_user_obj_id = when (which) {
                        1 -> "1"
                        2 -> "2"
                        else -> null
                    }
                    // The chosen trade user is cleared on every pick, since it belongs to the
                    // previous party type. Its name is reset to the "all" label.
                    search.deal_user_id = null
                    search.deal_user_name = "全部"
                    findViewById<TextView>(R.id.tv_deal_user_name).text = search.deal_user_name
                    true
                }
        builder.show()
    }

    private fun showStateSelectDialog() {
        // Follows the same index, name and code pattern as the trade party dialog: 0 gives state
        // null, 1 gives "1", 2 gives "2". Unlike that dialog, it resets no other field.
        val builder = MaterialDialog.Builder(this)
                .items("全部", "押筐", "退筐")
                .itemsCallbackSingleChoice(search.state_index
                ) { _, _, which, sequence ->
                    search.state_index = which
                    search.state_name = sequence.toString()
                    findViewById<TextView>(R.id.tv_state).text = search.state_name
                    search.state = when (which) {
                        1 -> "1"
                        2 -> "2"
                        else -> null
                    }
                    true
                }
        builder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled child screens return early and leave the filter untouched.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // A result with request code 0x1023 is read as a Supplier extra. Its id and name
            // become the trade user. Null data is ignored.
            0x1023 -> if (data != null) {
                val supplier = data.getSerializableExtra("supplier") as Supplier
                search.deal_user_id = supplier.supplier_id
                search.deal_user_name = supplier.name
                findViewById<TextView>(R.id.tv_deal_user_name).text = search.deal_user_name
            }
            0x1000 -> if (data != null) {
                // Under request code 0x1000 the same fields are filled from a Customer extra,
                // using custom_id as the id.
                val customer = data.getSerializableExtra("intent_customer") as Customer
                search.deal_user_id = customer.custom_id
                search.deal_user_name = customer.name
                findViewById<TextView>(R.id.tv_deal_user_name).text = search.deal_user_name
            }
            0x1003 -> if (data != null) {
                // getStringExtra returns null for absent keys, so a missing BoxId or BoxName
                // clears that field and its label.
                search.box_id = data.getStringExtra("BoxId")
                search.box_name = data.getStringExtra("BoxName")
                findViewById<TextView>(R.id.tv_box_name).text = search.box_name
            }
            else -> {
            }
        }
    }
}
