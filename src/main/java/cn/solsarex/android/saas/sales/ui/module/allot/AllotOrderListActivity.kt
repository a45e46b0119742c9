/*
 * Shows the allot order history as four tabbed AllotOrderListFragment pages, one per order state,
 * and keeps them all on the same filter and search text. Typing in the search box reloads every
 * fragment with the current filter and text. A result from FilterActivity replaces the filter and
 * reloads them all in the same way.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderSearch
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import kotlinx.android.synthetic.main.activity_sales_order_list.*

class AllotOrderListActivity : ToolbarActivity() {
    private val mFragments: MutableList<AllotOrderListFragment> = ArrayList()
    // Tab labels, paired by position with the fragments added in onCreate; both lists must keep
    // the same order and length.
    private val mTitles = listOf("全部", "已调拨", "草稿", "已撤销")
    // Current filter shared by all pages; only a filter result replaces it.
    private var search = AllotOrderSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_list)
        setToolbarTitle("调拨历史")
        et_search.hint = "搜索单据编号"
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener { view -> FilterActivity.start(this@AllotOrderListActivity, search) }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                for (fragment in mFragments) {
                    fragment.reLoad(search, s.toString(), true)
                }
            }
        })
        //在Fragment中做网络请求
        mFragments.add(AllotOrderListFragment.newInstance(""))
        // The page above is created with an empty state and so requests no state filter; these
        // three each filter by their own state value.
        mFragments.add(AllotOrderListFragment.newInstance("0"))
        mFragments.add(AllotOrderListFragment.newInstance("3"))
        mFragments.add(AllotOrderListFragment.newInstance("7"))
        //传入Tab标题和Fragment集合
        slidingTabLayout.setTabSpaceEqual(true)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // With four pages this limit is 3, so every fragment stays alive and can take reloads from
        // the search box and the filter result.
        viewPager.offscreenPageLimit = mFragments.size - 1
        viewPager.currentItem = 0
        slidingTabLayout.setViewPager(viewPager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the new filter to every fragment and reloads each one with it and the current
        // search text.
        if (requestCode == 4168 && data != null) {
            // Assumes the data carries an AllotOrderSearch under "search"; any other type fails
            // the cast.
            search = data.getSerializableExtra("search") as AllotOrderSearch
            for (fragment in mFragments) {
                fragment.search = search
                fragment.reLoad(search, et_search.text.toString(), true)
            }
        }
    }
}
