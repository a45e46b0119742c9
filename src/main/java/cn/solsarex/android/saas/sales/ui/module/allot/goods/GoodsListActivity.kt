/*
 * Lets the user pick goods for an allot order from two pages, "自营" and "代卖", keeps the picks in a
 * cart and returns them to the caller. The starting cart arrives in the "selectGoodsList" extra.
 * It is held in selectedList, which backs the cart adapter, and confirming sends that list back
 * under the same key. The filter button shows categories on the "自营" page and owners on the "代卖"
 * page. Each list is fetched once and then reused, and the chosen id is pushed into the matching
 * fragment. Removing or clearing picks refreshes the cart bar through freshView and each list
 * fragment through notifyFragment.
 */
package cn.solsarex.android.saas.sales.ui.module.allot.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.AllotGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot

import com.afollestad.materialdialogs.MaterialDialog
import com.flyco.tablayout.listener.OnTabSelectListener

import kotlinx.android.synthetic.main.activity_goods_view_pager_new.*
import kotlinx.android.synthetic.main.view_toolbar_stock_list.*

class GoodsListActivity : ToolbarActivity() {
    // Public, mutable list of picked goods; it is handed to the cart adapter in onCreate, and each
    // change here is followed by a notifyDataSetChanged or freshView call.
    var selectedList = ArrayList<AllotOrderGoods>()
    // Pages in pager order: index 0 is the GoodsSelfListFragment and index 1 is the
    // GoodsAgentListFragment, which the two filter dialogs rely on when they cast by index.
    private val fragmentList = ArrayList<Fragment>()
    private val titleList = ArrayList<String>()
    private var warehouseId: String? = null
    private lateinit var allotGoodCartAdapter: AllotGoodCartAdapter
    var isAllotPriceEnable = false
    var isModify = false
    // Holds the most recent edit keyboard so the delete dialog and onActivityResult can reach it;
    // it stays null until a cart item is first tapped.
    private var keyboardHelper: KeyboardHelperAllot? = null
    private lateinit var fragmentAdapter: FragmentAdapter
    private var categoryList = ArrayList<GoodsCategory>()
    // Index of the last category chosen, preselected the next time the dialog opens; 0 preselects
    // the first entry on first use.
    private var categorySelectIndex = 0
    private var ownerInfoList = ArrayList<OwnerInfo>()
    // Index of the last owner chosen, used the same way as categorySelectIndex for the owner
    // dialog.
    private var ownerSelectIndex = 0
    var isShowCostPrice: Boolean = true
    var isShowPrice: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_view_pager_new)

        warehouseId = intent.getStringExtra("warehouseId")
        isAllotPriceEnable = intent.getBooleanExtra("isAllotPriceEnable", false)
        isShowCostPrice = intent.getBooleanExtra("isShowCostPrice", true)
        isShowPrice = intent.getBooleanExtra("isShowPrice", true)
        isModify = intent.getBooleanExtra("isModify", false)
        // The "selectGoodsList" extra must be present, since casting a missing extra to a non-null
        // ArrayList throws; start() always supplies it.
        selectedList.clear()
        selectedList.addAll(intent.getSerializableExtra("selectGoodsList") as ArrayList<AllotOrderGoods>)

        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null))

        // Titles and fragments are added in the same order, so tab position n shows
        // fragmentList[n].
        titleList.add("自营")
        titleList.add("代卖")
        fragmentList.add(GoodsSelfListFragment.newInstance("自营", warehouseId))
        fragmentList.add(GoodsAgentListFragment.newInstance("代卖", warehouseId))
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = fragmentAdapter
        // With two pages the limit is 1, which keeps both fragments alive while the user switches
        // between them.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        segment_tab_layout.setTabData(titleList.toTypedArray())
        // Tab selection moves the pager, and the page listener below moves the tab back, keeping
        // both in step. The filter label also decides which list the filter button loads.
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
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                segment_tab_layout.currentTab = position
                if (fragmentList[position] is GoodsSelfListFragment) {
                    filter.text = "分类"
                } else {
                    filter.text = "货主"
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Sets the label for the first page shown, since no select callback fires for it.
        if (fragmentList[0] is GoodsSelfListFragment) {
            filter.text = "分类"
        } else {
            filter.text = "货主"
        }

        iv_back.setOnClickListener { finish() }

        // Branches on the label text: an empty cache, including a server reply with no entries,
        // triggers a fetch that opens the dialog when it returns, otherwise the cached list is
        // shown straight away.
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
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        allotGoodCartAdapter = AllotGoodCartAdapter(selectedList)
        allotGoodCartAdapter.isShowCostPrice = isShowCostPrice
        rcy_shopping_cart.adapter = allotGoodCartAdapter
        // Fixes the cart list height at four and a half rows of 64dp; if dp2px(64f) returns 128,
        // the height is 128 * 4 + 64 = 576 px.
        val params = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        val heightPx = UiUtils.dp2px(64f)
        params.height = heightPx * 4 + heightPx / 2
        allotGoodCartAdapter.setOnItemClickListener { _, _, position ->
            val info = selectedList[position]
            if (info != null) {
                showGoodEditDialog(info, position)
            }
        }
        allotGoodCartAdapter.addChildClickViewIds(R.id.ib_shopping_cart_delete)
        allotGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ib_shopping_cart_delete) {
                showDeleteGoodDialog(position)
            }
        }
        // With an empty cart a tap only closes the panel if it is open; otherwise it toggles the
        // panel, opening it when it is not visible.
        ll_shopping_cart.setOnClickListener {
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
            } else {
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }
        }
        tv_clear.setOnClickListener {
            if (!selectedList.isEmpty())
                showClearDialog()
        }
        // Returns the current cart as the result under the same key it arrived under, then closes.
        tv_confirm.setOnClickListener {
            Intent().run {
                putExtra("selectGoodsList", selectedList)
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        }
        tv_label_one.text = "数量/净重"
        // Sets the initial badge, arrow and button styles from the incoming cart.
        freshView()
    }

    // Fetches category stats for the warehouse, stores the reply as the category cache and opens
    // the picker with it.
    private fun loadCategoryList(warehouseId: String?) {
        StockService
                .catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(list: List<GoodsCategory>?) {
                        categoryList = list as ArrayList<GoodsCategory>
                        showCategoryListDialog(categoryList)
                    }
                })
    }

    // Lists category names in list order, so the chosen index maps back to the same GoodsCategory.
    // Returning true accepts the choice, which is saved for preselection and whose cat_id is
    // passed to the page-0 fragment.
    private fun showCategoryListDialog(list: List<GoodsCategory>) {
        val strArray = ArrayList<String>()
        for (goodsCategory in list) {
            strArray.add(goodsCategory.name)
        }
        MaterialDialog.Builder(activity)
                .title("请选择分类")
                .items(strArray)
                .itemsCallbackSingleChoice(categorySelectIndex
                ) { dialog, _, which, _ ->
                    categorySelectIndex = which
                    //通知界面刷新
                    (fragmentList[0] as GoodsSelfListFragment).setFilterId2(list[categorySelectIndex].cat_id)
                    true
                }
                .show()
    }

    // Fetches owner stats for the warehouse, caches them and opens the owner picker.
    private fun loadOwnerInfoList(warehouseId: String?) {
        StockService
                .ownerStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(list: List<OwnerInfo>?) {
                        ownerInfoList = list as ArrayList<OwnerInfo>
                        showOwnerInfoListDialog(ownerInfoList)
                    }
                })
    }

    // A null owner name becomes an empty entry rather than being dropped, keeping dialog indexes
    // aligned with the list; the chosen owner_id goes to the page-1 fragment.
    private fun showOwnerInfoListDialog(list: List<OwnerInfo>) {
        val strArray = ArrayList<String>()
        for (ownerInfo in list) {
            strArray.add(ownerInfo.name ?: "")
        }
        MaterialDialog.Builder(activity)
                .title("请选择货主")
                .items(strArray)
                .itemsCallbackSingleChoice(ownerSelectIndex
                ) { dialog, _, which, _ ->
                    ownerSelectIndex = which
                    //通知界面刷新
                    (fragmentList[1] as GoodsAgentListFragment).setFilterId2(list[ownerSelectIndex].owner_id)
                    true
                }
                .show()
    }

    // Redraws the cart and restyles the bar: empty hides the badge and arrow and uses the c2
    // background on both buttons. Otherwise the count is shown, and the arrow points up while the
    // cart panel is open and down while it is closed.
    fun freshView() {
        allotGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = selectedList.size.toString()
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    // Asks every page that is a GoodsListFragment to reload its data after picks are removed or
    // cleared.
    private fun notifyFragment() {
        for (fragment in fragmentList) {
            if (fragment is GoodsListFragment<*>) {
                fragment.updateGoodListData()
            }
        }
    }

    // Opening shows the panel with an up arrow and lets a tap on the v_bg view close it again.
    // Closing hides the panel and either points the arrow down or hides it when nothing is picked.
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            if (selectedList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    // Closes the cart panel if it is open and reports whether it was open before the call.
    private fun isShowShoppingCart(): Boolean {
        val isShowing = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShowing) {
            showShoppingCartPop(false)
        }
        return isShowing
    }

    // Removes the item through the adapter, so the list and the adapter stay in step. Then it
    // dismisses any open edit keyboard, since this dialog can be reached from its onRemove, and
    // refreshes the fragments and the bar.
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    allotGoodCartAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    //通知界面刷新
                    notifyFragment()
                    freshView()
                }
                .show()
    }

    // Empties the cart only after the user confirms, then refreshes the fragments and the bar.
    private fun showClearDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    selectedList.clear()
                    //通知界面刷新
                    notifyFragment()
                    freshView()
                }
                .show()
    }

    // Builds a new keyboard for each edit and keeps it in keyboardHelper. Confirming replaces the
    // item at the same position with the edited one, and removing goes through the delete
    // confirmation.
    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        keyboardHelper = KeyboardHelperAllot()
        keyboardHelper?.createDialog(this.activity as AppCompatActivity, goodsItem, warehouseId, true, isAllotPriceEnable, isShowPrice, isModify, isShowCostPrice)?.onClickListener = object : KeyboardHelperAllot.OnClickListener {
            override fun onConfirm(goodsItem: AllotOrderGoods) {
                selectedList.removeAt(position)
                selectedList.add(position, goodsItem)
                allotGoodCartAdapter.notifyDataSetChanged()
            }

            override fun onRemove() {
                showDeleteGoodDialog(position)
            }
        }
        keyboardHelper?.show()
    }


    // Handles only request code 4356: its BoardId, BoardNumber and CostPrice extras go to the open
    // keyboard if there is one. The same result is forwarded only to the fragment whose type
    // matches the current page: GoodsSelfListFragment on page 0, GoodsAgentListFragment on page 1.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4356 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val boardId = data.getStringExtra("BoardId")
                    val boardNumber = data.getStringExtra("BoardNumber")
                    val costPrice = data.getStringExtra("CostPrice")
                    keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)

                    for (fragment in fragmentList) {
                        if (view_pager.currentItem == 0) {
                            if (fragment is GoodsSelfListFragment) {
                                fragment.onActivityResult(requestCode, resultCode, data)
                            }
                        } else if (view_pager.currentItem == 1) {
                            if (fragment is GoodsAgentListFragment) {
                                fragment.onActivityResult(requestCode, resultCode, data)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Writes each extra under the key onCreate reads and starts this screen for a result with
         * request code 4116; context must be an Activity or the cast throws.
         */
        fun start(context: Context, warehouseId: String, selectedList: ArrayList<AllotOrderGoods>, isAllotPriceEnable: Boolean, isShowPrice: Boolean, isShowCostPrice: Boolean, isModify: Boolean) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", selectedList)
            intent.putExtra("isAllotPriceEnable", isAllotPriceEnable)
            intent.putExtra("isShowPrice", isShowPrice)
            intent.putExtra("isShowCostPrice", isShowCostPrice)
            intent.putExtra("isModify", isModify)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

}
