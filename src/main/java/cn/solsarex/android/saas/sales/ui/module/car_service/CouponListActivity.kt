/*
 * Shows every coupon of the user in view-only mode, requesting pages of 15 that the base activity
 * merges into its list. The offset from listData is turned into the page number the coupon API
 * expects. Tapping a row's indicator flips that coupon's is_open flag and redraws only that row.
 * The empty placeholder is set after a reply with a body and after a failure.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CouponSelectEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.widget.CouponSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 优惠卷列表
 */
class CouponListActivity : PullToRefreshActivity<CouponSelectAdapter, CouponSelectEntity>() {

    override fun onCreateAdapter(): CouponSelectAdapter {
        return CouponSelectAdapter(list)
    }

    companion object {
        fun start(context: Activity?) {
            val intent = Intent(context, CouponListActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_coupon_list
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("优惠券")
        (adapter as CouponSelectAdapter).isLook = true
        adapter.addChildClickViewIds(R.id.iv_indicator)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // The API takes a page size and a 1-based page number, so the offset is converted. For
        // example, start 0 gives page 1, start 15 gives page 2, and start 30 gives page 3.
        CarService.getAllCouponsList(15, start / 15 + 1)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<CouponSelectEntity>>() {
                override fun onSucceed(t: ListData<CouponSelectEntity>?) {
                    // A null body leaves both the list and the empty view unchanged.
                    if (t != null) {
                        t.start = start
                        onLoadSuccess(t)
                        adapter.setEmptyView(getEmptyView())
                    }
                }

                override fun showPageView(): IPageView {
                    return this@CouponListActivity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // After the base failure handling, the placeholder is set, so an empty list
                    // still shows it.
                    adapter.setEmptyView(getEmptyView())
                }
            })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val entity = adapter.getItem(position) as CouponSelectEntity
        when (view.id) {
            R.id.iv_indicator -> {
                entity.is_open = !entity.is_open
                // notifyItemChanged rebinds only this row, so the rest of the list keeps its
                // state.
                adapter.notifyItemChanged(position)
            }
        }
    }

    private fun getEmptyView(): View {
        val inflate = View.inflate(this, R.layout.layout_coupon_select_empty, null)
        // A view inflated with a null parent has no layout params. Setting MATCH_PARENT lets the
        // placeholder fill the RecyclerView.
        inflate.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        return inflate
    }
}
