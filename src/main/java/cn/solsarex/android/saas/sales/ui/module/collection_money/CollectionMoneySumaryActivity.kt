/*
 * Hosts two fragments in one container, a payment summary and a payment detail list. It switches
 * between them by hiding one and showing the other rather than recreating them. The string typeId
 * tracks the visible tab ("0" for summary, "1" for detail). It drives the title popup's selection,
 * the filter button's visibility, which fragment's search conditions go to the filter screen, and
 * which fragment receives the filter result. The lateinit toolbar views are assigned only in
 * setToolbarView, so onCreate must run it before any listener or showDetail uses them.
 */
package cn.solsarex.android.saas.sales.ui.module.collection_money

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class CollectionMoneySumaryActivity : ToolbarActivity() {

    lateinit var mTitleView: TextView
    lateinit var mArrowDown: View
    lateinit var mArrowUp: View
    lateinit var toolbarMore: TextView
    /**
     * Created eagerly, but both fields are replaced in initFragment when the fragment manager
     * already holds restored instances under the matching tags.
     */
    private var mSummaryFragment: CollectionSummaryFragment = CollectionSummaryFragment()
    private var mDetailFragment: CollectionDetailFragment = CollectionDetailFragment()
    /**
     * Starts at "0" because initFragment shows the summary first. Every switch path updates it
     * together with the fragment transaction.
     */
    private var typeId = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_money_sumary)
        setToolbarView()
        initFragment()
    }

    private fun setToolbarView() {
        // The inflated layout is passed to setToolbarContainer, and its own back view finishes the
        // activity.
        var toolbarView: View = layoutInflater.inflate(R.layout.view_toolbar_collection_money, null)
        setToolbarContainer(toolbarView)
        mTitleView = toolbarView.findViewById<TextView>(R.id.title_tv)
        mArrowDown = toolbarView.findViewById(R.id.arrow_down)
        mArrowUp = toolbarView.findViewById(R.id.arrow_up)
        toolbarMore = toolbarView.findViewById(R.id.toolbar_more)

        toolbarView.findViewById<View>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showTypeSwitchPop()
            }
        })

        // Sends the filter screen the current tab id and that tab's search entity, so the filter
        // opens with the conditions already in use.
        toolbarMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Open the filter screen with the current tab's search conditions
                CollectionMoneySummaryFilterActivity.start(this@CollectionMoneySumaryActivity,typeId,if (typeId=="0")mSummaryFragment.searchEntity else
                    mDetailFragment.getSearchEntity())
            }

        })
    }

    /**
     * After a configuration change the fragment manager re-attaches the tagged fragments itself.
     * Adding new ones would then stack duplicates in the container, so existing ones are looked up
     * by the "summary" and "detail" tags and reused.
     */
    private fun initFragment() {
        val supportFragmentManager2 = supportFragmentManager
        var beginTransaction = supportFragmentManager2.beginTransaction()
        val restoredSummary = supportFragmentManager2.findFragmentByTag("summary") as? CollectionSummaryFragment
        val restoredDetail = supportFragmentManager2.findFragmentByTag("detail") as? CollectionDetailFragment
        // Both tags must be found for reuse; if either is missing, the instances held in the
        // fields are added instead.
        if (restoredSummary != null && restoredDetail != null) {
            // Fragments restored with the activity are reused and reset to the initial tab.
            mSummaryFragment = restoredSummary
            mDetailFragment = restoredDetail
            beginTransaction.hide(mDetailFragment).show(mSummaryFragment).commit()
            return
        }
        // Both fragments are added once and only their visibility changes afterwards, so each
        // keeps its state while hidden.
        beginTransaction.add(R.id.fr_container, mSummaryFragment, "summary")
                .add(R.id.fr_container, mDetailFragment, "detail")
                .hide(mDetailFragment)
                .show(mSummaryFragment)
                .commit()
    }

    /**
     * Builds a new popup and adapter on every tap. The up arrow shows while the popup is open, and
     * the dismiss listener restores the down arrow however it closes.
     */
    private fun showTypeSwitchPop() {
        mArrowUp.visibility = View.VISIBLE
        mArrowDown.visibility = View.GONE
        var popCommon: SpinnerPop_Common = SpinnerPop_Common(this)
        val datas = arrayListOf<CommonFilterSelectEntity>()
        datas.add(CommonFilterSelectEntity("0", "收款汇总"))
        datas.add(CommonFilterSelectEntity("1", "收款明细"))
        val typeSwitchAdapter = CommonFilterSelectAdapter(datas)
        // Marks the visible tab as selected in the list.
        typeSwitchAdapter.selectId = typeId
        typeSwitchAdapter.isLineHasMargin = true
        popCommon.setAdapter(typeSwitchAdapter)
        popCommon.show(mTitleView)
        typeSwitchAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var item = adapter.getItem(position) as CommonFilterSelectEntity
                // Picking the tab that is already visible only closes the popup, skipping a
                // redundant transaction.
                if (typeId == item.getId()) {
                    popCommon.dismiss()
                    return
                }
                typeId = item.getId()
                mTitleView.text = item.getName()
                // The filter button is shown on the detail tab and hidden on the summary tab.
                if (typeId == "0") {
                    toolbarMore.visibility = View.GONE
                    val ft = supportFragmentManager.beginTransaction()
                    ft.hide(mDetailFragment).show(mSummaryFragment).commit()
                } else if (typeId == "1") {
                    toolbarMore.visibility = View.VISIBLE
                    val ft = supportFragmentManager.beginTransaction()
                    ft.hide(mSummaryFragment).show(mDetailFragment).commit()
                }
                popCommon.dismiss()
            }
        })
        popCommon.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                mArrowUp.visibility = View.GONE
                mArrowDown.visibility = View.VISIBLE
            }

        })
    }

    /**
     * Switches to the detail tab with the given dates and pay type. The data is set on the detail
     * fragment before it is shown, and typeId, title and filter button end in the same state as
     * the popup's "1" branch.
     */
    fun showDetail(startDate: String?, endDate: String?, payType: String?) {
        mDetailFragment.setData(startDate,endDate,payType)
        typeId = "1"
        mTitleView.text = "收款明细"
        toolbarMore.visibility = View.VISIBLE
        val ft = supportFragmentManager.beginTransaction()
        ft.hide(mSummaryFragment).show(mDetailFragment).commit()
    }

    /**
     * Only request code 4403 with RESULT_OK is forwarded, and only to the fragment that typeId
     * marks as visible when the result arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result from the filter screen goes to the visible tab
        if (requestCode == 4403 && resultCode == RESULT_OK) {
            if (typeId == "0") {
                mSummaryFragment.onActivityResult(requestCode, resultCode, data)
            } else {
                mDetailFragment.onActivityResult(requestCode, resultCode, data)
            }

        }
    }
}
