/*
 * Shows assembly order history as four tabbed list fragments, each built with a different
 * order-state argument, and keeps their search keyword and filter criteria in sync. Text typed
 * into et_search and criteria returned from AssemblyOrderListSearchActivity are copied into every
 * fragment's public fields, and then each fragment's refreshList reloads from the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AssemblySearchEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_assembly_order_list.*
import java.io.Serializable
import java.util.LinkedList

/**
 * @Describe 组装单历史
 */
class AssemblyOrderListActivity : ToolbarActivity() {

    /**
     * Holds the last filter accepted from the search screen. It starts empty, is replaced whole on
     * each successful result, and is sent back as the starting value the next time the filter
     * screen opens.
     */
    private var searchEntity = AssemblySearchEntity()
    private val mFragments = LinkedList<AssemblyOrderListFragment>()
    private val mTitles = listOf("全部", "已完成", "草稿单", "已撤销")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assembly_order_list)
        setToolbarTitle("组装单历史")

        // Fragments must be added in the same order as mTitles because the adapter pairs them by
        // position: the first tab gets a null state and the next three get "0", "3" and "7".
        mFragments.add(AssemblyOrderListFragment.newInstance(null))
        mFragments.add(AssemblyOrderListFragment.newInstance("0"))
        mFragments.add(AssemblyOrderListFragment.newInstance("3"))
        mFragments.add(AssemblyOrderListFragment.newInstance("7"))

        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        slidingTabLayout.setViewPager(viewPager)
        viewPager.currentItem = 0
        //保存另外三个界面fragment的状态
        viewPager.offscreenPageLimit = mFragments.size - 1

        // This runs on every text change, so each keystroke sets word on all four fragments and
        // starts four list requests. Filter criteria already applied are kept.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                val msg = s.toString()
                mFragments?.let {
                    for (fragment in it) {
                        fragment?.apply {
                            word = msg
                            refreshList()
                        }
                    }
                }
            }
        })

        cb_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@AssemblyOrderListActivity, AssemblyOrderListSearchActivity::class.java)
                intent.putExtra("intent_search_entity", searchEntity as Serializable)
                // Request code 0 is the value onActivityResult checks for.
                startActivityForResult(intent, 0)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the filter screen is cancelled or the request code differs, searchEntity and every
        // fragment stay unchanged.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            data?.let {
                searchEntity = it.getSerializableExtra("intent_search_entity") as AssemblySearchEntity
                for (fragment in mFragments) {
                    fragment.apply {
                        userId = searchEntity.sellerId
                        startTime = searchEntity.beginDate
                        endTime = searchEntity.endDate
                        refreshList()
                    }
                }
            }
        }
    }

}
