/*
 * Shows stock-check history as three tabbed list fragments and keeps one search that applies to
 * all of them. The search menu item opens FilterActivity with the current search. When that screen
 * returns OK under request code 0, the edited search replaces the stored one and every fragment is
 * told to reload with it.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockCheckSearch
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

class StockCheckActivity : ToolbarActivity() {

    private val fragmentList = ArrayList<StockCheckListFragment>()
    // Fragments are created in this same order, so index i of titles and index i of fragmentList
    // describe the same page.
    private val titles = listOf("全部", "已盘点", "草稿")
    private var search = StockCheckSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("盘点历史")

        fragmentList.add(StockCheckListFragment.newInstance(titles[0]))
        fragmentList.add(StockCheckListFragment.newInstance(titles[1]))
        fragmentList.add(StockCheckListFragment.newInstance(titles[2]))
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With three pages this is 2, which keeps every page alive alongside the current one.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setTabSpaceEqual(true)
        tab_layout.setViewPager(view_pager)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuItemSS = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        menuItemSS.setIcon(R.mipmap.ic_search_flag2)
        menuItemSS.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // Passes the current search so the filter screen opens pre-filled with the last
                // applied values.
                FilterActivity.start(this, search)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            search = data.getSerializableExtra("search") as StockCheckSearch
            // Every tab is reloaded with the same search, not only the visible one.
            for (fragment in fragmentList) {
                fragment.reLoad(search)
            }
        }
    }

}
