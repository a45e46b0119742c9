/*
 * Hosts a tab strip over a view pager of child list fragments, showing either store orders or
 * store returns depending on the "type" argument. newInstance packs the type and search entity
 * into the arguments, and onInit reads them back, builds one child per status code and binds the
 * adapter, pager and tab layout. EventBus total-count events, delivered on the main thread,
 * rewrite the titles list and the visible tab labels with counts. reLoad passes a new keyword and
 * search to each child. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.fragment.BaseFragment
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreReturnTotalDataResult
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.fragment_store_order_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreOrderManageFragment : ProgressFragment() {
    var search = StoreOrderManageSearchEntity()
    var tabAdapter: ViewPagerAdapter? = null
    private val fragmentListForOrder: ArrayList<BaseFragment> = ArrayList()
    var type: String = StoreOrderManageActivity.Type_order
    var titles = ArrayList<String>()


    override fun onCreateContentResId(): Int = R.layout.fragment_store_order_manage

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // The !! and the cast on the next line throw if the arguments lack "type" or "search", so
        // instances must be created through newInstance.
        type = arguments?.getString("type")!!
        search = arguments?.getSerializable("search") as StoreOrderManageSearchEntity
        tab_layout_storeOrderManageFragment.setTabSpaceEqual(false)
        tab_layout_storeOrderManageFragment.setTabPadding(12F)
        view_for_order_toreOrderManageFragment.visibility = View.VISIBLE
        fragmentListForOrder.clear()
        // Any type other than Type_order falls through to the return tabs.
        if (type == StoreOrderManageActivity.Type_order) {
            // The position of each child must match its title's index, because the total-count
            // handlers write counts by index; for example, position 1 holds status "1" and the
            // title "待付款".
            fragmentListForOrder.add(StoreOrderFragment.newInstance("0", search))
            fragmentListForOrder.add(StoreOrderFragment.newInstance("1", search))
            fragmentListForOrder.add(StoreOrderFragment.newInstance("3", search))
            fragmentListForOrder.add(StoreOrderFragment.newInstance("5", search))
            fragmentListForOrder.add(StoreOrderFragment.newInstance("6", search))
            titles = arrayListOf("待处理", "待付款", "已发货", "已完成", "已取消")
        } else {
            // An empty status string backs the first, "全部" tab.
            fragmentListForOrder.add(StoreReturnFragment.newInstance("", search))
            fragmentListForOrder.add(StoreReturnFragment.newInstance("0", search))
            fragmentListForOrder.add(StoreReturnFragment.newInstance("2", search))
            fragmentListForOrder.add(StoreReturnFragment.newInstance("1", search))
            titles = arrayListOf("全部", "待处理", "已拒绝", "退款成功")
        }
        tabAdapter = ViewPagerAdapter(childFragmentManager, titles, fragmentListForOrder)
        view_pager_storeOrderManageFragment.adapter = tabAdapter
        // Setting the limit to the page count keeps every child's page alive while the user swipes
        // between tabs.
        view_pager_storeOrderManageFragment.offscreenPageLimit = fragmentListForOrder.size
        tab_layout_storeOrderManageFragment.setViewPager(view_pager_storeOrderManageFragment)
        view_pager_storeOrderManageFragment.currentItem = 0
        tab_layout_storeOrderManageFragment.currentTab = 0
        tab_layout_storeOrderManageFragment.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun onLoad() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check stops a second registration from throwing if onCreate runs again
        // on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Order totals are applied only in order mode, since in return mode titles holds four return
     * labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreOrderTotalDataResult) {
        if (type != StoreOrderManageActivity.Type_order) {
            return
        }
        // Each label is rebuilt from a fixed prefix rather than from the current title, so counts
        // never pile up; for example, total_wait = 7 gives "待处理(7)" no matter what the title was
        // before.
        for ((i, s) in titles.withIndex()) {
            var key = s
            when (i) {
                0 -> {
                    key = "待处理(${event.total_wait})"
                    titles[i] = key
                }
                1 -> {
                    key = "待付款(${event.total_unpay})"
                    titles[i] = key
                }
                2 -> {
                    key = "已发货(${event.total_send})"
                    titles[i] = key
                }
                3 -> {
                    key = "已完成(${event.total_finish})"
                    titles[i] = key
                }
                4 -> {
                    key = "已取消(${event.total_cancel})"
                    titles[i] = key
                }
            }
            // The safe calls leave the label unchanged when the tab layout or that title view is
            // null.
            tab_layout_storeOrderManageFragment?.getTitleView(i)?.apply {
                text = key
            }
        }

    }

    /**
     * Return totals are handled in the same way, but only in return mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreReturnTotalDataResult) {
        if (type != StoreOrderManageActivity.Type_return) {
            return
        }
        for ((i, s) in titles.withIndex()) {
            // Key starts empty, but each of the four return tab indexes sets it before it is
            // shown.
            var key = ""
            when (i) {
                0 -> {
                    // For example, total = 12 gives "全部(12)".
                    key = "全部(${event.total})"
                    titles[i] = key
                }
                1 -> {
                    key = "待处理(${event.total_wait_operate})"
                    titles[i] = key
                }
                2 -> {
                    key = "已拒绝(${event.total_reject})"
                    titles[i] = key
                }
                3 -> {
                    key = "退款成功(${event.total_agree})"
                    titles[i] = key
                }
            }
            tab_layout_storeOrderManageFragment?.getTitleView(i)?.apply {
                text = key
            }
        }
    }

    /**
     * The same keyword, search and refresh flag are forwarded to every child, whichever mode is
     * active; needRefresh defaults to false.
     */
    fun reLoad(keyWord: String?, search: StoreOrderManageSearchEntity, needRefresh: Boolean = false) {
        for (fragment in fragmentListForOrder) {
            if (fragment is StoreOrderFragment) {
                fragment.reLoad(keyWord, search, needRefresh)
            } else if (fragment is StoreReturnFragment) {
                fragment.reLoad(keyWord, search, needRefresh)
            }
        }
    }

    companion object {
        /**
         * The type should be Type_order or Type_return, because onInit and the event handlers
         * compare against those two values.
         */
        fun newInstance(type: String, search: StoreOrderManageSearchEntity): StoreOrderManageFragment {
            val fragment = StoreOrderManageFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putSerializable("search", search)
            fragment.arguments = bundle
            return fragment
        }
    }

}
