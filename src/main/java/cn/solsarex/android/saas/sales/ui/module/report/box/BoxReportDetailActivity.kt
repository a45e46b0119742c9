/*
 * Shows a pull-to-refresh, paged list of box deposit and return records, filtered by the current
 * search entity. onInit copies launch extras into that entity and builds a custom toolbar. onLoad
 * asks PlasticBoxService for 15 rows from the list's page offset, fills the totals header only for
 * the first page, and hands the response to onLoadSuccess. A filter screen can return a new search
 * entity, which replaces the old one and reloads from the start. The title popup lets the user
 * switch to the summary screen.
 */
package cn.solsarex.android.saas.sales.ui.module.report.box

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BoxReportDetailEntity
import cn.solsarex.android.saas.sales.entity.BoxReportDetailListEntity
import cn.solsarex.android.saas.sales.entity.BoxReportSearchEntity
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.ui.view.pop.BoxReportTitleAdapter
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.BoxReportDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class BoxReportDetailActivity : PullToRefreshActivity<BoxReportDetailAdapter, BoxReportDetailListEntity>() {

    private lateinit var toolView: View

    private lateinit var tvTitle: TextView
    private lateinit var arrowDown: View
    private lateinit var arrowUp: View
    private var popCommon: SpinnerPop_Common? = null
    /**
     * Current filter sent with every page request; it starts empty and is replaced whole, never
     * merged, when a filter result arrives.
     */
    private var search: BoxReportSearchEntity = BoxReportSearchEntity()

    override fun onLoad(isLoadMore: Boolean) {

        // The same offset is used for the request, for the first-page check below and for the
        // response, so all three always agree.
        val start = listData.getPageStart(isLoadMore)
        PlasticBoxService.getMetarialSummaryDetail(
            start,
            15,
            search.box_id,
            search.order_no,
            search.deal_user_obj_id,
            search.deal_user_id,
            search.state,
            search.start_date,
            search.end_date
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BoxReportDetailEntity>() {
                override fun onSucceed(t: BoxReportDetailEntity?) {
                    // A null response skips onLoadSuccess entirely, so no rows are added for that
                    // request.
                    t?.let {
                        val total = it.total
                        // The totals header is rewritten only when start is 0, so load-more pages
                        // leave it alone; if total is null the header keeps its earlier text.
                        if (total != null && start == 0) {

                            findViewById<TextView>(R.id.tv_in_count).text =
                                "押筐个数：" + NumberUtils.toStringDecimal(total.count)
                            findViewById<TextView>(R.id.tv_in_amount).text =
                                "押筐金额：" + NumberUtils.toStringDecimal(total.amount)
                            findViewById<TextView>(R.id.tv_out_count).text =
                                "退筐个数：" + NumberUtils.toStringDecimal(total.return_count)
                            findViewById<TextView>(R.id.tv_out_amount).text =
                                "退筐金额：" + NumberUtils.toStringDecimal(total.return_amount)
                        }
                        // Stamps the requested offset onto the response before it goes to
                        // onLoadSuccess.
                        t.start = start
                        onLoadSuccess(it)
                    }

                }

                override fun showPageView(): IPageView = this@BoxReportDetailActivity

            })

    }

    override fun onInit(savedInstanceState: Bundle?) {

        // All four values are copied only when the metarialId key exists; start() always puts that
        // key, even when its value is null, so launches through start() always overwrite the
        // defaults.
        if (intent.hasExtra("metarialId")) {
            search.box_id = intent.getStringExtra("metarialId")
            search.box_name = intent.getStringExtra("metarialName")
            search.start_date = intent.getStringExtra("startDate")
            search.end_date = intent.getStringExtra("endDate")
        }

        setToolBarView()
    }


    private fun setToolBarView() {
        toolView =
            LayoutInflater.from(this).inflate(R.layout.view_toolbar_good_report, null)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_40))

        tvTitle = toolView.findViewById(R.id.title_tv)
        arrowDown = toolView.findViewById(R.id.arrow_down)
        arrowUp = toolView.findViewById(R.id.arrow_up)
        val back = toolView.findViewById<View>(R.id.back)
        // This local shadows the search field, which is why the click handler below reaches the
        // filter through this.search.
        val search = toolView.findViewById<ImageView>(R.id.search)

        back.setOnClickListener {
            finish()
        }

        tvTitle.text = "押筐退筐明细"
        tvTitle.setOnClickListener {
            showSwitchTitlePop()
        }

        search.setOnClickListener {
            BoxReportFilterActivity.start(this@BoxReportDetailActivity, this.search, true)
        }

        setToolbarContainer(toolView)

    }

    /**
     * 顶部标题切换pop
     */
    private fun showSwitchTitlePop() {
        // The arrows flip while the popup is open; the dismiss listener below flips them back.
        arrowUp.visibility = View.VISIBLE
        arrowDown.visibility = View.GONE
        val dataList = ArrayList<String>()
        dataList.add("押筐退筐汇总")
        dataList.add("押筐退筐明细")
        // A new popup is built on every tap; popCommon keeps only the latest one so onDestroy can
        // dismiss it.
        popCommon = SpinnerPop_Common(this)
        val adapter = BoxReportTitleAdapter(dataList)
        adapter.setTitle(tvTitle.text.toString())
        popCommon?.setAdapter(adapter)
        popCommon?.show(toolView)
        adapter.setOnItemClickListener { adapter, view, position ->
            val text = adapter.getItem(position) as String
            // Picking the title already shown does nothing. Any other entry opens
            // BoxReportActivity with no transition and finishes this screen, so the two screens
            // replace each other instead of stacking.
            if (text == tvTitle.text.toString()) {
                return@setOnItemClickListener
            }

            val intent = Intent(this, BoxReportActivity::class.java)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        }
        popCommon?.setOnDismissListener {
            arrowUp.visibility = View.GONE
            arrowDown.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, so the current filter and list stay as they
        // are.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Only results carrying request code 4168 are handled here.
            4168 -> {
                data?.let {
                    val entity =
                        data.getSerializableExtra("intent_search_entity") as BoxReportSearchEntity
                    // The returned entity replaces the filter, and onLoad(false) reloads from the
                    // first offset, so the totals header is refreshed too.
                    search = entity
                    onLoad(false)
                }

            }

        }
    }

    override fun onCreateContentResId(): Int = R.layout.activity_box_report_detail

    override fun onCreateAdapter(): BoxReportDetailAdapter = BoxReportDetailAdapter(list)

    override fun onDestroy() {
        super.onDestroy()
        // Closes a popup that may still be showing when the activity is destroyed.
        popCommon?.dismiss()
    }

    override fun isOpenResumeLoad(): Boolean = false

    companion object {
        /**
         * Writes the extras under the exact keys that onInit reads. Null arguments are stored as
         * null values, and onInit copies them as they are.
         */
        fun start(context: Context, metarialId: String?, metarialName: String?,startDate:String?,endDate: String?) {
            val intent = Intent(context, BoxReportDetailActivity::class.java)
            intent.putExtra("metarialId", metarialId)
            intent.putExtra("metarialName", metarialName)
            intent.putExtra("startDate", startDate)
            intent.putExtra("endDate", endDate)
            context.startActivity(intent)
        }
    }
}
