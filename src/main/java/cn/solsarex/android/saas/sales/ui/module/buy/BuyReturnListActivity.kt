/*
 * Hosts the purchase-return history as six tabbed pages, one BuyReturnListFragment per title.
 * Every page is filtered by the same optional purchase id taken from the starting intent. When a
 * screen opened under request code 4357 returns RESULT_OK, this activity sets its own result to
 * OK. Its caller, which also started it with 4357, then learns that the list changed.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

class BuyReturnListActivity : ToolbarActivity() {

    private val fragmentList = ArrayList<BuyReturnListFragment>()
    // This order fixes the tab order. Each string is also the title argument that
    // BuyReturnListFragment.getState maps to a state code, so renaming one changes that tab's
    // filter.
    private val titles = listOf("全部", "已退货", "退货待审核", "草稿单", "已撤销", "撤销待审核")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)

        // This may be null, and it is passed unchanged to every page.
        val buyId = intent.getStringExtra("buyId")

        fragmentList.add(BuyReturnListFragment.newInstance(titles[0], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[1], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[2], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[3], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[4], buyId))
        fragmentList.add(BuyReturnListFragment.newInstance(titles[5], buyId))
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With six pages this is 5, so every page stays alive and keeps its loaded list while the
        // user switches tabs.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)

        // The search bar in the shared layout is hidden on this screen.
        vg_search.visibility = View.GONE
    }

    override fun getToolbarTitle() = "采购退货历史"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Fragments start the detail and draft screens with the host activity as context, so their
        // results arrive here. The result is set, but this activity stays open.
        if (requestCode == 4357 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
    }

    companion object {

        fun start(activity: Activity, buyId: String?) {
            val intent = Intent(activity, BuyReturnListActivity::class.java)
            intent.putExtra("buyId", buyId)
            activity.startActivityForResult(intent, 4357)
        }
    }
}
