/*
 * Edits an AgentProductSearch filter and returns it to the caller. The activity receives the
 * filter under the "search" extra and keeps it in `search`. Each row writes into `search` when
 * tapped: owners come from a server dialog, products and warehouses from picker activities handled
 * in onActivityResult, and dates come from a date dialog. After each change, updateView redraws
 * every field from `search`. The owner list is fetched per warehouse, so picking a different
 * warehouse clears the chosen owner. The search button hands `search` back with RESULT_OK.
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
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.AgentProductSearch
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog

class FilterProductActivity : ToolbarActivity() {

    /**
     * This is the working filter. onCreate and the clear button replace the whole object, so the
     * listeners read this property each time they run rather than holding an old instance.
     */
    var search = AgentProductSearch()

    override fun getToolbarTitle() = "搜索"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_agent_product)
        // Callers must put an AgentProductSearch under "search", as start does. A missing extra
        // makes this non-null cast throw.
        search = intent.getSerializableExtra("search") as AgentProductSearch
        updateView()

        findViewById<LinearLayout>(R.id.vg_owner).setOnClickListener {
            goToOwnerList()
        }
        findViewById<LinearLayout>(R.id.vg_goods).setOnClickListener {
            GoodsListSelectActivity.start(this)
        }
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }
        findViewById<LinearLayout>(R.id.vg_begin_date).setOnClickListener {
            // The date already shown in tv_begin_date is passed to the dialog. The picked date is
            // stored and then the whole form is redrawn.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {

                override fun onDateSet(date: String) {
                    search.beginDate = date
                    updateView()
                }
            }, findViewById<TextView>(R.id.tv_begin_date).text.toString())
        }
        findViewById<LinearLayout>(R.id.vg_end_date).setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {

                override fun onDateSet(date: String) {
                    search.endDate = date
                    updateView()
                }
            }, findViewById<TextView>(R.id.tv_end_date).text.toString())
        }

        // Each edit of the number field is copied straight into `search`, so the search button
        // always returns what is typed.
        findViewById<EditText>(R.id.et_no).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                search.no = s.toString()
            }
        })

        // The fresh object drops every field, ids included, not just the shown text.
        findViewById<Button>(R.id.btn_clear).setOnClickListener {
            search = AgentProductSearch()
            updateView()
        }

        // The filter is returned under the same "search" key that start uses to pass it in.
        findViewById<Button>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            intent.putExtra("search", search)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * All six fields are rewritten from `search`, so a single call keeps the form in step after
     * any change.
     */
    fun updateView() {
        findViewById<TextView>(R.id.tv_owner).text = search.ownerName
        findViewById<TextView>(R.id.tv_goods).text = search.productName
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouseName
        findViewById<TextView>(R.id.tv_begin_date).text = search.beginDate
        findViewById<TextView>(R.id.tv_end_date).text = search.endDate
        findViewById<EditText>(R.id.et_no).setText(search.no)
    }

    /**
     * Owners are requested for the chosen warehouse. With no warehouse chosen, an empty string is
     * sent.
     */
    private fun goToOwnerList() {
        StockService.ownerStat(search.warehouseId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        // Owners with an empty owner_id are dropped. If none remain, a toast is
                        // shown and no dialog opens.
                        var list = t!!.filter {
                            it.owner_id != ""
                        }
                        if (list.isEmpty()) {
                            ToastUtils.show("暂无货主列表")
                            return
                        }
                        showOwnerListDialog(list)
                    }

                    override fun showProgressDialog() = activity
                })
    }

    /**
     * `which` indexes the same list given to items(), so list[which] is the tapped owner. Only the
     * owner text view is refreshed here, not the whole form.
     */
    private fun showOwnerListDialog(list: List<OwnerInfo>) {
        MaterialDialog.Builder(this)
                .title("货主列表")
                .items(list)
                .itemsCallback { _, _, which, _ ->
                    list[which].let {
                        search.ownerId = it.owner_id
                        search.ownerName = it.name
                        findViewById<TextView>(R.id.tv_owner).text = it.name
                    }

                }
                .show()
    }

    /**
     * Handles product results (4116, the code GoodsListSelectActivity.start uses) and warehouse
     * results (4097). Any other code, or null data, only redraws the form.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4116 && data != null) {
            val product = data.getSerializableExtra("agentProduct") as AgentProduct
            search.productId = product.product_id
            search.productName = product.name
        } else if (requestCode == 4097 && data != null) {
            val warehouse = data?.getSerializableExtra("intent_warehouse") as Warehouse
            // The owner is cleared only when the warehouse really changes. For example, with
            // warehouse A and owner X, picking B clears X, but picking A again keeps X.
            if (search.warehouseId != warehouse.warehouse_id) {
                search.warehouseName = warehouse.name
                search.warehouseId = warehouse.warehouse_id
                search.ownerId = null
                search.ownerName = null
            }
        }

        updateView()
    }

    companion object {
        /**
         * The context must be an Activity. The edited filter comes back to its onActivityResult
         * with request code 0 under "search".
         */
        fun start(context: Context, search: AgentProductSearch) {
            val intent = Intent(context, FilterProductActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }
}
