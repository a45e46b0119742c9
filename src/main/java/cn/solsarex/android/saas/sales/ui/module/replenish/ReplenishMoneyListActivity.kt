/*
 * Shows the replenishment-order history as three tabbed lists, each a ReplenishMoneyFragment given
 * its own status argument. All tabs read from one shared search object and the search box text. A
 * filter screen returns a replacement search object, and both that result and each text change
 * reload every tab together.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ReplenishMoneySearch
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

/**
 * @desc 补款单历史
 */
class ReplenishMoneyListActivity : ToolbarActivity() {

    private val fragmentList = ArrayList<ReplenishMoneyFragment>()
    // Replaced wholesale when a filter result comes back, so fragments receive the new object on
    // their next reLoad rather than seeing edits to the old one.
    private var search: ReplenishMoneySearch = ReplenishMoneySearch()
    private val titles = listOf("全部", "已补款", "已撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("补款单历史")
        et_search.hint = "搜索商品"

        // Keep these three fragments in the same order as titles, since both lists go to the
        // adapter together; the first tab passes null as its status.
        fragmentList.add(ReplenishMoneyFragment.newInstance(null, search))
        fragmentList.add(ReplenishMoneyFragment.newInstance("0", search))
        fragmentList.add(ReplenishMoneyFragment.newInstance("7", search))

        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three pages the limit is 2, so ViewPager keeps every fragment alive and each reLoad
        // call reaches a live page.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            Intent(this, ReplenishMoneyFilterActivity::class.java).apply {
                putExtra("search", search)
                // The request code 0x1122 is the one onActivityResult checks to apply the returned
                // filter.
                startActivityForResult(this, 0x1122)
            }
        }

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                fragmentList.forEach {
                    // Every keystroke reloads all three tabs, not just the visible one, as a
                    // filter result does.
                    it.reLoad(search, s.toString(), true)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x1122 && data != null) {//筛选
            // This branch does not check resultCode, only that data is present; the current search
            // text is kept and sent along with the new filter.
            search = data.getSerializableExtra("search") as ReplenishMoneySearch
            fragmentList.forEach {
                it.reLoad(search, et_search.text.toString(), true)
            }
        } else if (requestCode == 0x1123 && resultCode == RESULT_OK) {
            fragmentList.forEach {
                it.reLoad(search, et_search.text.toString(), true)
            }
        }
    }
}
