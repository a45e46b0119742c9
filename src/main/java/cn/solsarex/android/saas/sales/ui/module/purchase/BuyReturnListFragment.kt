/*
 * Lists purchase returns for one tab, fifteen at a time, optionally limited to one purchase order
 * by the buyId argument. The title and buyId come from the arguments set by newInstance and are
 * read again on every load, with the title mapped to a state code. Tapping a row opens
 * BuyReturnDraftActivity for state "3" and BuyReturnDetailActivity for any other state.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyReturn
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.ui.widget.BuyReturnAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BuyReturnListFragment : PullToRefreshFragment<BuyReturnAdapter, BuyReturn>() {

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onInit(view: View, savedInstanceState: Bundle?) {}

    override fun onCreateAdapter(): BuyReturnAdapter = BuyReturnAdapter(list)

    public override fun onLoad(isLoadMore: Boolean) {
        // Offset chosen from isLoadMore; kept so the response can carry the same value.
        val start = listData.getPageStart(isLoadMore)

        // Read on each load; a missing argument or absent arguments send null.
        val buyId = if (arguments != null) arguments!!.getString("buyId") else null

        BuyService.getReturnList(start, 15, state, buyId)
            .compose(ResponseTransformer.transform())
            .compose(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<BuyReturn>>() {
                override fun onSucceed(listData: ListData<BuyReturn>?) {
                    // Stamps the response with the requested offset before the shared list
                    // handling gets it.
                    listData!!.start = start
                    onLoadSuccess(listData)
                }

                override fun showPageView(): IPageView = pageView
            })
    }

    val state: String?
        get() {
            // Worked out on each read: "已退货" gives "0", while "全部", any other title or no
            // arguments give null. The return inside let leaves the getter directly.
            return arguments?.let {
                val title = it.getString("title")
                return when (title) {
                    "草稿单" -> "3"
                    "已撤销" -> "7"
                    "已退货" -> "0"
                    else -> null
                }
            }
        }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val buyReturn = list[position]
        // Does nothing when no activity is attached, since both start calls need one.
        activity?.let {
            if (buyReturn.state != null && buyReturn.state == "3") {
                BuyReturnDraftActivity.start(it, buyReturn.return_id)
            } else {
                BuyReturnDetailActivity.start(it, buyReturn.return_id)
            }
        }
    }

    companion object {

        /**
         * buyId defaults to null and is stored even when null, so getString in onLoad returns null
         * either way.
         */
        fun newInstance(title: String, buyId: String? = null): BuyReturnListFragment {
            val args = Bundle()
            args.putString("title", title)
            args.putString("buyId", buyId)
            val fragment = BuyReturnListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
