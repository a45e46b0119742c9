/*
 * Lets the user edit a loan search filter held in a LoanSearchEntity and hand it back to the
 * screen that opened it. start launches this screen for a result, passing the current entity under
 * "intent_search_entity". initView reads the entity back, fills the widgets through updateView,
 * and wires listeners. Each text edit, dialog choice, date pick or picker result then writes
 * straight into the shared search object. The search button returns that object with RESULT_OK,
 * and the clear button swaps in a fresh entity and refills the views.
 */
package cn.solsarex.android.saas.sales.ui.module.loan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.LoanSearchEntity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.AccountListTotalActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

class LoanFilterActivity : ToolbarActivity() {

    /**
     * Kept in step with search.loanObjectSelectIndex so the loan object dialog reopens with the
     * last choice checked; 0 is the first item, "全部".
     */
    private var loanObjectSelectIndex: Int = 0
    /**
     * Same role as loanObjectSelectIndex, for the bill state dialog.
     */
    private var billTypeSelectIndex: Int = 0
    /**
     * The one filter object every listener writes into; it is null when the intent carries no
     * entity, and then the search?. writes do nothing while the widgets still change.
     */
    var search: LoanSearchEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("搜索")

        // Read and shown before the text watchers below are attached, so the initial setText calls
        // in updateView don't reach those watchers.
        search = intent.getParcelableExtra("intent_search_entity")
        updateView()

