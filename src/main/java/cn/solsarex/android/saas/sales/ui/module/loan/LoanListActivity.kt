/*
 * Shows loan records in three swipeable tabs, each a LoanListFragment fixed to one state, and lets
 * the user narrow them from a search screen. The shared searchEntity is sent to LoanFilterActivity
 * from the menu item. It comes back in onActivityResult, where it selects the tab matching its
 * state and is handed to every live fragment through reLoad.
 */
package cn.solsarex.android.saas.sales.ui.module.loan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LoanSearchEntity
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import kotlinx.android.synthetic.main.activity_loan_list.*

class LoanListActivity : ToolbarActivity() {

    // Page order must match mTitles and the tab indexes used in onActivityResult: index 0 has no
    // state, index 1 is state "0" and index 2 is state "7".
    private val mFragments: ArrayList<LoanListFragment> = ArrayList()
    private val mTitles: List<String> = listOf("全部", "已借款", "已撤销")
    var searchEntity: LoanSearchEntity = LoanSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_list)
        initView()
    }

    private fun initView() {
        setToolbarTitle("借款单历史")
        mFragments.add(LoanListFragment.newInstance("", searchEntity))
        mFragments.add(LoanListFragment.newInstance("0", searchEntity))
        mFragments.add(LoanListFragment.newInstance("7", searchEntity))
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // With three pages this keeps both off-screen pages alive, so all three fragments stay in
        // the fragment manager and the reLoad loop in onActivityResult reaches each of them.
        view_pager.offscreenPageLimit = mFragments.size - 1
        view_pager.currentItem = 0
        tab_layout.setViewPager(view_pager)
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, LoanListActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //筛选回调
        if (requestCode == 4193 && resultCode == Activity.RESULT_OK && data != null) {
            searchEntity = data.getParcelableExtra<LoanSearchEntity>("intent_search_entity") as LoanSearchEntity
            // A state of "0" or "7" jumps to its tab, and a blank state returns to the first tab;
            // any other non-blank state leaves the current tab where it is.
            if (!TextUtils.isEmpty(searchEntity.state)) {
                if (searchEntity.state == "0") {
                    tab_layout.currentTab = 1
                    view_pager.currentItem = 1
                } else if (searchEntity.state == "7") {
                    tab_layout.currentTab = 2
                    view_pager.currentItem = 2
                }
            } else {
                tab_layout.currentTab = 0
                view_pager.currentItem = 0
            }
            // reLoad only stores the new criteria and sets a flag without sending a request, so
            // each list refreshes on its next load.
            for (fragment in supportFragmentManager.fragments.filterIsInstance<LoanListFragment>()) {
                fragment.reLoad(searchEntity)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "搜索")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.mipmap.ic_search_flag2)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                LoanFilterActivity.start(this, searchEntity)
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
