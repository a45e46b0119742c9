/*
 * Shows one shop's customers for today, either those left owing or those who paid, chosen by the
 * type extra that start puts in the Intent. onInit reads the extras once. onLoad then branches on
 * type: type 1 asks for the whole owed list in one request, while any other type pages the receipt
 * list 20 rows at a time. Both branches replace the toolbar title with today's total amount and
 * count once data arrives. A tap hands the chosen customer, the shop and a mode of 1 or 2 to
 * CustomerAmountsDetailActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.finance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomTodayListData
import cn.solsarex.android.saas.sales.entity.CustomTodayOweListData
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.AccountsReceivableAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Today's customers of a shop: type 1 those who ran up debt today (今日欠款), type 2 those who
 * paid today (今日收款). A tap opens the customer's account.
 */
class TodayCustomLogListActivity : PullToRefreshActivity<AccountsReceivableAdapter, Customer>() {

    /**
     * 1 means owed and any other value means received; it defaults to 1 when the extra is missing.
     */
    private var type = 1
    /**
     * May be null; it is passed through unchanged to both requests and to the detail screen.
     */
    private var shopId: String? = null

    override fun onCreateAdapter() = AccountsReceivableAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1)
        shopId = intent.getStringExtra("shopId")
        // For example, type 2 with shopName "A" gives "今日收款-A"; without a shopName the suffix is
        // dropped.
        setToolbarTitle((if (type == 1) "今日欠款" else "今日收款") + (intent.getStringExtra("shopName")?.let { "-$it" } ?: ""))
    }

    override fun onLoad(isLoadMore: Boolean) {
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
        // Both branches filter by this single date string.
        val today = TimeUtil.getDate()
        if (type == 1) {
            // This list comes whole, not in pages.
            api.getCustomCounterList(0, Int.MAX_VALUE, null, today, shopId, null, null).compose(RxHelper.ioMainThread())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomTodayOweListData>() {
                        override fun onSucceed(t: CustomTodayOweListData?) {
                            t?.stat?.let {
                                // Overwrites the title set in onInit and drops the shop-name
                                // suffix; a null count shows as 0.
                                setToolbarTitle(String.format("今日欠款 %s元/%s笔", NumberUtils.toStringDecimal(it.todayOwedAmount), it.totalOwedCount ?: "0"))
                            }
                            // A null body or a null customList still ends the load, with an empty
                            // list.
                            onLoadSuccess(t?.customList ?: ArrayList<Customer>())
                        }

                        override fun showPageView() = pageView
                    })
        } else {
            // getPageStart gives the offset for this load from whether it is a refresh or a
            // load-more.
            val start = listData.getPageStart(isLoadMore)
            // Page size is 20; today is passed as the date filter and again as both ends of the
            // date range.
            api.getCustomReceiptList2(start, 20, null, today, shopId, null, null, today, today).compose(RxHelper.ioMainThread())
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<CustomTodayListData>() {
                        override fun onSucceed(t: CustomTodayListData?) {
                            // A null body returns without calling onLoadSuccess.
                            t ?: return
                            setToolbarTitle(String.format("今日收款 %s元/%s笔", NumberUtils.toStringDecimal(t.total_receipt_amount), t.total_receipt_count ?: "0"))
                            // The response is stamped with the start it was requested with, so
                            // onLoadSuccess receives that offset together with the page.
                            t.start = start
                            onLoadSuccess(t)
                        }

                        override fun showPageView() = pageView
                    })
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Any type other than 1 maps to mode 2.
        CustomerAmountsDetailActivity.start(this, list[position], shopId, if (type == 1) 1 else 2)
    }

    companion object {
        /**
         * A type of 1 opens the owed list and any other value opens the received list; shopId and
         * shopName may be null.
         */
        fun start(context: Context, type: Int, shopId: String?, shopName: String?) {
            val intent = Intent(context, TodayCustomLogListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("shopId", shopId)
            intent.putExtra("shopName", shopName)
            context.startActivity(intent)
        }
    }
}
