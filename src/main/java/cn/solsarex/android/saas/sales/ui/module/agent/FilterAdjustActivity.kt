/*
 * Lets the user edit an AgentAdjustSearch filter and hand it back to the activity that opened it.
 * The caller passes the current search in the "search" extra, and the form is filled from it. Each
 * field edits that one search object in place: owner comes from a fetched dialog list, goods and
 * warehouse from picker activities, dates from a picker dialog, and the number from a text box.
 * The Search button returns the object with RESULT_OK, and Clear swaps in a blank one. updateView
 * is the single place that copies the search back onto the widgets.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentAdjustSearch
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.common.ui.view.ClearTextView
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.afollestad.materialdialogs.MaterialDialog

class FilterAdjustActivity : ToolbarActivity() {

    companion object {

        /**
         * Opens the screen with request code 0, so the caller's onActivityResult gets the edited
         * search back in the "search" extra.
         */
        fun start(activity: Activity, search: AgentAdjustSearch) {
            Intent(activity, FilterAdjustActivity::class.java).apply {
                putExtra("search", search)
                activity.startActivityForResult(this, 0)
            }
        }
    }

    /**
     * Starts as the global warehouse and is replaced when one is picked below; only its id is
     * used, to scope the owner lookup.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()

    var search: AgentAdjustSearch = AgentAdjustSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_adjust)

        search = intent.getSerializableExtra("search") as AgentAdjustSearch
        // Runs before any watcher is registered, so filling the form from the passed search does
        // not feed back into it through them.
        updateView()

        findViewById<LinearLayout>(R.id.vg_owner).setOnClickListener {
            goToOwnerList()
        }

        findViewById<ClearTextView>(R.id.tv_owner).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Only blank text resets the owner; typed text never sets ownerId, which comes
                // solely from the dialog choice.
                if (StringUtils.isBlank(s)) {
                    search.ownerId = null
                    search.ownerName = null
                }
            }
        })

        findViewById<LinearLayout>(R.id.vg_goods).setOnClickListener {
            GoodsListSelectActivity.start(this)
        }

        findViewById<LinearLayout>(R.id.vg_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        // start_time
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            // The label's current text is passed as the initial date, so the picker opens on the
            // value already chosen.
            DatePickerDialogUtils.show(
                    fragmentManager,
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            search.beginDate = date
                            findViewById<TextView>(R.id.tv_begin_date).text = date
                        }
                    },
                    findViewById<TextView>(R.id.tv_begin_date).text.toString()
            )
        }
        // end_time
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            DatePickerDialogUtils.show(
                    fragmentManager,
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            search.endDate = date
                            findViewById<TextView>(R.id.tv_end_date).text = date
                        }
                    },
                    findViewById<TextView>(R.id.tv_end_date).text.toString()
            )
        }

        findViewById<EditText>(R.id.et_no).addTextChangedListener(object: SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search.no = s.toString()
            }
        })

        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            // Replaces the whole filter, warehouse included, but the warehouse field is kept, so
            // later owner lookups still use the last picked warehouse.
            search = AgentAdjustSearch()
            updateView()
        }

        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val data = Intent()
            data.putExtra("search", search)
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun getToolbarTitle(): CharSequence = "搜索"

    private fun goToOwnerList() {
        // With no warehouse known, the query is sent with an empty id.
        StockService
                .ownerStat(warehouse?.warehouse_id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object: HttpObserver<List<OwnerInfo>>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: List<OwnerInfo>) {
                        // Owners with an empty owner_id are dropped; if none remain, a toast is
                        // shown and no dialog opens.
                        val list = t.filter {
                            it.owner_id != ""
                        }
                        if (list.isEmpty()) {
                            ToastUtils.show("暂无货主列表")
                            return
                        }
                        showOwnerListDialog(list)
                    }
                })
    }

    private fun showOwnerListDialog(list: List<OwnerInfo>) {
        MaterialDialog.Builder(this)
                .title("货主列表")
                .items(list)
                .itemsCallback { dialog, itemView, position, text ->
                    val info = list[position]
                    search.ownerId = info.owner_id
                    search.ownerName = info.name
                    findViewById<ClearTextView>(R.id.tv_owner).text = info.name
                }
                .show()
    }

    private fun updateView() {
        findViewById<ClearTextView>(R.id.tv_owner).text = search.ownerName
        findViewById<TextView>(R.id.tv_goods).text = search.productName
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouseName
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        findViewById<EditText>(R.id.et_no).setText(search.no)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are told apart only by request code; the product branch reads "agentProduct" and
        // the warehouse branch reads "intent_warehouse". A null data intent or any other code
        // changes nothing.
        if (requestCode == 4116 && data != null) {
            val agentProduct = data.getSerializableExtra("agentProduct") as AgentProduct
            search.productId = agentProduct.product_id
            search.productName = agentProduct.name
        } else if (requestCode == 0x1001 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Keeping the chosen warehouse here makes the next owner lookup use it instead of the
            // global one.
            this.warehouse = warehouse
            search.warehouseId = warehouse.warehouse_id
            search.warehouseName = warehouse.name
        }
        // Runs for every result, even a cancelled one, and redraws all fields from search.
        updateView()
    }
}
