/*
 * Hosts four pages of give-order lists, one fragment per status argument, under a sliding tab bar,
 * and keeps a single GiveOrderSearch for all of them. Typing in the search box and returning from
 * the filter screen both update search. Either one then reloads every list fragment the fragment
 * manager holds with that search.
 */
package cn.solsarex.android.saas.sales.ui.module.give

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GiveOrderSearch
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.flyco.tablayout.SlidingTabLayout

import java.util.LinkedList

/**
 * 赠送列表
 */
class SalesGiveOrderListActivity : ToolbarActivity() {

    /**
     * Fragments go in the same order as mTitles, and ViewPagerAdapter receives both lists.
     */
    private val mFragments = LinkedList<SalesGiveOrderListFragment>()
    private val mTitles = listOf("全部", "已赠送", "草稿单", "已撤销")

    /**
     * A filter result replaces it wholesale, and the search box then edits it in place.
     */
    private var search = GiveOrderSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_give_order_list)
        setToolbarTitle("赠送历史")
        initView()
        initEvent()
    }

    private fun initView() {
        val cbFilter = findViewById<TextView>(R.id.cb_filter)
        val etSearch = findViewById<ClearEditText>(R.id.et_search)

        etSearch.hint = "搜索单据编号"

        // Hands the current search to FilterActivity, and the result comes back through
        // onActivityResult.
        cbFilter.setOnClickListener { FilterActivity.start(this, search) }
    }

    private fun initEvent() {

        val etSearch = findViewById<ClearEditText>(R.id.et_search)
        etSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                val etSearch = findViewById<ClearEditText>(R.id.et_search)
                search.orderNo = etSearch.text.toString()
                // Reloads the fragments the fragment manager currently holds, not mFragments. This
                // reaches all four pages because offscreenPageLimit keeps them attached.
                for (fragment in supportFragmentManager.fragments.filterIsInstance<SalesGiveOrderListFragment>()) {
                    fragment.reLoad(search)
                }
            }
        })

        // Status argument per tab: "" for the first tab, then "0", "3" and "7", matched to the
        // titles by position.
        mFragments.add(SalesGiveOrderListFragment.newInstance(""))
        mFragments.add(SalesGiveOrderListFragment.newInstance("0"))
        mFragments.add(SalesGiveOrderListFragment.newInstance("3"))
        mFragments.add(SalesGiveOrderListFragment.newInstance("7"))

        val viewPager: ViewPager = findViewById(R.id.viewPager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)

        val slidingTabLayout: SlidingTabLayout = findViewById(R.id.slidingTabLayout)
        slidingTabLayout.setViewPager(viewPager)

        viewPager.currentItem = 0
        // Four fragments give a limit of 3, so every page stays created and receives reLoad calls.
        viewPager.offscreenPageLimit = mFragments.size - 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK and a non-null intent is handled, and the "search"
        // extra is cast directly.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            search = data.getSerializableExtra("search") as GiveOrderSearch
            for (fragment in supportFragmentManager.fragments.filterIsInstance<SalesGiveOrderListFragment>()) {
                fragment.reLoad(search)
            }
        }
    }
}
