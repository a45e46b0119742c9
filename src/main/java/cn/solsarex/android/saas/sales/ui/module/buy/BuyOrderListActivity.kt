/*
 * Builds a purchase history screen with four tabs (all, purchased, drafts, revoked) in one view
 * pager. Each tab holds its own list fragment, but all of them start from one shared BuySearch
 * filter. Two paths refresh the lists. Text typed in the search box is debounced and then pushed
 * to every fragment. A filter result coming back in onActivityResult replaces the BuySearch and
 * reloads every fragment with the text already in the box. Both paths call reLoad on all fragments
 * in the same loop, so the tabs always show the same filter and text.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.RxHelper
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuySearch
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.Constant

import com.flyco.tablayout.SlidingTabLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class BuyOrderListActivity : ToolbarActivity() {
    /**
     * The current filter. It is replaced with a new object, not changed in place, when a filter
     * result arrives, and it is handed to fragments on each reload.
     */
    private var search = BuySearch()
    private val fragmentList = ArrayList<BuyOrderListFragment>()
    /**
     * The order here sets both the tab order and the fragment positions in fragmentList.
     */
    private val titles = listOf("全部", "已采购", "草稿单", "已撤销")

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)

        setToolbarTitle("采购历史")

        // set tip of search view
        this.findViewById<ClearEditText>(R.id.et_search).hint = "搜索单据编号/供应商名称"

        // initialize list of fragments
        fragmentList.add(BuyOrderListFragment.newInstance(titles[0], search))
        // Every fragment starts from the same search instance as the first one.
        fragmentList.add(BuyOrderListFragment.newInstance(titles[1], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[2], search))
        fragmentList.add(BuyOrderListFragment.newInstance(titles[3], search))

        // init tab layout
        this.findViewById<SlidingTabLayout>(R.id.tab_layout).setTabSpaceEqual(true)

        // init view pager
        this.findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four pages the limit is 3, so all four fragments stay alive while the user switches
        // tabs.
        this.findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1

        // Bound after the adapter is set, since the tabs are built from the pager's adapter and
        // titles.
        this.findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(this.findViewById<ViewPager>(R.id.view_pager))

        // filter
        this.findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        this.findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // Opens the filter screen with the current search.
            FilterActivity.start(this, search)
        }

        //输入搜索
        RxTextView.textChanges(this.findViewById(R.id.et_search))
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxHelper.ioMainThread())
                .to { io.reactivex.rxjava3.core.Observable.fromPublisher(it.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)) }
                .compose(bindUntilDestroy())
                .subscribe{
                    // Every tab reloads with the current filter and typed text.
                    for (fragmentItem in fragmentList){
                        // skipInitialValue stops a reload when the screen opens. After that, each
                        // burst of typing causes one reload once Constant.TEXT_CHANGE_TIME_SPAN
                        // milliseconds have passed without a change.
                        fragmentItem.reLoad(search, it.toString(), true)
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                // A null intent leaves the filter as it is. The result code is not checked.
                if (data != null) {
                    // The "search" extra must be present and must be a BuySearch, otherwise this
                    // cast throws.
                    search = data.getSerializableExtra("search") as BuySearch
                    for (fragmentItem in fragmentList) {
                        // Uses the new filter together with whatever text is in the search box,
                        // the same as the typing path.
                        fragmentItem.reLoad(search, this.findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
                    }
                }
            }
        }
    }

    companion object{
        private const val MENU_ITEM_ID_ADD = 70
        private const val MENU_ITEM_ID_SEARCH = 71
    }
}
