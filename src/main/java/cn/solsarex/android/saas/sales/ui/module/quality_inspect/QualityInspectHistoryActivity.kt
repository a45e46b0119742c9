/*
 * Shows quality-inspection history as four swipeable tabs, one fragment per status title, all
 * driven by one shared search entity. onCreate seeds that entity with the order number from the
 * launching intent. Typing in the search box reloads every tab with the current text. Returning
 * from the filter screen replaces the entity and reloads every tab with it.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityInspectSearchEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import kotlinx.android.synthetic.main.activity_quality_inspect_history.*

/**
 * Desc: 质检记录查询界面
 */
class QualityInspectHistoryActivity : ToolbarActivity() {

    // Holds one fragment per title, in the same order as titles.
    private val fragmentList = ArrayList<QualityInspectHistoryFragment>()
    // Replaced wholesale in onActivityResult, so the fragments see a new filter only through the
    // reLoad calls that follow.
    private var search = QualityInspectSearchEntity()
    // These strings are the tab labels and also the keys the fragment's state getter maps to
    // status codes, so editing one changes which records that tab requests.
    private val titles = listOf("全部", "已质检", "草稿", "已撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_inspect_history)
        setToolbarTitle("质检历史")
        et_search.hint = "搜索供应商/货主名称"

        // The default is true, so launching through start(context) stores a null orderNo as
        // source_order_number.
        val isOriginOrder = intent.getBooleanExtra("isOriginOrder", true)
        if (isOriginOrder) {
            search.source_order_number = intent.getStringExtra("orderNo")
        } else {
            search.order_number = intent.getStringExtra("orderNo")
        }

        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[0], search))
        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[1], search))
        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[2], search))
        fragmentList.add(QualityInspectHistoryFragment.newInstance(titles[3], search))

        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four pages this is 3, which keeps every page retained while the user swipes.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        // 设置sliding layout 左右切换
        tab_layout.setViewPager(view_pager)

        tv_filter.visibility = View.VISIBLE
        // Results from the filter screen are handled only under request code 4403 in
        // onActivityResult.
        tv_filter.setOnClickListener { FilterActivity.start(this, search) }
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        // Each text change reloads all four tabs from the first page, so every keystroke sends
        // four requests.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                fragmentList.forEach {
                    it.reLoad(search, s.toString(), true)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result with no data, leaves the current filter untouched.
        if (requestCode == 4403 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as QualityInspectSearchEntity
            fragmentList.forEach {
                // Every page reloads from the first page with the new filter and the typed text.
                it.reLoad(search, et_search.text.toString(), true)
            }
        }
    }

    companion object {
        /**
         * Sends no extras, so onCreate falls back to isOriginOrder = true and a null order number.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, QualityInspectHistoryActivity::class.java))
        }

        fun start(context: Context, orderNo: String?, isOriginOrder: Boolean = true) {
            val intent = Intent(context, QualityInspectHistoryActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("isOriginOrder", isOriginOrder)
            context.startActivity(intent)
        }
    }
}
