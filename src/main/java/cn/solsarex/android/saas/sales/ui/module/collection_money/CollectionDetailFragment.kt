/*
 * Shows a paged list of payment details, grouped by day, for the date range and pay type set
 * through setData. onLoad sends the range, pay type, the shop id from SpUtils and the collector id
 * from searchEntity to PaymentTypeService. It turns each page into day header rows followed by
 * item rows before it passes the page to onLoadSuccess. A new filter result (request 4403) and
 * each setData call start again from the first page. The paging offset counts item rows only, so
 * the header rows in list never shift it.
 */
package cn.solsarex.android.saas.sales.ui.module.collection_money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CollectionMoneySummaryFilterEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentDetailEntity
import cn.solsarex.android.saas.sales.entity.PaymentDetailSectionEntity
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.ui.widget.PaymentDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Collection details (收款明细) of one pay type over a date range, grouped by day; the filter
 * screen narrows them by collector. A row opens its detail.
 */
class CollectionDetailFragment : PullToRefreshFragment<PaymentDetailAdapter, PaymentDetailSectionEntity>() {

    /**
     * Filter state; the 4403 result replaces it, and only its deal_user_id is sent with the
     * request.
     */
    private var searchEntity = CollectionMoneySummaryFilterEntity()
    private var startDate: String? = null
    private var endDate: String? = null
    private var payType: String? = null

    /**
     * Returns the live filter object, so a caller can open the filter screen with the current
     * choice.
     */
    fun getSearchEntity(): CollectionMoneySummaryFilterEntity = searchEntity

    /** New range and pay type, shown from the first page. */
    fun setData(startDate: String?, endDate: String?, payType: String?) {
        this.startDate = startDate
        this.endDate = endDate
        this.payType = payType
        // With no view yet the values are only stored, and the next onLoad uses them.
        if (view != null) onLoad(false)
    }

    override fun onCreateAdapter(): PaymentDetailAdapter = PaymentDetailAdapter(list)

    override fun getContentResId(): Int = R.layout.layout_pull_to_refresh

    override fun onInit(view: View, savedInstanceState: Bundle?) {
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Item rows only are counted for paging; headers are rebuilt per page.
        val start = if (isLoadMore) list.count { !it.isHeader } else 0
        PaymentTypeService.getPaymentDetailList(start, 15, startDate, endDate, payType, SpUtils.getString("sp_shop_id"),
                null, searchEntity.deal_user_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentDetailEntity>() {
                    override fun showPageView(): IPageView = this@CollectionDetailFragment

                    override fun onSucceed(t: PaymentDetailEntity?) {
                        val rows = ArrayList<PaymentDetailSectionEntity>()
                        // Day of the last item already shown; a page that goes on with the same
                        // day gets no second header for it.
                        var lastDay = if (isLoadMore) list.lastOrNull { !it.isHeader }?.t?.tdate else null
                        t?.list?.forEach {
                            // Example: the previous page ends on day A and this page holds A, A,
                            // B; only B gets a header. Items with a null tdate share one header
                            // with the text "".
                            if (it.tdate != lastDay) rows.add(PaymentDetailSectionEntity(it.tdate ?: ""))
                            lastDay = it.tdate
                            rows.add(PaymentDetailSectionEntity(it))
                        }
                        val page = ListData<PaymentDetailSectionEntity>()
                        // The start is the same item offset that was sent to the server.
                        page.start = start
                        page.list.addAll(rows)
                        // The page's list includes the header rows, so its size can be larger than
                        // the number of items returned.
                        onLoadSuccess(page)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Header rows carry no t, so tapping a header does nothing past super.
        val detail = list[position].t ?: return
        startActivity(Intent(activity, CollectionMoneyDetailActivity::class.java).putExtra("detail", detail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the filter screen (4403) that carries data replaces the
        // filter and reloads from the first page.
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            searchEntity = data.getSerializableExtra("searchEntity") as CollectionMoneySummaryFilterEntity
            onLoad(false)
        }
    }
}
