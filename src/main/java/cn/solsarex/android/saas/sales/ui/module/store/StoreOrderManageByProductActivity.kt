/*
 * Shows store orders grouped by product in five status tabs, each backed by a
 * StoreOrderByProductFragment inside a ViewPager driven by a SlidingTabLayout. The search box and
 * the filter screen store their input in keyword and searchEntity, then reload only the visible
 * tab's fragment. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 * While registered, StoreOrderByProductTotalDataResult events rewrite the tab titles with
 * per-status counts.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderByProductTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductSearchEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import com.blankj.utilcode.util.KeyboardUtils
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_store_order_manage_by_product.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商城按订单商品查看
 */
class StoreOrderManageByProductActivity : ToolbarActivity() {
    var keyword = ""
    var searchEntity = StoreOrderManageByProductSearchEntity()
    /**
     * Order must match fragmentList and the index cases in onEventMainThread, because titles are
     * paired with pages and counts by position.
     */
    var titles = arrayListOf("全部", "待确认", "待发货/提货","已发货", "已完成")
    var fragmentList: List<StoreOrderByProductFragment> = ArrayList()
    var tabAdapter: ViewPagerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order_manage_by_product)
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Dates are copied only when start_date is non-empty; end_date is then taken as is, even
        // if it is absent.
        if (!intent.getStringExtra("start_date").isNullOrEmpty()){
            searchEntity.start_date = intent.getStringExtra("start_date")
            searchEntity.end_date = intent.getStringExtra("end_date")
        }
        // Each fragment gets its own status argument; only the third also receives childIndex,
        // which defaults to 0.
        fragmentList = listOf(StoreOrderByProductFragment.newInstance(""), StoreOrderByProductFragment.newInstance("1"),
                StoreOrderByProductFragment.newInstance("0",intent.getIntExtra("childIndex",0)),
                StoreOrderByProductFragment.newInstance("3"),
                StoreOrderByProductFragment.newInstance("5"))
        initView()
    }
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
    @SuppressLint("SetTextI18n")
    fun initView() {
        initToolBarView()
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search.clearFocus()
                // Only the page currently shown is reloaded; other tabs keep their earlier
                // results.
                fragmentList[view_pager.currentItem].reLoad(true)
                return@setOnEditorActionListener true
            }
            false
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every text change reloads the current page, so pressing search afterwards
                // reloads it a second time.
                keyword = s.toString()
                fragmentList[view_pager.currentItem].reLoad(true)
            }
        })
        tv_filter.setOnClickListener {
            // The filter screen receives the current searchEntity, and its result comes back
            // through onActivityResult.
            StoreOrderManageByProductFilterActivity.star(this,searchEntity,false)
        }
        tab_layout.setTabSpaceEqual(false)
        tab_layout.setTabPadding(12f)
        tabAdapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        view_for_order.visibility = View.VISIBLE
        view_pager.adapter = tabAdapter
        // With a limit of 5, every page stays created, so reLoad can be called on any index
        // without the fragment being destroyed first.
        view_pager.offscreenPageLimit = fragmentList.size
        tab_layout.setViewPager(view_pager)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {

            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Tab and pager are both set from selectIndex, which defaults to 0 when the extra is
        // missing.
        tab_layout.currentTab = intent.getIntExtra("selectIndex", 0)
        view_pager.currentItem = intent.getIntExtra("selectIndex", 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event:StoreOrderByProductTotalDataResult){
        // Each title is rebuilt from a fixed label rather than from the stored string, so counts
        // never pile up. For example, total_count 12 gives "全部(12)".
        titles.forEachIndexed { index, s ->
            var title = s
            when(index){
                0->{
                    title  = "全部(${event.total_count})"
                    titles[index] = title
                }
                1->{
                    title  = "待确认(${event.total_wait_confirm})"
                    titles[index] = title
                }
                2->{
                    title  = "待发货/提货(${event.total_wait})"
                    titles[index] = title
                }
                3->{
                    title  = "已发货(${event.total_send})"
                    titles[index] = title
                }
                4->{
                    title  = "已完成(${event.total_finish})"
                    titles[index] = title
                }
            }
            // The tab's title view is changed directly, without rebuilding the adapter.
            findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(index).text = title

        }
    }
    @SuppressLint("InflateParams")
    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        toolbarView.findViewById<ImageView>(R.id.btn_toolbar_common_back).setOnClickListener { finish() }
        toolbarView.findViewById<TextView>(R.id.tv_toolbar_common_title).text = "商品汇总"
        setToolbarContainer(toolbarView, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4616: request code of the filter screen
        if (requestCode == 4616 && resultCode == Activity.RESULT_OK) {
            // The returned entity replaces the old one entirely, and then only the visible tab is
            // reloaded with it.
            searchEntity = data?.getSerializableExtra(StoreOrderManageFilterActivity.Result_searchEntity) as StoreOrderManageByProductSearchEntity
            fragmentList[view_pager.currentItem].reLoad(true)
        }
    }

    companion object{
        /**
         * No extras are passed, so the screen opens with no date range, the first tab selected and
         * childIndex 0.
         */
        fun star(context: Context){
            context.startActivity(Intent(context,StoreOrderManageByProductActivity::class.java))
        }
    }
}
