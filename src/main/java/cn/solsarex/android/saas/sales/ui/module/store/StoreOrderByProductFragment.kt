/*
 * Shows a pull-to-refresh, paged list of store orders grouped by product. The list is filtered by
 * a status code and by the keyword, date range and category held on the hosting
 * StoreOrderManageByProductActivity. For status "0" a horizontal tab row is added as the list
 * header, and tapping a tab changes the status and refreshes. Each onLoad fires two requests: one
 * for the page of rows and one for per-tab totals, which update the tab counts and are also posted
 * on EventBus. isOpenResumeLoad and reLoad set flags that the next onLoad reads to pick the offset
 * and page size, then clears.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreOrderByProductTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.StoreOrderManageByProductAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreOrderTabAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.rxjava3.core.Flowable
import org.greenrobot.eventbus.EventBus

class StoreOrderByProductFragment : PullToRefreshFragment<StoreOrderManageByProductAdapter, StoreOrderManageByProductEntity>() {

    companion object {
        /**
         * childIndex is the tab to select on start, and it only takes effect when status is "0",
         * because only then is the tab row built.
         */
        fun newInstance(status: String, childIndex: Int = 0): StoreOrderByProductFragment {
            val fragment = StoreOrderByProductFragment()
            val bundle = Bundle()
            bundle.putString("status", status)
            bundle.putInt("childIndex", childIndex)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateAdapter(): StoreOrderManageByProductAdapter {
        return StoreOrderManageByProductAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Read first because the header decision and every later request use it; a missing
        // argument leaves it null.
        status = arguments?.getString("status")

        val headerView = LayoutInflater.from(context).inflate(R.layout.header_order_tab,null)
        val rvTab = headerView.findViewById<RecyclerView>(R.id.rv_tab)
        if (status == "0") {
            adapter.setHeaderView(headerView)
            rvTab.visibility = View.VISIBLE
            rvTab.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false)
            val item1 = StoreOrderTabAdapter.Item()
            item1.content = "全部"
            item1.selected = true
            item1.state = "0"
            val item2 = StoreOrderTabAdapter.Item()
            item2.content = "待发货"
            item2.selected = false
            item2.state = "2"
            val item3 = StoreOrderTabAdapter.Item()
            item3.content = "待提货"
            item3.selected = false
            item3.state= "4"
            rvTab.adapter = tabAdapter
            // The tabs are added after the adapter is attached, so notifyDataSetChanged is needed
            // to show them.
            tabList.addAll(listOf(item1,item2,item3))
            tabAdapter.notifyDataSetChanged()
            // Tapping the selected tab does nothing. Any other tab becomes the only selected one,
            // its state becomes the request status and the list reloads from the top.
            tabAdapter.setOnItemClickListener { adapter, view, i ->
                if (tabList[i].selected) return@setOnItemClickListener
                status = tabList[i].state
                for (data in tabList) {
                    data.selected = false
                }
                tabList[i].selected = true
                tabAdapter.notifyDataSetChanged()
                refresh()
            }
            // With null arguments the condition is true and the position falls back to 0, so the
            // click lands on the already selected tab and the listener's first check ignores it.
            if (arguments == null || arguments?.getInt("childIndex") != 0){
                // Posted so it runs after layout; before that, findViewByPosition returns null and
                // no click happens.
                rvTab.post {
                    val manager: LinearLayoutManager = rvTab.layoutManager as LinearLayoutManager
                    val findViewByPosition = manager.findViewByPosition(arguments?.getInt("childIndex")?:0)
                    findViewByPosition?.performClick()
                }
            }

        }else{
            rvTab.visibility = View.VISIBLE
        }

    }



    var tabList = arrayListOf<StoreOrderTabAdapter.Item>()
    var tabAdapter = StoreOrderTabAdapter(tabList)
    private var status : String ? = null
    private var isResume = false
    private var isOnResult = false
    /**
     * Totals are reloaded on every load, including load-more, so tab counts follow the current
     * filters.
     */
    override fun onLoad(isLoadMore: Boolean) {
        loadTotalData()
        var start = 0
        var limit = 30
        if (isResume) {
            // On resume, reload from the first page everything that was already loaded
            if (isOnResult) {
                isOnResult = false
            } else {
                // With isOnResult unset, a resume load keeps start at 0 and asks for as many rows
                // as getPageStart reports. Without this branch, limit stays 30, as it does after
                // reLoad.
                limit = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            // A normal or load-more request keeps the 30-row page size and takes its offset from
            // listData.
            start = listData.getPageStart(isLoadMore)
        }
        // Each cast requires the fragment to be hosted by StoreOrderManageByProductActivity; any
        // other host throws ClassCastException.
        val searchKey = (activity as StoreOrderManageByProductActivity).keyword
        val startDate = (activity as StoreOrderManageByProductActivity).searchEntity.start_date
        val endDate = (activity as StoreOrderManageByProductActivity).searchEntity.end_date
        StoreService.getOrderByProductList(searchKey, start, limit, status,
                startDate, endDate, (activity as StoreOrderManageByProductActivity).searchEntity.cat_id)
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // Stamps the requested offset on the result before it reaches onLoadSuccess.
                    it.start = start
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy<ListData<StoreOrderManageByProductEntity>> ())
                .subscribe(object : HttpObserver<ListData<StoreOrderManageByProductEntity>>() {
                    override fun showPageView(): IPageView {
                        return this@StoreOrderByProductFragment
                    }

                    override fun onSucceed(t: ListData<StoreOrderManageByProductEntity>) {
                        onLoadSuccess(t)
                        // Set after each success so the empty message shows whenever the loaded
                        // list has no rows.
                        adapter.setEmptyView(getEmptyView())
                    }
                })

    }

    /**
     * Sends the same keyword, dates and category as the list request, but not the status, so all
     * tab totals come back at once.
     */
    fun loadTotalData() {
        val searchKey = (activity as StoreOrderManageByProductActivity).keyword
        val startDate = (activity as StoreOrderManageByProductActivity).searchEntity.start_date
        val endDate = (activity as StoreOrderManageByProductActivity).searchEntity.end_date
        StoreService.getStoreOrderByProductData(searchKey, startDate,
                endDate, (activity as StoreOrderManageByProductActivity).searchEntity.cat_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy<StoreOrderByProductTotalDataResult> ())
                .subscribe(object : HttpObserver<StoreOrderByProductTotalDataResult>() {
                    override fun onSucceed(t: StoreOrderByProductTotalDataResult?) {
                        // A null result changes nothing and posts nothing. When status isn't "0"
                        // the tab list is empty, so only the EventBus post has effect.
                        t?.let {
                            for (item in tabList) {
                                when (item.state) {
                                    "0" -> item.count = t.total_wait
                                    "2" -> item.count = t.total_wait_send
                                    "4" -> item.count = t.total_wait_take
                                }
                            }
                            tabAdapter.notifyDataSetChanged()
                            // Posting the whole result lets any EventBus subscriber read the same
                            // totals.
                            EventBus.getDefault().post(t)
                        }
                    }
                })

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // custom_product_id is asserted non-null, so a row without it throws here. The detail
        // screen gets the current date range.
        StoreOrderManageByProductDetailActivity.star(requireContext(),list[position].custom_product_id!!,
                (activity as StoreOrderManageByProductActivity).searchEntity.start_date,
                (activity as StoreOrderManageByProductActivity).searchEntity.end_date)
    }
    override fun getContentResId(): Int = R.layout.fragment_store_order_by_product
    fun reLoad(needRefresh: Boolean = false) {
        // Makes the next resume load use the default 30-row limit instead of the loaded count.
        // needRefresh also starts a load right away.
        isOnResult = true
        if (needRefresh) {
            refresh()
        }
    }

    override fun isOpenResumeLoad(): Boolean {
        // The flag is set on every call, even when the base returns false, and stays set until an
        // onLoad consumes it.
        isResume = true
        return super.isOpenResumeLoad()
    }

    private fun getEmptyView(): View {
        val view = View.inflate(context, R.layout.layout_common_empty_view, null)

        // The empty view fills the list area.
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams
        // Cast directly, so the empty layout must contain a TextView with this id.
        val textViewEmpty = view.findViewById(R.id.tv_empty) as TextView
        textViewEmpty.text = "暂无商品"
        return view
    }
}
