/*
 * Lets the user pick goods for a replenishment order. Batches load into the left column, and the
 * right column shows a paged list of complaint goods filtered by batch, category and keyword.
 * Picked goods collect in a cart, which is handed back as selectedList. onInit copies the incoming
 * selection and wires the search, batch, cart and confirm handlers. It then calls onLoad() for the
 * batches and loadCategoryList for the category menu, and the goods load only once the batches
 * have arrived. selectGoodsList is shared by the cart adapter, the right adapter and the result,
 * so each edit to it is followed by setSelectGoodList and freshView.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsReplenishRightAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.ReplenishGoodCartAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.replenish.KeyboardHelper_ReplenishGood

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_goods_list_replenish.*

/**
 * 补货单选商品: 按仓库与投诉单列出可补货的商品 (左侧按批次筛选), 购物车里的商品以 selectedList 返回
 */
class GoodsListReplenishActivity : PullToRefreshActivity<GoodsReplenishRightAdapter, Stock>() {

    // leftAdapter receives this same list instance, so clearing and refilling the list in place
    // keeps the adapter in step with it.
    private var batchList = ArrayList<BatchInfo>()
    private var leftAdapter = GoodsSelfLeftAdapter(batchList, 0)
    private var keyboardHelper: KeyboardHelper_ReplenishGood? = null
    // The cart. The same instance goes to the cart adapter and the right adapter, and in this
    // class it is only changed in place, never reassigned.
    var selectGoodsList = ArrayList<GoodsItem>()
    private var categoryList = ArrayList<GoodsCategory>()
    private var warehouseId: String? = null
    // Category filter for the goods request. It stays null until a category is chosen in
    // showCategoryListDialog.
    private var mCateId: String? = null
    // Index of the last chosen category, used as the preselected row when the dialog opens again.
    private var categorySelectIndex = 0
    private var mBatchNumber:String? = null //批次号
    private var mComplainId:String? = null //投诉单id
    private var keyword: String? = null //搜索关键字
    // Assigned in onInit before any handler or freshView can use it.
    private lateinit var goodCartAdapter :ReplenishGoodCartAdapter

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        mComplainId = intent.getStringExtra("complain_id")

        // The caller must supply selectGoodsList. The cast is to a non-null list, so a missing
        // extra throws here.
        val list = intent.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
        // The selection is copied into the existing list instead of replacing the list, so any
        // adapter already holding selectGoodsList keeps the same object.
        selectGoodsList.run {
            clear()
            addAll(list)
        }



