/*
 * Lets the user edit payment-log filters held in a PaymentListSearchEntity and hands the entity
 * back to the caller. start() launches the screen for a result with request code 4185, passing the
 * entity and a payment type. initView reads both, fills the rows and wires the click handlers.
 * Account type and batch number come back from child screens through onActivityResult, while the
 * date dialogs set dates in place. Every change is written into search and copied onto its text
 * view; Clear swaps in a blank entity, and Search returns the edited entity with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.PaymentListSearchEntity
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.summary.BatchSelectActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.Constant

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.activity_payment_list_filter.*

import java.util.Calendar

/**
 * @description 账款流水筛选界面
 */
class PaymentListFilterActivity : ToolbarActivity() {

    /**
     * The filter being edited. The pickers change it in place, and it is returned as-is when the
     * user taps Search.
     */
    var search: PaymentListSearchEntity? = null

    private var type: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_list_filter)

        initView()
    }

    private fun initView() {
        setToolbarTitle("搜索")

        // The cast needs this extra to be present, which start() ensures; if the extra is missing,
        // this line throws instead of leaving search null.
        search = intent.getSerializableExtra("intent_search_entity") as PaymentListSearchEntity
        type = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, 1)

        // Fills the rows from the incoming entity so that filters set earlier show up again.
        updateView()

        vg_accounts_type.setOnClickListener {
            AccountsTypeListActivity.start(this, -1, search?.payment_type_id)
        }

        vg_batch_number.setOnClickListener {
            BatchSelectActivity.start(this)
        }

        vg_begin_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The dialog opens on today's date; the month from Calendar is zero-based, which is
            // what this picker takes.
            val datePickerDialog = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.beginDate = date
                    tv_begin_date.text = search?.beginDate
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.show(supportFragmentManager, "")
        }

        vg_end_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            val datePickerDialog = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search?.endDate = date
                    tv_end_date.text = search?.endDate
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            datePickerDialog.show(supportFragmentManager, "")
        }

        btn_clear.setOnClickListener {
            // A new entity drops every filter, including the account type id, and updateView then
            // empties all four rows.
            search = PaymentListSearchEntity()
            updateView()
        }

        btn_search.setOnClickListener {
            val i = Intent()
            // This uses the same key as start(), so the caller reads the edited entity back when
            // the result for request code 4185 arrives.
            i.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, i)
            finish()
        }
    }

    private fun updateView() {
        // If search is null, each row gets null text and shows empty.
        tv_accounts_type.text = search?.payment_type_name
        tv_batch_number.text = search?.batch_number
        tv_begin_date.text = search?.beginDate
        tv_end_date.text = search?.endDate
    }

    companion object {
        fun start(activity: Activity, search: PaymentListSearchEntity, type: Int) {
            val i = Intent(activity, PaymentListFilterActivity::class.java)
            i.putExtra("intent_search_entity", search)
            i.putExtra(Constant.INTENT_PAYMENT_TYPE, type)
            activity.startActivityForResult(i, 4185)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The account-type branch needs RESULT_OK, but the batch branch only needs data, so any
        // returned intent with data replaces the batch number. Other request codes are ignored.
        when {
        // 收支账簿
            requestCode == 4119 && resultCode == Activity.RESULT_OK && data != null -> {
                // The id is copied because it is passed to the account-type picker on the next
                // tap; the name is copied because it is what the row shows.
                val accountsType = data.getSerializableExtra("accountsType") as AccountsType
                search?.payment_type_id = accountsType.payment_type_id
                search?.payment_type_name = accountsType.name
                tv_accounts_type.text = search?.payment_type_name
            }
        // 批次
            requestCode == 4129 && data != null -> {
                val batch = data.getStringExtra("intent_batch_info")
                search?.batch_number = batch
                tv_batch_number.text = search?.batch_number
            }
        }
    }

}
