/*
 * Loads a paged list of assembly orders for one order state and opens an order's detail screen
 * when an item is tapped. newInstance writes the state into the fragment arguments and onCreate
 * reads it back. The keyword and filter fields are public so the hosting activity can set them and
 * then call refreshList. onLoad serves the base class's paging, and refreshList always requests
 * the first page. Both send the same query with a page size of 15 and the stored shop id.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.split.SplitOrder
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.SplitService
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * @Describe 组装单历史列表
 */
class AssemblyOrderListFragment : PullToRefreshFragment<AssemblyOrderAdapter, SplitOrder>() {

    companion object {
        private val KEY_ORDER_STATE = "orderState"
        /**
         * Storing the state in arguments rather than in a field lets onCreate read it again when
         * the system recreates the fragment.
         */
        fun newInstance(orderState: String?) = AssemblyOrderListFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_ORDER_STATE, orderState)
            }
        }
    }

    /**
     * onCreate overwrites this empty default. For the tab created with null it becomes null, and
     * getList receives that null as is.
     */
    var orderState: String? = ""
    var userId: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var word: String? = null

    override fun onCreateAdapter(): AssemblyOrderAdapter = AssemblyOrderAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        SplitService.getList(start, 15, orderState, 1, null, userId, startTime, endTime, word, SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<ListData<SplitOrder>>() {
                    override fun showPageView(): IPageView = this@AssemblyOrderListFragment
                    override fun onSucceed(t: ListData<SplitOrder>?) {
                        // Stamps the requested offset onto the result before passing it to
                        // onLoadSuccess.
                        t!!.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    fun refreshList() {
        // Offset 0, with start set to 0 on the result, makes this a first-page load no matter how
        // far the list has been paged, because listData is not consulted.
        SplitService.getList(0, 15, orderState, 1, null, userId, startTime, endTime, word, SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<ListData<SplitOrder>>() {
                    override fun showPageView(): IPageView = this@AssemblyOrderListFragment
                    override fun onSucceed(t: ListData<SplitOrder>?) {
                        t?.let {
                            it.start = 0
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onInit(view: View, savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderState = arguments?.getString(KEY_ORDER_STATE)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // An item that is not a SplitOrder gives a null id, and the details request is still sent
        // with it.
        OrderNewService.assemblyOrderDetails((adapter.getItem(position) as? SplitOrder)?.assemble_id)
                .observe(context as BaseActivity) {
                    val intent = Intent(context, AssemblyOrderActivity::class.java)
                    // If the detail result is null, the activity still starts, but without the id
                    // and new extras.
                    if (it != null) {
                        intent.putExtra("id", it.assemble_id)
                        intent.putExtra("new", false)
                    }
                    startActivity(intent)
                }
    }

}
