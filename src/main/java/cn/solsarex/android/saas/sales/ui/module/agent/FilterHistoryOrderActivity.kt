/*
 * Lets the user edit an AgentHistorySearch handed in by the caller and sends the edited object
 * back as the activity result. The search object is changed in place by the warehouse, container
 * and owner pickers (through onActivityResult), the two date dialogs and the clear button, and
 * updateView copies its names and dates into the form after each change. Settlement status is kept
 * apart in mSelectList: updateSelectView seeds it from is_settled, and it is written back to
 * is_settled only when the search button is pressed.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentHistorySearch
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.ContainerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.MutiSelectView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class FilterHistoryOrderActivity : ToolbarActivity() {

    /**
     * Replaced in onCreate by the object from the launching intent, so this default only lasts
     * until then.
     */
    var search: AgentHistorySearch = AgentHistorySearch()

    override fun getToolbarTitle(): CharSequence? {
        return "搜索"
    }

    /**
     * Three flags in fixed positions matching the labels in updateSelectView. The search button
     * reads them by index, so the order must stay in step with the codes appended there.
     */
    private var mSelectList = ArrayList<Boolean>()

    /**
     * Each flag is a substring test on the comma list, e.g. is_settled "0,2" gives [true, true,
     * false]. A null is_settled gives all false.
     */
    private fun updateSelectView() {
        mSelectList.clear()
        mSelectList.add(search.is_settled?.contains("0") == true) // 待结算
        mSelectList.add(search.is_settled?.contains("2") == true) //部分结算
        mSelectList.add(search.is_settled?.contains("1") == true) // 已结清

        // The callback refills the same list rather than replacing it, so the button handler
        // always reads the latest selection.
        findViewById<MutiSelectView>(R.id.select_view).setData(arrayListOf("待结算", "部分结算", "已结清"), mSelectList) {
            mSelectList.clear()
            mSelectList.addAll(it)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_agent_history_order)

        // The intent must carry an AgentHistorySearch under this key; otherwise the non-null cast
        // throws.
        search = intent.getSerializableExtra("intent_search_entity") as AgentHistorySearch

        updateSelectView()

        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }
        findViewById<LinearLayout>(R.id.ll_container).setOnClickListener {
            // The container picker receives the current warehouse and owner ids, so choosing those
            // first narrows its list.
            ContainerListActivity.start(this, search.warehouseId, search.ownerId)
        }
        findViewById<LinearLayout>(R.id.ll_owner).setOnClickListener {
            OwnerSelectActivity.start(this, false,  search.ownerId)
        }
        findViewById<RoundTextView>(R.id.tv_start_date).setOnClickListener {
            // The field's current text is passed as the dialog's starting date, and the chosen
            // date is stored before the form is redrawn.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.beginDate = date
                    updateView()
                }
            }, findViewById<RoundTextView>(R.id.tv_start_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.tv_end_date).setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.endDate = date
                    updateView()
                }
            }, findViewById<RoundTextView>(R.id.tv_end_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.btn_clear).setOnClickListener {
            // A fresh object clears the picked names, the dates and is_settled together, so the
            // status view must be reseeded as well. Nothing goes back to the caller until search
            // is pressed.
            search = AgentHistorySearch()
            updateSelectView()
            updateView()
        }

        findViewById<RoundTextView>(R.id.btn_search).setOnClickListener {
            // Joins the codes of the checked flags in index order with commas, e.g. the first and
            // third checked gives "0,1". With nothing checked, is_settled becomes null rather than
            // an empty string.
            val sb = StringBuilder()
            if (mSelectList[0]) {
                sb.append("0")
            }
            if (mSelectList[1]) {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append("2")
            }
            if (mSelectList[2]) {
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append("1")
            }
            if (sb.isNotEmpty()) {
                search.is_settled = sb.toString()
            } else {
                search.is_settled = null
            }
            // The result uses the same extra key as the input, so the caller reads it back under
            // that key.
            Intent().apply {
                putExtra("intent_search_entity", search)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
        updateView()
    }

    fun updateView() {
        findViewById<TextView>(R.id.tv_warehouse).text = search.warehouseName
        findViewById<TextView>(R.id.tv_container).text = search.containerName
        findViewById<TextView>(R.id.tv_owner).text = search.ownerName
        findViewById<RoundTextView>(R.id.tv_start_date).text = search.beginDate
        findViewById<RoundTextView>(R.id.tv_end_date).text = search.endDate
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4097: warehouse picker, 4101: container picker, 4132: owner picker
        if (4097 == requestCode && data != null) {
            // Both the id and the display name are copied, so the id the filter uses and the text
            // shown stay matched.
            data.getSerializableExtra("intent_warehouse").run {
                this as Warehouse
                search.warehouseId = this.warehouse_id
                search.warehouseName = this.name
            }
        } else if (4101 == requestCode && data != null) {
            data.getSerializableExtra("container").run {
                this as Container
                search.containerId = this.container_no
                search.containerName = this.name
            }
        } else if (4132 == requestCode && data != null) {
            data.getSerializableExtra("owner").run {
                this as Owner
                search.ownerId = this.owner_id
                search.ownerName = this.name
            }
        }
        // Runs even when no branch matched, redrawing the form from the current search.
        updateView()
    }

    companion object {
        /**
         * The caller gets the edited search in its onActivityResult under request code 4168.
         */
        fun start(activity: Activity, search: AgentHistorySearch) {
            activity.startActivityForResult(Intent(activity, FilterHistoryOrderActivity::class.java).apply {
                putExtra("intent_search_entity", search)
            }, 4168)
        }
    }
}
