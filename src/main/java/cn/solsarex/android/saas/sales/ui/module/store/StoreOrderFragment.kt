/*
 * Shows a pull-to-refresh list of store orders for one status. The keyword and search filters come
 * from the hosting StoreOrderManageActivity, which every request casts to, so the fragment only
 * works inside that activity. Each onLoad fetches one page of orders and also fetches the order
 * totals. The totals fill in the tab counts and are posted on EventBus. When the status argument
 * is "0", a horizontal tab header changes the status and refreshes the list. The isResume and
 * isOnResult flags decide whether a load re-fetches the rows already shown, starting from offset
 * 0.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreOrderManageOrderListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderTotalDataResult
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreOrderManageAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreOrderTabAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

import org.greenrobot.eventbus.EventBus

class StoreOrderFragment : PullToRefreshFragment<StoreOrderManageAdapter, StoreOrderManageOrderListEntity>() {

    /**
     * tabList is the same list object that tabAdapter displays, so every change to it is followed
     * by notifyDataSetChanged.
     */
    var tabList: ArrayList<StoreOrderTabAdapter.Item> = arrayListOf()
    var tabAdapter = StoreOrderTabAdapter(tabList)
    /**
     * status is sent with every getOrderList call. It starts as the "status" argument and is
     * replaced when a tab is clicked.
     */
    private var status: String? = null

    override fun onCreateAdapter() = StoreOrderManageAdapter(list)

    override fun onInit(v: View?, savedInstanceState: Bundle?) {
        status = arguments?.getString("status")
        // Registering these ids is what routes taps on the cancel and confirm buttons to
        // onItemChildClick.
        adapter.addChildClickViewIds(R.id.tv_cancel_storeOrderManageItem, R.id.tv_confirm_storeOrderManageItem)

        val headerView = LayoutInflater.from(context).inflate(R.layout.header_order_tab, null)
        val rvTab = headerView.findViewById<RecyclerView>(R.id.rv_tab)

        // Only status "0" attaches the tab header. For any other status the header is inflated but
        // never added to the adapter.
        if (status == "0") {
            adapter.setHeaderView(headerView)
            rvTab.visibility = View.VISIBLE
            rvTab.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // A tab's state is both the status value sent to the server when the tab is selected
            // and the key that loadOrderTotalData matches to fill in its count.
            val tab1 = StoreOrderTabAdapter.Item().apply { content = "全部";selected = true;state = "0" }
            val tab2 = StoreOrderTabAdapter.Item().apply { content = "待发货";selected = false;state = "2" }
            val tab3 = StoreOrderTabAdapter.Item().apply { content = "待提货";selected = false;state = "4" }

            rvTab.adapter = tabAdapter
            tabList.addAll(arrayOf(tab1, tab2, tab3))
            tabAdapter.notifyDataSetChanged()

            // Clicking the tab that is already selected does nothing, so it does not trigger a
            // second refresh.
            tabAdapter.setOnItemClickListener { _, _, i ->
                if (tabList[i].selected) {
                    return@setOnItemClickListener
                }
                // status must be replaced before refresh(), because onLoad reads it when building
                // the request.
                status = tabList[i].state
                tabList.forEach { it.selected = false }
                tabList[i].selected = true
                tabAdapter.notifyDataSetChanged()
                refresh()
            }

            val lastPositionData = arguments
            // If arguments are null or childIndex is not 0, the tab at that index is preselected
            // after layout. With null arguments the index falls back to 0, the tab already
            // selected, so the click is ignored.
            if (lastPositionData == null || lastPositionData.getInt("childIndex") != 0) {
                // Posting waits until the RecyclerView has laid out its children; before that
                // findViewByPosition returns null and nothing is clicked.
                rvTab.post {
                    val manager = rvTab.layoutManager as LinearLayoutManager
                    // performClick goes through the click listener above, so preselecting a tab
                    // sets status and refreshes just like a tap.
                    manager.findViewByPosition(arguments?.getInt("childIndex") ?: 0)?.performClick()
                }
            }

        } else {
            rvTab.visibility = View.VISIBLE
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The totals are fetched again on every load, including load-more.
        loadOrderTotalData()
        var start = 0
        var count = 30

        // On the resume path start stays at 0. If a search result set isOnResult, count stays at
        // 30 and the flag is cleared; otherwise count grows to cover the rows already shown.
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                // Reload everything already shown
                count = listData.getPageStart(isResume)
            }
            // Clearing isResume makes the next load page normally from listData.
            isResume = false
        } else {
            start = listData.getPageStart(isLoadMore)
        }

        StoreService.getOrderList(
            (activity as StoreOrderManageActivity).keyword,
            start, count,
            (activity as StoreOrderManageActivity).searchEntity.start_date,
            (activity as StoreOrderManageActivity).searchEntity.end_date,
            null, null,
            status,
            (activity as StoreOrderManageActivity).searchEntity.custom_user_id,
            (activity as StoreOrderManageActivity).searchEntity.pay_state,
            (activity as StoreOrderManageActivity).searchEntity.min_amount,
            (activity as StoreOrderManageActivity).searchEntity.max_amount
        ).compose(ResponseTransformer.transform())
            .flatMap {
                // The requested offset is written onto the returned ListData before onLoadSuccess
                // receives it. On the resume path this is 0, whatever listData held.
                it.start = start;
                Flowable.just(it)
            }
            .compose(bindUntilDestroy<ListData<StoreOrderManageOrderListEntity>?>())
            .subscribe(object : HttpObserver<ListData<StoreOrderManageOrderListEntity>?>() {
                override fun showPageView(): IPageView {
                    return this@StoreOrderFragment
                }

                override fun onSucceed(t: ListData<StoreOrderManageOrderListEntity>?) {
                    onLoadSuccess(t)
                    // emptyView is a getter, so each successful load inflates and sets a fresh
                    // empty view.
                    adapter.setEmptyView(emptyView)
                }
            })
    }

    /**
     * Uses the same activity filters as onLoad but no status, so the totals cover all tabs at
     * once.
     */
    fun loadOrderTotalData() {
        StoreService.getStoreOrderData(
            (activity as StoreOrderManageActivity).keyword,
            (activity as StoreOrderManageActivity).searchEntity.start_date,
            (activity as StoreOrderManageActivity).searchEntity.end_date,
            null,
            (activity as StoreOrderManageActivity).searchEntity.custom_user_id,
            (activity as StoreOrderManageActivity).searchEntity.pay_state,
            (activity as StoreOrderManageActivity).searchEntity.min_amount,
            (activity as StoreOrderManageActivity).searchEntity.max_amount
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<StoreOrderTotalDataResult?>())
            .subscribe(object : HttpObserver<StoreOrderTotalDataResult?>() {
                override fun onSucceed(t: StoreOrderTotalDataResult?) {
                    // A null result leaves the tab counts unchanged and posts nothing.
                    if (t == null) {
                        return
                    }
                    // Each tab takes the total that matches its state. When tabList is empty,
                    // because status was not "0", no counts change but the result is still posted.
                    tabList.forEach {
                        when(it.state) {
                            "0" -> it.count = t.total_wait
                            "2" -> it.count = t.total_wait_send
                            "4" -> it.count = t.total_wait_take
                        }
                    }
                    tabAdapter.notifyDataSetChanged()
                    EventBus.getDefault().post(t)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the detail screen for the tapped row's order_id.
        StoreOrderDetailActivity.star(requireContext(), this.list[position].order_id!!)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val entity = adapter.getItem(position) as StoreOrderManageOrderListEntity
        when (view.id) {
            R.id.tv_cancel_storeOrderManageItem -> {
                // Only the dialog's confirm button calls cancelOrder; a successful cancel
                // refreshes the whole list.
                val deleteConfirmDialog = CommonConfirmDialog.newInstance("", "是否取消订单？")
                deleteConfirmDialog.show(requireActivity().supportFragmentManager, "common")
                deleteConfirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        deleteConfirmDialog.dismiss()
                        StoreService.cancelOrder(list[position].order_id!!).compose(ResponseTransformer.transform()).compose(bindUntilDestroy<Any?>())
                            .subscribe(object : HttpObserver<Any?>() {
                                override fun onSucceed(t: Any?) {
                                    refresh()
                                }
                            })
                    }
                })
            }

            R.id.tv_confirm_storeOrderManageItem -> {

                // The actions are checked in a fixed order: CONFIRM, then TAKE, then SEND. For
                // example, actions containing both CONFIRM and SEND show the confirm dialog. TAKE
                // and SEND open StoreOrderConfirmActivity and return without a dialog.
                val content = when {
                    entity.actions!!.contains("CONFIRM") -> "确认订单"
                    entity.actions!!.contains("TAKE") -> {
                        StoreOrderConfirmActivity.star(requireContext(), list[position].order_id!!)
                        return
                    }

                    entity.actions!!.contains("SEND") -> {
                        StoreOrderConfirmActivity.star(requireContext(), list[position].order_id!!)
                        return
                    }

                    else -> ""

                }
                // When no action matched, content is empty, and confirming that dialog matches no
                // branch below, so no request is sent.
                val deleteConfirmDialog = CommonConfirmDialog.newInstance("", "是否$content？")
                deleteConfirmDialog.show(requireActivity().supportFragmentManager, "common")
                deleteConfirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        deleteConfirmDialog.dismiss()
                        // The CONFIRM check is repeated inside the listener; only that action
                        // sends orderConfirm.
                        when {
                            entity.actions!!.contains("CONFIRM") -> StoreService.orderConfirm(list[position].order_id!!)
                                .compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy<Any?>()).subscribe(
                                    object : HttpObserver<Any?>() {
                                        override fun onSucceed(t: Any?) {
                                            // Setting isResume before onLoad(false) takes the
                                            // resume path, reloading from offset 0 so the list
                                            // keeps its length and shows the confirmed order's new
                                            // state.
                                            isResume = true
                                            onLoad(false)
                                        }
                                    }
                                )
                        }
                    }
                })
            }
        }
    }

    /**
     * isResume marks the next onLoad as a resume reload. isOnResult tells that reload to fetch
     * only 30 rows instead of everything shown.
     */
    private var isResume = false
    private var isOnResult = false
    /**
     * keyWord and search are not stored here; onLoad reads the filters from the activity. The call
     * only sets isOnResult and, when needRefresh is true, refreshes.
     */
    fun reLoad(keyWord: String?, search: StoreOrderManageSearchEntity, needRefresh: Boolean = false) {
        isOnResult = true
        if (needRefresh) {
            refresh()
        }
    }

    /**
     * Only sets isOnResult; the search argument is not read.
     */
    fun setSearchEntity(search: StoreOrderManageSearchEntity) {
        isOnResult = true
    }

    override fun isOpenResumeLoad(): Boolean {
        // Every call to this query marks the next onLoad as a resume reload.
        this.isResume = true
        return super.isOpenResumeLoad()
    }

    companion object {
        /**
         * The "search" entry is written to the arguments, but in this class only "status" and
         * "childIndex" are read back.
         */
        fun newInstance(status: String, search: StoreOrderManageSearchEntity, childIndex: Int = 0) = StoreOrderFragment().apply {
            arguments = Bundle().apply {
                putString("status", status)
                putSerializable("search", search)
                putInt("childIndex", childIndex)
            }
        }
    }

    private val emptyView: View
        get() {
            // Inflated with a null parent, so layout params are set explicitly to fill the
            // RecyclerView.
            val emptyView = View.inflate(context, R.layout.layout_common_empty_view, null)
            emptyView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val tvMsg = emptyView.findViewById<TextView>(R.id.tv_msg_layoutCommonEmptyView)
            tvMsg.text = "暂无订单"

            return emptyView
        }

    override fun getContentResId() = R.layout.fragment_store_order

}
