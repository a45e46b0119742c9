package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import kotlinx.android.synthetic.main.activity_store_data_center.*

/**
 * 数据中心: the store's overview, customer and product statistics on three tabs. The tab given
 * as selectIndex opens first; the fragments read selectIndex, start_date and end_date from this
 * screen's intent to start on the range the home page showed.
 */
class StoreDataCenterActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_data_center)
        setToolbarTitle("数据中心")
        val fragments = listOf<Fragment>(StoreDataCenterOverviewFragment(), StoreDataCenterCustomFragment(), StoreDataCenterProductFragment())
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, listOf("经营概况", "客户分析", "商品分析"), fragments)
        view_pager.offscreenPageLimit = fragments.size - 1
        tab_layout.setViewPager(view_pager)
        val index = intent.getIntExtra("selectIndex", 0).coerceIn(0, fragments.size - 1)
        view_pager.currentItem = index
        tab_layout.currentTab = index
    }

    companion object {
        fun star(context: Context, selectIndex: Int = 0, start_date: String? = null, end_date: String? = null) {
            val intent = Intent(context, StoreDataCenterActivity::class.java)
            intent.putExtra("selectIndex", selectIndex)
            intent.putExtra("start_date", start_date)
            intent.putExtra("end_date", end_date)
            context.startActivity(intent)
        }
    }
}
