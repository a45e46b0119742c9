/*
 * Hosts four StoreReturnFragment tabs in a ViewPager, one per return status. It owns the keyword
 * and searchEntity that each fragment reads when it loads. Launch extras seed searchEntity, while
 * the search box and the filter screen's result change this shared state, and search actions
 * reload the visible tab. Fragments post StoreReturnTotalDataResult on the default EventBus. This
 * activity is registered from onCreate until onDestroy and turns each result into tab titles with
 * counts.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreOrderManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreReturnTotalDataResult
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.blankj.utilcode.util.KeyboardUtils
import com.flyco.tablayout.listener.OnTabSelectListener

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_store_return_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 退款售后
 */
class StoreReturnManageActivity : ToolbarActivity() {

    /**
     * Read by every fragment load; only the text watcher updates it.
     */
    var keyword: String = ""
    /**
     * Fragments read this at each load rather than holding their own copy, so replacing it in
     * onActivityResult affects the later loads of all tabs.
     */
    var searchEntity: StoreOrderManageSearchEntity = StoreOrderManageSearchEntity()
    var tabAdapter: ViewPagerAdapter? = null
    /**
     * Index-aligned with fragmentList and shared with the pager adapter as tab text;
     * onEventMainThread rewrites these entries with counts.
     */
    var titles: ArrayList<String> =
        arrayListOf("全部", "待处理", "已拒绝", "退款成功")
    var fragmentList: List<StoreReturnFragment> = ArrayList()

    companion object {
        fun star(
            context: Context,
            customUserId: String? = null,
            customUserName: String? = null,
            startDate: String? = null,
            endDate: String? = null,
        ) {
            val intent = Intent(context, StoreReturnManageActivity::class.java)
            intent.putExtra("custom_user_id", customUserId)
            intent.putExtra("custom_user_name", customUserName)
            intent.putExtra("start_date", startDate)
            intent.putExtra("end_date", endDate)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_return_manage)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The customer name is copied only together with a non-empty customer id.
        if (!intent.getStringExtra("custom_user_id").isNullOrEmpty()) {
            searchEntity.custom_user_id = intent.getStringExtra("custom_user_id")
            searchEntity.custom_user_name = intent.getStringExtra("custom_user_name")
        }
        // The end date is taken only when a start date is present, so an end date given alone is
        // ignored.
        if (!intent.getStringExtra("start_date").isNullOrEmpty()) {
            searchEntity.start_date = intent.getStringExtra("start_date")
            searchEntity.end_date = intent.getStringExtra("end_date")
        }
        // Status codes line up with titles by index: "" for all, "0" pending, "2" rejected, "1"
        // refund succeeded.
        fragmentList = listOf(
            StoreReturnFragment.newInstance("", searchEntity),
            StoreReturnFragment.newInstance("0", searchEntity),
            StoreReturnFragment.newInstance("2", searchEntity),
            StoreReturnFragment.newInstance("1", searchEntity)
        )

        initView()
    }

    fun initView() {
        initToolBarView()

        et_search_storeOrderManageActivity.setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v!!)
                    et_search_storeOrderManageActivity.clearFocus()
                    // Only reloads; the text watcher has already stored the keyword on each
                    // change.
                    fragmentList[view_pager.currentItem].reLoad(keyword, searchEntity, true)
                    return true
                }
                return false
            }
        })
        et_search_storeOrderManageActivity.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Every text change refreshes the visible tab; the other tabs pick up the keyword
                // on their next load.
                fragmentList[view_pager.currentItem].reLoad(keyword, searchEntity, true)
            }
        })
        tv_filter_storeOrderManageActivity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Passes the current searchEntity to the filter screen.
                StoreReturnManageFilterActivity.star(this@StoreReturnManageActivity, searchEntity)
            }
        })
        tabAdapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        view_pager.adapter = tabAdapter
        // With the limit equal to the page count, the pager keeps all four fragments alive while
        // the user switches tabs.
        view_pager.offscreenPageLimit = fragmentList.size
        tab_layout.setViewPager(view_pager)

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // The tab strip and the pager both start at the selectIndex extra, or at the first tab
        // when it is absent; star never sets it.
        tab_layout.currentTab = intent.getIntExtra("selectIndex", 0)
        view_pager.currentItem = intent.getIntExtra("selectIndex", 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreReturnTotalDataResult) {
        for ((index, value) in titles.withIndex()) {
            var title = ""
            when (index) {
                0 -> {
                    title += "全部(${event.total})"
                    titles[index] = title
                }
                1 -> {
                    title += "待处理(${event.total_wait_operate})"
                    titles[index] = title
                }
                2 -> {
                    title += "已拒绝(${event.total_reject})"
                    titles[index] = title
                }
                3 -> {
                    title += "退款成功(${event.total_agree})"
                    titles[index] = title
                }
            }

            val tv = tab_layout.getTitleView(index)
            tv.text = title
        }
    }

    private fun initToolBarView() {
        val toolbarView: View = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        // The back icon in the custom toolbar closes this screen.
        toolbarView.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        toolbarView.findViewById<TextView>(R.id.tv_title).text = "退款/售后"
        setToolbarContainer(toolbarView, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A RESULT_OK under request code 4616 replaces searchEntity. Nothing is reloaded here,
            // so the new filter applies from each tab's next load.
            4616 -> if (resultCode == RESULT_OK) {
                val serializableExtra: Serializable? =
                    data?.getSerializableExtra(StoreOrderManageFilterActivity.Result_searchEntity)
                searchEntity = serializableExtra as StoreOrderManageSearchEntity
            }
        }
    }

}
