/*
 * Shows an agent's adjustment history as four tabs, one AdjustHistoryFragment per title, with a
 * toolbar toggle between outbound (type 0) and inbound (type 1), a search box and a filter screen.
 * The activity owns the current type, filter entity and search text. Whenever any of them changes,
 * it pushes all three to every fragment through reLoad with a manual refresh, so each tab requests
 * its first page again. The filter comes back through onActivityResult, and the type and search
 * text are read from the toolbar and the search box at reload time.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustHistorySearchEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import com.flyco.tablayout.SlidingTabLayout

class AdjustHistoryActivity : ToolbarActivity() {
    private var type = 0//类型，0-出库 1-入库（默认0）
    /**
     * Holds the four tab fragments in the same order as titles; the ViewPager adapter and every
     * reload loop iterate over this list.
     */
    private val fragmentList: MutableList<AdjustHistoryFragment>
    /**
     * Each title is also passed to its fragment as the "title" argument, which the fragment turns
     * into a state filter; the type toggle later renames the text of index 1, but not that
     * fragment argument.
     */
    private val titles = listOf("全部", "已出库", "草稿", "已撤销")
    /**
     * The current filter; it is replaced by a new instance when the filter screen returns and is
     * never modified in place here.
     */
    private var search = AdjustHistorySearchEntity()

    init {
        fragmentList = ArrayList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_history)
        initToolBarView()
        findViewById<LinearLayout>(R.id.vg_search).setBackgroundResource(R.color.color_white)
        val text = findViewById<TextView>(R.id.tv_filter)
        text.visibility = View.VISIBLE
        val et_search = findViewById<ClearEditText>(R.id.et_search)
        // type is still 0 at this point, so the first hint is the one shown at start, and the
        // toggles change it later.
        et_search.hint =
            if (type == 0) "搜索单据编号/货主名称/客户" else "搜索单据编号/货主名称"
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // Opens the filter screen with the current filter and a flag for whether inbound is
            // selected; onActivityResult below handles request code 4403.
            AdjustHistoryFilterActivity.start(
                this@AdjustHistoryActivity, search,
                type == 1
            )
        }
        // The same search instance is given to all four fragments at creation, and each reads it
        // back from its arguments in onInit.
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[0], search))
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[1], search))
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[2], search))
        fragmentList.add(AdjustHistoryFragment.newInstance(titles[3], search))
        findViewById<SlidingTabLayout>(R.id.tab_layout).setTabSpaceEqual(true)
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(
            supportFragmentManager, titles, fragmentList
        )
        // With four pages, a limit of 3 keeps every page alive, so the reload loops reach all
        // fragments and not only the visible one and its neighbours.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(
            findViewById(
                R.id.view_pager
            )
        )
        // Each text change reloads all four tabs from their first page with the current type and
        // filter, so typing "abc" sends three rounds of four requests.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                for (fragment in fragmentList) {
                    fragment.reLoad(type, search, s.toString(), true)
                }
            }
        })
    }

    /**
     * Builds the custom toolbar with a close button and the outbound/inbound toggle, and hides the
     * history icon on this screen.
     */
    private fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_adjust_add, null)
        val tvOut = view.findViewById<RoundTextView>(R.id.tv_type_out)
        val tvIn = view.findViewById<RoundTextView>(R.id.tv_type_in)
        view.findViewById<ImageView>(R.id.iv_finish).setOnClickListener { finish() }
        view.findViewById<ImageView>(R.id.iv_history).visibility = View.GONE
        tvOut.setOnClickListener {
            // A tap on the side that is already selected does nothing, so no reload is sent when
            // the type has not changed.
            if (type == 0) {
                return@setOnClickListener
            }
            type = 0
            val et_search = findViewById<ClearEditText>(R.id.et_search)
            et_search.hint = "搜索单据编号/货主名称/客户"
            tvOut.delegate.backgroundColor =
                ContextCompat.getColor(this, R.color.color_F40C0C)
            tvOut.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tvIn.delegate.backgroundColor =
                ContextCompat.getColor(this, R.color.transparent)
            tvIn.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tvOut.requestLayout()
            tvIn.requestLayout()
            // Tab index 1 is the second title; it is renamed to match the selected direction,
            // while its fragment keeps its original title argument.
            val titleView =
                findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(1)
            titleView.text = "已出库"
            for (fragment in fragmentList) {
                // Reads the search box at tap time, so the reload keeps any text already typed.
                fragment.reLoad(type, search, findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
            }
        }
        tvIn.setOnClickListener {
            if (type == 1) {
                return@setOnClickListener
            }
            type = 1
            val et_search = findViewById<ClearEditText>(R.id.et_search)
            et_search.hint = "搜索单据编号/货主名称"
            tvOut.delegate.backgroundColor =
                ContextCompat.getColor(this, R.color.transparent)
            tvOut.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tvIn.delegate.backgroundColor =
                ContextCompat.getColor(this, R.color.color_F40C0C)
            tvIn.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tvOut.requestLayout()
            tvIn.requestLayout()
            val titleView =
                findViewById<SlidingTabLayout>(R.id.tab_layout).getTitleView(1)
            titleView.text = "已入库"
            for (fragment in fragmentList) {
                fragment.reLoad(type, search, findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
            }

        }
        setToolbarContainer(view, false)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result for request code 4403 with a non-null intent is handled; any other
        // result leaves the filter unchanged.
        if (requestCode == 4403 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as AdjustHistorySearchEntity
            for (fragment in fragmentList) {
                // true makes each fragment fetch its first page again with the new filter.
                fragment.reLoad(type, search, findViewById<ClearEditText>(R.id.et_search).text.toString(), true)
            }
        }
    }
}
