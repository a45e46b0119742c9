/*
 * Shows replenishment orders in a tab pager with one ReplenishGoodFragment per tab, plus a search
 * box and a filter screen that both lead to the same reload step. The activity owns the current
 * ReplenishGoodSearch. It sends that object to the filter screen as an Intent extra and replaces
 * its own field with the object that comes back. After a filter result, after any text change in
 * the search box, or after a RESULT_OK for request 4385, every fragment is reloaded with the
 * current search object and the search text.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ReplenishGoodSearch
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter

import kotlinx.android.synthetic.main.activity_tab_layout_view_pager.*

/**
 * 补货单列表页
 *
 */
class ReplenishGoodListActivity : ToolbarActivity() {

    // This object is replaced as a whole when the filter screen returns. Fragments created in
    // onCreate get this first instance, and later reloads pass whichever instance is current.
    private var search = ReplenishGoodSearch()
    private val fragmentList: MutableList<ReplenishGoodFragment> = ArrayList()
    // These titles go to ViewPagerAdapter together with fragmentList in the same order, so adding
    // or removing a tab means changing both lists.
    private val titles: List<String> = listOf("全部", "已补货", "草稿", "已撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_layout_view_pager)
        setToolbarTitle("补货单历史")

        et_search.hint = "搜索供应商/批次号"
        // The first tab passes null instead of a state code, and the other three pass fixed codes.
        // All four fragments receive the same search object.
        fragmentList.add(ReplenishGoodFragment.newInstance(null,search))
        fragmentList.add(ReplenishGoodFragment.newInstance("0",search))
        fragmentList.add(ReplenishGoodFragment.newInstance("3",search))
        fragmentList.add(ReplenishGoodFragment.newInstance("7",search))
        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four fragments the limit is 3, so every page except the visible one stays retained
        // while the user switches tabs.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)

        //筛选
        tv_filter.visibility=View.VISIBLE
        tv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@ReplenishGoodListActivity, ReplenishGoodFilterActivity::class.java)
                intent.putExtra("search", search)
                // onActivityResult checks for 4384 before it reads the returned search extra.
                startActivityForResult(intent, 4384)
            }
        })

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                for (fragment in fragmentList) {
                    // Text changes reload every tab with the current filter and pass true, as
                    // filter results do.
                    fragment.reLoad(search, s.toString(),true)
                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4384 && data != null) {
            // Storing the returned object in search means later text changes reload with the new
            // filter as well.
            search = data.getSerializableExtra("search") as ReplenishGoodSearch
            for (fragment in fragmentList) {
                fragment.reLoad(search, et_search.text.toString(),true)
            }
        }else if(requestCode == 4385&&resultCode==Activity.RESULT_OK){
            for (fragment in fragmentList) {
                fragment.reLoad(search, et_search.text.toString(),true)
            }
        }
    }



}
