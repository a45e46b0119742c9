/*
 * Shows store orders in six status tabs, one StoreOrderFragment per tab, all built with the same
 * searchEntity that launch extras may preset with a customer and a date range. A keyboard search
 * action, each text change and an OK result under request code 4616 all call reLoad with the
 * current keyword and searchEntity, but only on the fragment whose page is showing. A
 * StoreOrderTotalDataResult event on the main thread rewrites the tab titles with per-status
 * counts. The activity registers on the default EventBus in onCreate and unregisters in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderTotalDataResult
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.blankj.utilcode.util.KeyboardUtils
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_store_order_manage.*
import kotlinx.android.synthetic.main.layout_toolbar_common3.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreOrderManageActivity : ToolbarActivity() {

    companion object {
        val Type_order = "order"
        val Type_return = "return"

        /**
         * Every parameter has a default, so callers pass only what they need; null strings are
         * still put as extras, and onCreate ignores empty or null customer and start-date values.
         */
        fun star(
                context: Context,
                customUserId: String? = null,
                customUserName: String? = null,
                selectIndex: Int = 0,
                childIndex: Int = 0,
                startDate:String? = null,
                endDate:String? = null
        ) = context.startActivity(Intent(context, StoreOrderManageActivity::class.java).run {
            putExtra("custom_user_id", customUserId)
            putExtra("custom_user_name", customUserName)
            putExtra("selectIndex", selectIndex)
            putExtra("childIndex", childIndex)
            putExtra("start_date", startDate)
            putExtra("end_date", endDate)
        })
    }

    var keyword = ""
    var searchEntity = StoreOrderManageSearchEntity()
    /**
     * The index of each label must match the fragment at the same index in fragmentList, because
     * onEventMainThread rewrites the titles by position.
     */
    var titles = arrayListOf("全部", "待确认", "待发货/提货", "已发货", "已完成", "已取消")
    var fragmentList: List<StoreOrderFragment> = ArrayList()
    var tabAdapter: ViewPagerAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order_manage)
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }

        // The customer name is copied only when a non-empty customer id is present, so a name
        // passed without an id is dropped.
        if (intent.getStringExtra("custom_user_id").isNullOrEmpty().not()) {
            searchEntity.custom_user_id = intent.getStringExtra("custom_user_id")
            searchEntity.custom_user_name = intent.getStringExtra("custom_user_name")
        }
        // The end date is read only when a start date is present, so an end date passed on its own
        // is ignored.
        if (intent.getStringExtra("start_date").isNullOrEmpty().not()) {
            searchEntity.start_date = intent.getStringExtra("start_date")
            searchEntity.end_date = intent.getStringExtra("end_date")
        }

        // Each tab gets a status string and the same searchEntity instance; only the third tab
        // also receives the childIndex extra, which defaults to 0.
        fragmentList = listOf(
                StoreOrderFragment.newInstance("", searchEntity),
                StoreOrderFragment.newInstance("1", searchEntity),
                StoreOrderFragment.newInstance("0", searchEntity,intent.getIntExtra("childIndex",0)),
                StoreOrderFragment.newInstance("3", searchEntity),
                StoreOrderFragment.newInstance("5", searchEntity),
                StoreOrderFragment.newInstance("6", searchEntity))

        initView()
    }


    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun initView() {
        initToolBarView()
        // 搜索
        et_search_storeOrderManageActivity.setOnEditorActionListener { view: TextView, i: Int, keyEvent: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(view)
                et_search_storeOrderManageActivity.clearFocus()
                // The search action reloads only the visible tab; the other tabs keep their
                // earlier results.
                fragmentList[view_pager.currentItem].reLoad(keyword, searchEntity,true)
                return@setOnEditorActionListener true
            }
            false
        }

        et_search_storeOrderManageActivity.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                // Each keystroke updates keyword and triggers a reload of the visible tab, so a
                // search action afterwards repeats the same reload.
                fragmentList[view_pager.currentItem].reLoad(keyword, searchEntity,true)
            }
        })

        // 筛选
        tv_filter_storeOrderManageActivity.setOnClickListener {
            // The current searchEntity is handed to the filter screen; the edited copy is applied
            // in onActivityResult.
            StoreOrderManageFilterActivity.star(this, searchEntity)
        }

        tab_layout.setTabSpaceEqual(false)
        tab_layout.setTabPadding(12f)
        tabAdapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        view_for_order.visibility = View.VISIBLE
        view_pager.adapter = tabAdapter
        // The limit equals the tab count (6), so the pager keeps every fragment alive instead of
        // destroying and recreating them while the user swipes.
        view_pager.offscreenPageLimit = fragmentList.size
        tab_layout.setViewPager(view_pager)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {

            }
        })

        // The same selectIndex extra is applied to both the tab strip and the pager so that they
        // start on the same page.
        tab_layout.setCurrentTab(intent.getIntExtra("selectIndex", 0))
        view_pager.currentItem = intent.getIntExtra("selectIndex", 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreOrderTotalDataResult) {
        for (a in titles.indices) {
            var title = titles[a]
            when (a) {
                0 -> {
                    title = "全部(" + event.total_count + ")"
                    titles[a] = title
                }
                // 待确认

                1 -> {
                    title = "待确认(" + event.total_wait_confirm + ")"
                    titles[a] = title
                }

                // 待发货
                2 -> {
                    title = "待发货/提货(" + event.total_wait + ")"
                    titles[a] = title
                }

                // 已发货
                3 -> {
                    title = "已发货(" + event.total_send + ")"
                    titles[a] = title
                }
                // 已完成
                4 -> {
                    title = "已完成(" + event.total_finish + ")"
                    titles[a] = title
                }
                // 已取消
                5 -> {
                    title = "已取消(" + event.total_cancel + ")"
                    titles[a] = title
                }
            }
            title?.let {
                tab_layout.getTitleView(a).setText(it)
            }
        }
    }

    private fun initToolBarView() {
        // The toolbar layout is inflated without a parent and then passed to setToolbarContainer,
        // which places it.
        val toolBarView = LayoutInflater.from(this@StoreOrderManageActivity).inflate(R.layout.layout_toolbar_common3, null)

        toolBarView.iv_left_toolbar.apply {
            setOnClickListener { finish() }
        }
        toolBarView.tv_center_toolbar.apply {
            text = "订单管理"
        }
        toolBarView.tv_right_toolbar.apply {
            visibility = View.VISIBLE
            text = "商品汇总"
            // The drawable goes in the top slot, so the icon appears above the "商品汇总" text.
            setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_store_order_manage_by_product, 0, 0)
            setOnClickListener {
                StoreOrderManageByProductActivity.star(this@StoreOrderManageActivity)
            }
        }

        setToolbarContainer(toolBarView, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4616 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // searchEntity is replaced with the returned object, and later search reloads
                    // use it. Only the visible tab is reloaded now; the other tabs keep the entity
                    // they were built with until they are reloaded.
                    searchEntity = data?.getSerializableExtra(StoreOrderManageFilterActivity.Result_searchEntity) as StoreOrderManageSearchEntity
                    fragmentList[view_pager.currentItem].reLoad(keyword, searchEntity,true)
                }
            }
        }
    }

}
