/*
 * Shows agent sales history in four tabs, one AgentHistoryListFragment per title, and each tab
 * starts from the same search filter. A debounced search box passes the typed keyword and the
 * current filter to every fragment, and it loads only the tab on screen right away. The filter
 * button opens a filter screen, and its result replaces search and passes the new filter to all
 * four fragments. search is the state shared between the text handler and onActivityResult.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentHistorySearch
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.Constant

import com.flyco.tablayout.SlidingTabLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class AgentHistoryActivity : ToolbarActivity() {
    private val fragmentList = ArrayList<AgentHistoryListFragment>()
    /**
     * Titles go to both the fragments and the pager adapter, so their order sets the tab order.
     */
    private val titles = listOf("全部", "已代卖", "草稿", "已撤单")
    /**
     * Replaced in onActivityResult; the search-box handler reads the current value at each
     * emission.
     */
    private var search = AgentHistorySearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("代卖历史")

        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索批次号/货主名称/单据编号"
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            FilterHistoryOrderActivity.start(this, search)
        }

        // Four fragments are created in the same order as titles, and all of them receive the
        // initial search.
        fragmentList.add(AgentHistoryListFragment.newInstance(titles[0], search))
        fragmentList.add(AgentHistoryListFragment.newInstance(titles[1], search))
        fragmentList.add(AgentHistoryListFragment.newInstance(titles[2], search))
        fragmentList.add(AgentHistoryListFragment.newInstance(titles[3], search))

        findViewById<SlidingTabLayout>(R.id.tab_layout).setTabSpaceEqual(true)
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // A limit of 3 with four pages keeps every fragment attached, so reLoad reaches live
        // fragments even on tabs that are not shown.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))
        // skipInitialValue ignores the emission for the existing text at subscription, and
        // debounce waits TEXT_CHANGE_TIME_SPANS ms after the last edit before firing once.
        RxTextView.afterTextChangeEvents(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPANS.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .to { io.reactivex.rxjava3.core.Observable.fromPublisher(it.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)) }
                .compose(bindUntilDestroy())
                .subscribe {
                    // Every fragment gets the keyword and the filter, but only the one at the
                    // pager's current index loads at once; for example, on tab 2 only fragment
                    // index 1 calls onLoad(false).
                    fragmentList.forEachIndexed { index, fragment ->
                        fragment.reLoad(findViewById<ClearEditText>(R.id.et_search).text.toString(), search)
                        if (index == findViewById<ViewPager>(R.id.view_pager).currentItem) {
                            fragment.onLoad(false)
                        }
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 4168 with non-null data; the result code is not checked.
        if (requestCode == 4168 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as AgentHistorySearch
            // Unlike the search-box path, no fragment's onLoad is called here.
            fragmentList.forEach {
                it.reLoad(findViewById<ClearEditText>(R.id.et_search).text.toString(), search)
            }
        }
    }
}
