/*
 * Hosts four order-list pages in a ViewPager with tabs, one page per title, and pushes every
 * search change to all of them. onInit creates one CarServiceOrderListFragment per title with the
 * shared search and hooks the search box's keyboard action to setRefresh. The one-argument
 * setRefresh swaps in a new search and then calls the no-argument form. That form reads the typed
 * keyword and calls reload on every page.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListSearchEntity
import cn.solsarex.android.saas.sales.ui.module.car_service.CarServiceOrderListFragment
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.flyco.tablayout.SlidingTabLayout

/**
 * The orders tab of the freight home: all / running / done / cancelled orders, filtered by the
 * keyword typed here and by the search the home screen hands on through setRefresh.
 */
class CarServiceOrderNewFragment : ProgressFragment() {

    private val fragmentList: MutableList<CarServiceOrderListFragment> = mutableListOf()
    private val titles: List<String> = listOf("全部", "进行中", "已完成", "已取消")
    /**
     * Replaced by the search handed on from the home screen; the pages receive each new one only
     * through reload.
     */
    private var search = CarServiceOrderListSearchEntity()

    override fun onCreateContentResId(): Int = R.layout.fragment_car_service_order

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.iv_back).setOnClickListener { activity?.finish() }
        view.findViewById<TextView>(R.id.tv_filter).visibility = View.GONE
        val etSearch = view.findViewById<ClearEditText>(R.id.et_search)
        etSearch.hint = "搜索车型/地址/联系人"
        etSearch.setOnEditorActionListener { _, _, _ ->
            setRefresh()
            // Returning false leaves the editor action unconsumed, so the keyboard's default
            // handling still runs after the refresh.
            false
        }
        // Each page starts with the search object present at init; later keyword or search changes
        // reach it only through reload.
        titles.forEach { fragmentList.add(CarServiceOrderListFragment.newInstance(title = it, search = search)) }
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = ViewPagerAdapter(childFragmentManager, titles, fragmentList)
        // With four pages this is 3, which keeps every page alive beside the current one, so
        // reload reaches all of them.
        viewPager.offscreenPageLimit = fragmentList.size - 1
        view.findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager)
    }

    /**
     * Reloads every tab with the current keyword; does nothing before the view exists.
     */
    fun setRefresh() {
        // view is null before the fragment's view is created or after it is destroyed; the elvis
        // return then skips the reload entirely.
        val keyword = view?.findViewById<ClearEditText>(R.id.et_search)?.text?.toString() ?: return
        fragmentList.forEach { it.reload(search, keyword) }
    }

    fun setRefresh(search: CarServiceOrderListSearchEntity) {
        // Stored before the refresh so reload receives the new search rather than the old one.
        this.search = search
        setRefresh()
    }
}
