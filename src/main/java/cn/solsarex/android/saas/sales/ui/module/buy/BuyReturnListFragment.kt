/*
 * Shows one tab's list of purchase returns, loading 20 items per request from BuyService. The list
 * is filtered by a state code derived from the tab title and by an optional purchase id, both read
 * from the arguments set in newInstance. The pull-to-refresh parent calls onLoad and receives
 * results through onLoadSuccess. Tapping a row opens the draft screen when its state is "3" and
 * the detail screen otherwise.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyReturn
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.widget.BuyReturnAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

class BuyReturnListFragment : PullToRefreshFragment<BuyReturnAdapter, BuyReturn>() {

    override fun getContentResId() = R.layout.layout_pull_to_refresh

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreateAdapter() = BuyReturnAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        // The offset depends on whether this is a refresh or a load-more. It is reused below to
        // tag the response.
        val pageStart = listData.getPageStart(isLoadMore)
        val buyId = arguments?.getString("buyId")

        BuyService.getReturnList(pageStart, 20, getState(), buyId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BuyReturn>>() {

                    override fun onSucceed(data: ListData<BuyReturn>?) {
                        // The response is stamped with the offset it was requested for before it
                        // is handed to onLoadSuccess. A null body throws here instead.
                        data!!.start = pageStart
                        onLoadSuccess(data)
                    }

                    override fun showPageView() = pageView

                })
    }

    fun getState(): String? {
        // The title "全部", a missing arguments bundle or any unlisted title gives null. "草稿单" gives
        // "3", the same code onItemClick uses to choose the draft screen.
        return when (arguments?.getString("title")) {
            "退货待审核" -> "1"
            "已退货" -> "0"
            "草稿单" -> "3"
            "已撤销" -> "7"
            "撤销待审核" -> "8"
            else -> null
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)

        val br = list[position]
        val context = activity
        // A fragment that is detached from its activity ignores the tap.
        if (context != null) {
            // A missing return_id is passed on as an empty string instead of null.
            when (br.state) {
                "3" -> BuyReturnDraftActivity.start(context, br.return_id ?: "")
                else -> BuyReturnDetailActivity.start(context, br.return_id ?: "")
            }
        }
    }

    companion object {

        fun newInstance(title: String, buyId: String? = null): BuyReturnListFragment {
            val fragment = BuyReturnListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            // A null buyId is stored as null, and onLoad then sends null as the purchase filter.
            bundle.putString("buyId", buyId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
