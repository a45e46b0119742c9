/*
 * Shows the orders that contain one product within a date range, with a header that sums up that
 * product's totals. Callers open it through star with the product id and dates. onInit copies
 * these into custom_product_id and searchEntity, and together with the filter screen's result they
 * drive the request built in onLoad. Each successful response feeds the paged list through
 * onLoadSuccess and also refreshes the header views. Two flags, isResume and isOnResult, decide
 * whether a reload on returning to the screen refetches the pages already shown or starts over
 * after a new filter.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductDetailResultEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductSearchEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.StoreOrderManageByProductDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.makeramen.roundedimageview.RoundedImageView

import io.reactivex.rxjava3.core.Flowable

import kotlinx.android.synthetic.main.activity_store_order_manage_by_product_detail.*

class StoreOrderManageByProductDetailActivity : PullToRefreshActivity<StoreOrderManageByProductDetailAdapter, StoreOrderManageByProductDetailResultEntity>() {

    companion object {
        /**
         * The extra keys written here are the ones onInit reads back, and any of the three values
         * may be null and is passed through as is.
         */
        fun star(context: Context, custom_product_id: String?, start_date: String?, end_date: String?) {
            context.startActivity(Intent(context, StoreOrderManageByProductDetailActivity::class.java).apply {
                putExtra("custom_product_id", custom_product_id)
                putExtra("start_date", start_date)
                putExtra("end_date", end_date)
            })
        }
    }

    var custom_product_id: String? = null
    // Holds the date range and customer filter, and onActivityResult replaces it with a new
    // object, so anything holding the old one will not see later filters.
    var searchEntity = StoreOrderManageByProductSearchEntity()

    override fun onInit(savedInstanceState: Bundle?) {
        custom_product_id = intent.getStringExtra("custom_product_id")
        searchEntity.start_date = intent.getStringExtra("start_date")
        searchEntity.end_date = intent.getStringExtra("end_date")

        initToolBarView()
    }

    private fun initToolBarView() {
        val toolBarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)


        toolBarView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        toolBarView.findViewById<TextView>(R.id.tv_title).setText("订单明细")

        toolBarView.findViewById<TextView>(R.id.tv_right).apply {
            visibility = View.VISIBLE
            text = "筛选"
            setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_filter_flag, 0, 0)

        }.setOnClickListener {
            // Hands the current filter to the filter screen, and the edited copy comes back
            // through onActivityResult.
            StoreOrderManageByProductFilterActivity.star(this, searchEntity, true)
        }
        setToolbarContainer(toolBarView, false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the detail of the tapped order, and the !! throws if that row's order_id is null.
        StoreOrderDetailActivity.star(this, list[position].order_id!!)
    }

    override fun onCreateAdapter(): StoreOrderManageByProductDetailAdapter {
        return StoreOrderManageByProductDetailAdapter(list)
    }

    private var isResume = false
    private var isOnResult = false

    override fun onLoad(isLoadMore: Boolean) {
        var start = 0
        var size = 30
        // When isOpenResumeLoad has raised the flag, start stays 0. After a filter result, size
        // stays 30, so the list is rebuilt as one fresh first page. Otherwise size comes from
        // listData, so the reload covers what was already loaded. Both flags are cleared here, so
        // the next pull or scroll uses normal paging.
        if (isResume) {
            // On resume, reload everything loaded so far from the first page
            if (isOnResult) {
                isOnResult = false
            } else {
                size = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            // In normal paging, listData gives the offset for a refresh or for the next page, and
            // each page holds 30 rows.
            start = listData.getPageStart(isLoadMore)
            size = 30
        }
        // The customer filter goes to the server as one comma-joined string of ids.
        val customer_user_ids = searchEntity.customerList.map { it.custom_user_id }
        // bindUntilDestroy ties the request to the activity's lifetime, and each response is
        // stamped with the start offset it was requested at before onSucceed receives it.
        StoreService.getOrderByProductDetailList(
            start,
            size,
            searchEntity.start_date,
            searchEntity.end_date,
            custom_product_id,
            StringUtils.join(customer_user_ids, ",")).compose(ResponseTransformer.transform<StoreOrderManageByProductDetailResult>())
            .flatMap<StoreOrderManageByProductDetailResult> { s ->
                s.start = start
                Flowable.just(s)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreOrderManageByProductDetailResult>() {
                override fun onSucceed(t: StoreOrderManageByProductDetailResult?) {
                    t?.let {
                        // The rows go to the base class first, and the rest of this block only
                        // refreshes the header from the same response.
                        this@StoreOrderManageByProductDetailActivity.onLoadSuccess(it)


                        Glide.with(this@StoreOrderManageByProductDetailActivity)
                            .load(it.image)
                            .error(R.mipmap.ic_product_default)
                            .placeholder(R.mipmap.ic_product_default)
                            .into(findViewById<RoundedImageView>(R.id.iv_pic))


                        tv_product_name.text = it.name
                        tv_order_num.text = "${it.order_count}笔订单"



                        // The totals are parsed to numbers only to decide which of the two total
                        // views to show.
                        val total_weight = NumberUtils.toDouble(it.total_weight)
                        val total_package = NumberUtils.toDouble(it.total_package)


                        // When both totals are zero, the package view alone shows a zero count, so
                        // the header is not blank. Otherwise both views are hidden and each
                        // non-zero total is shown again. For example, package "3" with weight "0"
                        // shows only the package view, with 3 and its unit tag.
                        if (total_package == 0.0 && total_weight == 0.0) {
                            tv_total_package.visibility = View.VISIBLE
                            tv_total_weight.visibility = View.GONE

                            SpanUtil.setTextSizeSpanContainTag(
                                this@StoreOrderManageByProductDetailActivity,
                                tv_total_package,
                                "0件",
                                "件",
                                14f
                            )

                        } else {
                            tv_total_package.visibility = View.GONE
                            tv_total_weight.visibility = View.GONE
                            if (NumberUtils.toDouble(it.total_package) != 0.0) {
                                tv_total_package.visibility = View.VISIBLE
                                SpanUtil.setTextSizeSpanContainTag(
                                    this@StoreOrderManageByProductDetailActivity,
                                    tv_total_package,
                                    NumberUtils.toStringDecimal(it.total_package) + "件",
                                    "件",
                                    14f
                                )

                            }
                            if (NumberUtils.toDouble(it.total_weight) != 0.0) {
                                tv_total_weight.visibility = View.VISIBLE
                                // The weight unit from UnitUtils is used both as the suffix and as
                                // the tag passed in, so the two always match.
                                SpanUtil.setTextSizeSpanContainTag(
                                    this@StoreOrderManageByProductDetailActivity,
                                    tv_total_weight,
                                    NumberUtils.toStringDecimal(it.total_weight) + UnitUtils.getWeightUnit(),
                                    UnitUtils.getWeightUnit(),
                                    14f
                                )

                            }
                        }

                        tv_total_amount.text = NumberUtils.toStringDecimal(it.total_amount).formatMoneyText(false, isBold = false)


                    }

                    // This is set after every success, even when the body is null, so an empty
                    // list shows the placeholder.
                    adapter.setEmptyView(getEmptyView())
                }

                override fun showPageView(): IPageView {
                    return this@StoreOrderManageByProductDetailActivity
                }
            })
    }

    // Each call raises isResume, so the next onLoad is handled as a resume reload, whatever the
    // base class returns.
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    private fun getEmptyView(): View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        // MATCH_PARENT params let the empty placeholder fill the list area instead of wrapping its
        // text.
        view.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        val tv_empty_tip: TextView = view.findViewById(R.id.tv_empty_tip)
        tv_empty_tip.text = "暂无订单"
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code replaces the filter. Android delivers results
        // before onResume, so isOnResult is already set when a load on resume runs.
        if (requestCode == 4616 && resultCode == Activity.RESULT_OK) {
            searchEntity = data?.getSerializableExtra(StoreOrderManageFilterActivity.Result_searchEntity) as StoreOrderManageByProductSearchEntity
            isOnResult = true
        }
    }


    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_order_manage_by_product_detail
    }
}
