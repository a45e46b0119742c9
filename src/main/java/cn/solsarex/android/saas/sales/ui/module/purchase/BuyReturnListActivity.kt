/*
 * Hosts four BuyReturnListFragment tabs, one per title, all filtered by the same buyId from the
 * launching intent. The ViewPager keeps every tab loaded, and the search bar in the shared layout
 * is hidden. A RESULT_OK that comes back under request code 0x1105 is forwarded as this activity's
 * own result to the screen that launched it through start with that same code.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.flyco.tablayout.SlidingTabLayout

/**
 * 采购退货列表
 */
class BuyReturnListActivity : ToolbarActivity() {

    /**
     * Order matters: index i is both the tab label and the title given to fragment i, which maps
     * it to a state filter.
     */
    private val titles = listOf("全部", "已退货", "草稿单", "已撤销")
    private val fragmentList = ArrayList<BuyReturnListFragment>()

    override fun getToolbarTitle(): CharSequence = "采购退货历史"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        // Null when the intent has no such extra; it is passed to every fragment unchanged.
        val buyId = intent.getStringExtra("buyId")

        fragmentList.add(BuyReturnListFragment.newInstance(titles[0], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[1], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[2], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[3], buyId))

        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four fragments the limit is 3, so all pages stay in memory and no tab is recreated
        // when switching.
        viewPager.offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager)

        val vgSearch = findViewById<LinearLayout>(R.id.vg_search)
        // The shared tab layout includes a search bar that this screen does not use.
        vgSearch.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this request code together with RESULT_OK is forwarded; any other result stops
        // after the base handling.
        if (requestCode == 0x1105 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
    }

    companion object {

        fun start(activity: Activity, buyId: String?) {
            val intent = Intent(activity, BuyReturnListActivity::class.java)
            intent.putExtra("buyId", buyId)
            activity.startActivityForResult(intent, 0x1105)
        }
    }


}
