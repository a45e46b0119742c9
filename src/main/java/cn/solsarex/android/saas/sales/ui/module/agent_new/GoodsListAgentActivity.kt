/*
 * Lets the user pick stock goods into a cart and return them to the caller. A category list on the
 * left and a search box filter a paged stock list on the right, which StockService loads for the
 * warehouse passed in. Tapping a stock row opens AgentGoodEditDialog, and confirming fills a
 * GoodsItem and adds it to goodsList. That one list is shared by the right adapter (for check
 * marks) and the cart adapter, so it is changed in place. Categories load first, and stock loading
 * returns early until at least one category exists; Confirm sends goodsList back with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.agent_new

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.product.ProductAddActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentRightNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftCategoryNewAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.agent.AgentGoodEditDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_goods_list_agent.*

/**
 *    选择库存商品
 */
class GoodsListAgentActivity : PullToRefreshActivity<GoodsAgentRightNewAdapter, Stock>() {

    // Null filters are passed to getBuyProductList as they are; categoryId stays null until a
    // category is tapped, so the first stock request after categories arrive has no category
    // filter.
    private var keyword: String? = null
    private var warehouseId: String? = null
    private var categoryId: String? = null
    private var categoryList = ArrayList<GoodsCategory>()
    // The adapter wraps the categoryList instance itself, so onLoad refills that list and calls
    // notifyDataSetChanged; assigning a new list to categoryList would leave the adapter showing
    // the old one.
    private var leftAdapter = GoodsLeftCategoryNewAdapter(categoryList, 0, 0)

    // The cart, shared by reference with both adapters; replacing the instance instead of mutating
    // it would desync their views.
    var goodsList: ArrayList<GoodsItem> = ArrayList()
    private lateinit var agentGoodCartAdapter: AgentGoodCartAdapter

