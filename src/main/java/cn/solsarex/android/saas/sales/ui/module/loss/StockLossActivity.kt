/*
 * Lists the shop's stock loss orders in pages of 15, using pull-to-refresh and load-more from the
 * base activity, and routes a tapped order by its state. onLoad asks StockLossService for the page
 * that begins at listData's computed start. It stamps that start on the result and hands it to
 * onLoadSuccess, which fills the shared list that StockLossAdapter renders. onItemClick reads the
 * same list by position.
 */
package cn.solsarex.android.saas.sales.ui.module.loss

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StockLoss
import cn.solsarex.android.saas.sales.service.StockLossService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 报损历史: every stock loss order of the shop, newest first as the server sends them. A draft
 * opens in the draft editor, any other order in the read-only detail.
 */
class StockLossActivity : PullToRefreshActivity<StockLossAdapter, StockLoss>() {

    override fun onInit(savedInstanceState: Bundle?) {}

    override fun onCreateAdapter(): StockLossAdapter = StockLossAdapter(list)
    override fun getToolbarTitle(): CharSequence = "报损记录"
    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun isOpenResumeLoad(): Boolean = true

    override fun onLoad(isLoadMore: Boolean) {
        // getPageStart(false) gives the first page's start and getPageStart(true) the start after
        // the loaded rows. The value is kept so the response can be stamped with it.
        val start = listData.getPageStart(isLoadMore)
        StockLossService.getStockLossList(start, 15, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StockLoss>?>() {
                    override fun showPageView(): IPageView = pageView

                    override fun onSucceed(t: ListData<StockLoss>?) {
                        // A null body is dropped and the list stays as it was.
                        if (t == null) return
                        t.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val loss = list[position]
        // State "3" opens the editor with the loss_id, which may be null. Every other state opens
        // the detail screen, which takes a non-null id, so a null id becomes an empty string.
        if (loss.state == "3") {
            StockLossDraftActivity.start(this, loss.loss_id)
        } else {
            StockLossDetailActivity.start(this, loss.loss_id ?: "")
        }
    }
}

/** One row of the stock loss list: order number, state in its colour, warehouse, date, clerk and amount. */
class StockLossAdapter(data: MutableList<StockLoss>) :
    BaseQuickAdapter<StockLoss, BaseViewHolder>(R.layout.item_list_stock_loss, data) {
    override fun convert(holder: BaseViewHolder, item: StockLoss) {
        holder.setText(R.id.tv_order_no, "单号：${item.order_no ?: ""}")
        // stateColor must be a string that Color.parseColor accepts, or binding the row throws.
        holder.getView<TextView>(R.id.tv_state).run {
            text = item.stateText
            setTextColor(Color.parseColor(item.stateColor))
        }
        // listOfNotNull drops missing parts before joining with two spaces, and tdate falls back
        // to create_time. The amount part is never null, so a row with no warehouse, date or clerk
        // still shows "¥" and the amount.
        holder.setText(R.id.tv_info, listOfNotNull(item.warehouse_name, item.tdate ?: item.create_time,
                item.create_user_name, "¥" + NumberUtils.toStringDecimal(item.total_amount)).joinToString("  "))
    }
}
