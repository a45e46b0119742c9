/*
 * Lets the user edit a ClientSellSearchEntity handed over by the caller and returns the edited
 * entity as the result. start() packs the entity and a flag into the intent and launches with
 * request code 4168. initView() reads them back, hides some rows when the flag is set, fills the
 * labels and wires each row to a picker, dialog or date chooser. Those pickers write into the
 * shared search field, either directly or through onActivityResult keyed by request code. The
 * search button hands search back with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellSearchEntity
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.agent.CategoryListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.summary.SellSummaryBatchSelectActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog

import java.io.Serializable

class ClientSellListFilterActivity : ToolbarActivity() {
    /**
     * When true, the warehouse, client type and settled rows are hidden, so those filters can only
     * keep whatever values the caller passed in.
     */
    private var isInputDetail = false
    /**
     * The filter being edited. It is replaced by the caller's extra in initView and by a fresh
     * entity on clear, and mutated in place by every picker callback.
     */
    var search: ClientSellSearchEntity = ClientSellSearchEntity()

    /**
     * Starts as "0" and is overwritten by each batch pick result, so the batch picker reopens with
     * the last chosen type. It also decides which id goes into product_batch_number.
     */
    private var batchType: String? = "0"
    private var batchNumber: String? = null
    private var agentSellId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_client_sell_list)
        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        // The cast is non-null, so the launching intent must carry a "search" extra of this type
        // or this line throws.
        search = intent.getSerializableExtra("search") as ClientSellSearchEntity
        isInputDetail = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)

        findViewById<LinearLayout>(R.id.ll_warehouse).visibility = if (isInputDetail) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_agent_type).visibility = if (isInputDetail) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_settled).visibility = if (isInputDetail) View.GONE else View.VISIBLE
        // Runs after the visibility changes so every label, including hidden ones, shows the
        // incoming filter values.
        updateView()

        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener { WarehouseListActivity.startFilterWarehouse(this) }
        findViewById<LinearLayout>(R.id.ll_agent).setOnClickListener {
            // 4372 is matched in onActivityResult, where client_id and name are read back.
            startActivityForResult(Intent(this, ClientSelectActivity::class.java),
                    4372)
        }
        findViewById<LinearLayout>(R.id.ll_agent_type).setOnClickListener {
            startActivityForResult(Intent(this, CategoryListActivity::class.java),
                    4373)
        }
        findViewById<LinearLayout>(R.id.ll_batch_number).setOnClickListener {
            // Passes the current batchType so the picker starts from the type chosen last time.
            SellSummaryBatchSelectActivity.start(this, batchType, null, null)
        }
        findViewById<LinearLayout>(R.id.ll_client_sell_number).setOnClickListener { ClientSellBatchListActivity.start(this) }
        findViewById<LinearLayout>(R.id.ll_settled).setOnClickListener { showSelectSettledDialog() }
        findViewById<LinearLayout>(R.id.ll_begin_date).setOnClickListener {
            // The picker starts from the date currently shown. The callback writes both the filter
            // and the label, so they stay in step without calling updateView.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    findViewById<TextView>(R.id.tv_begin_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_begin_date).text.toString())
        }
        findViewById<LinearLayout>(R.id.ll_end_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    findViewById<TextView>(R.id.tv_end_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_end_date).text.toString())
        }
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // Clearing swaps in an empty entity and re-renders every label. batchType, batchNumber
            // and agentSellId keep their last values.
            search = ClientSellSearchEntity()
            updateView()
        }
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            // The Serializable cast selects the putExtra overload that the caller reads back with
            // getSerializableExtra("search").
            intent.putExtra("search", search as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun showSelectSettledDialog() {
        // Preselects search.settledIndex and maps the chosen index to the request value. For
        // example, 0 ("全部") gives null, 1 gives "0" and 2 gives "2". Returning true from the
        // callback accepts the choice.
        MaterialDialog.Builder(this).title("结算状态")
                .items("全部", "未结算", "已结算")
                .itemsCallbackSingleChoice(search.settledIndex) { _, _, which, text ->
                    search.settledIndex = which
                    search.is_settled_name = text.toString()
                    when (which) {
                        1 -> search.is_settled = "0"
                        2 -> search.is_settled = "2"
                        else -> search.is_settled = null
                    }
                    findViewById<TextView>(R.id.tv_settled).text = search.is_settled_name
                    return@itemsCallbackSingleChoice true
                }.show()
    }

    /**
     * Copies every displayed field from search into its label. It is used on open and after clear,
     * while picker results update only their own label.
     */
    private fun updateView() {
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouse_name
        findViewById<TextView>(R.id.tv_agent_name).text = search.client_name
        findViewById<TextView>(R.id.tv_agent_type_name).text = search.client_type_name
        findViewById<TextView>(R.id.tv_batch_number).text = search.product_batch_number_name
        findViewById<TextView>(R.id.tv_client_sell_number).text = search.batch_number
        findViewById<TextView>(R.id.tv_settled).text = search.is_settled_name
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
    }

    /**
     * Overrides the title fetched by the toolbar base class. initView later sets "筛选" explicitly.
     */
    override fun getToolbarTitle(): CharSequence {
        return "搜索"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each branch applies its result only when data is non-null, writing both the id and the
        // display name into search before refreshing that one label.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Warehouse result: reads a Warehouse from "intent_warehouse" and stores its id and
            // name.
            4097 -> {
                if (data != null) {
                    val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    search.warehouse_id = warehouse.warehouse_id
                    search.warehouse_name = warehouse.name
                    findViewById<TextView>(R.id.tv_warehouse).text = search.warehouse_name
                }
            }
            4372 -> {
                if (data != null) {
                    search.client_id = data.getStringExtra("client_id")
                    search.client_name = data.getStringExtra("name")
                    findViewById<TextView>(R.id.tv_agent_name).text = search.client_name
                }
            }
            // Client category result from CategoryListActivity: stores the category's type_id and
            // name.
            4373 -> {
                if (data != null) {
                    val category = data.getSerializableExtra("category") as CustomerCategory
                    search.client_type_id = category.type_id
                    search.client_type_name = category.name
                    findViewById<TextView>(R.id.tv_agent_type_name).text = search.client_type_name
                }
            }
            // Batch result. For example, type "0" with batch "B01" stores "B01" as both id and
            // name. Type "1" with batch "B01" and agent_sell_id "77" stores "77" as the id and
            // "B01" as the name. An empty or missing batch clears the id and shows "全部".
            4129 -> {
                if (data != null) {
                    // 货品类型
                    batchType = data.getStringExtra("product_type")
                    // 批次编号
                    batchNumber = data.getStringExtra("batch")
                    // 批次id
                    agentSellId = data.getStringExtra("agent_sell_id")

                    if (batchNumber.isNullOrEmpty()) {
                        search.product_batch_number = null
                        search.product_batch_number_name = "全部"
                    } else {
                        search.product_batch_number = if (batchType == "0") batchNumber else agentSellId
                        search.product_batch_number_name = batchNumber
                    }

                    findViewById<TextView>(R.id.tv_batch_number).text = search.product_batch_number_name
                }
            }
            // Client sell number result: the "BatchNumber" extra is used as both the filter value
            // and the label text.
            4145 -> {
                if (data != null) {
                    search.batch_number = data.getStringExtra("BatchNumber")
                    findViewById<TextView>(R.id.tv_client_sell_number).text = search.batch_number
                }
            }
        }
    }

    companion object {
        /**
         * The context must be an Activity, since it is cast to start for a result. The caller
         * receives the edited entity under request code 4168 in the "search" extra.
         */
        fun start(context: Context, search: ClientSellSearchEntity, isInputDetail: Boolean) {
            val starter = Intent(context, ClientSellListFilterActivity::class.java)
            starter.putExtra("search", search as Serializable)
            starter.putExtra(Constant.INTENT_BOOLEAN, isInputDetail)
            (context as Activity).startActivityForResult(starter, 4168)
        }
    }
}