        et_search.hint = "请输入商品名称/编码"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every text change updates keyword and reloads the goods list.
                keyword = s.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(this, leftAdapter)

        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Choosing a batch row filters the goods by that row's batch_number and reloads them.
            mBatchNumber = batchList[position].batch_number
            refresh()
        }

        rv_left.run {
            layoutManager = LinearLayoutManager(this@GoodsListReplenishActivity)
            adapter = leftAdapter
        }

        // The cart list is sized to four and a half 64dp rows, computed in pixels with integer
        // halving, so a fifth row shows only half.
        rcy_shopping_cart.apply {
            layoutManager = LinearLayoutManager(this@GoodsListReplenishActivity)
             goodCartAdapter = ReplenishGoodCartAdapter(selectGoodsList)
            adapter = goodCartAdapter
            (layoutParams as LinearLayout.LayoutParams).height =
                UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        }

        // Tapping a cart row edits that item with isSelect true, so confirming replaces it at the
        // same position.
        goodCartAdapter.setOnItemClickListener { adapter, view, position ->
            val goodsItem = selectGoodsList[position]
            showGoodEditDialog(goodsItem, position, true)
        }

        // Only the remove button is registered, so the child listener only needs to check that one
        // id.
        goodCartAdapter.addChildClickViewIds(R.id.tv_remove)
        goodCartAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_remove) {
                showDeleteDialog(position)
            }
        }

        ll_shopping_cart.setOnClickListener {
            // With an empty cart, the tap only closes the panel if it is open.
            if (selectGoodsList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            // Otherwise the tap toggles the cart panel.
            showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
        }

        tv_clear.setOnClickListener {
            if (selectGoodsList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            showClearDialog()
        }

        tv_confirm.setOnClickListener {
            val intent = Intent()
            // The whole cart is returned, including items that came in with the launch.
            intent.putExtra("selectedList", selectGoodsList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // freshView runs before any load, so the badge and button colours match the incoming
        // selection.
        freshView()

        // onLoad() fetches the batches. Goods are requested only from its success path.
        onLoad()

        loadCategoryList()


    }

    // Goods are requested only once batches have loaded. Until then, a pull-to-refresh just stops
    // the spinner.
    override fun onLoad(isLoadMore: Boolean) {
        if (batchList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // listData supplies the offset for the first page or for the next one. 15 is the page
        // size.
        val start = listData.getPageStart(isLoadMore)
        ReplenishService.getComplainProductList(start, 15, keyword, mCateId, mBatchNumber, mComplainId, null)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun onSucceed(t: ListData<Stock>?) {
                    // The reply is stamped with the offset that was requested before it is passed
                    // to onLoadSuccess.
                    t!!.start = start;
                    onLoadSuccess(t)
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    override fun onLoad() {
        // All batches are requested in a single page of up to 9999.
        ReplenishService.getBatchList(0, 9999, null).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<BatchInfo>>() {
                override fun onBefore() {
                    super.onBefore()
                    showLoadingView()
                }

                override fun onSucceed(t: ListData<BatchInfo>?) {
                    showContentView()
                    batchList.clear()
                    // The "全部" row is put first, so after a successful load batchList is never
                    // empty and the goods refresh below always runs.
                    batchList.add(0, BatchInfo("", "全部"))
                    t!!.list?.forEach {
                        // Each batch is labelled with its batch number, or with an empty label
                        // when that number is null.
                        it.name = it.batch_number ?: ""
                    }
                    batchList.addAll(t.list)
                    leftAdapter.notifyDataSetChanged()
                    if (!batchList.isNullOrEmpty()) {
                        refresh()
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // On failure the page shows the error view, and no goods are requested.
                    showErrorView(errMsg)

                }
            })
    }

    override fun getContentResId(): Int = R.layout.activity_goods_list_replenish


    // position is the cart index at the moment the dialog opened, and it is removed only when the
    // user confirms. The edit keyboard is closed first, since delete can be reached from its
    // remove button.
    private fun showDeleteDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                keyboardHelper?.dismiss()
                selectGoodsList.removeAt(position)
                // Every cart change is followed by the same three steps: notify the cart adapter,
                // hand the list to the right adapter, and refresh the badge and buttons.
                goodCartAdapter.notifyDataSetChanged()
                adapter.setSelectGoodList(selectGoodsList)
                freshView()
            }.show()
    }

    private fun showClearDialog() {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("是否清空已选商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                selectGoodsList.clear()
                goodCartAdapter.notifyDataSetChanged()
                adapter.setSelectGoodList(selectGoodsList)
                freshView()
            }.show()
    }


    // Opens the edit keyboard for one item. When isSelect is true, the item is already in the cart
    // at position and a confirm replaces it there. When isSelect is false, a confirm appends it. A
    // null item from onConfirm changes nothing.
    private fun showGoodEditDialog(editItem: GoodsItem, position: Int, isSelect: Boolean) {

        keyboardHelper = KeyboardHelper_ReplenishGood().apply {
            createDialog(activity as AppCompatActivity, editItem, warehouseId, isSelect)
            show()
            setOnClickListener(object : KeyboardHelper_ReplenishGood.OnClickListener {
                override fun onRemove() {
                    showDeleteDialog(position)
                }

                override fun onConfirm(goodsItem: GoodsItem?) {
                    goodsItem?.run {
                        if (isSelect) {
                            // Removing and then inserting at the same index keeps the cart order.
                            selectGoodsList.removeAt(position)
                            selectGoodsList.add(position, goodsItem)
                            goodCartAdapter.notifyDataSetChanged()
                        } else {
                            selectGoodsList.add(goodsItem)
                            goodCartAdapter.notifyDataSetChanged()
                        }
                        adapter.setSelectGoodList(selectGoodsList)
                        freshView()
                    }
                }
            })
        }
    }


    // Closes the cart panel if it is open and reports whether it was open. Back and the menu use
    // this so that their first tap only closes the panel.
    private fun isShowShoppingCart(): Boolean {
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    // Shows or hides the cart panel and swaps the arrow icon. While the panel is open, a tap on
    // the background view closes it. If the panel is hidden with an empty cart, the arrow is
    // hidden as well.
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            if (selectGoodsList.isEmpty())
                iv_shopping_cart_style.visibility = View.GONE
            else
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
        }
    }

    // Sets the cart badge, arrow and button backgrounds from selectGoodsList. It must be called
    // after each change to the cart.
    fun freshView() {
        goodCartAdapter.notifyDataSetChanged()

        if (selectGoodsList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            // The arrow direction follows whether the panel is open, so calling this while the
            // panel is open keeps the up arrow.
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            // The badge shows the number of cart rows, so three goods show "3".
            tv_shopping_cart_number.text = "${selectGoodsList.size}"
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    companion object {

        /** 选补货商品; 选好后以 RESULT_OK 返回 selectedList (请求码 4116) */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>, complain_id: String?, type: Int) {
            // context is cast to Activity in order to start for a result, so a context that is not
            // an Activity throws.
            Intent(context, GoodsListReplenishActivity::class.java).run {
                putExtra("warehouseId", warehouseId)
                putExtra("selectGoodsList", goodsList)
                putExtra("complain_id", complain_id)
                putExtra("type", type)
                (context as Activity).startActivityForResult(this, 4116)
            }
        }
    }

    override fun getToolbarTitle(): CharSequence? {
        return "选择商品"
    }

    override fun onCreateAdapter(): GoodsReplenishRightAdapter {
        // The right adapter is given the same cart list that setSelectGoodList later passes back
        // to it.
        return GoodsReplenishRightAdapter(list, selectGoodsList).apply {
            isShowBatch = true
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped goods are looked up in the cart by product_id. A match opens that cart item
        // for editing at its index. Otherwise a new GoodsItem filled from the stock row opens for
        // adding, and pos stays 0, which is ignored because isSelect is false.
        val goods = list[position]
        var editItem: GoodsItem = GoodsItem()
        var isSelect = false
        var pos = 0
        for ((index, item) in selectGoodsList.withIndex()) {
            if (item.product_id == goods.product_id) {
                editItem = item
                isSelect = true
                pos = index
                break
            }
        }
        if (!isSelect) editItem.init(goods)
        showGoodEditDialog(editItem, pos, isSelect)
    }

    override fun onBackPressed() {
        // Back first closes an open cart panel, and only the next press leaves the screen.
        if (isShowShoppingCart()) return
        super.onBackPressed()
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "商品分类")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.run {
            // While the cart panel is open, the menu tap only closes it and does not open the
            // category dialog.
            if (itemId == MENU_ITEM_DEFAULT_ID && !isShowShoppingCart()) {
                showCategoryListDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun loadCategoryList() {
        StockService.catStat(warehouseId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(t: List<GoodsCategory>?) {
                    if (t == null) return
                    // The server's categories replace the local list. A null reply keeps the
                    // previous list.
                    categoryList = t as ArrayList<GoodsCategory>
                }
            })
    }

    private fun showCategoryListDialog() {
        // The dialog items are category names in categoryList order, so the chosen index maps
        // straight back to its cat_id.
        val list = ArrayList<String>()
        categoryList.forEach {
            list.add(it.name)
        }
        MaterialDialog.Builder(activity)
            .title("请选择分类")
            .items(list)
            .itemsCallbackSingleChoice(categorySelectIndex) { _, itemView, which, text ->
                categorySelectIndex = which
                mCateId = categoryList[categorySelectIndex].cat_id
                // Reloads the first page of goods for the new category. The chosen index is kept
                // as the preselection for next time.
                onLoad(false)
                return@itemsCallbackSingleChoice true
            }
            .show()
    }

}
