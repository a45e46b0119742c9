/*
 * Lets the user edit an allot-order search filter handed in by a caller and hands the edited
 * filter back as the activity result. `start` launches the screen for a result with the filter as
 * a serializable extra. `initView` reads the filter into `search` and wires each row to a picker
 * screen, a dialog or a date picker. Picker results come back through `onActivityResult`, keyed by
 * request code, and are written into that same `search` object and its matching label. The search
 * button returns the object, and the clear button swaps in a fresh one.
 */
package cn.solsarex.android.saas.sales.ui.module.report.allot

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderSearch
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.module.summary.SellSummaryBatchSelectActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_allot_report_filter.*

class AllotReportFilterActivity : ToolbarActivity() {

    override fun onCreateToolbarTitle(): CharSequence? {
        return "筛选"
    }

    // Last agent-sell id and batch number from the batch picker; they are copied into `search`
    // only inside the request 4129 branch.
    private var agentSellId: String? = null
    private var batchNumber: String? = null
    // Single mutable filter shared by every listener and callback; as a lateinit it must be
    // assigned in `initView` before any of them can run.
    internal lateinit var search: AllotOrderSearch//筛选条件
    // Starts as "0" and is passed to the batch picker, then replaced by the returned product_type,
    // so the next batch pick is opened with the last chosen type. Clearing the filter does not
    // reset it.
    private var batchType: String? = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allot_report_filter)
        initView()
    }

    // The caller must supply "intent_search_entity"; the non-null cast on the next line throws if
    // it is absent, before any view is wired.
    private fun initView() {
        //初始化筛选条件
        search = intent.getSerializableExtra("intent_search_entity") as AllotOrderSearch
        // The out-warehouse pick uses request code 4137, which `onActivityResult` maps to the
        // out-warehouse fields.
        findViewById<LinearLayout>(R.id.ll_warehouse_out)
                .setOnClickListener { WarehouseListActivity.startForStock(this, 4137) }
        // The in-warehouse picker is built by hand with the isAll and isStock flags and request
        // code 4144. Both warehouse pickers return the same "intent_warehouse" extra, so only the
        // request code tells them apart.
        findViewById<LinearLayout>(R.id.ll_warehouse_in).setOnClickListener {
            val intent = Intent(this,WarehouseListActivity::class.java)
            intent.putExtra("isAll",true)
            intent.putExtra("isStock",true)
            startActivityForResult(intent, 4144)
        }
        findViewById<LinearLayout>(R.id.ll_supplier)
                .setOnClickListener { SupplierListActivity.startForAll(this)  }
        findViewById<LinearLayout>(R.id.ll_owner)
                .setOnClickListener { OwnerSelectActivity.startForAll(this) }
        findViewById<LinearLayout>(R.id.ll_type).setOnClickListener { showTypeSelectDialog() }
        findViewById<LinearLayout>(R.id.ll_batch_number).setOnClickListener {
            SellSummaryBatchSelectActivity.start(this,batchType,null,null)
        }
        // Only the row's visibility depends on the board setting; its click listener below is
        // attached either way.
        if(SystemSettingsUtils.isOpenBoard()){
            ll_board_number.visibility = View.VISIBLE
        }else {
            ll_board_number.visibility = View.GONE
        }
        // Hands the picker the filter's current batch number (in two argument positions), the
        // out-warehouse name, and the currently chosen board id and number.
        findViewById<LinearLayout>(R.id.ll_board_number).setOnClickListener {
            BoardSelectActivity.startForAll(this,
                    search.batch_number,
                    search.batch_number,
                    search.outWarehouseName,
                    null,
                    search.board_id,
                    search.board_number,
                    true
            )
        }
        findViewById<LinearLayout>(R.id.ll_create_user)
                .setOnClickListener { EmployeeListActivity.startForAll(this, SpUtils.getString("sp_shop_id")) }
        // Each date picker opens on whatever its label currently shows, and writes the chosen date
        // straight into `search` and that label.
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.startDate = date
                    tv_begin_date.text = date
                }
            }, tv_begin_date.text.toString())
        }
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    tv_end_date.text = date
                }
            }, tv_end_date.text.toString())
        }
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            //清空筛选条件
            search = AllotOrderSearch()
            updateView()
        }
        // Returns the edited object under the same key it arrived with, together with RESULT_OK.
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    // Repaints every label from `search`; it is used at startup and after clearing, while each
    // picker callback updates only its own label.
    private fun updateView() {
        tv_warehouse_out.text = search.outWarehouseName
        tv_warehouse_in.text = search.inWarehouseName
        tv_supplier_name.text = search.supplier_name
        tv_owner_name.text = search.owner_name
        tv_type.text = search.type_name
        tv_batch_number.text = search.batch_number
        tv_board_num.text = search.board_number
        tv_create_user_name.text = search.create_user_name
        tv_begin_date.text = search.startDate
        tv_end_date.text = search.endDate
    }

    //类型选择
    private fun showTypeSelectDialog() {
        // Array positions must line up with the `when` below. For example, picking "代卖" (index 3)
        // stores typeIndex 3 and type_id "3", while index 0 ("全部") sets type_id to null.
        val typeNames = arrayOf("全部","自营非批","自营批","代卖")
        MaterialDialog.Builder(this)
                .title("类型")
                .items(*typeNames)
                .itemsCallbackSingleChoice(search.typeIndex, object :MaterialDialog.ListCallbackSingleChoice{
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        search.typeIndex = which
                        search.type_name = text.toString()
                        //自营非批：1，自营批：2，代卖：3
                        when(which){
                            1 -> search.type_id = "1"
                            2 -> search.type_id = "2"
                            3 -> search.type_id = "3"
                            else -> search.type_id = null
                        }
                        tv_type.text = text
                        return true
                    }
                })
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed pickers leave the filter and its labels untouched.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 4137) {//出库仓库回调
            // Null data is skipped. Inside `apply`, `getSerializableExtra` reads from the returned
            // Intent.
            data?.apply {
                val entity = getSerializableExtra("intent_warehouse") as Warehouse
                search.outWarehouseId = entity.warehouse_id
                search.outWarehouseName = entity.name
                tv_warehouse_out.text = search.outWarehouseName
            }
        } else if(requestCode == 4144){//入库仓库回调
            data?.apply {
                val entity = getSerializableExtra("intent_warehouse") as Warehouse
                search.inWarehouseId = entity.warehouse_id
                search.inWarehouseName = entity.name
                tv_warehouse_in.text = search.inWarehouseName
            }
        } else if (requestCode == 4131) {//供应商回调
            data?.apply {
                val supplier = getSerializableExtra("supplier") as Supplier
                search.supplier_id = supplier.supplier_id
                search.supplier_name = supplier.name
                tv_supplier_name.text = search.supplier_name
            }
        } else if (requestCode == 4132) {//货主回调
            data?.apply {
                val owner = getSerializableExtra("owner") as Owner
                search.owner_id = owner.owner_id
                search.owner_name = owner.name
                tv_owner_name.text = search.owner_name
            }
        } else if (requestCode == 4129) {//批次号回调
            data?.apply {
                this@AllotReportFilterActivity.batchType = getStringExtra("product_type")
                batchNumber = getStringExtra("batch")
                agentSellId = getStringExtra("agent_sell_id")
                // agent_sell_id is cleared first so that it survives only for batch type "1". For
                // example, type "1" with batch "B01" and agent "A9" stores all three values, while
                // type "2" with "B01" leaves agent_sell_id null. An empty or missing batch resets
                // the batch to null, the label to "全部" and the type to null.
                search.agent_sell_id = null
                if(batchNumber.isNullOrEmpty()){
                    search.batch_number = null
                    search.batch_number_name = "全部"
                    search.type = null
                }else{
                    search.type = batchType
                    search.batch_number = batchNumber
                    if(batchType == "1"){
                        search.agent_sell_id = agentSellId
                    }
                    search.batch_number_name = batchNumber
                }
                tv_batch_number.text = search.batch_number_name
            }
        } else if (requestCode == 4356){
            data?.apply {
                val boardId = getStringExtra("BoardId")
                val boardNum = getStringExtra("BoardNumber")
                search.board_id = boardId
                search.board_number = boardNum
                tv_board_num.text = search.board_number
            }
        } else if (requestCode == 4120){//操作人回调
            data?.apply {
                val employee = getSerializableExtra("employee") as Employee
                search.create_user_id = employee.user_id
                search.create_user_name = employee.name
                tv_create_user_name.text = search.create_user_name
            }
        }
    }

    companion object {

        /**
         * Launches the filter with request code 4168; the edited filter comes back under the same
         * "intent_search_entity" key.
         */
        fun start(activity: Activity, search: AllotOrderSearch) {
            val intent = Intent(activity, AllotReportFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            activity.startActivityForResult(intent, 4168)
        }
    }
}
