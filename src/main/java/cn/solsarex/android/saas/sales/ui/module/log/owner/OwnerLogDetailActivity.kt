/*
 * Shows one owner's financial records as a paged, pull-to-refresh list, with tabs to switch record
 * type, a search box for document numbers and a separate filter screen. onInit reads the owner id
 * and name from the extras that start writes, then wires the listeners. A tab change, a text
 * change or a filter result each call onLoad(false), which queries LogService with the current
 * filter, type and keyword. The first page of each response also fills the summary header and
 * caches the amount owed and the prepare fields that the two pay buttons forward. Before any first
 * page succeeds, those cached values stay 0.0 and null.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.TabEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailSearchEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.OwnerLogDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_owner_log_detail.*

class OwnerLogDetailActivity : PullToRefreshActivity<OwnerLogDetailAdapter, OwnerLogDetailEntity>() {
    // Order matters: the tab listener maps index 0 to type "1" and any other index to "2".
    private val mTitles = arrayOf("欠款单据", "付款单据")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    private var ownerId: String? = null
    private var ownerName: String? = null
    // Set from statistics.amount_owed on each successful first-page load and passed to the pay
    // screen.
    private var totalAmountToPay: Double = 0.toDouble()
    // This field and isHavePrepare come from the latest first-page statistics and are only
    // forwarded to the two pay screens.
    private var unUsedPrepareAmount: String? = null
    private var isHavePrepare: String? = null
    // The current filter state. It is passed to the filter and select-pay screens, and a filter
    // result replaces it as a whole.
    private var search = OwnerLogDetailSearchEntity()
    // Null until the user types. After that, each text change overwrites it.
    private var keyword: String? = null
    // Starts at "1", the same value the tab listener assigns for index 0.
    private var type = "1"


    override fun onCreateContentResId(): Int {
        return R.layout.activity_owner_log_detail
    }

    override fun onCreateAdapter() = OwnerLogDetailAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        // These keys must match the ones written by start in the companion object.
        ownerId = intent.getStringExtra("object_id")
        ownerName = intent.getStringExtra("OwnerName")
        setToolbarTitle(ownerName)
        et_search.hint = "搜索单号"
        tv_filter.visibility = View.VISIBLE

        // Passing the current search lets the filter screen open with the active criteria.
        tv_filter.setOnClickListener { OwnerLogDetailFilterActivity.start(this, search) }
        //搜索
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Restarts from the first page, so each character typed sends a new request.
                onLoad(false)
            }
        })

        for (title in mTitles) {
            mTabEntities.add(TabEntity(title))
        }
        tb_type.setTabData(mTabEntities)
        // first tab lists debt documents (type "1"), second tab payment documents (type "2")
        tb_type.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    type = "1"
                } else {
                    type = "2"
                }
                // onTabReselect is empty, so tapping the tab that is already selected does not
                // reload.
                onLoad(false)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        tv_pay.setOnClickListener {
            // The false and null arguments are fixed here. The amount and prepare values come from
            // the last first-page response.
            OwnerLogPayActivity.start(this, ownerId, ownerName, false, totalAmountToPay, null, unUsedPrepareAmount, isHavePrepare)
        }
        tv_pay_select.setOnClickListener { OwnerLogPaySelectActivity.start(this, ownerId, ownerName, search, unUsedPrepareAmount, isHavePrepare) }

    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset comes from listData. The page size is fixed at 15 in the call below.
        val start = listData.getPageStart(isLoadMore)
        // Arguments in order: offset, page size, owner, date range, record type, deal type,
        // keyword, a null, and shop, all taken from the current search state.
        LogService.getOwnerFinancialDetailNew(start, 15, ownerId,
                search.begin_date, search.end_date, type, search.deal_type_id, keyword, null, search.shop_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerLogDetailAmountEntity>() {
                    override fun onSucceed(t: OwnerLogDetailAmountEntity?) {
                        t?.let {
                            // The header is refreshed only for start 0. Later pages only append
                            // rows, so the header and the cached pay values always reflect the
                            // last first-page load.
                            if (start == 0) {
                                val statistics = t.statistics
                                statistics?.let {
                                    totalAmountToPay = NumberUtils.toDouble(statistics.amount_owed)
                                    // SpanUtil styles the text around the "：" and "元" markers with
                                    // the two text styles.
                                    SpanUtil.setOneTextColorAndSize(this@OwnerLogDetailActivity, tv_actual_amount,
                                            "实付金额：" + NumberUtils.toStringDecimal(statistics.amount_paid) + "元", "：", "元",
                                            R.style.tvStyleFive, R.style.tvStyleEight)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_owed_count, NumberUtils.toStringDecimal(statistics.total_count) + "笔", "笔", 12f)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_payable_balance, NumberUtils.toStringDecimal(statistics.amount_owed) + "元", "元", 12f)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_discount_amount, NumberUtils.toStringDecimal(statistics.discount_amount) + "元", "元", 12f)
                                    tv_initial_balance.text = "期初余额：¥ " + NumberUtils.toStringDecimal(statistics.init_amount)
                                    SpanUtil.setTextSizeSpanContainTag(this@OwnerLogDetailActivity, tv_pay_amount, "¥ " + NumberUtils.toStringDecimal(statistics.total_owed_amount), "¥ ", 18f)
                                    tv_pay_amount.text = "¥ " + NumberUtils.toStringDecimal(statistics.amount_owed)
                                    // Both values are cached here for the pay buttons. They are
                                    // updated only when statistics is non-null.
                                    unUsedPrepareAmount = statistics.un_used_prepare_amount
                                    isHavePrepare = statistics.is_have_prepare()
                                }
                            }
                            // Stores the request offset on the response before it is handed to
                            // onLoadSuccess.
                            it.start = start
                            onLoadSuccess(t)
                        }

                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as OwnerLogDetailEntity
        // Agent-sell payments open the agent settlement detail using agent_sell_id, deal_id and
        // tdate. Every other deal type is routed by OrderJumpUtils using the deal type and id.
        if (entity.deal_type_id == OrderJumpUtils.DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT) {
            AgentSettledDetailActivity.start(this@OwnerLogDetailActivity, entity.agent_sell_id, entity.deal_id, entity.tdate, null)
        } else {
            OrderJumpUtils.jump(this@OwnerLogDetailActivity, entity.deal_type_id, entity.deal_id)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, which keeps the existing filter and list.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 4168 && data != null) {
            // The result must carry an OwnerLogDetailSearchEntity under this key. The list then
            // reloads from the first page with the new filter.
            search = data.getSerializableExtra("intent_search_entity") as OwnerLogDetailSearchEntity
            onLoad(false)
        }
    }

    companion object {
        /**
         * Either value may be null. onInit reads both values back and uses the name as the toolbar
         * title.
         */
        fun start(context: Context, ownerId: String?, ownerName: String?) {
            val intent = Intent(context, OwnerLogDetailActivity::class.java)
            intent.putExtra("object_id", ownerId)
            intent.putExtra("OwnerName", ownerName)
            context.startActivity(intent)
        }
    }
}
