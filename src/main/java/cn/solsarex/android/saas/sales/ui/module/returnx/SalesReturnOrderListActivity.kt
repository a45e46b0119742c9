/*
 * Shows sales return orders in four swipeable tabs, each a list fragment filtered by a status code
 * and by the sell id passed in. The toolbar's search item opens FilterActivity with the current
 * ReturnSearch. A result with request code 0 replaces that search and hands it to every fragment.
 * The sell id sits in the companion object, so it is shared by all instances of this screen and
 * changes each time one is created.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.returnx.ReturnSearch
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.flyco.tablayout.SlidingTabLayout

import java.util.LinkedList

class SalesReturnOrderListActivity : ToolbarActivity() {
    private val mTitles = listOf("全部", "已退货", "草稿单", "已撤销")
    private val mFragments = LinkedList<SalesReturnOrderListFragment>()

    /**
     * Kept across filter rounds so FilterActivity opens with the last criteria chosen.
     */
    private var search = ReturnSearch()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_return_order_list)

        setToolbarTitle("退货历史")


        // A missing extra becomes "". Because the field is in the companion, opening a second list
        // overwrites the value the first one used.
        sellId = intent.getStringExtra("sellId") ?: ""

        // The fragment order must match mTitles position by position; "" gives the unfiltered tab,
        // and each other tab gets its own status code.
        mFragments.add(SalesReturnOrderListFragment.newInstance("", sellId))
        mFragments.add(SalesReturnOrderListFragment.newInstance("0", sellId))
        mFragments.add(SalesReturnOrderListFragment.newInstance("3", sellId))
        mFragments.add(SalesReturnOrderListFragment.newInstance("7", sellId))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(viewPager)
        viewPager.currentItem = 0
        // With four pages the limit is 3, which keeps every fragment alive, so all of them receive
        // a new search at once.
        viewPager.offscreenPageLimit = mFragments.size - 1
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuSearch = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        menuSearch.setIcon(R.mipmap.ic_search_flag2)
        menuSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                FilterActivity.start(this, search)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 0 is handled, and the result code is not checked. A null data
            // intent is ignored, but the "search" extra must be a ReturnSearch or the cast throws.
            0 -> data?.run {
                search = getSerializableExtra("search") as ReturnSearch
                mFragments.forEach { it.search = search }
            }
        }
    }

    companion object {
        var sellId = ""
        fun start(context: Context, sellId: String?) {
            val intent = Intent(context, SalesReturnOrderListActivity::class.java)
            intent.putExtra("sellId", sellId)
            context.startActivity(intent)
        }
    }
}
