/*
 * Lets the user edit a delivery-history search filter and returns it to the caller as an activity
 * result. The caller opens the screen through start with the current DeliveryHistorySearchEntity,
 * which initView loads into search and updateView copies onto the form. Each picker (employees,
 * delivery method, pay status, dates) writes both an id and a display name into search and
 * refreshes only its own label. The two text fields are copied into search only when Confirm is
 * pressed. Employee picks come back through onActivityResult, which reads selectEmployeeType, set
 * just before the picker opens, to decide which field to fill.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.DeliveryHistorySearchEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpaceInputFilter

class DeliveryHistoryFilterActivity : ToolbarActivity() {

    companion object {
        /**
         * The same "intent_search_entity" key carries the entity both in and out, and the caller
         * gets the result under request code 0x1048.
         */
        fun start(activity: Activity, search: DeliveryHistorySearchEntity) {
            val intent = Intent(activity, DeliveryHistoryFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            activity.startActivityForResult(intent, 0x1048)
        }
    }

    //1 业务员 2 审核人 3 出库人 4 送货人
    private var selectEmployeeType = 1
    /**
     * The working copy of the filter. Every picker changes it in place and Confirm returns it
     * whole. After Clear it is a fresh default instance rather than the one passed in.
     */
    var search: DeliveryHistorySearchEntity = DeliveryHistorySearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_history_filter)

        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")

        // Replaces the field's default with the entity passed by start. The updateView call at the
        // end of initView relies on this having run first.
        search = intent.getSerializableExtra("intent_search_entity") as DeliveryHistorySearchEntity

        //单号
        val borderNoEditText = findViewById<EditText>(R.id.et_order_no)
        // The order number is capped at 50 characters and also passed through SpaceInputFilter and
        // EmojiInputFilter. The consignee field gets the same three filters.
        borderNoEditText.filters = arrayOf(InputFilter.LengthFilter(50), SpaceInputFilter(), EmojiInputFilter())

        //收货人
        val receiverEditText = findViewById<EditText>(R.id.et_consignee_name)
        receiverEditText.filters = arrayOf(InputFilter.LengthFilter(50), SpaceInputFilter(), EmojiInputFilter())

        //业务员
        findViewById<LinearLayout>(R.id.ll_salesman).setOnClickListener {
            // selectEmployeeType must be set before the picker opens, because onActivityResult
            // reads it to decide which of the four employee fields the returned employee fills.
            // The shop id from SpUtils and the current ids go along with the request.
            selectEmployeeType = 1
            EmployeeListActivity.startForAll(this@DeliveryHistoryFilterActivity, SpUtils.getString("sp_shop_id"), search.salesman_ids)
        }

        //审核人
        findViewById<LinearLayout>(R.id.ll_audit_user).setOnClickListener {
            selectEmployeeType = 2
            EmployeeListActivity.startForAll(this@DeliveryHistoryFilterActivity, SpUtils.getString("sp_shop_id"), search.audit_user_ids)
        }

        //出库人
        findViewById<LinearLayout>(R.id.ll_out_user).setOnClickListener {
            selectEmployeeType = 3
            EmployeeListActivity.startForAll(this@DeliveryHistoryFilterActivity, SpUtils.getString("sp_shop_id"), search.out_user_ids)
        }

        //配送方式
        findViewById<LinearLayout>(R.id.ll_delivery_type).setOnClickListener {
            // The delivery methods are fetched from the server on every tap, so the dialog appears
            // only after the request succeeds.
            getDeliveryMethodList()
        }

        //送货人
        findViewById<LinearLayout>(R.id.ll_send_user).setOnClickListener {
            selectEmployeeType = 4
            EmployeeListActivity.startForAll(this@DeliveryHistoryFilterActivity, SpUtils.getString("sp_shop_id"), search.send_user_ids)
        }

        //开始日期
        findViewById<RoundTextView>(R.id.tv_start_date).setOnClickListener {
            // The picker is seeded with the label's current text. A chosen date string is stored
            // in search and echoed back to the label.
            DatePickerDialogUtils.show(this@DeliveryHistoryFilterActivity, object: OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.begin_date = date
                    findViewById<RoundTextView>(R.id.tv_start_date).text = search.begin_date
                }
            }, findViewById<RoundTextView>(R.id.tv_start_date).text.toString())
        }

        //结束日期
        findViewById<RoundTextView>(R.id.tv_end_date).setOnClickListener {
            DatePickerDialogUtils.show(this@DeliveryHistoryFilterActivity, object: OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.end_date = date
                    findViewById<RoundTextView>(R.id.tv_end_date).text = search.end_date
                }
            }, findViewById<RoundTextView>(R.id.tv_end_date).text.toString())
        }

        //收款状态
        findViewById<LinearLayout>(R.id.ll_pay_status).setOnClickListener {
            showPayStatusSelectDialog()
        }

        //清除
        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener {
            // Replaces the whole entity, dropping every id and name. updateView then pushes the
            // empty values into all views, including both text inputs.
            search = DeliveryHistorySearchEntity()
            updateView()
        }

        //确定
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            //这里保存一份给外部，如果返回键就取消了

            val intent = Intent()
            // The text inputs are not tracked while typing, so their current text is copied into
            // search here, just before the result is built.
            search.word = findViewById<EditText>(R.id.et_order_no).text.toString()
            search.receiver = findViewById<EditText>(R.id.et_consignee_name).text.toString()

            intent.putExtra("intent_search_entity", search)
            // The result is set before finish, so the caller's onActivityResult sees RESULT_OK
            // with the updated entity.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    /**
     * Writes every filter value from search onto its view, showing names rather than ids for the
     * pickers. Used on first display and after Clear.
     */
    private fun updateView() {
        findViewById<EditText>(R.id.et_order_no).setText(search.word)
        findViewById<RoundTextView>(R.id.tv_start_date).text = search.begin_date
        findViewById<RoundTextView>(R.id.tv_end_date).text = search.end_date
        findViewById<TextView>(R.id.tv_salesman_name).text = search.salesman_name
        findViewById<TextView>(R.id.tv_audit_user_name).text = search.audit_user_name
        findViewById<TextView>(R.id.tv_out_user_name).text = search.out_user_name
        findViewById<TextView>(R.id.tv_delivery_type).text = search.delivery_method_name
        findViewById<TextView>(R.id.tv_send_user_name).text = search.send_user_name
        findViewById<EditText>(R.id.et_consignee_name).setText(search.receiver)
        findViewById<TextView>(R.id.tv_pay_status).text = search.pay_status_name
    }

    /**
     * Passes the stream through ResponseTransformer and bindUntilDestroy before subscribing, with
     * this activity supplied as the progress dialog's context.
     */
    private fun getDeliveryMethodList() {
        DeliveryService.getDeliveryMethodList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<CommonFilterSelectEntity>?>() {
                override fun showProgressDialog(): Context = this@DeliveryHistoryFilterActivity

                override fun onSucceed(t: ListData<CommonFilterSelectEntity>?) {
                    val list = ArrayList<CommonFilterSelectEntity>().apply {
                        // A leading entry with a null id is inserted, so index 0 means no
                        // delivery-method filter and server items start at index 1. A null
                        // response or null list leaves only this entry.
                        add(CommonFilterSelectEntity(null, "全部"))
                        t?.list?.let { addAll(it) }
                    }

                    val selectId = search.delivery_method

                    val dialog = BottomSelectDialog(this@DeliveryHistoryFilterActivity, "配送方式", list, selectId)
                    dialog.setListener(object: BottomSelectDialog.Listener {
                        override fun onSelect(index: Int) {
                            // index counts the leading entry, so choosing index 0 sets
                            // delivery_method back to null; index 1 takes the first server item's
                            // id and name.
                            val item = list[index]
                            search.delivery_method = item.id
                            search.delivery_method_name = item.name
                            findViewById<TextView>(R.id.tv_delivery_type).text = search.delivery_method_name
                        }
                    })
                    dialog.show()
                }
            })
    }

    private fun showPayStatusSelectDialog() {
        // The options are fixed locally. Index 0 has a null id, which clears the filter. For
        // example, picking index 2 stores pay_status "2" and that entry's label as
        // pay_status_name.
        val list = ArrayList<CommonFilterSelectEntity>().apply {
            add(CommonFilterSelectEntity(null, "全部"))
            add(CommonFilterSelectEntity("1", "待收款"))
            add(CommonFilterSelectEntity("2", "部分收款"))
            add(CommonFilterSelectEntity("3", "已收款"))
        }

        val dialog = BottomSelectDialog(this@DeliveryHistoryFilterActivity, "收款状态", list, search.pay_status)
        dialog.setListener(object: BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                val item = list[index]
                search.pay_status = item.id
                search.pay_status_name = item.name
                findViewById<TextView>(R.id.tv_pay_status).text = search.pay_status_name
            }
        })
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 0x1018 and RESULT_OK are handled. A cancelled picker or a
        // null data intent leaves search unchanged.
        if (requestCode == 0x1018 && resultCode == Activity.RESULT_OK) {
            data?.let {
                // A single employee comes back, so the chosen ids field holds that one user_id and
                // replaces any earlier value.
                val employee = it.getSerializableExtra("employee") as Employee

                // A selectEmployeeType outside 1 to 4 matches no branch, so nothing changes.
                when(selectEmployeeType) {
                    1 -> {
                        search.salesman_ids = employee.user_id
                        search.salesman_name = employee.name
                        findViewById<TextView>(R.id.tv_salesman_name).text = search.salesman_name
                    }

                    2 -> {
                        search.audit_user_ids = employee.user_id
                        search.audit_user_name = employee.name
                        findViewById<TextView>(R.id.tv_audit_user_name).text = search.audit_user_name
                    }

                    3 -> {
                        search.out_user_ids = employee.user_id
                        search.out_user_name = employee.name
                        findViewById<TextView>(R.id.tv_out_user_name).text = search.out_user_name
                    }

                    4 -> {
                        search.send_user_ids = employee.user_id
                        search.send_user_name = employee.name
                        findViewById<TextView>(R.id.tv_send_user_name).text = search.send_user_name
                    }
                }
            }
        }
    }
}
