/*
 * Hosts four StoreDiffFragment tabs of difference orders split by status, and holds the keyword
 * and filter object that every tab reads when it loads. Launch extras seed the customer and date
 * filters, and typing or a search action reloads only the visible tab. The tabs publish totals on
 * EventBus, and this activity, registered from onCreate to onDestroy, rewrites the tab titles with
 * those counts. The filter screen hands back a new filter object through onActivityResult.
 */
package cn.solsarex.android.saas.sales.ui.module.store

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
import cn.solsarex.android.saas.sales.entity.StoreDiffManageSearchEntity
import cn.solsarex.android.saas.sales.entity.StoreDiffTotalDataResult
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.android.synthetic.main.activity_store_diff_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreDiffManageActivity : ToolbarActivity() {

     var tabAdapter: ViewPagerAdapter? = null

    /**
     * Kept in the same order as titles; the pager's current index picks the tab to reload.
     */
    private val fragmentList: MutableList<StoreDiffFragment> = mutableListOf()
    /**
     * Base labels, which onEventMainThread overwrites with counts appended.
     */
    var titles = arrayListOf("全部", "待支付", "已完成", "已撤销")
    /**
     * Read by the fragments at each load rather than passed to them.
     */
    var keyword = ""

    /**
     * Shared by all tabs through the activity; it is replaced, not edited, when the filter screen
     * returns.
     */
    var search = StoreDiffManageSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_diff_manage)

        // The check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        search.custom_user_id = intent.getStringExtra("custom_user_id")
        search.custom_user_name = intent.getStringExtra("custom_user_name")
        // The end date is copied only when a start date is present, so an end date alone leaves
        // the default dates in place.
        if (intent.getStringExtra("start_date").isNullOrEmpty().not()) {
            search.start_date_new = intent.getStringExtra("start_date")
            search.end_date_new = intent.getStringExtra("end_date")
        }

        initView()
    }


    private fun initToolBarView() {
        var toolBar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        toolBar.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        })

        (toolBar.findViewById<TextView>(R.id.tv_title)).text = "差价单"

        setToolbarContainer(toolBar, false)
    }

    fun initView() {
        initToolBarView()

        // States "", "0", "1", "2" match titles by index: all, pending payment, completed,
        // revoked.
        fragmentList.add(StoreDiffFragment.newInstance("", search))
        fragmentList.add(StoreDiffFragment.newInstance("0", search))
        fragmentList.add(StoreDiffFragment.newInstance("1", search))
        fragmentList.add(StoreDiffFragment.newInstance("2", search))
        tabAdapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        view_pager.adapter = tabAdapter
        // Keeps all four pages alive, so each tab keeps its loaded list while others are shown.
        view_pager.offscreenPageLimit = fragmentList.size
        tab_layout.setViewPager(view_pager)
        // The same index drives both the pager and the tab strip; it defaults to 0.
        view_pager.currentItem = intent.getIntExtra("selectIndex", 0)
        tab_layout.currentTab = intent.getIntExtra("selectIndex", 0)

        et_search.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(textView);

                et_search.clearFocus()
                // Refreshes only the current tab; the others pick up the keyword the next time
                // they load.
                fragmentList[view_pager.currentItem].reLoad(keyword, search, true)
                true
            } else {
                false
            }
        }


        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
               // Each text change updates keyword and refreshes the current tab, so every
               // keystroke sends a list request and a totals request.
               keyword = s.toString()
                fragmentList[view_pager.currentItem].reLoad(keyword, search, true)
            }
        })

        tv_filter.setOnClickListener {
            // The chosen filters come back through onActivityResult.
            StoreDiffManageFilterActivity.star(this, search)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreDiffTotalDataResult) {
        // Each branch builds from fixed text, so a later event replaces the count rather than
        // appending: a total of 12 gives "全部(12)", and a next event with 5 gives "全部(5)". Every
        // tab posts the same totals, so a load in any tab updates all four titles.
        titles.forEachIndexed { index, s ->
            val title  = when (index) {
                0 -> {
                    titles[index]  = "全部(" + event.total + ")"
                    titles[index]
                }
                1 -> {
                    titles[index]  = "待支付(" + event.total_wait_operate + ")"
                    titles[index]
                }
                2 -> {
                    titles[index] = "已完成(" + event.total_finish + ")"
                    titles[index]
                }
                3 -> {
                    titles[index] = "已撤销(" + event.total_revoke + ")"
                    titles[index]
                }
                else -> {
                    ""
                }
            }

            val tabView = tab_layout.getTitleView(index)
            tabView.text = title
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4630 && resultCode == Activity.RESULT_OK) {
            // New filters take effect the next time a tab loads, since every tab reads search from
            // this activity.
            search = data?.getSerializableExtra(StoreOrderManageFilterActivity.Result_searchEntity) as StoreDiffManageSearchEntity
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if registered, matching the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        /**
         * @param context         context
         * @param custom_user_id
         * @param custom_user_name
         * @param selectIndex     0 all 1 pending payment 2 completed 3 revoked
         */

        fun star(context: Context, customUserId: String? = null, customUserName: String? = null, selectIndex: Int = 0, startDate:String? = null, endDate:String? = null) {
            // Null ids, names and dates are allowed; selectIndex chooses the tab shown first.
            val inStore = Intent(context, StoreDiffManageActivity::class.java)
            inStore.putExtra("custom_user_id", customUserId)
            inStore.putExtra("custom_user_name", customUserName)
            inStore.putExtra("selectIndex", selectIndex)
            inStore.putExtra("start_date", startDate)
            inStore.putExtra("end_date", endDate)
            context.startActivity(inStore)
        }
    }
}
