/*
 * Shows purchase orders in four tabs, each a BuyOrderListFragment built from its title and the
 * shared BuySearch filter. Typing in the search box and returning from FilterActivity both call
 * reLoad on every fragment with the current filter and text. Both paths always pass the true flag.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuySearch
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

class BuyOrderListActivity : ToolbarActivity() {

    companion object {
        private const val MENU_ITEM_ID_ADD: Int = 70
        private const val MENU_ITEM_ID_SEARCH: Int = 71
    }

    // This is a var because a FilterActivity result replaces it. The fragments received the first
    // instance in newInstance and get later instances only through reLoad.
    private var search: BuySearch = BuySearch()
    private val fragmentList = ArrayList<BuyOrderListFragment>()
    // The order of these titles matches the order of the fragments added in onCreate, and each
    // title is also passed to its fragment as the first argument.
    private val titles: List<String> = listOf("全部", "已采购", "草稿单", "已撤销")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("采购历史")

        et_search.hint = "搜索供应商/批次号/商品名称"
        fragmentList.add(BuyOrderListFragment.newInstance(titles[0], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[1], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[2], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[3], search))

        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four pages the limit is 3, so no tab is torn down while switching.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)

        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener { FilterActivity.start(this@BuyOrderListActivity, search) }

        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            // Each text change reloads all four fragments, not just the visible one, so every tab
            // stays consistent with the search box.
            override fun onTextChange(s: CharSequence?) {
                fragmentList.forEach {
                    it.reLoad(search, s.toString(), true)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with non-null data is handled, and the result code is not checked.
        // The new filter is combined with the current search text.
        if (requestCode == 0 && data != null) {
            search = data.getSerializableExtra("search") as BuySearch
            fragmentList.forEach { it.reLoad(search, et_search.text.toString(), true) }
        }
    }
}
