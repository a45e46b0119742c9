/*
 * Lets the user pick goods for a stock check, keeping the chosen items in a cart list that the
 * caller passes in and that is returned when the user confirms. A two-page pager, holding a
 * self-run goods list and a consignment goods list, is kept in step with a segment tab bar. One
 * filter button opens either a category picker or an owner picker, depending on the page shown.
 * Category and owner lists are fetched from StockService on first use and then cached, and each
 * pick is sent to the matching fragment as a filter. Cart edits, deletes and clears change
 * salesOrderItemList; notifyFragment then refreshes the fragments, and freshView redraws the cart
 * bar.
 */
package cn.solsarex.android.saas.sales.ui.module.check.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.CheckGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*
import kotlinx.android.synthetic.main.view_toolbar_stock_list.*

import java.io.Serializable
import java.util.ArrayList

//盘点选货
class GoodsListActivity : ToolbarActivity() {

    /**
     * Read from the launching intent and passed to both fragments, both StockService lookups and
     * the edit dialog.
     */
    private var warehouseId: String? = null
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * Index 0 holds GoodsSelfListFragment and index 1 holds GoodsAgentListFragment, and the picker
     * dialogs cast by these fixed positions, so the order set in onCreate must be kept.
     */
    private val fragmentList: ArrayList<Fragment> = ArrayList()
    private val titleList: ArrayList<String> = ArrayList()
    /**
     * Remembered pick in the category dialog, used as its preselected row the next time it opens;
     * starting at 0 makes the first row show as checked on the first open.
     */
    private var categorySelectIndex: Int = 0
    /**
     * Remembered pick in the owner dialog, used the same way as categorySelectIndex.
     */
    private var ownerSelectIndex: Int = 0
    private lateinit var checkGoodCartAdapter: CheckGoodCartAdapter
    /**
     * Replaced each time the edit dialog opens, so onActivityResult and the delete confirmation
     * always act on the most recent helper.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null
    private var categoryList = arrayListOf<GoodsCategory>() //分类列表缓存，从接口获取
    private var ownerInfoList = arrayListOf<OwnerInfo>()//货主列表缓存，从接口获取
    /**
     * The same list instance is handed to checkGoodCartAdapter, so in-place changes such as clear,
     * removeAt and add reach the adapter after a notify, while assigning a new list here would
     * not.
     */
    var salesOrderItemList = arrayListOf<GoodsItem>()

