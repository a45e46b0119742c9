/*
 * Shows one warehouse's goods on two pages, one with a GoodsSelfListFragment and one with a
 * GoodsAgentListFragment. A segment tab bar and a ViewPager drive each other, and a toolbar filter
 * button takes its label from the page type. The first tap on the filter loads category or owner
 * stats from StockService and caches them. Later taps reuse the cache and open a single-choice
 * dialog. The chosen item's id goes to the matching fragment through setFilterId2.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater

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

/**
 * 商品列表
 */
class StockGoodListActivity : ToolbarActivity() {

    // Filled in parallel: index 0 is the GoodsSelfListFragment page and index 1 the
    // GoodsAgentListFragment page. The dialog callbacks cast fragmentList[0] and fragmentList[1]
    // on that basis.
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    // Row last picked in each dialog, passed back as the preselected row when that dialog reopens;
    // both start at 0, so the first row shows checked on the first open.
    private var categorySelectIndex = 0
    private var ownerSelectIndex = 0
    // Caches set by the first successful load; while a list is still empty, each filter tap
    // requests it again.
    private var categoryList: ArrayList<GoodsCategory> = ArrayList()
    private var ownerInfoList: ArrayList<OwnerInfo> = ArrayList()
    private lateinit var fragmentAdapter: FragmentAdapter
    // Public holder for the goods passed in through the "selectedList" extra; this class only
    // fills it.
    var salesOrderItemList: ArrayList<GoodsItem> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_good_list)

        // Used for both fragments and both stat requests; start() puts it in the intent.
        val warehouseId = intent.getStringExtra("warehouseId")

        val list = intent.getSerializableExtra("selectedList")

        // Cleared before copying so the list holds only the goods from the current intent.
        salesOrderItemList.clear()
        // When present, the "selectedList" extra must be an ArrayList of GoodsItem; another
        // type throws here.
        if (list != null) {
            salesOrderItemList.addAll(list as ArrayList<GoodsItem>)
        }

        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null))

        titleList.add("自营")
        titleList.add("代卖")
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragmentList.add(GoodsAgentListFragment.newInstance("代卖", warehouseId))

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter

        // With two fragments this is 1, so the other page stays attached and keeps its state while
        // swiping.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        segment_tab_layout.setTabData(titleList.toTypedArray())
        // A tab tap moves the pager and relabels the filter by page type.
        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1
        // A swipe moves the tab bar back in step and relabels the filter by page type, the same
        // rule the tab listener uses.
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                segment_tab_layout.currentTab = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }
        })

        // The listeners fire only on later changes, so the label for the starting page 0 is set
        // here.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"
        } else {
            filter.text = "货主"
        }

        iv_back.setOnClickListener { finish() }
        // The button's label is the only record of which page is active, so comparing it to "分类"
        // picks categories or owners.
        filter.setOnClickListener {
            if (filter.text == "分类") {
                if (categoryList.isEmpty()) {
                    loadCategoryList(warehouseId)
                } else {
                    showCategoryListDialog(categoryList)
                }
            } else {
                if (ownerInfoList.isEmpty()) {
                    loadOwnerInfoList(warehouseId)
                } else {
                    showOwnerInfoListDialog(ownerInfoList)
                }
            }
        }

    }

    // Fetches category stats for the warehouse and passes this screen to showProgressDialog; on
    // success the result becomes the cache and the dialog opens at once.
    private fun loadCategoryList(warehouseId: String) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        t!!
                        categoryList = t as ArrayList<GoodsCategory>
                        showCategoryListDialog(t)
                    }
                })
    }

    // Row names follow the list order, so the dialog's which index maps straight back to the list.
    // Picking the third row gives which = 2, and list[2].cat_id goes to fragment 0.
    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        val items = ArrayList<String?>()
        for (item in list) {
            items.add(item.name)
        }

        MaterialDialog.Builder(activity)
                .title("请选择分类")
                .items(items)
                .itemsCallbackSingleChoice(categorySelectIndex) { dialog, itemView, which, text ->
                    categorySelectIndex = which
                    (fragmentList[0] as GoodsSelfListFragment).setFilterId2(list[categorySelectIndex].cat_id)
                    // Returning true accepts the picked row in the MaterialDialog single-choice
                    // callback.
                    true
                }
                .show()
    }

    // Same flow as loadCategoryList, but for owner stats feeding the owner dialog.
    private fun loadOwnerInfoList(warehouseId: String) {
        StockService.ownerStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: List<OwnerInfo>?) {
                        t!!
                        ownerInfoList = t as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(t)
                    }
                })
    }

    // Same as the category dialog, but each picked owner_id goes to the page at index 1.
    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val items = ArrayList<String?>()
        for (item in list) {
            items.add(item.name)
        }

        MaterialDialog.Builder(activity)
                .title("请选择货主")
                .items(items)
                .itemsCallbackSingleChoice(ownerSelectIndex) { dialog, itemView, which, text ->
                    ownerSelectIndex = which
                    (fragmentList[1] as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].owner_id)
                    true
                }
                .show()
    }

    companion object {

        /**
         * Casts context to Activity, so a context of another type throws. Only warehouseId is
         * sent, so salesOrderItemList starts empty when launched this way.
         */
        fun start(context: Context,warehouseId: String) {
            val starter = Intent(context, StockGoodListActivity::class.java)
            starter.putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(starter, 4116)
        }
    }

}
