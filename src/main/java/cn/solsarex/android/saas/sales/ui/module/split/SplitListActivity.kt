/*
 * Shows split order history as three tabbed lists in a view pager, with one SplitListFragment per
 * entry in titles. The search box and the filter screen both feed the same criteria. Each text
 * change, and each filter result returned with request code 0, is pushed to every fragment through
 * reLoad. reLoad then refetches that tab from its first page, so all tabs always show the same
 * search and filter.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitSearch
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import com.flyco.tablayout.SlidingTabLayout

class SplitListActivity : ToolbarActivity() {
    private val fragmentList = ArrayList<SplitListFragment>()
    /**
     * These strings are the tab labels and also the title argument each fragment reads in
     * getState, so they must match the cases there exactly.
     */
    private val titles = listOf(
        "全部", "已完成", "已撤销"
    )
    /**
     * Shared by all tabs. It is replaced only when the filter screen returns data, and is handed
     * to each fragment on every reload.
     */
    private var search = SplitSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("拆卸历史")

        findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品名称/单据编号"
        findViewById<SlidingTabLayout>(R.id.tab_layout).setTabSpaceEqual(true)
        fragmentList.add(SplitListFragment.newInstance(titles[0]))
        fragmentList.add(SplitListFragment.newInstance(titles[1]))
        fragmentList.add(SplitListFragment.newInstance(titles[2]))

        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three pages a limit of 2 keeps every fragment alive, so tabs that are not visible
        // still receive reLoad calls and stay in sync.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager))

        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // The current criteria are passed in. The result is only handled in onActivityResult
            // when requestCode is 0.
            FilterActivity.start(this, search)
        }
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            // Fires on every text change and refetches all three tabs from the first page, keeping
            // the filter that is currently chosen.
            override fun onTextChange(s: CharSequence?) {
                fragmentList.forEach {
                    it.reLoad(search, s.toString(), true)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            // A null result leaves the previous filter in place and triggers no reload.
            if (data != null) {
                search = data.getSerializableExtra("search") as SplitSearch
                fragmentList.forEach {
                    // Each tab stores the new filter and the current search text and refetches
                    // from the first page.
                    it.reLoad(search, findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
                }
            }
        }
    }
}
