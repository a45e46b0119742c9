/*
 * Lets the user pick goods for an adjustment from one or two pager pages (GoodsSelfListFragment
 * and GoodsAgentListFragment) and returns the picked list to the caller. start() puts the
 * warehouse id, the preselected items and the mode flags into the intent and starts this screen
 * for a result. onCreate reads them back, builds the pages and links the segment tabs with the
 * ViewPager both ways. salesOrderItemList is the shared state: the cart pop-up deletes from it,
 * the edit dialog changes its items in place, and request 201 appends to it. After each change,
 * notifyFragment and freshView bring the pages and the count back in step, and confirm returns the
 * list as "selectedList".
 */
package cn.solsarex.android.saas.sales.ui.module.adjust.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.view.pop.AdjustProductGoodCartPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener

class GoodsListActivity : ToolbarActivity() {
    /**
     * Index of the last category picked; it is preselected when the dialog opens again, so the
     * first category is marked before any choice is made.
     */
    private var categorySelectIndex = 0
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * These public flags are filled from the intent in onCreate and stay false when an extra is
     * missing.
     */
    var isFromAgentDetailAddGoods = false
    var isIn = false
    private var isOnlyShowAgent = false
    var isSingle = false
    /**
     * Replaced on every showGoodEditDialog call, so onActivityResult passes board results only to
     * the latest edit dialog.
     */
    private var keyboardHelper: AdjustGoodEditDialog? = null
    private var ownerSelectIndex = 0
    private var warehouseId: String? = null
    /**
     * The page order is fixed: in agent-only mode index 0 is the agent page; otherwise index 0 is
     * the self page and index 1 is the agent page. showOwnerInfoListDialog and onActivityResult
     * depend on this order.
     */
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    /**
     * The working selection that is shown in the cart and returned on confirm; it is public and
     * mutated in place by every handler below.
     */
    var salesOrderItemList: ArrayList<GoodsItem> = ArrayList()
    /**
     * Empty until the first successful category load, after which the filter reuses it without
     * another request.
     */
    private var categoryList: ArrayList<GoodsCategory> = ArrayList()
    private var ownerInfoList: ArrayList<OwnerInfo> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager_new_two)
        warehouseId = intent.getStringExtra("warehouseId")
        // Is null when the caller passed no list; the selection then starts empty.
        val aryList: ArrayList<GoodsItem>? = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>?
        isOnlyShowAgent = intent.getBooleanExtra("isOnlyShowAgent", false)
        isSingle = intent.getBooleanExtra("isSingle", false)
        isIn = intent.getBooleanExtra("isIn", false)
        isFromAgentDetailAddGoods = intent.getBooleanExtra("isFromAgentDetailAddGoods", false)
        // Clearing first makes the selection hold exactly the passed items.
        salesOrderItemList.clear()
        if (aryList != null) {
            salesOrderItemList.addAll(aryList)
        }
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null))
        // Agent-only mode hides the tab bar, shows a single title and builds one agent page. The
        // other mode builds a self page followed by an agent page, both given the same warehouse
        // and isIn.
        if (isOnlyShowAgent) {
            findViewById<TextView>(R.id.tv_only_show_agent_title).visibility = View.VISIBLE
            findViewById<SegmentTabLayout>(R.id.segment_tab_layout).visibility = View.GONE
            titleList.add("代卖")
            fragmentList.add(GoodsAgentListFragment.newInstance("代卖", warehouseId, intent.getStringExtra("ownerId"), isIn, isFromAgentDetailAddGoods))
        } else {
            findViewById<TextView>(R.id.tv_only_show_agent_title).visibility = View.GONE
            findViewById<SegmentTabLayout>(R.id.segment_tab_layout).visibility = View.VISIBLE
            titleList.add("自营")
            titleList.add("代卖")
            fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId, isIn))
            fragmentList.add(GoodsAgentListFragment.newInstance("代卖", warehouseId, intent.getStringExtra("ownerId"), isIn, isFromAgentDetailAddGoods))
        }
        // In single mode the bottom bar is hidden, and with it the cart count and the confirm
        // button.
        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = if(isSingle) View.GONE else View.VISIBLE
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentAdapter
        // A limit of size minus one keeps every page alive: with two pages the limit is 1, so
        // switching tabs does not recreate the other fragment.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        findViewById<SegmentTabLayout>(R.id.segment_tab_layout).setTabData(titleList.toTypedArray())
        // Selecting a tab moves the pager; the page listener below moves the tab back, so the two
        // stay in step whichever one the user touches.
        findViewById<SegmentTabLayout>(R.id.segment_tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                findViewById<ViewPager>(R.id.view_pager).currentItem = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    findViewById<TextView>(R.id.filter).text = "商品分类"
                } else {
                    findViewById<TextView>(R.id.filter).text = "商品分类"
                }
            }

            override fun onTabReselect(position: Int) {}
        })
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentAdapter
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragmentList.size - 1
        // Keeps the segment tab in step when the user swipes pages instead of tapping tabs.
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
            override fun onPageSelected(position: Int) {
                findViewById<SegmentTabLayout>(R.id.segment_tab_layout).currentTab = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    findViewById<TextView>(R.id.filter).text = "商品分类"
                } else {
                    findViewById<TextView>(R.id.filter).text = "商品分类"
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })
        // Sets the filter label for the first page, since no tab or page callback has fired yet.
        if (fragmentList[0] is GoodsSelfListFragment) {
            findViewById<TextView>(R.id.filter).text = "商品分类"
        } else {
            findViewById<TextView>(R.id.filter).text = "商品分类"
        }
        // The filter starts hidden. When it is clicked while showing the category label, it loads
        // categories on first use and then shows the cached list.
        findViewById<TextView>(R.id.filter).visibility = View.GONE
        findViewById<TextView>(R.id.filter).setOnClickListener {
            if (findViewById<TextView>(R.id.filter).text == "商品分类") {
                if (categoryList.isEmpty()) {
                    loadCategoryList()
                } else {
                    showCategoryListDialog(categoryList)
                }
            }
        }
        // The cart opens only when something is selected. The arrow points down while the pop-up
        // is open and up again on dismiss. The pop-up's offset is the bottom bar's top plus the
        // toolbar height.
        findViewById<TextView>(R.id.tv_select_good_num).setOnClickListener {
            if (salesOrderItemList.size > 0) {
                findViewById<TextView>(R.id.tv_select_good_num).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)
                val pop = AdjustProductGoodCartPop(this@GoodsListActivity, isIn, salesOrderItemList, findViewById<RelativeLayout>(R.id.rl_bottom).top + toolbar.height)
                pop.showAtLocation(findViewById<RelativeLayout>(R.id.rl_bottom), Gravity.TOP, 0, 0)
                pop.setOnDismissListener {
                    findViewById<TextView>(R.id.tv_select_good_num).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)
                }
                pop.setListener(object : AdjustProductGoodCartPop.Listener {
                    // Order matters: the item is removed first, then the pop-up adapter, the pages
                    // and the count are refreshed from the shortened list.
                    override fun onDelete(position: Int) {
                        salesOrderItemList.removeAt(position)
                        pop.adapter.notifyDataSetChanged()
                        notifyFragment()
                        freshView()
                    }
                    // The dialog edits this GoodsItem object directly, so the list itself needs no
                    // replacement afterwards.
                    override fun onItemClick(position: Int) {
                        var goodsItem = salesOrderItemList[position]
                        showGoodEditDialog(goodsItem, position)
                    }
                })
            }
        }
        // Returns the whole current selection, including in-place edits, with RESULT_OK and
        // closes.
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectedList", salesOrderItemList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //点击左上角关闭页面
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Shows the initial count, which is the size of the preselected list passed in.
        freshView()
    }

    /**
     * Fetches category stats for this warehouse through ResponseTransformer, tied to
     * bindUntilDestroy. On success the result is cached for later clicks and shown at once; the
     * cast requires the result to be an ArrayList.
     */
    private fun loadCategoryList() {
        StockService.catStat(warehouseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>?>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        categoryList = t as ArrayList<GoodsCategory>
                        showCategoryListDialog(t)
                    }
                })
    }

    /**
     * The names are added in the same order as the list, so the chosen index maps straight back to
     * list[which]. The chosen cat_id is applied to every self or agent page. Returning true lets
     * MaterialDialog accept the selection.
     */
    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        val nameList = ArrayList<String?>()
        for (category in list) {
            nameList.add(category.name)
        }
        MaterialDialog.Builder(activity).title("请选择商品分类").items(nameList).itemsCallbackSingleChoice(categorySelectIndex,
                MaterialDialog.ListCallbackSingleChoice { dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence? ->
                    categorySelectIndex = which
                    for (fragment in fragmentList) {
                        if (fragment is GoodsSelfListFragment) {
                            fragment.setFilterId2(list[categorySelectIndex].cat_id)
                        } else if (fragment is GoodsAgentListFragment) {
                            fragment.setFilterId2(list[categorySelectIndex].cat_id)
                        }
                    }
                    true
                }).show()
    }

    /**
     * Works the same way as loadCategoryList, but for owner stats, and caches the result in
     * ownerInfoList.
     */
    private fun loadOwnerInfoList() {
        StockService.ownerStat(warehouseId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>?>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        ownerInfoList = t as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(t)
                    }
                })
    }

    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val nameList: MutableList<String?> = ArrayList()
        for (ownerInfo in list) {
            nameList.add(ownerInfo.name)
        }
        MaterialDialog.Builder(activity).title("请选择货主").items(nameList).itemsCallbackSingleChoice(ownerSelectIndex,
                MaterialDialog.ListCallbackSingleChoice { dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence? ->
                    ownerSelectIndex = which
                    // Only the agent page filters by owner. It is at index 0 in agent-only mode
                    // and at index 1 otherwise, following the page order built in onCreate.
                    if (isOnlyShowAgent) {
                        (fragmentList[0] as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].owner_id)
                    } else {
                        (fragmentList[1] as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].owner_id)
                    }
                    true

                }).show()
    }

    /**
     * Opens a fresh edit dialog and keeps it in keyboardHelper, so a board result arriving in
     * onActivityResult can reach it. On confirm, every returned field is written into goodsItem in
     * place. A null goodsItem ignores the values, and container_no changes only when a container
     * is returned. onDelete does nothing here.
     */
    internal fun showGoodEditDialog(goodsItem: GoodsItem?, position: Int) {
        keyboardHelper = AdjustGoodEditDialog()
        keyboardHelper?.showDialogForAdjust(this, warehouseId, goodsItem,true, !isIn)
                ?.setOnClickListener(object : AdjustGoodEditDialog.OnClickListener {
                    override fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?, count: String, weight: String, worthDay: String, costPrice: String, amount: String, unitId: String?, unitLevel: String?, unitName: String?, containerEntity: Container?) {
                        goodsItem?.is_board = isBoard
                        goodsItem?.board_id = boardId
                        goodsItem?.board_number = boardNumber
                        goodsItem?.packageValue = count
                        goodsItem?.weight = weight
                        goodsItem?.market_value = worthDay
                        goodsItem?.cost_price = costPrice
                        goodsItem?.total_amount = amount
                        goodsItem?.unit_id = unitId
                        goodsItem?.unit_level = unitLevel
                        goodsItem?.unit_name = unitName
                        containerEntity?.run {
                            goodsItem?.container_no = containerEntity.container_no
                        }
                    }

                    override fun onDelete() {}
                })
                ?.show()
    }

    /**
     * Shows the selection size in the bottom bar; for example, three items give the count 3 in
     * parentheses.
     */
    fun freshView() {
        findViewById<TextView>(R.id.tv_select_good_num).text = "已选商品(" + salesOrderItemList.size + ")"
    }

    /**
     * Asks every page that is a GoodsListFragment to refresh against the current selection; other
     * fragments are skipped.
     */
    internal fun notifyFragment() {
        for (i in fragmentList) {
            if (i is GoodsListFragment<*>) {
                i.updateGoodListData()
            }
        }
    }

    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this).title("提示").content("确定删除该商品？").positiveText("确定").negativeText("取消")
                .onPositive { materialDialog: MaterialDialog, dialogAction: DialogAction -> }
                .show()
    }

    /**
     * On confirm, empties the selection and refreshes the pages and the count, as a delete does.
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this).title("提示").content("是否清空已选商品？").positiveText("确定").negativeText("取消")
                .onPositive { materialDialog: MaterialDialog, dialogAction: DialogAction ->
                    salesOrderItemList.clear()
                    notifyFragment()
                    freshView()
                }
                .show()
    }

    /**
     * Request 4356 carries BoardId and BoardNumber, which go first to the open edit dialog and
     * then to the visible page. Request 4403 is routed to the visible page only. For example, with
     * two tabs and page 1 showing, only the agent page gets the result. On page 0, the agent page
     * gets it in agent-only mode and the self page otherwise.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boxId = data.getStringExtra("BoardId")
            val boxCode = data.getStringExtra("BoardNumber")
            if (keyboardHelper != null) {
                keyboardHelper?.setBoardId(boxId, boxCode)
            }
            for (fragment in fragmentList) {
                // The current page is read on each pass, but it does not change during the loop,
                // so at most one fragment type matches.
                if (findViewById<ViewPager>(R.id.view_pager).currentItem == 0) {
                    if (isOnlyShowAgent) {
                        if (fragment is GoodsAgentListFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    } else if (fragment is GoodsSelfListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                } else if (findViewById<ViewPager>(R.id.view_pager).currentItem == 1) {
                    if (fragment is GoodsAgentListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        } else if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            for (fragment in fragmentList) {
                val currentItem = findViewById<ViewPager>(R.id.view_pager).currentItem
                if (currentItem == 0) {
                    if (isOnlyShowAgent) {
                        if (fragment is GoodsAgentListFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    } else if (fragment is GoodsSelfListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                } else if (currentItem == 1) {
                    if (fragment is GoodsAgentListFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        } else if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            // Appends the goods item returned under MoreGoodsListActivity.Result_goods_item. A
            // missing intent or item gives null, and nothing is added.
            val item = data?.getSerializableExtra(MoreGoodsListActivity.Result_goods_item) as GoodsItem?
            item?.run {
                salesOrderItemList.add(this)
                notifyFragment()
                freshView()
            }
        }
    }

    companion object {
        /**
         * The context must be an Activity, because it is cast to start this screen for a result
         * with request code 4116. ownerId defaults to null and isFromAgentDetailAddGoods to false;
         * both reach only the agent page.
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>?, isOnlyShowAgent: Boolean, isSingle: Boolean, isIn: Boolean, ownerId: String? = null, isFromAgentDetailAddGoods: Boolean = false) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            intent.putExtra("isOnlyShowAgent", isOnlyShowAgent)
            intent.putExtra("isSingle", isSingle)
            intent.putExtra("ownerId", ownerId)
            intent.putExtra("isIn", isIn)
            intent.putExtra("isFromAgentDetailAddGoods", isFromAgentDetailAddGoods)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
