/*
 * Shows the client-sell history as three tab pages and keeps their keyword and filter in step.
 * onCreate builds one ClientSellListFragment per title with the current search, opens the filter
 * screen from tv_filter and watches the search box. Both a debounced text change and a filter
 * returned under request 4168 go through reLoadAll, which hands the search and keyword to every
 * page. The search box subscription is kept so onDestroy can dispose of it.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellSearchEntity
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.Constant

import com.flyco.tablayout.SlidingTabLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * 客结管理-历史：每个状态一页 ClientSellListFragment，关键字与筛选条件传给每一页
 */
class ClientSellListActivity : ToolbarActivity() {
    private val fragmentList = ArrayList<ClientSellListFragment>()
    /** The titles pick the state filter in ClientSellListFragment.getState. */
    private val titles = listOf("全部", "已委外", "已撤销")
    /**
     * Passed to the filter screen as its starting values, and replaced by the search that screen
     * returns.
     */
    private var search = ClientSellSearchEntity()
    /**
     * Held only so onDestroy can stop the text watcher.
     */
    private var searchDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("客结历史")

        val etSearch = findViewById<ClearEditText>(R.id.et_search)
        etSearch.hint = "搜索批次号/客户名称/单据编号"
        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            ClientSellListFilterActivity.start(this, search, false)
        }

        titles.forEach { fragmentList.add(ClientSellListFragment.newInstance(it, search)) }
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        findViewById<SlidingTabLayout>(R.id.tab_layout).setTabSpaceEqual(true)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three pages this is 2, which keeps every page alive so reLoadAll reaches all of
        // them.
        viewPager.offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager)
        // skipInitialValue ignores the event emitted on subscribe, so opening the screen does not
        // reload the pages. Debounce waits Constant.TEXT_CHANGE_TIME_SPANS ms after the last edit,
        // so typing "abc" quickly reloads once. debounce emits on RxJava's computation scheduler
        // by default, which is why observeOn moves the reload back to the main thread.
        searchDisposable = RxTextView.afterTextChangeEvents(etSearch)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPANS.toLong(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { reLoadAll() }
    }

    /** Every page takes the keyword and filter; only the visible one loads at once. */
    private fun reLoadAll() {
        val word = findViewById<ClearEditText>(R.id.et_search).text.toString()
        val current = findViewById<ViewPager>(R.id.view_pager).currentItem
        // Only the page at currentItem gets true: with the second tab showing, index 1 gets true
        // and indexes 0 and 2 get false.
        fragmentList.forEachIndexed { index, fragment -> fragment.reLoad(search, word, index == current) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from request 4168 that carries data replaces the search, whatever its
        // resultCode.
        if (requestCode == 4168 && data != null) {
            // The data must carry a ClientSellSearchEntity under "search"; the cast to a non-null
            // type throws if the extra is missing.
            search = data.getSerializableExtra("search") as ClientSellSearchEntity
            reLoadAll()
        }
    }

    override fun onDestroy() {
        // Disposed before super so the text watcher cannot call reLoadAll after the screen is
        // gone.
        searchDisposable?.dispose()
        super.onDestroy()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ClientSellListActivity::class.java))
        }
    }
}
