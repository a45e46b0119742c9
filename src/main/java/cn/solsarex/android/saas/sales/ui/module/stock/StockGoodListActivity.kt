/*
 * A goods picker with two pages in a ViewPager: a self-run goods fragment at index 0 and an
 * agent-sale fragment at index 1, both built for the warehouse id from the intent. The tab bar and
 * the pager update each other through their listeners. Whenever the page changes, the toolbar
 * filter label is set to "分类" or "货主". A click on that label uses its text to choose a mode: the
 * first click loads categories or owners from StockService and caches them, and later clicks reuse
 * the cache. Picking an entry passes its id to the matching fragment through setFilterId2.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_stock_good_list.*
import kotlinx.android.synthetic.main.view_toolbar_stock_list.*

import java.util.ArrayList

class StockGoodListActivity : ToolbarActivity() {

    private lateinit var fragmentAdapter: FragmentAdapter
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()

    /**
     * Seeded from the "selectedList" extra; empty when the extra is missing.
     */
    var salesOrderItemList = ArrayList<GoodsItem>()
    private var categoryList: ArrayList<GoodsCategory> = ArrayList()
    private var ownerInfoList: ArrayList<OwnerInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_good_list)
        val wareHouseId = intent.getStringExtra("warehouseId")
        // `as?` with the fallback gives an empty list when the extra is absent or of another type,
        // instead of throwing.
        val list = intent.getSerializableExtra("selectedList") as? ArrayList<GoodsItem> ?: ArrayList()

        salesOrderItemList.clear()
        salesOrderItemList.addAll(list)

        setToolbarContainer(
            LayoutInflater.from(this).inflate(
                R.layout.view_toolbar_stock_list,
                null
            )
        )

        // Titles and fragments share positions. The dialogs below rely on index 0 being
        // GoodsSelfListFragment and index 1 being GoodsAgentListFragment.
        titleList.add("自营")
        titleList.add("代卖")

        fragmentList.add(GoodsSelfListFragment.newInstance("自营", wareHouseId))
        fragmentList.add(GoodsAgentListFragment.newInstance("代卖", wareHouseId))

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // With two pages this is 1, so the page that is not showing is kept alive rather than
        // destroyed.
        view_pager.offscreenPageLimit = fragmentList.size - 1

        // Tab order follows titleList, so a tab position equals a pager position.
        segment_tab_layout.setTabData(titleList.toTypedArray())
        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                segment_tab_layout.currentTab = position

                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

        })

        // Sets the label for the starting page 0, because no select callback has fired yet.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"
        } else {
            filter.text = "货主"
        }

        iv_back.setOnClickListener {
            finish()
        }

        // The label text is the mode switch, so it must match the strings set by the tab and page
        // listeners exactly.
        filter.setOnClickListener {
            if (filter.text == "分类") {
                // An empty cache triggers a load. If the server returns an empty list, every click
                // loads again.
                if (categoryList.isEmpty()) loadCategoryList(wareHouseId)
                else showCategoryListDialog(categoryList)
            } else {
                if (ownerInfoList.isEmpty()) loadOwnerInfoList(wareHouseId)
                else showOwnerInfoListDialog(ownerInfoList)
            }
        }
    }


    private fun loadCategoryList(warehouseId: String) {
        StockService.catStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(t: List<GoodsCategory>?) {
                    // A null result shows nothing and leaves the cache empty, so the next click
                    // retries.
                    if (t != null) {
                        categoryList = t as ArrayList<GoodsCategory>
                        showCategoryListDialog(t)
                    }
                }
            })
    }

    /**
     * Kept between openings so the dialog preselects the last choice; the first item is
     * preselected before any choice.
     */
    private var categorySelectIndex = 0
    private fun showCategoryListDialog(categories: List<GoodsCategory>) {
        // Names are built in list order, so the dialog's `which` indexes straight into
        // `categories`.
        val names = ArrayList<String>()
        for (o in categories) {
            names.add(o.name)
        }

        MaterialDialog.Builder(activity)
            .title("请选择分类")
            .items(names)
            .itemsCallbackSingleChoice(categorySelectIndex) { _, _, which, _ ->
                categorySelectIndex = which
                val goodsSelfListFragment = fragmentList[0] as GoodsSelfListFragment
                goodsSelfListFragment.setFilterId2(categories[categorySelectIndex].cat_id)
                // Returning true from the MaterialDialogs single-choice callback accepts the
                // selection.
                true
            }.show()
    }


    private fun loadOwnerInfoList(warehouseId: String) {
        StockService.ownerStat(warehouseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<OwnerInfo>>() {

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(t: List<OwnerInfo>?) {
                    if (t != null) {
                        ownerInfoList = t as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(ownerInfoList)
                    } else {
                        throw NullPointerException()
                    }
                }
            })
    }

    /**
     * Same role as categorySelectIndex, for the owner dialog.
     */
    private var ownerSelectIndex = 0
    private fun showOwnerInfoListDialog(owners: List<OwnerInfo>) {
        val names = ArrayList<String>()
        for (o in owners) {
            // A null name becomes an empty row, keeping positions aligned with `owners`.
            names.add(o.name ?: "")
        }

        MaterialDialog.Builder(activity)
            .title("请选择货主")
            .items(names)
            .itemsCallbackSingleChoice(ownerSelectIndex) { _, _, which, _ ->
                ownerSelectIndex = which
                val goodsAgentListFragment = fragmentList[1] as GoodsAgentListFragment
                // A null owner_id is sent as an empty string.
                goodsAgentListFragment.setFilterId2(owners[ownerSelectIndex].owner_id ?: "")
                true
            }.show()
    }

    companion object {
        /**
         * Only the warehouse id is sent, so salesOrderItemList starts empty; the request code
         * matches StockDetailSearchActivity's goods branch.
         */
        fun start(context: Context, warehouseId: String) {
            val intent = Intent(context, StockGoodListActivity::class.java).apply {
                putExtra("warehouseId", warehouseId)
            }
            (context as Activity).startActivityForResult(intent, StockDetailSearchActivity.REQUEST_SELECT_GOODS)
        }
    }
}