    companion object {
        // Starts this screen for a result with request code 4116, so the context must be an
        // Activity or the cast throws; the cart goes in as a Serializable under "selectedList",
        // the key the confirm button also uses for the result.
        fun start(context: Context, warehouseId: String?, salesOrderItemList: ArrayList<GoodsItem>) {
            (context as Activity).startActivityForResult(Intent(context, GoodsListActivity::class.java).apply {
                putExtra("warehouseId", warehouseId)
                putExtra("selectedList", salesOrderItemList as Serializable)
            }, 4116)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager_new)
        warehouseId = intent.getStringExtra("warehouseId")
        // start always supplies this extra; its items are copied into the activity's own list
        // instead of keeping the intent's instance.
        val list = intent.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
        salesOrderItemList.clear()
        salesOrderItemList.addAll(list)
        // Inflated without a parent and handed to setToolbarContainer as the toolbar content.
        val rootView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null)
        setToolbarContainer(rootView)
        titleList.add("自营")
        titleList.add("代卖")
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragmentList.add(GoodsAgentListFragment.newInstance("代卖", warehouseId))
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // With two pages the limit is 1, so the page not on screen stays alive and both fragments
        // remain available for filter and refresh calls.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        segment_tab_layout.setTabData(titleList.toTypedArray())
        // Tab taps move the pager and set the filter label, and the page listener below does the
        // reverse, so either control keeps the other in step.
        segment_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.currentItem = position
                // The label follows the page type: category for the self-run list and owner for
                // the consignment list; the filter click handler branches on this text.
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
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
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
        // Sets the first label directly, because neither listener has fired for the starting page.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"
        } else {
            filter.text = "货主"
        }
        iv_back.setOnClickListener {
            finish()
        }
        filter.setOnClickListener {
            // Chooses the picker from the label text; an empty cache starts a network load that
            // opens the dialog once it succeeds, otherwise the cached list is shown at once.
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
        tv_label_one.text = "当前库存"
        tv_label_two.text = "盘点库存"
        // The cart header shows only two columns here: the second label is left-aligned and the
        // third is hidden.
        tv_label_two.gravity = Gravity.LEFT
        tv_label_three.visibility = View.GONE
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        checkGoodCartAdapter = CheckGoodCartAdapter(salesOrderItemList)
        rcy_shopping_cart.adapter = checkGoodCartAdapter
        val params = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        // Caps the cart list at four and a half 64dp rows; for example, if dp2px(64F) gives 128px,
        // the height is 128*4 + 64 = 576px.
        params.height = UiUtils.dp2px(64F) * 4 + UiUtils.dp2px(64F) / 2
        checkGoodCartAdapter!!.apply {
            // A row tap opens the keyboard edit dialog for that item and its position.
            setOnItemClickListener { adapter, view, position ->
                val entity = salesOrderItemList[position]
                showGoodEditDialog(entity, position)
            }
            // Registers iv_delete so that taps on it reach the child click listener below.
            addChildClickViewIds(R.id.iv_delete)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_delete) {
                    showDeleteGoodDialog(position)
                }
            }
        }
        ll_shopping_cart.setOnClickListener {
            // With an empty cart the tap only closes the panel if it is open; otherwise it toggles
            // the panel, opening it when it is currently hidden.
            if (salesOrderItemList.isEmpty()) {
                isShowShoppingCart()
            } else {
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }

        }
        tv_clear.setOnClickListener {
            if (!salesOrderItemList.isEmpty()) {
                showClearDialog()
            }
        }
        // Returns the current cart under "selectedList" with RESULT_OK, whether or not the cart is
        // empty.
        tv_confirm.setOnClickListener {
            val resultIntent = Intent()
            resultIntent.putExtra("selectedList", salesOrderItemList as Serializable)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
        // Draws the cart bar for the list passed in by the caller.
        freshView()
    }

    private fun loadCategoryList(warehouseId: String?) {
        // On success the response replaces the cache, so later filter taps skip the request; the
        // response list is cast to ArrayList to be stored.
        StockService.catStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(t: List<GoodsCategory>?) {
                    categoryList = t as ArrayList<GoodsCategory>
                    showCategoryListDialog(t)
                }
            })
    }

    /**
     * Lists category names as a single choice preselected at categorySelectIndex; a pick stores
     * its index and sends that category's cat_id to the self-run fragment through setFilterId2,
     * and returning true accepts the pick.
     */
    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        val nameList = ArrayList<String>()
        list.forEach { nameList.add(it.name) }
        MaterialDialog.Builder(activity).title("请选择分类")
            .items(nameList)
            .itemsCallbackSingleChoice(categorySelectIndex) { dialog, view, which, text ->
                categorySelectIndex = which
                (fragmentList[0] as GoodsSelfListFragment).setFilterId2(list[categorySelectIndex].cat_id)
                true
            }
            .show()
    }

    private fun loadOwnerInfoList(warehouseId: String?) {
        // Works the same way as loadCategoryList, but for owners, caching into ownerInfoList
        // before the owner dialog opens.
        StockService.ownerStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                override fun onSucceed(t: List<OwnerInfo>?) {
                    ownerInfoList = t as ArrayList<OwnerInfo>
                    showOwnerInfoListDialog(t)
                }
            })
    }

    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val nameList = ArrayList<String>()
        // A null name shows as an empty string, so each row index still matches its entry in list.
        list.forEach { nameList.add(it.name ?: "") }
        MaterialDialog.Builder(activity).title("请选择货主")
            .items(nameList)
            .itemsCallbackSingleChoice(ownerSelectIndex) { _, _, which, _ ->
                ownerSelectIndex = which
                (fragmentList[1] as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].owner_id)
                true
            }
            .show()
    }

    /**
     * Builds a new KeyboardHelperCheck for each edit. Confirming replaces the item at the same
     * position, which keeps the cart order; for example, editing item 2 of 5 removes index 2 and
     * inserts the result at index 2. A null result leaves the cart unchanged, and remove goes
     * through the delete confirmation.
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        keyboardHelper = KeyboardHelperCheck()
        val dialog = keyboardHelper?.createDialog(activity as BaseActivity, goodsItem, warehouseId, true)?.setOnClickListener(
            object : KeyboardHelperCheck.OnClickListener {
                override fun onConfirm(entity: GoodsItem?) {
                    if (entity == null) return
                    salesOrderItemList.removeAt(position)
                    salesOrderItemList.add(position, entity)
                    // The item count does not change, so only the cart list is redrawn, without
                    // freshView or notifyFragment.
                    checkGoodCartAdapter.notifyDataSetChanged()
                }

                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }

                override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

                }
            }
        )
        dialog?.show()
    }

    /**
     * Redraws the cart. An empty cart hides the arrow and the count and gives ll_shopping_cart and
     * tv_confirm one pair of backgrounds. A non-empty cart shows the count, sets the arrow from
     * whether the panel is open and switches both views to the other backgrounds.
     */
    fun freshView() {
        checkGoodCartAdapter.notifyDataSetChanged()
        if (salesOrderItemList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = salesOrderItemList.size.toString()
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    /**
     * Calls updateGoodListData on every fragment that is a GoodsListFragment, after a delete or
     * clear has changed the cart.
     */
    private fun notifyFragment() {
        for (fragment in fragmentList) {
            if (fragment is GoodsListFragment<*>) {
                fragment.updateGoodListData()
            }
        }
    }

    /**
     * Opening shows the panel, points the arrow up and lets a tap on v_bg close it. Closing hides
     * the panel and then either hides the arrow, if the cart is empty, or points it down.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            if (salesOrderItemList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Closes the panel if it is open and reports whether it was open; the cart tap does not use
     * the returned value.
     */
    private fun isShowShoppingCart(): Boolean {
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * Once confirmed, removes the item through the adapter, which shares salesOrderItemList, calls
     * dismiss on the latest keyboard helper and then refreshes the fragments and the cart bar.
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this).title("提示")
            .content("确定删除该商品？")
            .positiveText("确定").negativeText("取消")
            .onPositive { _, _ ->
                checkGoodCartAdapter.remove(position)
                keyboardHelper?.dismiss()
                notifyFragment()
                freshView()
            }
            .show()
    }

    /**
     * Clears the shared list in place so the adapter sees it, then refreshes the fragments and the
     * cart bar.
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this).title("提示")
            .content("是否清空已选商品？")
            .positiveText("确定").negativeText("取消")
            .onPositive { _, _ ->
                salesOrderItemList.clear()
                notifyFragment()
                freshView()
            }
            .show()
    }

    /**
     * Only request code 4356 with RESULT_OK and data is handled. BoardId, BoardNumber and
     * CostPrice go to the latest keyboard helper, and the result is then forwarded only to the
     * fragment for the visible page: page 0 to the self-run fragment, page 1 to the consignment
     * fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            for (fragment in fragmentList) {
                when {
                    view_pager.currentItem == 0 -> {
                        if (fragment is GoodsSelfListFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                    view_pager.currentItem == 1 -> {
                        if (fragment is GoodsAgentListFragment) {
                            fragment.onActivityResult(requestCode, resultCode, data)
                        }
                    }
                }
            }
        }
    }
}
