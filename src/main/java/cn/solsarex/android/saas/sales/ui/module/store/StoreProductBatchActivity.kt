/*
 * Lets the user pick a stock batch of one product in one warehouse and returns it to the calling
 * screen. The companion's star launches the screen for a result, passing the currently selected
 * batch, warehouse and product ids as extras, which onInit reads back. The search box, the tabs
 * and the owner list each update a filter field (keyword, type or owner_id) and then call refresh.
 * onLoad will not fetch batches until ownerList holds data; loadOwnerList fills it once and
 * refreshes again. Tapping a batch puts that entity into the result Intent under
 * RESULT_batchEntity and finishes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.widget.StoreBatchListAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreBatchOwnerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_store_product_batch.*

class StoreProductBatchActivity :
    PullToRefreshActivity<StoreBatchListAdapter, StockProductBatchEntity>() {

    companion object {
        /**
         * selectedBatchId defaults to "" when the caller omits it, so the screen then marks the
         * extra no-batch entry as selected.
         */
        fun star(
            activity: Activity,
            selectedBatchId: String? = "",
            warehouse_id: String?,
            product_id: String?
        ) {
            var intent = Intent(activity, StoreProductBatchActivity::class.java)
            intent.putExtra(
                "selectedBatchId",
                selectedBatchId
            )
            intent.putExtra(
                "warehouse_id",
                warehouse_id
            )
            intent.putExtra("product_id", product_id)
            // Callers must match request code 4624 in onActivityResult to receive the chosen
            // batch.
            activity.startActivityForResult(intent, 4624)
        }

        /**
         * Result extra key under which onItemClick returns the chosen StockProductBatchEntity.
         */
        public val RESULT_batchEntity = "batchEntity"
    }

    // Filter fields sent with every batch request. type is "" on the first tab, "0" on the second
    // and "1" on the third. An owner_id of "" matches the leading all-owners entry.
    var keyword = ""
    var type = ""
    var owner_id: String? = ""
    var ownerList = ArrayList<OwnerInfo>()
    // The adapter holds this same ownerList instance, so changing the list and calling
    // notifyDataSetChanged is enough to redraw it.
    var ownerAdapter: StoreBatchOwnerAdapter = StoreBatchOwnerAdapter(ownerList)

    var selectedBatchId: String = ""
    var product_id: String? = ""
    var warehouse_id: String? = ""

    override fun onInit(savedInstanceState: Bundle?) {
        // The "" default is only replaced by a non-empty extra, so selectedBatchId never becomes
        // null.
        if (!intent.getStringExtra("selectedBatchId").isNullOrEmpty()) {
            selectedBatchId = intent.getStringExtra("selectedBatchId")!!
        }
        product_id = intent.getStringExtra("product_id")
        warehouse_id = intent.getStringExtra("warehouse_id")
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)

        // The search key hides the keyboard and refreshes. Returning true consumes the action. It
        // does not read the text itself, because the watcher below already keeps keyword current.
        et_search_storeProductBatchActivity.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search_storeProductBatchActivity.clearFocus()
                refresh()
                true
            } else {
                false
            }
        }
        // Every edit refreshes the list immediately, so typing triggers one reload per change.
        et_search_storeProductBatchActivity.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }
        })

        // Pull-to-refresh calls onLoad(false) directly to reload from the first page.
        swipe_refresh_layout.setOnRefreshListener {
            onLoad(false)
        }

        rv_owner_storeProductBatchActivity.adapter = ownerAdapter
        rv_owner_storeProductBatchActivity.layoutManager = LinearLayoutManager(this)
        // Tapping the owner that is already selected does nothing. Otherwise the tapped owner
        // becomes the only checked entry and the list reloads with that owner.
        ownerAdapter.setOnItemClickListener { adapter, view, position ->
            if (owner_id != ownerList[position].owner_id) {
                ownerList.forEach {
                    it.checked = false
                }
                ownerList[position].checked = true
                owner_id = ownerList[position].owner_id
                ownerAdapter.notifyDataSetChanged()
                refresh()
            }
        }

        // Spacing is set for two columns, matching the GridLayoutManager span below.
        recycler_view.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))

        initTabLayout()
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    private fun initTabLayout() {
        var tabEntities = ArrayList<CustomTabEntity>()
        tabEntities.add(TabEntity("全部"))
        tabEntities.add(TabEntity("自营"))
        tabEntities.add(TabEntity("代卖"))
        tab_layout_storeProductBatchActivity.setTabData(tabEntities)
        tab_layout_storeProductBatchActivity.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The first two tabs hide the owner list and clear owner_id, so an owner chosen on
                // the third tab does not filter them. For example, pick owner A on tab 2, switch
                // to tab 0, then return to tab 2: owner_id is now "", so only the all-owners entry
                // is re-checked.
                if (position == 0) {
                    type = ""
                    rv_owner_storeProductBatchActivity.visibility = View.GONE
                    owner_id = ""
                } else if (position == 1) {
                    type = "0"
                    rv_owner_storeProductBatchActivity.visibility = View.GONE
                    owner_id = ""
                } else if (position == 2) {
                    type = "1"
                    rv_owner_storeProductBatchActivity.visibility = View.VISIBLE
                    ownerList.forEach { it.checked = it.owner_id == owner_id }
                    ownerAdapter.notifyDataSetChanged()
                }
                refresh()
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        // Positions count the inserted no-batch entry, so picking index 0 on an unfiltered list
        // returns an entity with an empty batch_number.
        intent.putExtra(RESULT_batchEntity, list[position])
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The owner list is loaded first; once it arrives it triggers the refresh again
        if (ownerList.isEmpty()) {
            loadOwnerList()
            return
        }
        // Pages are 15 items long. start comes from the base class's paging state.
        val start = listData.getPageStart(isLoadMore)
        StockService.getProductBatchList(start, 15, type, warehouse_id, keyword, null, null, owner_id, "0", "1", product_id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :
                HttpObserver<ListData<StockProductBatchEntity>>() {
                override fun onSucceed(data: ListData<StockProductBatchEntity>?) {
                    if (data != null) {
                        // First unfiltered page gets an extra "no batch" entry
                        if (keyword.isEmpty() && start == 0 && type != "1") {
                            var entity = StockProductBatchEntity()
                            entity.batch_number = ""
                            entity.owner_name = "非批次"
                            val list = data.list
                            list.add(0, entity)
                        }
                        for (entity in data.list) {
                            // With the default empty selectedBatchId, the inserted entry, whose
                            // batch_number is "", is the one marked as checked.
                            if (entity.batch_number.equals(selectedBatchId)) {
                                entity.checked = true
                            }
                        }
                        // The requested offset overwrites whatever the server returned, so
                        // onLoadSuccess pages from the request that was actually made.
                        data.start = start
                        onLoadSuccess(data)
                    }
                    // The empty view is set on every success, even when data is null.
                    adapter.setEmptyView(getEmptyView())
                }
            })
    }

    fun loadOwnerList() {
        // Starting at 0 with a size of Int.MAX_VALUE fetches every owner in a single request.
        AgentService.getOwnerListCommon(0, Int.MAX_VALUE, "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :
                HttpObserver<ListData<OwnerInfo>>() {
                override fun onSucceed(data: ListData<OwnerInfo>?) {
                    // The isEmpty check stops duplicates when several owner requests overlap,
                    // which can happen because each onLoad call made while the list is empty
                    // starts another request. The leading entry is pre-checked to match owner_id's
                    // initial "".
                    if (data != null && ownerList.isEmpty()) {
                        val ownerInfo = OwnerInfo()
                        ownerInfo.owner_id = ""
                        ownerInfo.name = "全部货主"
                        ownerInfo.checked = true
                        data.list.add(0, ownerInfo)
                        ownerList.addAll(data.list)
                        ownerAdapter.notifyDataSetChanged()
                        refresh()
                    }
                }
            })
    }

    override fun onCreateAdapter(): StoreBatchListAdapter {
        // The adapter shares the base class's list, which onItemClick also indexes.
        return StoreBatchListAdapter(list)
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择批次号"
    }

    // A fresh empty view is inflated on each call.
    private fun getEmptyView(): View {
        var view = View.inflate(this, R.layout.layout_common_empty_view, null)
        (view.findViewById<View>(R.id.tv_emptyTip_allStocksActivityItem) as TextView).text = "暂无批次号"
        return view
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_product_batch
    }

}