        //单据号
        findViewById<EditText>(R.id.et_order_no).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Each change stores the whole current text, so no separate commit step is needed
                // before the search button.
                search?.orderNo = s.toString()
            }
        })
        //借款对象：全部/供应商/客户/货主
        findViewById<LinearLayout>(R.id.ll_loan_object).setOnClickListener { showLoanObjectDialog() }
        //收款账户
        findViewById<LinearLayout>(R.id.ll_account).setOnClickListener { AccountListTotalActivity.start(this) }
        //单据状态
        findViewById<LinearLayout>(R.id.ll_bill_type).setOnClickListener { showBillTypeDialog() }
        //经手人
        findViewById<LinearLayout>(R.id.ll_agent).setOnClickListener { EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id")) }
        //起始日期
        findViewById<LinearLayout>(R.id.ll_begin_date).setOnClickListener {
            // The picker opens on today's date rather than the previously chosen one;
            // Calendar.MONTH is zero-based, which is the form DatePickerDialog.newInstance takes.
            val calendar = Calendar.getInstance()
            DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.start_date = date
                    // The label is read back from search rather than from date, so when search is
                    // null the label is cleared.
                    findViewById<TextView>(R.id.tv_begin_date).text = search?.start_date
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show(supportFragmentManager, "")
        }
        //截止日期
        findViewById<LinearLayout>(R.id.ll_end_date).setOnClickListener {
            // Same flow as the start date, writing end_date and its label.
            val calendar = Calendar.getInstance()
            DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.end_date = date
                    findViewById<TextView>(R.id.tv_end_date).text = search?.end_date
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE)).show(supportFragmentManager, "")
        }
        //最小欠款
        //保留两位小数
        val filter = FloorValueFilter().setDigits(2)
        // One filter instance is shared by both amount fields; setDigits(2) limits them to two
        // decimal places, as the comment above says.
        val filters = arrayOf<InputFilter>(filter)
        findViewById<EditText>(R.id.et_min_amount).filters =filters
        findViewById<EditText>(R.id.et_max_amount).filters =filters
        findViewById<EditText>(R.id.et_min_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Amounts are kept as text in the entity, not parsed to numbers here.
                search?.start_amount = s.toString()
            }
        })
        //最大欠款
        findViewById<EditText>(R.id.et_max_amount).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search?.end_amount = s.toString()
            }
        })


        //清空按钮
        findViewById<AppCompatButton>(R.id.btn_clear).setOnClickListener {
            // A new empty entity drops every field, including accountId and borrow_user_id, which
            // have no widget of their own; updateView then refreshes the labels and resets both
            // dialog indices from it.
            search = LoanSearchEntity()
            updateView()
        }
        //搜索按钮
        findViewById<AppCompatButton>(R.id.btn_search).setOnClickListener {
            // The edited entity goes back under the same key that start uses, so the caller reads
            // it from the result of request 4193.
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    /**
     * Pushes every field of search into the widgets and resyncs both index fields, falling back to
     * 0 when search or its index is null.
     */
    private fun updateView(){
        //单据号
        findViewById<EditText>(R.id.et_order_no).setText(search?.orderNo)
        //借款对象类型
        loanObjectSelectIndex = search?.loanObjectSelectIndex ?: 0
        // The label shows the stored name rather than one rebuilt from the index.
        findViewById<TextView>(R.id.tv_loan_object_name).text = search?.deal_user_type_name
        //收款账户
        findViewById<TextView>(R.id.tv_account_name).text = search?.accountName
        //单据状态
        billTypeSelectIndex = search?.billTypeSelectIndex ?: 0
        findViewById<TextView>(R.id.tv_bill_type_name).text = search?.state_name
        //经手人
        findViewById<TextView>(R.id.tv_agent_name).text = search?.borrow_user_name
        //起始日期
        findViewById<TextView>(R.id.tv_begin_date).text = search?.start_date
        //截止日期
        findViewById<TextView>(R.id.tv_end_date).text = search?.end_date
        //最小欠款
        findViewById<EditText>(R.id.et_min_amount).setText(search?.start_amount)
        //最大欠款
        findViewById<EditText>(R.id.et_max_amount).setText(search?.end_amount)
    }

    private fun showLoanObjectDialog(){
        MaterialDialog.Builder(this)
                .items("全部", "供应商", "客户", "货主")
                .itemsCallbackSingleChoice(loanObjectSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence): Boolean {
                        // The index is stored so the dialog reopens on it, and the name is stored
                        // so updateView can show it again; deal_user_type is the code kept for the
                        // filter.
                        loanObjectSelectIndex = which
                        search?.loanObjectSelectIndex = loanObjectSelectIndex
                        search?.deal_user_type_name = text.toString()
                        findViewById<TextView>(R.id.tv_loan_object_name).text = text
                        // For example, picking "客户" gives which = 2, so deal_user_type becomes
                        // "2", while "全部" at 0 sets it to null.
                        search?.deal_user_type =
                                when(which){
                                    0 -> null
                                    1 -> "1"
                                    2 -> "2"
                                    3 -> "3"
                                    else -> null
                                }
                        // Returning true lets the dialog accept the choice.
                        return true
                    }
                })
                .show()
    }

    private fun showBillTypeDialog(){
        MaterialDialog.Builder(this)
                .items("全部", "已借款", "已撤销")
                .itemsCallbackSingleChoice(billTypeSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence): Boolean {
                        billTypeSelectIndex = which
                        search?.billTypeSelectIndex = billTypeSelectIndex
                        search?.state_name = text.toString()
                        findViewById<TextView>(R.id.tv_bill_type_name).text = text
                        // Unlike the loan object, "全部" maps to an empty string, not null; "已撤销" at
                        // index 2 gives "7" and "已借款" gives "0".
                        search?.state =
                                when(which){
                                    0 -> ""
                                    1 -> "0"
                                    2 -> "7"
                                    else -> ""
                                }
                        return true
                    }
                })
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Per the inline comments, 4115 carries the account pick and 4120 the agent pick; only the
        // presence of data is checked, not resultCode.
        if (requestCode == 4115 && data != null){//账户
            val account = data.getSerializableExtra("account") as Account
            // An account id of "-1" is stored as a null accountId, while its name is still stored
            // and shown.
            if (account.accountId == "-1"){
                search?.accountId = null
            }else{
                search?.accountId = account.accountId
            }
            search?.accountName = account.name
            findViewById<TextView>(R.id.tv_account_name).text = search?.accountName
        }else if (requestCode == 4120 && data != null){//经手人
            val employee = data.getSerializableExtra("employee") as Employee
            // The id goes into the filter, and the name is kept so updateView can show it again
            // after the clear button or a reopen.
            search?.borrow_user_id = employee.user_id
            search?.borrow_user_name = employee.name
            findViewById<TextView>(R.id.tv_agent_name).text = search?.borrow_user_name
        }
    }

    companion object {

        /**
         * Starts the filter screen for a result with request code 4193; the caller reads the
         * edited entity from the returned intent's "intent_search_entity".
         */
        fun start(activity: Activity, search: LoanSearchEntity) {
            val intent = Intent(activity, LoanFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            activity.startActivityForResult(intent, 4193)
        }
    }

}
