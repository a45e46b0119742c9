/*
 * Lists the check records of one order, whose zmdOrderNo comes from the launching Intent. Each
 * load, whether a refresh or a load more, fetches the whole list in a single request, and the
 * result goes straight to onLoadSuccess.
 */
package cn.solsarex.android.saas.sales.ui.module.duomai_order

import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.duomai.CheckRecordItem
import cn.solsarex.android.saas.sales.service.DuomaiCheckService
import cn.solsarex.android.saas.sales.ui.widget.duomai.UnpickOrderDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class UnpickOrderDetailListActivity :
    PullToRefreshActivity<UnpickOrderDetailAdapter, CheckRecordItem>() {

    private var zmdOrderNo: String? = null

    override fun onCreateAdapter(): UnpickOrderDetailAdapter {
        return UnpickOrderDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // This is null if the activity was launched without the extra, and the null is passed
        // unchanged to the service.
        zmdOrderNo = intent.getStringExtra("zmdOrderNo")
        // Registers view_flag so the adapter reports taps on it as child clicks.
        adapter.addChildClickViewIds(R.id.view_flag)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not used, so every call requests the full list without paging.
        DuomaiCheckService.getUnPickedOrderDetailList(zmdOrderNo)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<CheckRecordItem>>() {
                override fun onSucceed(t: List<CheckRecordItem>?) {
                    // A null body leaves the current list untouched.
                    t ?: return
                    onLoadSuccess(t)
                }

                override fun showPageView(): IPageView = pageView

            })
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    override fun getToolbarTitle(): CharSequence {
        return "未核销订单"
    }
}
