/*
 * Manages relay activities in five status tabs, each a SolitaireManagerFragment built with a
 * status code (null for all) and the shared filter entity. Three events refresh the tabs: typing
 * in the search box, a filter result with request code 4403, and a creation result with request
 * code 4408. Each event calls reLoad on every fragment with the current search text and
 * searchEntity. Only the page shown in view_pager gets isLoad = true. initView must run before any
 * of these events, since it fills fragmentList.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireManagerFilterEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.mall.order.OrderListActivity
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_solitaire_manager.*

/**
 * desc : 接龙管理
 */

class SolitaireManagerActivity : ToolbarActivity() {
    // Holds the five page fragments in tab order; index i here is page i of view_pager.
    private val fragmentList = ArrayList<SolitaireManagerFragment>()
    // Titles pair with fragments by index, e.g. title 2 "未开始" goes with the fragment built with
    // status "0".
    private val titles = listOf("全部", "进行中", "未开始", "已暂停", "已结束")

    // 筛选条件
    private var searchEntity = SolitaireManagerFilterEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_manager)
        initView()
        initToolBarView()
    }

    private fun initView() {
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            SolitaireManagerFilterActivity.start(this, searchEntity)
        }

        et_search.hint = "搜索活动标题"
        et_search.apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    // Typing reloads every page, and only the visible page passes
                    // isClearFilterEntity = true.
                    for (i in fragmentList.indices) {
                        fragmentList[i].reLoad(s.toString(), searchEntity, isLoad = i == view_pager.currentItem)
                    }
                }
            })
        }

        // The first tab passes a null status, and the order of these five calls must match titles.
        fragmentList.add(SolitaireManagerFragment.newInstance(null, searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("1", searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("0", searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("2", searchEntity))
        fragmentList.add(SolitaireManagerFragment.newInstance("3", searchEntity))

        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // Five fragments give a limit of 4, so every page stays alive next to the current one.
        view_pager.offscreenPageLimit = fragmentList.size - 1

        tab_layout.setViewPager(view_pager)
        view_pager.currentItem = 0
        tab_layout.currentTab = 0

        iv_add.setOnClickListener {
            val intent = Intent(activity, SolitaireCreateActivity::class.java)
            // onActivityResult matches 4408 to reload the pages after a creation.
            startActivityForResult(intent, 4408)
        }
    }

    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_solitaire_manager, null)
        val order = toolbarView.findViewById<TextView>(R.id.tv_order)
        val back = toolbarView.findViewById<ImageView>(R.id.toolbar_navigation)
        back.setOnClickListener { finish() }

        // 订单列表
        order.setOnClickListener {
            val intent = Intent(activity, OrderListActivity::class.java)
            intent.putExtra("mType", 2)
            startActivity(intent)
        }

        setToolbarContainer(toolbarView, false)

        // 还原不透明底色
        appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.whilte))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this branch needs data, because the new filter comes from its
        // "intent_search_entity" extra; other request codes or cancelled results change nothing.
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            // This replaces the reference, so the fragments see the new filter only through the
            // reLoad calls below.
            searchEntity = data.getSerializableExtra("intent_search_entity") as SolitaireManagerFilterEntity
            for (i in fragmentList.indices) {
                if (i == view_pager.currentItem) {
                    // 更新当前界面，更新筛选
                    fragmentList[i].reLoad(et_search.text.toString(), searchEntity, isLoad = true)
                } else {
                    fragmentList[i].reLoad(et_search.text.toString(), searchEntity, isLoad = false)
                }
            }
        } else if (requestCode == 4408 && resultCode == Activity.RESULT_OK) {
            // After a creation the filter is unchanged; all pages are reloaded with the current
            // text and filter, but only the shown page reloads eagerly.
            for (i in fragmentList.indices) {
                if (i == view_pager.currentItem) {
                    // 更新当前界面，刷新新建的活动
                    fragmentList[i].reLoad(et_search.text.toString(), searchEntity, isLoad = true)
                } else {
                    fragmentList[i].reLoad(et_search.text.toString(), searchEntity, isLoad = false)
                }
            }
        }
    }
}
