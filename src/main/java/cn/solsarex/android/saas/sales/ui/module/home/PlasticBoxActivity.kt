/*
 * Shows three tabs, all, returned and revoked, each holding a PlasticBoxListFragment created from
 * its tab title. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page in the resumed
 * state.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import com.google.android.material.tabs.TabLayout

/**
 * The box return history: one PlasticBoxListFragment page per state (all, returned, revoked).
 */
class PlasticBoxActivity : ToolbarActivity() {

    private val titles = arrayOf("全部", "已退筐", "撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plastic_box)
        setToolbarTitle("退筐记录")
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = titles.size
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that page.
            override fun getItem(position: Int): Fragment = PlasticBoxListFragment.newInstance(titles[position])
            override fun getPageTitle(position: Int) = titles[position]
        }
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }
}
