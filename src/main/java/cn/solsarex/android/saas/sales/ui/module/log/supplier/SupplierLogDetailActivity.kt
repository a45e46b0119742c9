/*
 * Shows one supplier's transaction records as a paged, pull-to-refresh list with a summary header
 * of paid, payable, discount and opening amounts. onInit takes supplier and shop from the intent
 * and wires the search box, the two tabs and the filter and pay buttons. Each of those changes a
 * query field (keyword, type or search) and calls onLoad(false). onLoad sends all of them to
 * SupplierLogService 15 rows at a time, and it refreshes the header only for the first page. A
 * filter screen's result replaces search, and tapping a row opens the underlying document through
 * OrderJumpUtils.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierDetailSearch
import cn.solsarex.android.saas.sales.entity.SupplierLogDetail
import cn.solsarex.android.saas.sales.entity.SupplierLogDetailEntity
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.service.SupplierLogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.SupplierLogDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_supplier_log_detail.*

/**
 * 供货商往来明细
 */

@Deprecated("已弃用 使用SupplierLogDetailNewActivity")
class SupplierLogDetailActivity: PullToRefreshActivity<SupplierLogDetailAdapter, SupplierLogDetail>() {
    companion object {
        /**
         * The extras are read back in onInit under the same keys; the screen is opened with
         * startActivity, so it returns no result.
         */
        fun start(context: Context, supplierId: String?, supplierName: String?, shopId: String?, shopName: String?, shopFlag: Boolean) {
            val intent = Intent(context, SupplierLogDetailActivity::class.java)
            intent.putExtra("supplier_id", supplierId)
            intent.putExtra("supplier_name", supplierName)
            intent.putExtra("shop_id", shopId)
            intent.putExtra("shop_name", shopName)
            intent.putExtra("shop_flag", shopFlag)
            context.startActivity(intent)
        }
    }

    override fun onCreateAdapter() = SupplierLogDetailAdapter(list)

    override fun onCreateContentResId(): Int = R.layout.activity_supplier_log_detail

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("supplier_id")
        supplierName = intent.getStringExtra("supplier_name")
        // The passed shop is stored in the search criteria, so the first request is already
        // limited to that shop.
        search.shop_id = intent.getStringExtra("shop_id")
        search.shop_name = intent.getStringExtra("shop_name")
        mShopFlag = intent.getBooleanExtra("shop_flag",false)

        setToolbarTitle(supplierName)

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索单号"

        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener(View.OnClickListener {
            SupplierLogDetailFilterActivity.start(this, search)
        })
        // Each text change stores the new keyword and reloads from the first page.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                onLoad(false)
            }
        })
        // Tabs are built in title order, so position 0 is 欠款单据 and position 1 is 付款单据, which the
        // type mapping below relies on.
        for (index in 0 until mTitles.size){
            mTabEntities.add(TabEntity(mTitles[index]))
        }
        tb_type.setTabData(mTabEntities)
        tb_type.setOnTabSelectListener(object : OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                type = if (position == 0){
                    "1"
                } else {
                    "2"
                }
                onLoad(false)
            }

            // Tapping the tab that is already selected does nothing, so it does not reload.
            override fun onTabReselect(position: Int) {
            }
        })
        tv_pay.setOnClickListener {
            // totalAmountToPay holds the payable amount from the latest first-page summary; before
            // any successful load it is still 0.0.
            SupplierLogPayActivity.start(this, supplierId, supplierName, false, totalAmountToPay, null, mShopFlag)
        }
        tv_pay_select.setOnClickListener {
            SupplierLogPaySelectActivity.start(this, supplierId, supplierName, search)
        }
    }

    private var supplierId: String? = null
    private var supplierName: String? = null
    /** 单号搜索关键词 */
    private var keyword: String? = null
    private var totalAmountToPay = 0.00
    private var mShopFlag = false
    private val mTitles = arrayOf("欠款单据", "付款单据")
    private val mTabEntities = ArrayList<CustomTabEntity>()
    // The criteria sent with every request; a filter result replaces it as a whole, not field by
    // field.
    private var search = SupplierDetailSearch()
    /** 1欠款单据 2付款单据 */
    private var type = "1"

    // Paging offset comes from listData: a call with isLoadMore false starts again at the first
    // page.
    override fun onLoad(isLoadMore: Boolean) {
        val pageStart = listData.getPageStart(isLoadMore)
        var startDate:String? = null
        var endDate:String? = null
        // The tab type decides the date arguments: "1" sends endDate "1", "2" sends startDate "1",
        // and the other one stays null.
        if (type == "1"){
            endDate = "1"
        } else if (type == "2"){
            startDate = "1"
        }
        SupplierLogService.getSupplierDetailList(pageStart, 15, supplierId, startDate, endDate,keyword,search)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<SupplierLogDetailEntity>())
            .subscribe(object : HttpObserver<SupplierLogDetailEntity>() {
                override fun onSucceed(data: SupplierLogDetailEntity?) {
                    if (data != null) {
                        // The summary header and totalAmountToPay change only when the first page
                        // arrives, so loading more pages leaves them as they are.
                        if (pageStart == 0){ // 需要更新的view
                            val stat = data.stat
                            if (stat != null){
                                totalAmountToPay = NumberUtils.toDouble(stat.amount_topay)
                                val ss = SpannableString("实付金额："+ NumberUtils.toStringDecimal(stat.amount_paid) + "元")
                                // Enlarges only the number: for a formatted amount of 12.50 the
                                // text is "实付金额：12.50元", and the span runs from after "实付金额：" up
                                // to the first 元, covering just "12.50".
                                ss.setSpan(RelativeSizeSpan(1.2f), "实付金额：".length, ss.indexOf("元"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                tv_paid_amount.text = ss
                                SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity,tv_owed_count, NumberUtils.toStringDecimal(stat.total_count) + "笔","笔",12F)
                                SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity,tv_payable_balance, NumberUtils.toStringDecimal(stat.amount_topay) + "元","元",12F)
                                SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity,tv_discount_amount, NumberUtils.toStringDecimal(stat.discount_amount) + "元","元",12F)
                                tv_initial_balance.text = "期初余额：¥ "+ NumberUtils.toStringDecimal(stat.init_amount)
                                SpanUtil.setTextSizeSpanContainTag(this@SupplierLogDetailActivity,tv_pay_amount, "¥ " + NumberUtils.toStringDecimal(stat.amount_topay),"¥ ",18F)
                            }
                        }
                        // The response is tagged with the offset it was requested at before it
                        // goes to onLoadSuccess; a null response is never passed on.
                        data.start = pageStart
                        onLoadSuccess(data)
                    }
                }

                override fun showPageView(): IPageView? = pageView
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            4168 -> {
                data ?: return
                // The returned criteria replace search entirely, then the list reloads from the
                // first page; the cast throws if the extra is missing.
                search = data.getSerializableExtra("intent_search_entity") as SupplierDetailSearch
                onLoad(false)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The row's deal type and deal id are handed to OrderJumpUtils, which decides what to
        // open.
        val entity = adapter.getItem(position) as SupplierLogDetail
        OrderJumpUtils.jump(this, entity.deal_type_id, entity.deal_id)
    }

}