    // Read from the intent and only forwarded to the edit dialog.
    private var isOpenCabinet = false

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_agent
    }

    override fun getToolbarTitle(): CharSequence = "选择商品"

    override fun onCreateAdapter(): GoodsAgentRightNewAdapter {
        // The goodsList extra is cast without a null check, so a launch that skips start and omits
        // it fails here.
        isOpenCabinet = intent.getBooleanExtra("isOpenCabinet",false)
        /** 初始化购物车 */
        @Suppress("UNCHECKED_CAST")
        val list = intent.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
        // Clearing before copying keeps a repeated call from duplicating cart entries.
        goodsList.clear()
        goodsList.addAll(list)
        return GoodsAgentRightNewAdapter(this.list, goodsList)
    }

    /** 是否自动加载 */
    override fun isAutoLoad() = false

    companion object {

        /**
         * The context is cast to Activity, so this must be called with an Activity, and the caller
         * matches request code 4116 in its result handler.
         */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>,isOpenCabinet: Boolean) {
            val intent = Intent(context, GoodsListAgentActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("goodsList", goodsList)
            intent.putExtra("isOpenCabinet",isOpenCabinet)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    @SuppressLint("CheckResult")
    override fun onInit(bundle: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        // Each text change after the initial value becomes the keyword and triggers a reload;
        // LATEST keeps only the newest pending text, and the stream is converted to an RxJava3
        // Flowable so bindUntilDestroy can end it with the activity.
        RxTextView.textChanges(et_search).skipInitialValue().toFlowable(BackpressureStrategy.LATEST).subscribeOn(AndroidSchedulers.mainThread()).compose(RxHelper.ioMainThread()).to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }.compose(bindUntilDestroy()).subscribe { sequence ->
            keyword = sequence.toString()
            refresh()
        }

        AdapterUtils.bindEmpty(this, leftAdapter)
        // A category tap highlights that row and reloads the stock list filtered by its cat_id.
        leftAdapter.setOnItemClickListener { _, _, i ->
            /** 记录上次点击的分类 */
            leftAdapter.setCurrentSelectIndex(i)
            categoryId = categoryList[i].cat_id
            refresh()
        }
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter

        /** 购物车 */
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        agentGoodCartAdapter = AgentGoodCartAdapter(goodsList)
        rcy_shopping_cart.adapter = agentGoodCartAdapter
        // The cart list is fixed at four and a half 64dp rows, 4 × 64 + 32 = 288dp, so a fifth
        // item shows cut off and the list scrolls.
        val rowHeight = UiUtils.dp2px(64f)
        rcy_shopping_cart.layoutParams.height = rowHeight * 4 + rowHeight / 2

        // A cart row reopens the editor with isSelect true, so the existing item is edited in
        // place instead of added again.
        agentGoodCartAdapter.setOnItemClickListener { adapter, view, position ->
            val goodsItem = goodsList[position]
            showDialogForAgent(goodsItem,position,true)
        }

        //删除购物车中的商品
        agentGoodCartAdapter.setOnItemChildClickListener(
                com.chad.library.adapter.base.listener.OnItemChildClickListener { adapter, view, position ->
                    when (view!!.id) {
                        // Removal always goes through a confirmation dialog first.
                        R.id.tv_remove -> showDeleteDialog(position)
                    }
                })

        //购物车点击状态
        ll_shopping_cart.setOnClickListener {
            // With an empty cart the tap only collapses the panel if it is open; otherwise it
            // toggles the panel.
            if (goodsList.isEmpty()) {
                isShowShoppingCart()
            } else {
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }
        }

        //清空购物车
        tv_clear.setOnClickListener {
            if (goodsList.isEmpty()) {
                return@setOnClickListener
            }
            showClearDialog()
        }

        //确认
        tv_confirm.setOnClickListener {
            // The whole cart is returned, even when it is empty.
            val intent = Intent()
            intent.putExtra("goodsList", goodsList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        /** 初始化 */
        freshView()
        // This loads categories; the stock list follows from the success callback.
        onLoad()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Without categories no stock request is made; only the refresh spinner is stopped.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page start comes from listData, and pages hold 20 items.
        val _start = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList(_start, 20,
                keyword, warehouseId, categoryId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // The requested start is written onto the response before onLoadSuccess
                        // receives it.
                        t!!.start = _start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    // Shows the loading view before the request starts.
                    override fun onBefore() {
                        showLoadingView()
                    }

                    // Categories replace the old ones in place, then stock is refreshed only if
                    // any came back.
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        categoryList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()

                        /** 分类默认全部 */
                        if (!categoryList.isEmpty()) {
                            refresh()
                        }
                    }

                    // Shows the error view with the failure message after the base handling.
                    override fun onFailed(e: Throwable?, errorMessage: String?) {
                        super.onFailed(e, errorMessage)
                        showErrorView(errorMessage)
                    }
                })
    }

    /** 编辑选中的商品 */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Fast repeated taps on the same view id are ignored, so only one dialog opens.
        if (!ClickUtils.isFastDoubleClick(view.id)) {

            val stock = list[position]
            //创建或者获取当前取出的商品
            var index = -1
            // A cart entry that GoodUtil.isSameGood matches with this stock is looked up; index
            // stays -1 when none matches.
            for (item in goodsList) {
                if (GoodUtil.isSameGood(item,stock)){
                    index = goodsList.indexOf(item)
                    break
                }
            }
            // New items copy the stock's properties, then have their entry fields cleared so the
            // dialog opens blank.
            var goodsItem = GoodsItem()
            //索引不小于0，说明是选中
            if (index >= 0){
                goodsItem = goodsList[index]
            }else{
                //商品类别拷贝进去，
                BeanUtils.copyProperties(stock,goodsItem)

                val value: String? = null

                goodsItem.source_code = value
                goodsItem.packageValue = value
                goodsItem.weight = value
                goodsItem.price = value


                goodsItem.owner_commission = value
                goodsItem.owner_commission_unit = value
                goodsItem.custom_commission = value
                goodsItem.custom_commission_unit = value
            }

            // index doubles as the cart position; -1 is passed for new items, and with isSelect
            // false that position is never used.
            showDialogForAgent(goodsItem,index,index>=0)
        }
    }

    private fun showDialogForAgent(goodsItem: GoodsItem, position: Int, isSelect: Boolean){
        AgentGoodEditDialog().showDialogForAgent(this, goodsItem, isOpenCabinet,isSelect).setOnClickListener(object : AgentGoodEditDialog.OnClickListener {
            //删除
            override fun onDelete() {
                // Delete only acts on items already in the cart.
                if (isSelect){
                    showDeleteDialog(position)
                }
            }

            //保存
            override fun onConfirm(count: Int, weight: Double, price: Double, agentCom: String, agentComUnit: String,
                                   sellCom: String, sellComUnit: String, sourceCode: String) {
                // The count is formatted with zero decimals; weight and price use NumberUtils'
                // default formatting.
                if (goodsItem != null){
                    //填充数据
                    goodsItem.packageValue = NumberUtils.toString(count,0)
                    goodsItem.weight = NumberUtils.toString(weight)
                    goodsItem.price = NumberUtils.toString(price)
                    //check数据
                    goodsItem.owner_commission = agentCom
                    goodsItem.owner_commission_unit = agentComUnit
                    goodsItem.custom_commission = sellCom
                    goodsItem.custom_commission_unit = sellComUnit
                    goodsItem.source_code = sourceCode

                    //如果goodsItem不是之前选中的添加到购物车中
                    if (!isSelect){
                        // Only new items are appended; selected items were already in goodsList
                        // and were changed in place above, so the check list is resynced only on
                        // append.
                        goodsList.add(goodsItem)
                        //刷新选中状态
                        (adapter as GoodsAgentRightNewAdapter).setCheckList(goodsList)
                    }

                    // Both the cart rows and the badge are redrawn after any save.
                    agentGoodCartAdapter.notifyDataSetChanged()
                    //刷新购物车数据
                    freshView()
                }
            }
        }).show()
    }


    // Badge, arrow and button backgrounds follow the cart size; the arrow points up while the cart
    // panel is open and down while it is closed.
    private fun freshView() {
        if (goodsList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)

            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = goodsList.size.toString()
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_26_r4)
        }
    }

    // Opening the panel makes a tap on the v_bg backdrop close it again.
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            // Closing hides the arrow when the cart is empty, because no toggle is possible then.
            ll_shopping_cart_bottom.visibility = View.GONE
            if (goodsList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    // Closes the panel if it is open and reports whether it was, so the back key and the menu can
    // use up that one action.
    private fun isShowShoppingCart(): Boolean {
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    private fun showDeleteDialog(position: Int) {
        // On confirm, the cart adapter removes the row, then the right list's check marks and the
        // badge are rebuilt from goodsList.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    //删除掉购物车数据
                    agentGoodCartAdapter.remove(position)
                    //刷新选中状态
                    (adapter as GoodsAgentRightNewAdapter).setCheckList(goodsList)
                    //刷新UI
                    freshView()
                }.show()
    }

    private fun showClearDialog() {
        // goodsList is cleared in place so both adapters see the empty cart.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    //全部清空
                    goodsList.clear()
                    // The cart adapter is told directly because the list was cleared outside of
                    // it.
                    agentGoodCartAdapter.notifyDataSetChanged()
                    //刷新选中状态
                    (adapter as GoodsAgentRightNewAdapter).setCheckList(goodsList)
                    //刷新UI
                    freshView()
                }.show()
    }

    // Back first closes an open cart panel; only a second press leaves the screen.
    override fun onBackPressed() {
        //购物车展开时先收起购物车，不退出界面
        if (isShowShoppingCart()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item uses the base class's MENU_ITEM_DEFAULT_ID, the id that onOptionsItemSelected
        // checks.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "添加商品").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                //如果购物车还是打开的不能跳转下一页
                if (!isShowShoppingCart()){
                    startActivity(Intent(this, ProductAddActivity::class.java))
                }
            }
        }
        // The base handler still runs for every item, including this one.
        return super.onOptionsItemSelected(item)
    }

}
