/*
 * Shows a paged plastic box report list with a totals header, fetched from PlasticBoxService using
 * the current search filter. The base pull-to-refresh class drives onLoad, and each call asks for
 * a page of 15 rows from the list's page start. The totals header is written only when the first
 * page loads. A filter result arriving in onActivityResult replaces the search and reloads from
 * the first page. Tapping the title opens a popup that can switch to the detail screen, which
 * replaces this one.
 */
package cn.solsarex.android.saas.sales.ui.module.report.box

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
import cn.solsarex.android.saas.sales.entity.BoxReportEntity
import cn.solsarex.android.saas.sales.entity.BoxReportListEntity
import cn.solsarex.android.saas.sales.entity.BoxReportSearchEntity
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.ui.view.pop.BoxReportTitleAdapter
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.BoxReportAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BoxReportActivity : PullToRefreshActivity<BoxReportAdapter, BoxReportListEntity>() {

    /**
     * Holds the box id and date range that every load sends. It is passed to the filter screen and
     * replaced whole when a filter result comes back.
     */
    private var search = BoxReportSearchEntity()
    private lateinit var toolView: View
    private lateinit var tvTitle: TextView
    private lateinit var arrowDown: View
    private lateinit var arrowUp: View

    /**
     * Rebuilt on every title tap and kept here so onDestroy can dismiss whichever popup is
     * current.
     */
    private var popCommon: SpinnerPop_Common? = null

    override fun onCreateAdapter(): BoxReportAdapter {
        return BoxReportAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolBarView()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset comes from the list state, so a refresh and a load-more differ only in this
        // value. The page size stays fixed at 15.
        val start = listData.getPageStart(isLoadMore)
        PlasticBoxService.getMetarialSummary(start, 15, search.box_id, search.start_date, search.end_date)
                .compose(ResponseTransformer.transform<BoxReportEntity>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BoxReportEntity>() {
                    override fun onSucceed(t: BoxReportEntity?) {
                        // With a null body, onLoadSuccess is never called, so the list and header
                        // stay as they were.
                        if (t == null) return
                        val total = t.total
                        // Totals are written only for a first-page load (start 0) that carries
                        // them. Load-more pages leave the header alone.
                        if (total != null && start == 0) {
                            findViewById<TextView>(R.id.tv_in_count).text = "押筐个数：" + NumberUtils.toStringDecimal(total.count)
                            findViewById<TextView>(R.id.tv_in_amount).text = "押筐金额：" + NumberUtils.toStringDecimal(total.amount)
                            findViewById<TextView>(R.id.tv_out_count).text = "退筐个数：" + NumberUtils.toStringDecimal(total.return_count)
                            findViewById<TextView>(R.id.tv_out_amount).text = "退筐金额：" + NumberUtils.toStringDecimal(total.return_amount)
                            findViewById<TextView>(R.id.tv_remainder_count).text = "数量结余：" + NumberUtils.toStringDecimal(total.left_count)
                            findViewById<TextView>(R.id.tv_remainder_amount).text = "金额结余：" + NumberUtils.toStringDecimal(total.left_amount)
                        }
                        // Written back on the result so onLoadSuccess sees the same offset that
                        // was sent in this request.
                        t.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@BoxReportActivity
                    }
                })
    }

    /**
     * No reload on resume. Data reloads only through the base class's own triggers or a filter
     * result.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_box_report
    }

    private fun setToolBarView() {
        val context = this
        // Inflated without a parent and installed by setToolbarContainer at the end, after all its
        // child views are wired.
        toolView = LayoutInflater.from(context).inflate(R.layout.view_toolbar_good_report, null)
        appBarLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_40))
        tvTitle = toolView.findViewById(R.id.title_tv)
        arrowDown = toolView.findViewById(R.id.arrow_down)
        arrowUp = toolView.findViewById(R.id.arrow_up)
        val ibFilter = toolView.findViewById<ImageView>(R.id.search)

        toolView.findViewById<View>(R.id.back).setOnClickListener { finish() }
        tvTitle.text = "押筐退筐汇总"
        tvTitle.setOnClickListener { showSwitchTitlePop() }
        // The current search is handed over so the filter screen opens with the active criteria.
        ibFilter.setOnClickListener { BoxReportFilterActivity.start(this, search,false) }

        setToolbarContainer(toolView)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as BoxReportListEntity
        // The detail screen gets the row's id and name plus the current date range, but not the
        // box id filter.
        BoxReportDetailActivity.start(this, entity.metarial_id, entity.name, search.start_date, search.end_date)
    }


    /**
     * 显示切换标题弹出窗口
     */
    private fun showSwitchTitlePop() {
        // The up arrow shows while the popup is open. The dismiss listener below swaps it back.
        arrowUp.visibility = View.VISIBLE
        arrowDown.visibility = View.GONE
        val switchTitles = ArrayList<String>()
        switchTitles.add("押筐退筐汇总")
        switchTitles.add("押筐退筐明细")
        popCommon = SpinnerPop_Common(this)
        val adapter = BoxReportTitleAdapter(switchTitles)
        adapter.setTitle(tvTitle.text.toString())
        popCommon!!.setAdapter(adapter)
        popCommon!!.show(toolView)

        adapter.setOnItemClickListener { adapter, _, i ->
            val title = adapter.getItem(i) as String
            // Choosing the title already shown returns without navigating.
            if (title == tvTitle.text.toString()) {
                return@setOnItemClickListener
            }
            // Any other title opens the detail screen with no extras. It then closes this one with
            // no transition animation, so the switch looks like it happens in place.
            val intent = Intent(this@BoxReportActivity, BoxReportDetailActivity::class.java)
            startActivity(intent)
            overridePendingTransition(0, 0)
            finish()
        }

        //弹窗消失消失监听
        popCommon!!.setOnDismissListener {
            arrowUp.visibility = View.GONE
            arrowDown.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }

        // Only request code 4168 with data is handled. The returned search entity replaces the
        // current one, and the list reloads from offset 0.
        if (requestCode == 4168 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as BoxReportSearchEntity
            onLoad(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps an open popup from outliving the destroyed activity window.
        if (popCommon != null) {
            popCommon!!.dismiss()
        }
    }

    companion object {
        /**
         * Launches with no extras, so the search starts as a default BoxReportSearchEntity.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BoxReportActivity::class.java))
        }
    }
}
