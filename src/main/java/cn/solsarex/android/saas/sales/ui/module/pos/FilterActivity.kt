/*
 * Edits a PosHistorySearch filter for POS payment history and returns it to the caller. start()
 * sends the current filter with request code 0, and onCreate replaces the empty default with that
 * copy. Each widget writes into search as the user acts: dialogs set id, name and index together,
 * date pickers set a date, and text watchers clear a field's id and name when its label goes
 * blank. The creator is picked in EmployeeListActivity, and that choice returns through
 * onActivityResult. Search hands back the filter under RESULT_OK, while clear swaps in a fresh
 * filter and redraws the form.
 */
package cn.solsarex.android.saas.sales.ui.module.pos

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.pos.PosHistorySearch
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_pos_filter.*

import java.io.Serializable

class FilterActivity : ToolbarActivity() {
    /**
     * Holds all form state. updateView only copies it into the widgets and never reads from them.
     */
    var search = PosHistorySearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pos_filter)

        search = intent.getSerializableExtra("search") as PosHistorySearch

        // This runs before the watchers are attached, so filling the form the first time does not
        // trigger them. Later calls to updateView, from clear or onActivityResult, do trigger
        // them.
        updateView()

        et_no.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence) {
                search.no = text.toString()
            }
        })
        vg_deal_type.setOnClickListener { showDealTypeDialog() }
        tv_deal_type.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence) {
                // A blank label means the choice was cleared, so id, name and index reset
                // together. An index of -1 makes the dialog open with no item preselected.
                if (StringUtils.isBlank(text)) {
                    search.dealTypeId = null
                    search.dealTypeName = null
                    search.dealTypeIndex = -1
                }
            }
        })
        vg_pay_type.setOnClickListener { showPayTypeDialog() }
        tv_pay_type.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence) {
                if (StringUtils.isBlank(text)) {
                    search.payTypeId = null
                    search.payTypeName = null
                    search.payTypeIndex = -1
                }
            }
        })
        // onActivityResult accepts the chosen employee only under request code 0x1018.
        vg_create_user.setOnClickListener { EmployeeListActivity.start(this@FilterActivity, SpUtils.getString("sp_shop_id")) }
        tv_create_user.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence) {
                if (StringUtils.isBlank(text)) {
                    search.createUserId = null
                    search.createUserName = null
                }
            }
        })
        vg_begin_date.setOnClickListener {
            DatePickerDialogUtils.show(
                fragmentManager,
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        // The picked date is stored as given. Begin and end dates are never
                        // checked against each other.
                        search.beginDate = date
                        tv_begin_date.text = date
                    }
                })
        }
        vg_end_date.setOnClickListener {
            DatePickerDialogUtils.show(
                fragmentManager,
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        search.endDate = date
                        tv_end_date.text = date
                    }
                })
        }
        btn_clear.setOnClickListener {
            // A new object drops every criterion. updateView then blanks the labels, which also
            // runs the watchers' reset branches.
            search = PosHistorySearch()
            updateView()
        }
        btn_search.setOnClickListener {
            val intent = Intent()
            // The cast selects the Serializable overload of putExtra. The caller receives the
            // filter in its own onActivityResult under request code 0.
            intent.putExtra("search", search as Serializable)
            setResult(RESULT_OK, intent)
            finish()
        }



    }

    private fun showDealTypeDialog() {
        // The deal type id is the 1-based position, so the third item becomes "3". The stored
        // index reopens the dialog on the same item.
        MaterialDialog.Builder(this)
                .title("交易类型")
                .items("销售单pos收款", "快捷收款", "客户对账单收款")
                .itemsCallbackSingleChoice(search.dealTypeIndex) { dialog, itemView, which, text ->
                    search.dealTypeId = (which + 1).toString()
                    search.dealTypeName = text.toString()
                    search.dealTypeIndex = which
                    tv_deal_type.text = search.dealTypeName
                    // Returning true accepts the selection.
                    true
                }
                .show()
    }

    private fun showPayTypeDialog() {
        MaterialDialog.Builder(this)
                .title("支付方式")
                .items("支付宝", "微信", "刷卡支付")
                .itemsCallbackSingleChoice(search.payTypeIndex) { dialog, itemView, which, text ->
                    when (which) {
                        // Pay type ids are not positional: item 0 maps to "1", item 1 to "2" and
                        // item 2 to "7".
                        0 -> search.payTypeId = "1"
                        1 -> search.payTypeId = "2"
                        2 -> search.payTypeId = "7"
                    }
                    search.payTypeName = text.toString()
                    search.payTypeIndex = which
                    tv_pay_type.text = search.payTypeName
                    true
                }
                .show()
    }

    private fun updateView() {
        // setText also fires et_no's watcher, which writes the text back into search.no.
        et_no.setText(search.no)
        tv_deal_type.text = search.dealTypeName
        tv_pay_type.text = search.payTypeName
        tv_create_user.text = search.createUserName
        tv_begin_date.text = search.beginDate
        tv_end_date.text = search.endDate

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is not checked, so any result with data under 0x1018 is read as an
        // employee pick.
        if (requestCode == 0x1018 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            search.createUserId = employee.user_id
            search.createUserName = employee.name
        }

        // This runs for every returning result, so the creator label stays in step with search.
        updateView()
    }

    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    companion object {

        fun start(activity: Activity, search: PosHistorySearch) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("search", search as Serializable)
            // Request code 0 is the code under which the caller gets the edited filter back.
            activity.startActivityForResult(intent, 0)
        }
    }
}
