/*
 * Lets the user pick goods from two paged lists, GoodsSelfListFragment and GoodsAgentListFragment,
 * while keeping a cart of ClientSellGoodEntity items, then returns that cart to the caller. start
 * passes a warehouse id and the current selection. onCreate copies the selection into
 * salesOrderItemList, which the cart adapter shows and tv_confirm sends back. The filter button's
 * text follows the current page and decides whether the category or the owner list is fetched,
 * cached and offered, and which fragment gets the chosen id. Edits, deletes and clears change the
 * shared list, then call notifyFragment and freshView so the pages and the cart badge stay in
 * step.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.ClientGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*
import kotlinx.android.synthetic.main.view_toolbar_stock_list.*

class GoodsListActivity : ToolbarActivity() {

    companion object {

        /**
         * The context must be an Activity, because it is cast for startActivityForResult. The
         * caller gets the edited list back under request code 4116 in the "selectedList" extra.
         */
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<ClientSellGoodEntity>) {
            val intent = Intent(context, GoodsListActivity::class.java)
            // These extra keys must match the ones read in onCreate; a missing "selectedList"
            // makes the non-null cast there throw.
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", salesOrderItemList)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    // fragmentList and titleList are index-aligned: index 0 is the self list and index 1 the agent
    // list. The dialogs cast fragmentList[0] and fragmentList[1] by position, so reordering breaks
    // them.
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    private lateinit var fragmentAdapter: FragmentAdapter

    // The cart adapter is built on this same instance, so it is only changed in place (clear,
    // addAll, removeAt, add); assigning a new list would leave the adapter showing the old one.
    var salesOrderItemList = ArrayList<ClientSellGoodEntity>()

    /**
     * 商品分类
     */
    private var categoryList = java.util.ArrayList<GoodsCategory>()
    // Index of the last chosen category, preselected the next time the dialog opens. It indexes
    // categoryList and is not reset when that list is fetched again.
    private var categorySelectIndex = 0

    /**
     * 货主
     */
    private var ownerInfoList = java.util.ArrayList<OwnerInfo>()
    // Same role as categorySelectIndex, for ownerInfoList and the agent page.
    private var ownerSelectIndex = 0

    private lateinit var lossGoodCartAdapter: ClientGoodCartAdapter
    // A new helper is made for each edit, and it is kept so that onActivityResult and
    // showDeleteDialog can reach the dialog that is open.
    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null
    private var warehouseId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager_new)
        warehouseId = intent.getStringExtra("warehouseId")
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("selectedList") as ArrayList<ClientSellGoodEntity>
        // Copying into the existing list keeps the identity that the cart adapter relies on.
        salesOrderItemList.clear()
        salesOrderItemList.addAll(list)
        setToolbarContainer(LayoutInflater.from(this).inflate(cn.solsarex.android.saas.sales.R.layout.view_toolbar_stock_list, null))
        titleList.add("自营")
        titleList.add("代卖")
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragmentList.add(GoodsAgentListFragment.newInstance("代卖", warehouseId))

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList as List<androidx.fragment.app.Fragment>)
        view_pager.adapter = fragmentAdapter
        // With two pages this limit is 1, so both fragments stay alive and notifyFragment and
        // setFilterId2 can reach the page that is not shown.
        view_pager.offscreenPageLimit = fragmentList.size - 1

        // Tab titles are given in the same order as the pages, so a tab position is also a page
        // index.
        segment_tab_layout.setTabData(titleList.toTypedArray<String>())
        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                // The label is chosen by fragment type rather than by position; the filter click
                // handler later reads it back as its mode.
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList as List<androidx.fragment.app.Fragment>)
        view_pager.adapter = fragmentAdapter
        view_pager.offscreenPageLimit = fragmentList.size - 1

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeps the tabs in step when the user swipes, just as onTabSelect moves the pager
                // when a tab is tapped.
                segment_tab_layout.currentTab = position

                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        // Sets the label for the first page before any tab or page change has happened.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"
        } else {
            filter.text = "货主"
        }

        //返回
        iv_back.setOnClickListener { finish() }

        //筛选（商品分类/货主）
        filter.setOnClickListener {
            // The button's own text is the mode switch, so the strings here must match the ones
            // set in the tab and page listeners exactly.
            if (filter.text == "分类") {
                // An empty cache starts a fetch, and the fetch opens the dialog itself on success.
                // A failed or null response leaves the cache empty, so the next tap fetches again.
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

        tv_label_two.visibility = View.GONE
        tv_label_three.text = "委外佣金"

        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        lossGoodCartAdapter = ClientGoodCartAdapter(salesOrderItemList)
        rcy_shopping_cart.adapter = lossGoodCartAdapter
        rcy_shopping_cart.layoutParams.let {
            val params = it as LinearLayout.LayoutParams
            // The cast needs the RecyclerView's parent to be a LinearLayout. For example, if
            // dp2px(64f) returned 128 px, the height would be 64 + 512 = 576 px, which is four and
            // a half rows.
            val itemHeight = UiUtils.dp2px(64f)
            //四行半的高度
            params.height = itemHeight / 2 + itemHeight * 4
        }

        // item 点击编辑商品
        lossGoodCartAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            showGoodEditDialog(salesOrderItemList[position], position)
        }

        // The delete icon id has to be registered before the child click listener will receive its
        // clicks.
        lossGoodCartAdapter.addChildClickViewIds(R.id.iv_delete)
        lossGoodCartAdapter.setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> showDeleteDialog(position)
            }
        })

        ll_shopping_cart.setOnClickListener {
            // With an empty cart a tap only collapses a panel that is open; it never opens one.
            if (salesOrderItemList.isEmpty()) {
                isShowShoppingCart()
            } else {
                // Toggles the panel: it opens when hidden and closes when shown.
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }
        }

        tv_clear.setOnClickListener {
            if (salesOrderItemList.isNotEmpty()) {
                showClearDialog()
            }
        }

        tv_confirm.setOnClickListener {
            val intent = Intent()
            // Returns the same list the user edited, including any changes made in the edit
            // dialog.
            intent.putExtra("selectedList", salesOrderItemList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        freshView()
    }

    /**
     * 获取商品分类
     */
    private fun loadCategoryList(warehouseId: String?) {
        // Fetches category stats for the warehouse. bindUntilDestroy drops the result if the
        // activity is destroyed first.
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: List<GoodsCategory>?) {
                        if (data == null) {
                            return
                        }
                        // The cast needs the parsed list to be an ArrayList. It is cached so later
                        // taps skip the network.
                        categoryList = data as ArrayList<GoodsCategory>
                        showCategoryListDialog(data)
                    }
                })
    }

    /**
     * 弹出商品分类列表
     */
    private fun showCategoryListDialog(goodsCategories: List<GoodsCategory>) {
        // The names stay index-aligned with goodsCategories, so the `which` index from the dialog
        // selects the matching category.
        val chooseList = goodsCategories.map { it.name }
        MaterialDialog.Builder(activity).title("请选择分类")
                .items(chooseList)
                .itemsCallbackSingleChoice(categorySelectIndex) { _, _, which, _ ->
                    categorySelectIndex = which
                    (fragmentList[0] as GoodsSelfListFragment).setFilterId2(goodsCategories[categorySelectIndex].cat_id)
                    // Returning true accepts the choice in the single-choice callback.
                    true
                }
                .show()
    }

    /**
     * 获取货主列表
     */
    private fun loadOwnerInfoList(warehouseId: String?) {
        StockService.ownerStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    // The progress dialog is shown against this activity while the request runs.
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: List<OwnerInfo>?) {
                        if (data == null) {
                            return
                        }
                        // Cached the same way as categoryList. The dialog is shown only after a
                        // non-null response.
                        ownerInfoList = data as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(data)
                    }
                })
    }

    /**
     * 弹出货主列表
     */
    private fun showOwnerInfoListDialog(owners: List<OwnerInfo>) {
        // The names are index-aligned with owners, so ownerSelectIndex picks the matching owner_id
        // for the agent page.
        val chooseList = owners.map { it.name }
        MaterialDialog.Builder(activity).title("请选择货主")
                .items(chooseList)
                .itemsCallbackSingleChoice(ownerSelectIndex) { _, _, which, _ ->
                    ownerSelectIndex = which
                    (fragmentList[1] as GoodsAgentListFragment).setFilterId2(owners[ownerSelectIndex].owner_id)
                    true
                }
                .show()
    }

    /**
     * 显示商品配置
     */
    private fun showGoodEditDialog(goodsItem: ClientSellGoodEntity, position: Int) {
        // A new helper replaces any earlier one, so onActivityResult always talks to the latest
        // dialog.
        keyboardHelperClientSell = KeyboardHelperClientSell()
        keyboardHelperClientSell?.showDialogForClient(this, goodsItem, warehouseId, true)
                ?.setOnClickListener({ packageCode, picking, commissionFee, commissionFeeMode, address, number ->
                    goodsItem?.let {
                        // The dialog's values are written straight into the cart entity. The
                        // removeAt and add at the same position keep the cart order, and the
                        // adapter is then told to redraw.
                        it.packageValue = packageCode
                        it.weight = picking
                        it.client_commission = commissionFee
                        it.client_commission_unit = commissionFeeMode
                        it.board_id = address
                        it.board_number = number
                        salesOrderItemList.removeAt(position)
                        salesOrderItemList.add(position, it)
                        lossGoodCartAdapter.notifyDataSetChanged()
                    }
                }, {
                    // The second callback is the dialog's delete action, which asks for
                    // confirmation before removing this position.
                    showDeleteDialog(position)
                }
                )?.show()
    }

    /**
     * 刷新购物车icon状态
     */
    fun freshView() {
        // Redraws the cart rows first, then sets the icon, count and button backgrounds by whether
        // the cart is empty.
        lossGoodCartAdapter.notifyDataSetChanged()
        if (salesOrderItemList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            // The arrow shows whether the cart panel is open: up when open, down when closed.
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = "${salesOrderItemList.size}"
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    /**
     * 刷新fragment
     */
    private fun notifyFragment() {
        // Only GoodsListFragment instances are refreshed, so the pages can redraw their selection
        // state after the cart changes.
        fragmentList.forEach {
            if (it is GoodsListFragment<*>) {
                it.updateGoodListData()
            }
        }
    }

    /**
     * 购物车
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            // Tapping the dim background behind the open panel closes it again.
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            // Closing an empty cart also hides the arrow, which matches freshView's empty state.
            if (salesOrderItemList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * 底部购物车部分是否已展开，如果展开则收起，未展开不做操作
     */
    private fun isShowShoppingCart(): Boolean {
        // Returns whether the panel was open. An open panel is closed as a side effect.
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * 删除提示
     */
    private fun showDeleteDialog(position: Int) {
        MaterialDialog.Builder(this).title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    lossGoodCartAdapter.remove(position)
                    // A delete can come from inside the edit dialog, so that dialog is closed too;
                    // when there is no helper yet this does nothing.
                    keyboardHelperClientSell?.dismiss()
                    notifyFragment()
                    freshView()
                }.show()
    }

    /**
     * 清空提示
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this).title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    salesOrderItemList.clear()
                    notifyFragment()
                    freshView()
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 4356, RESULT_OK and a non-null intent are handled; all
        // other results go no further than the superclass.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            // Passes the chosen board id and number to the open edit dialog, if there is one.
            keyboardHelperClientSell?.setBoardId(boardId, boardNumber)
            // Forwards the result only to the fragment whose type matches the current page: the
            // self list on page 0 and the agent list on page 1.
            fragmentList.forEach {
                if (view_pager.currentItem == 0) {
                    if (it is GoodsSelfListFragment) {
                        it.onActivityResult(requestCode, resultCode, data)
                    }
                } else if (view_pager.currentItem == 1) {
                    if (it is GoodsAgentListFragment) {
                        it.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }
    }
}
