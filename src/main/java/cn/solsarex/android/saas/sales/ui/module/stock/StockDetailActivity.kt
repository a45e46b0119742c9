/*
 * Shows a paged list of stock log rows for one product, filtered by a StockLogSearch taken from
 * the launching intent and by start and end dates the user can change in the list header. onInit
 * reads the search, builds the toolbar and the header, and toggles a pinned title while the list
 * scrolls. onLoad fetches 50 rows per page from StockService, checks that a new page continues the
 * stock balance of the rows already shown, and fills the header totals on the first page. Tapping
 * a row opens a detail screen chosen by its type_id. The fields search, startDate and endDate are
 * the shared filter state that every load reads.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockDetailEntity
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.agent.AgentOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.allot.AllotOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.assembly.AssemblyOrderActivity
import cn.solsarex.android.saas.sales.ui.module.check.StockCheckDetailActivity
import cn.solsarex.android.saas.sales.ui.module.give.GiveOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.loss.StockLossDetailActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.BuyReturnDetailActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.PurchaseOrderDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.split.split_new.SplitDetailNewActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StockDetailAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * list, listData, adapter and recyclerView used below come from ListActivity.
 */
class StockDetailActivity : ListActivity<StockDetailAdapter, StockLog>() {
    /**
     * Dates sent with every request. onInit copies them from the search and the header date
     * pickers change them. onLoad sends these fields rather than search.beginDate and
     * search.endDate.
     */
    var startDate: String? = null
    var endDate: String? = null
    /**
     * Current filter. The empty default is overwritten in onInit and can be replaced again in
     * onActivityResult.
     */
    var search: StockLogSearch = StockLogSearch()
    override fun onCreateAdapter(): StockDetailAdapter {
        return StockDetailAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {


        // Precondition: the intent must carry a StockLogSearch under "search", as start() puts it.
        // A missing extra makes this non-null cast throw.
        search = intent.getSerializableExtra("search") as StockLogSearch
        setToolBarView()
        val tv_product_name2 = findViewById<TextView>(R.id.tv_product_name2)
        tv_product_name2.text = search.productName
        val iv_desc2 = findViewById<ImageView>(R.id.iv_desc2)
        // The info icon on the pinned title opens the same formula dialog as the one in the
        // header.
        iv_desc2.setOnClickListener { v: View? -> showDescDialog() }
        // Must run before addHeaderView on the next lines, because the headView getter writes
        // startDate and endDate into the date chips.
        startDate = search.beginDate
        endDate = search.endDate
        // Reading headView inflates the header and assigns tvProductName and the four total
        // TextViews. This is the only read, so onLoad and onActivityResult rely on it having run.
        adapter.addHeaderView(headView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Show the pinned title while the header is on screen or scrolled well past it
                if (adapter.data.size > 0) {
                    // With a header added, adapter position 0 is the header. When the header is
                    // not laid out, findViewByPosition returns null and top falls back to 1, which
                    // takes the visible branch. At a density of 3, 59dp is 177px: a top of -100
                    // hides the pinned title, while a top of -200 or any positive top shows it.
                    val v = recyclerView.layoutManager?.findViewByPosition(0)
                    val top = v?.top ?: 1
                    if (top > 0) {
                        if (findViewById<View>(R.id.rl_title_top).visibility == View.GONE) {
                            findViewById<View>(R.id.rl_title_top).visibility = View.VISIBLE
                        }
                    } else if (top < -SizeUtils.dp2px(59f)) {
                        findViewById<View>(R.id.rl_title_top).visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.rl_title_top).visibility = View.GONE
                    }
                } else {
                    // With no rows, the pinned title is hidden.
                    if (findViewById<View>(R.id.rl_title_top).visibility == View.VISIBLE) {
                        findViewById<View>(R.id.rl_title_top).visibility = View.GONE
                    }
                }
            }
        })
        // Tapping the data-changed tip reloads from the first page with the current filters.
        findViewById<View>(R.id.rl_data_update_tip).setOnClickListener { onLoad(false) }
    }

    /**
     * Inflates a custom toolbar. Back finishes the activity, the title reads "库存流水" (stock log),
     * and the right text "筛选" (filter) opens StockDetailSearchActivity with the current search
     * object.
     */
    private fun setToolBarView() {
        val view = LayoutInflater.from(this)
                .inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvRight = view.findViewById<TextView>(R.id.tv_right)

        tvTitle.text = "库存流水"
        val ivBack = view.findViewById<View>(R.id.iv_back)
        ivBack.setOnClickListener { v: View? -> finish() }

        tvRight.visibility = View.VISIBLE
        tvRight.text = "筛选"
        tvRight.setOnClickListener { v: View? -> StockDetailSearchActivity.start(this, search) }

        setToolbarContainer(view)
    }

    /**
     * Each read inflates a fresh header and reassigns tvProductName and the four total fields. A
     * second read would leave those fields pointing at a view that is not in the list, so it is
     * read once, in onInit.
     */
    private val headView: View
        private get() {
            val headView = layoutInflater.inflate(R.layout.laoyut_stock_detail_hv, null)
            tvProductName = headView.findViewById(R.id.tv_product_name)
            val iv_desc = headView.findViewById<ImageView>(R.id.iv_desc)
            tvInitPackage = headView.findViewById(R.id.tv_period)
            tvInPackage = headView.findViewById(R.id.tv_stock_in_num)
            tvOutPackage = headView.findViewById(R.id.tv_stock_out_num)
            tvLeftPackage = headView.findViewById(R.id.tv_stock_balance)
            val tv_start_date = headView.findViewById<RoundTextView>(R.id.tv_start_date)
            val tv_end_date = headView.findViewById<RoundTextView>(R.id.tv_end_date)
            tvProductName.text = search.productName
            iv_desc.setOnClickListener { v: View? -> showDescDialog() }
            tv_start_date.text = startDate
            tv_end_date.text = endDate
            // The start chip opens a date picker in "yyyy-MM-dd" format, seeded with the chip's
            // current text.
            tv_start_date.setOnClickListener { v: View? ->
                DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false)
                        , "yyyy-MM-dd")
                        .showDateDialog(tv_start_date.getText().toString(), object : DateSelectUtils2.Listener {
                            override fun onConfirm(date: String?) {
                                // DateCompare gets the picked start, the current end and 3. When
                                // it returns true, a toast says the range is at most 3 months, and
                                // startDate, the chip and the list all stay unchanged.
                                val compare: Boolean = DateUtil.DateCompare(date, endDate, 3)
                                if (compare) {
                                    ToastUtils.show("最大筛选范围为3个月")
                                    return
                                }
                                // State is updated before the reload so that onLoad(false) sends
                                // the new start date and restarts from the first page.
                                startDate = date
                                tv_start_date.text = date
                                onLoad(false)

                            }
                        })
            }
            tv_end_date.setOnClickListener { v: View? ->
                DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false)
                        , "yyyy-MM-dd")
                        .showDateDialog(tv_end_date.getText().toString(), object : DateSelectUtils2.Listener {
                            override fun onConfirm(date: String?) {
                                // Same range check as the start chip, using the current start and
                                // the newly picked end.
                                val compare: Boolean = DateUtil.DateCompare(startDate, date, 3)
                                if (compare) {
                                    ToastUtils.show("最大筛选范围为3个月")
                                    return
                                }
                                endDate = date
                                tv_end_date.text = date
                                onLoad(false)
                            }
                        })
            }
            return headView
        }

    override fun onLoad(isLoadMore: Boolean) {
        // page is whatever listData.getPageStart returns for isLoadMore. Each request asks for 50
        // rows.
        val page: Int = listData.getPageStart(isLoadMore)
        // The shop id is read from SpUtils under "sp_shop_id" on every call. All other filters
        // come from search, except the two dates.
        StockService.getStockDetail(page, 50, search.batch_number, search.container_no, search.sell_agent_id, search.warehouseId, search.is_sell(), SpUtils.getString("sp_shop_id"), search.productId, startDate, endDate, search.type_id)
                .compose(ResponseTransformer.transform())
                .compose(this.bindUntilDestroy())
                .subscribe(object : HttpObserver<StockDetailEntity>() {
                    override fun showPageView(): IPageView {
                        return this@StockDetailActivity
                    }

                    override fun onSucceed(t: StockDetailEntity?) {
                        // A null body is ignored: the list, the tip and the totals stay as they
                        // were.
                        if (t == null) return
                        // The requested page is stored on the entity before onLoadSuccess and
                        // before the getPageStart() == 0 check below.
                        t.start = (page)
                        adapter.isFixed = search.is_fixed()
                        // This runs before onLoadSuccess(t), so list holds only the rows shown
                        // before this response. An empty list, or a page of 0 or less, hides the
                        // tip.
                        if (list!!.isEmpty() || list.size <= 0 || page <= 0) {
                            findViewById<View>(R.id.rl_data_update_tip).visibility = View.GONE
                        } else if (t.list == null || t.list!!.isEmpty() || t.list!!.size <= 0) {
                            findViewById<View>(R.id.rl_data_update_tip).visibility = View.GONE
                        } else {
                            // The stock before the last loaded row must equal the first row of the new page,
                            // otherwise the data changed in between and a refresh tip is shown
                            var one_left_package = 0.0
                            var one_new_package = 0.0
                            var one_left_weight = 0.0
                            var one_new_weight = 0.0
                            var one_left_min = 0.0
                            var one_new_min = 0.0
                            // For "1", suppose the last shown row has packageValue 10 and
                            // change_package 3. Its stock before that row is 10 − 3 = 7, so a new
                            // first row with packageValue 7 keeps the tip hidden, and 6 shows it.
                            // Any value a branch does not compute stays 0.0 on both sides and
                            // compares equal.
                            when (search.is_fixed()) {
                                "1" -> {
                                    one_left_package = NumberUtils.sub(NumberUtils.toString(list!![list!!.size - 1].packageValue), NumberUtils.toString(list!![list!!.size - 1].change_package))
                                    one_new_package = NumberUtils.toDouble(t.list!![0].packageValue)
                                }
                                "2" -> {
                                    one_left_weight = NumberUtils.sub(NumberUtils.toString(list!![list!!.size - 1].weight), NumberUtils.toString(list!![list!!.size - 1].change_weight))
                                    one_new_weight = NumberUtils.toDouble(t.list!![0].weight)
                                }
                                "3" -> {
                                    one_left_min = NumberUtils.sub(NumberUtils.toString(list!![list!!.size - 1].stock_min_number), NumberUtils.toString(list!![list!!.size - 1].change_min_number))
                                    one_new_min = NumberUtils.toDouble(t.list!![0].stock_min_number)
                                }
                                else -> {
                                    // Any other is_fixed value checks both package and weight
                                    // continuity.
                                    one_left_package = NumberUtils.sub(NumberUtils.toString(list!![list!!.size - 1].packageValue), NumberUtils.toString(list!![list!!.size - 1].change_package))
                                    one_new_package = NumberUtils.toDouble(t.list!![0].packageValue)
                                    one_left_weight = NumberUtils.sub(NumberUtils.toString(list!![list!!.size - 1].weight), NumberUtils.toString(list!![list!!.size - 1].change_weight))
                                    one_new_weight = NumberUtils.toDouble(t.list!![0].weight)
                                }
                            }
                            // All three pairs must be exactly equal for the tip to stay hidden.
                            if (one_left_package == one_new_package && one_left_weight == one_new_weight && one_left_min == one_new_min) {
                                findViewById<View>(R.id.rl_data_update_tip).visibility = View.GONE
                            } else {
                                findViewById<View>(R.id.rl_data_update_tip).visibility = View.VISIBLE
                            }
                        }
                        onLoadSuccess(t)
                        // The emptyView getter inflates a new view on each read, so every
                        // successful load sets a fresh empty view.
                        adapter.setEmptyView(emptyView)
                        // Header totals are refreshed only when getPageStart() is 0. Responses for
                        // later pages leave them unchanged.
                        if (t.getPageStart() == 0) {
                            var tvInit: String? = "";
                            var tvIn: String? = "";
                            var tvOut: String? = "";
                            var tvLeft: String? = ""
                            // Unit name appended after the package counts in branch "1" and in the
                            // fallback branch.
                            val package_unit_show: String? = t?.total?.package_unit_name
                            when (search.is_fixed()) {
                                "1" -> {
                                    // Branch "1": the package count is joined to the unit name
                                    // with no separator. The weight and the configured weight unit
                                    // are appended only when
                                    // SystemSettingsUtils.isOpenFixedWeight() is true.
                                    tvInit = NumberUtils.toStringDecimal(t?.total?.init_package) + package_unit_show
                                    tvInit += if (SystemSettingsUtils.isOpenFixedWeight()) NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.init_weight)) + SystemSettingsUtils.getWeightUnit() else ""


                                    tvIn = NumberUtils.toStringDecimal(t?.total?.in_package) + package_unit_show
                                    tvIn += if (SystemSettingsUtils.isOpenFixedWeight()) NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.in_weight)) + SystemSettingsUtils.getWeightUnit() else ""

                                    tvOut = NumberUtils.toStringDecimal(t?.total?.out_package) + package_unit_show
                                    tvOut += if (SystemSettingsUtils.isOpenFixedWeight()) NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.out_weight)) + SystemSettingsUtils.getWeightUnit() else ""

                                    tvLeft = NumberUtils.toStringDecimal(t?.total?.left_package) + package_unit_show
                                    tvLeft += if (SystemSettingsUtils.isOpenFixedWeight()) NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.left_weight)) + SystemSettingsUtils.getWeightUnit() else ""

                                }
                                "2" -> {
                                    // Branch "2": weight only, converted through
                                    // UnitUtils.getWeightWithUnit and suffixed with
                                    // SystemSettingsUtils.getWeightUnit().
                                    tvInit = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.init_weight)) + SystemSettingsUtils.getWeightUnit()
                                    tvIn = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.in_weight)) + SystemSettingsUtils.getWeightUnit()
                                    tvOut = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.out_weight)) + SystemSettingsUtils.getWeightUnit()
                                    tvLeft = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.left_weight)) + SystemSettingsUtils.getWeightUnit()
                                }
                                "3" -> {
                                    // Branch "3": the response's preformatted *_show strings are
                                    // used as they are.
                                    tvInit = t?.total?.init_package_show
                                    tvIn = t?.total?.in_package_show
                                    tvOut = t?.total?.out_package_show
                                    tvLeft = t?.total?.left_package_show
                                }
                                else -> {
                                    // Other values: package and weight are both shown, regardless
                                    // of isOpenFixedWeight.
                                    tvInit = NumberUtils.toStringDecimal(t?.total?.init_package) + package_unit_show
                                    tvInit += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.init_weight)) + SystemSettingsUtils.getWeightUnit()


                                    tvIn = NumberUtils.toStringDecimal(t?.total?.in_package) + package_unit_show
                                    tvIn += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.in_weight)) + SystemSettingsUtils.getWeightUnit()

                                    tvOut = NumberUtils.toStringDecimal(t?.total?.out_package) + package_unit_show
                                    tvOut += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.out_weight)) + SystemSettingsUtils.getWeightUnit()

                                    tvLeft = NumberUtils.toStringDecimal(t?.total?.left_package) + package_unit_show
                                    tvLeft += NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(t?.total?.left_weight)) + SystemSettingsUtils.getWeightUnit()
                                }

                            }


                            // These TextViews were assigned when headView was read in onInit.
                            tvInitPackage.text = tvInit
                            tvInPackage.text = tvIn
                            tvOutPackage.text = tvOut
                            tvLeftPackage.text = tvLeft

                        }
                    }
                })
    }

    /**
     * Opens the document behind a tapped row, chosen by its type_id. target_id is passed with null
     * replaced by "". Types not listed here open nothing beyond what super does.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val log: StockLog = list!![position]
        if (log.type_id == Constant.STOCK_LOG_TYPE_BUY) {
            PurchaseOrderDetailNewActivity.start(this, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_CHECK) {
            // Check and agent check both open StockCheckDetailActivity.
            StockCheckDetailActivity.start(activity, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_AGENT_CHECK) {
            StockCheckDetailActivity.start(activity, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_SALES) {
            // Sales, sales revoke and agent sell all open SalesDetailActivity with the same true
            // flag.
            SalesDetailActivity.startActivity(activity, log.target_id ?: "", true)
        } else if (log.type_id == Constant.STOCK_LOG_SALES_REVOKE) {
            SalesDetailActivity.startActivity(activity, log.target_id ?: "", true)
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_AGENT_SELL) {
            SalesDetailActivity.startActivity(activity, log.target_id ?: "", true)
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_LOSS) {
            StockLossDetailActivity.start(activity, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_AGENT_INIT) {
            AgentOrderDetailActivity.start(this, log.target_id ?: "", false)
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_BUY_RETURN) {
            BuyReturnDetailActivity.start(this, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_SALES_RETURN) {
            SalesReturnOrderDetailActivity.start(this, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_ASSEMBLE) {
            // Assembly has no start helper here, so the intent is built directly, with the extras
            // "id" and "new" set to false.
            val intent = Intent(this,
                    AssemblyOrderActivity::class.java)
            intent.putExtra("id", log.target_id ?: "")
            intent.putExtra("new", false)
            startActivity(intent)
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_ALLOT_OUT
                || log.type_id == Constant.STOCK_LOG_TYPE_ALLOT_IN) {
            // Allot out and allot in share one detail screen.
            AllotOrderDetailActivity.start(this, log.target_id ?: "", false)
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_SELL_GIVE) {
            GiveOrderDetailActivity.start(this, log.target_id ?: "")
        } else if (log.type_id == Constant.STOCK_LOG_TYPE_SPLIT_IN
                || log.type_id == Constant.STOCK_LOG_TYPE_SPLIT_OUT
        ) {
            // The split mode is 2 when the row has a non-empty container_no and agent_sell_id
            // converts to a number above 0; otherwise it is 1. For example, container_no "C1" with
            // agent_sell_id "0" gives 1.
            SplitDetailNewActivity.start(this, if (!log.container_no.isNullOrEmpty() && NumberUtils.toDouble(log.agent_sell_id) > 0) 2 else 1, log.target_id ?: "")
        }
    }

    /**
     * Shows a dialog titled "计算公式" (formula) with the text balance = opening + inbound − outbound.
     * Confirming only dismisses it.
     */
    private fun showDescDialog() {
        val dialog: CommonConfirmDialog = CommonConfirmDialog.newInstance("计算公式", "结存=期初+入库量-出库量", false, 3)
        dialog.show(supportFragmentManager, "common")
        // The listener is attached after show(), on the same dialog instance.
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
            }
        })
    }

    /**
     * Header total views, assigned only in the headView getter. Reading them before that getter
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var tvInPackage: TextView
    private lateinit var tvOutPackage: TextView
    private lateinit var tvLeftPackage: TextView
    private lateinit var tvInitPackage: TextView
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    /**
     * Header product name, set in the headView getter and updated in onActivityResult.
     */
    private lateinit var tvProductName: TextView
    private val emptyView: View
        private get() {
            // Built fresh on each read, with the message "暂无数据" (no data).
            val emptyView: View = View.inflate(this, R.layout.layout_common_empty_view, null)
            // Full width, and the height is fixed at 400dp.
            val layoutParams: RecyclerView.LayoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(400f))
            emptyView.layoutParams = layoutParams
            val iv_empty_view: ImageView = emptyView.findViewById(R.id.iv_empty_view)
            val tv_empty_view: TextView = emptyView.findViewById(R.id.tv_empty_view)
            val params: LinearLayout.LayoutParams = iv_empty_view.layoutParams as LinearLayout.LayoutParams
            // Pushes the image 50dp down inside the fixed 400dp box.
            params.topMargin = SizeUtils.dp2px(50f)
            tv_empty_view.text = "暂无数据"
            return emptyView
        }

    override fun getContentResId(): Int {
        return R.layout.activity_stock_detail
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with non-null data and request code 4168 is handled. Any other
        // result is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == 4168) {
                    // The search is replaced, but startDate and endDate keep their current values,
                    // because only onInit copies the dates from a search.
                    search = data.getSerializableExtra("intent_search_entity") as StockLogSearch
                    // Both name labels are updated: the one in the list header and the one in the
                    // pinned title.
                    tvProductName.text = search.productName
                    val tv_product_name2 = findViewById<TextView>(R.id.tv_product_name2)
                    tv_product_name2.text = search.productName
                    // Reloads from the first page with the new search.
                    onLoad(false)
                }
            }
        }
    }

    companion object {
        /**
         * Puts the search under the "search" key, which onInit reads back with a non-null cast.
         */
        fun start(context: Context, search: StockLogSearch) {
            val intent = Intent(context, StockDetailActivity::class.java)
            intent.putExtra("search", search)
            context.startActivity(intent)
        }
    }
}
