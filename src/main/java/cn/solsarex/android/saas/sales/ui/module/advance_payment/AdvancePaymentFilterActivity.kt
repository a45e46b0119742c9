/*
 * Edits an AdvancePaymentSearchEntity filter handed in by the caller and hands the edited copy
 * back as the activity result. start() puts the entity and the isAdvanceCharge flag into the
 * intent and launches with request code 4193. initView() reads both, fills the labels through
 * updateView() and wires each row to a picker dialog or picker screen. Screens reply through
 * onActivityResult, which writes ids and names into search and its label. objectSelectIndex
 * mirrors search.objectSelectIndex and decides which picker the user row opens, while
 * isAdvanceCharge switches the labels and pickers between the supplier/owner set and the
 * customer/client set.
 */
package cn.solsarex.android.saas.sales.ui.module.advance_payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AdvancePaymentSearchEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar

class AdvancePaymentFilterActivity : ToolbarActivity() {

    /**
     * 0 is the first dialog item ("全部"), and 1 and 2 are the second and third items; the user row
     * and deal_user_type both branch on it.
     */
    private var objectSelectIndex = 0

    /**
     * When true, the counterparty types are supplier and owner; when false, they are customer and
     * client.
     */
    private var isAdvanceCharge: Boolean = false

    var search: AdvancePaymentSearchEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_filter)
        initView()
    }

    private fun initView() {
        setToolbarTitle("搜索")
        isAdvanceCharge = intent.getBooleanExtra("isAdvanceCharge", false)
        // The cast is to a non-null type, so a launch without this extra fails here; start()
        // always supplies it.
        search = intent.getSerializableExtra("intent_search_entity") as AdvancePaymentSearchEntity
        updateView()
        //对象
        (findViewById(R.id.ll_object) as LinearLayout).setOnClickListener { v -> showLoanObjectDialog() }
        //用户
        (findViewById(R.id.ll_user) as LinearLayout).setOnClickListener { v ->
            when (objectSelectIndex) {
                // Index 0 means every counterparty type, so there is no single list to pick from
                // and only a toast is shown.
                0 -> ToastUtils.show("请先选择交易对象！")
                1 -> if (isAdvanceCharge) {
                    SupplierListActivity.start(this)
                } else {
                    CustomerListActivity.start(this, true)
                }
                2 -> if (isAdvanceCharge) {
                    OwnerSelectActivity.start(this)
                } else {
                    val i = Intent(this, ClientSelectActivity::class.java)
                    // Request code 4372 matches the onActivityResult branch that reads the
                    // "client_id" and "name" string extras.
                    startActivityForResult(i, 4372)
                }
            }
        }
        //账户
        (findViewById(R.id.ll_account) as LinearLayout).setOnClickListener { v -> AccountListActivity.start(this, SpUtils.getString("sp_shop_id")) }
        //经办人
        (findViewById(R.id.ll_agent) as LinearLayout).setOnClickListener { v -> EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id")) }
        //开始时间
        (findViewById(R.id.ll_begin_date) as LinearLayout).setOnClickListener { v ->
            val calendar = Calendar.getInstance()
            // The dialog opens on today's date rather than the stored start_date; the chosen date
            // string replaces start_date and its label.
            DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.start_date = date
                    (findViewById(R.id.tv_begin_date) as TextView).text = search?.start_date
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager, "")
        }
        //结束时间
        (findViewById(R.id.ll_end_date) as LinearLayout).setOnClickListener { v ->
            val calendar = Calendar.getInstance()
            // Same flow as the begin date, writing end_date instead.
            DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.end_date = date
                    (findViewById(R.id.tv_end_date) as TextView).text = search?.end_date
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager, "")
        }
        (findViewById(R.id.btn_clear) as AppCompatButton).setOnClickListener { v ->
            search = AdvancePaymentSearchEntity()
            updateView()
        }
        (findViewById(R.id.btn_search) as AppCompatButton).setOnClickListener { v ->
            val intent = Intent()
            // Uses the same key that start() uses, so the caller reads the edited entity back
            // under the name it sent it with.
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun updateView() {
        // Nothing to show without an entity; the labels keep their layout defaults.
        if (null == search) {
            return
        }
        // Restores the type index so the dialog's preselected item and the user row's branching
        // match the stored filter.
        objectSelectIndex = search!!.objectSelectIndex
        (findViewById(R.id.tv_object_name) as TextView).text = search!!.deal_user_type_name
        (findViewById(R.id.tv_user_name) as TextView).text = search!!.deal_user_name
        (findViewById(R.id.tv_account_name) as TextView).text = search!!.accountName
        (findViewById(R.id.tv_agent_name) as TextView).text = search!!.operator_name
        (findViewById(R.id.tv_begin_date) as TextView).text = search!!.start_date
        (findViewById(R.id.tv_end_date) as TextView).text = search!!.end_date
    }

    private fun showLoanObjectDialog() {
        MaterialDialog.Builder(this)
                .items("全部", if (isAdvanceCharge) "供应商" else "客户", if (isAdvanceCharge) "货主" else "代卖商")
                .itemsCallbackSingleChoice(objectSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, i: Int, sequence: CharSequence?): Boolean {
                        // Picking the already selected item changes nothing, so the chosen
                        // counterparty survives; only a real type change resets it.
                        if (objectSelectIndex != i) {
                            objectSelectIndex = i
                            search?.objectSelectIndex = objectSelectIndex
                            search?.deal_user_type_name = sequence.toString()
                            (findViewById(R.id.tv_object_name) as TextView).text = sequence
                            // The old counterparty's id belongs to the previous type, so it is
                            // dropped together with its name and label.
                            search?.deal_user_id = null
                            search?.deal_user_name = null
                            (findViewById(R.id.tv_user_name) as TextView).text = null
                            // Maps the dialog position to a type code. For example, with
                            // isAdvanceCharge false and i = 2 (代卖商) the code is "6", and with i =
                            // 0 it is null, meaning no type filter.
                            search?.deal_user_type = when (i) {
                                1 -> if (isAdvanceCharge) "1" else "2"
                                2 -> if (isAdvanceCharge) "3" else "6"
                                else -> null
                            }
                        }
                        // Returning true accepts the choice.
                        return true
                    }
                }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the account branch also requires RESULT_OK; every other branch acts on any non-null
        // data, whatever the result code.
        if (requestCode == 4096 && null != data) {
            // The customer's custom_id becomes deal_user_id, so the search filters on this
            // customer.
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search?.deal_user_id = customer.custom_id
            search?.deal_user_name = customer.name
            (findViewById(R.id.tv_user_name) as TextView).text = search?.deal_user_name
        } else if (requestCode == 4372 && null != data) {
            search?.deal_user_id = data.getStringExtra("client_id")
            search?.deal_user_name = data.getStringExtra("name")
            (findViewById(R.id.tv_user_name) as TextView).text = search?.deal_user_name
        } else if (requestCode == 4115 && resultCode == Activity.RESULT_OK && null != data) {
            // Both accountId, used for filtering, and accountName, used for display, are stored,
            // so updateView() can redraw the label later.
            val account = data.getSerializableExtra("account") as Account
            search?.accountId = account.accountId
            search?.accountName = account.name
            (findViewById(R.id.tv_account_name) as TextView).text = search?.accountName
        } else if (requestCode == 4120 && null != data) {
            // The employee's user_id is stored as operator_id, the handler filter.
            val employee = data.getSerializableExtra("employee") as Employee
            search?.operator_id = employee.user_id
            search?.operator_name = employee.name
            (findViewById(R.id.tv_agent_name) as TextView).text = employee.name
        } else if (requestCode == 4131 && null != data) {
            // Supplier and owner results fill the same deal_user fields as customers, so only one
            // counterparty is kept at a time.
            val supplier = data.getSerializableExtra("supplier") as Supplier
            search?.deal_user_id = supplier.supplier_id
            search?.deal_user_name = supplier.name
            (findViewById(R.id.tv_user_name) as TextView).text = search?.deal_user_name
        } else if (requestCode == 4132 && null != data) {
            val owner = data.getSerializableExtra("owner") as Owner
            search?.deal_user_id = owner.owner_id
            search?.deal_user_name = owner.name
            (findViewById(R.id.tv_user_name) as TextView).text = search?.deal_user_name
        }
    }

    companion object {

        /**
         * The caller's onActivityResult must match this code to receive the edited entity.
         */
        private val REQUEST = 4193

        /**
         * search is passed as an extra, and the edited entity comes back as a separate object in
         * the result intent, so the caller must take it from there.
         */
        fun start(activity: Activity, search: AdvancePaymentSearchEntity, isAdvanceCharge: Boolean) {
            val intent = Intent(activity, AdvancePaymentFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra("isAdvanceCharge", isAdvanceCharge)
            activity.startActivityForResult(intent, REQUEST)
        }
    }
}
