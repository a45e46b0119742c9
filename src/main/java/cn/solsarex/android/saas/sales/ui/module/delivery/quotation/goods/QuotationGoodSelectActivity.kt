/*
 * Lets the user pick goods for a quotation from a category list on the left and a paged,
 * searchable goods list on the right, then returns the picks to the caller. Categories load first;
 * once they arrive, the goods page is fetched, and category taps, search text, scan results and
 * newly added products reload it. The picks live in selectedList, which is handed in by the caller
 * and shared by reference with the right-hand adapter and the cart pop-up. Edit and confirm
 * dialogs only change that list in place, then refresh the views and the counter. Confirming
 * returns the whole list under the same "list" key.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery.quotation.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.product.ProductAddActivity
import cn.solsarex.android.saas.sales.ui.module.product.ProductCodeScanActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.ProductCartCommonPop
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftCommonAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsQuotationRightAdapter
import cn.solsarex.android.saas.sales.ui.widget.QuotationGoodsCartAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.delivery.KeyboardHelperQuotation

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_quotation_good_select.*

/**
 * 报价单选择商品
 */
class QuotationGoodSelectActivity : PullToRefreshActivity<GoodsQuotationRightAdapter, Stock>() {

    companion object {
        /**
         * Starts the screen for a result with request code 4116. The given list is passed as a
         * Serializable extra, so the caller gets back a changed copy, not its own list.
         */
        fun start(context: Activity, showType: Int, list: ArrayList<QuotationGoodEntity>) {
            Intent(context, QuotationGoodSelectActivity::class.java).apply {
                putExtra("showType", showType)
                putExtra("list", list)
                context.startActivityForResult(this, 4116)
            }
        }
    }

    // Left-column rows built from the fetched categories; the left adapter is built over this same
    // list object, so it must be cleared and refilled, never replaced.
    private var leftList = arrayListOf<CommonFilterSelectEntity>()
    private var leftAdapter = GoodsLeftCommonAdapter(leftList, 0, 2)
    private var categoryId: String? = null// 商品分类
    // Replaced once in onCreateAdapter by the caller's list. After that it is only changed with
    // add, removeAt and clear, so the adapter and cart pop-up that hold it always see the current
    // picks.
    private var selectedList = arrayListOf<QuotationGoodEntity>()
    // Height handed to the cart pop-up. It is recomputed on each counter tap, after layout, so the
    // views have real sizes.
    private var goodCartPopHeight = 0
    // Stays false until the category request succeeds. Goods loads asked for before then do
    // nothing.
    private var isStartLoad = false
    // Picking mode from the caller, default 1. Only mode 1 merges a repeated pick into its
    // existing entry and redraws the right list after edits.
    private var showType = 1

    override fun onCreateAdapter(): GoodsQuotationRightAdapter {
        // The right adapter gets this same list, so it can compare each row with the current
        // picks.
        selectedList = intent.getSerializableExtra("list") as ArrayList<QuotationGoodEntity>
        return GoodsQuotationRightAdapter(list, selectedList)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolBarView()
        showType = intent.getIntExtra("showType", 1)
        adapter.showType = showType

        // Every edit of the search box reloads through the base class's refresh().
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                refresh()
            }
        })
        // The scan screen's answer comes back in onActivityResult with request code 4389.
        iv_scan.setOnClickListener {
            ProductCodeScanActivity.start(this)
        }

        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter
        // Choosing a category stores its id for later goods requests, moves the highlight, and
        // reloads from the first page.
        leftAdapter.setOnItemClickListener { adapter, _, position ->
            categoryId = (adapter.getItem(position) as CommonFilterSelectEntity).id
            leftAdapter.selectId = categoryId
            leftAdapter.selectPosition = position
            adapter.notifyDataSetChanged()

            onLoad(false)
        }

        tv_total_goods_count.setOnClickListener {
            // Example: with rl_bottom.top at 1500, a 150 toolbar and a 60 status bar, the pop-up
            // gets 1710.
            goodCartPopHeight = rl_bottom.top + toolbar.height + StatusBarUtils.getStatusBarHeight(this)
            if (selectedList.size > 0) {
                showGoodCartPop()
            }
        }
        tv_confirm.setOnClickListener {
            // Returns the list with RESULT_OK whether or not it changed.
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("list", selectedList)
            })
            finish()
        }

        // Draws the counter for the list passed in, before any network call.
        freshView()
        onLoad()
    }

    // Builds a custom toolbar with a back arrow and an "add product" action. A product saved there
    // comes back with request code 4501 and reloads the goods.
    private fun setToolBarView() {
        val rightView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val title = rightView.findViewById<TextView>(R.id.toolbar_title_view)
        val addView = rightView.findViewById<TextView>(R.id.toolbar_confirm_view)

        title.text = "选择商品"
        rightView.findViewById<View>(R.id.toolbar_arrow_view).setOnClickListener { finish() }

        addView.visibility = View.VISIBLE
        addView.text = "添加商品"
        addView.setOnClickListener {
            val intent = Intent(this, ProductAddActivity::class.java)
            startActivityForResult(intent, 4501)
        }

        setToolbarContainer(rightView)
    }

    // onInit starts the first load itself by calling onLoad().
    override fun isAutoLoad() = false

    override fun onCreateContentResId() = R.layout.activity_quotation_good_select

    // Fetches every category, rebuilds the left column and highlights the first row. Only the
    // highlight is set; categoryId stays null until a row is tapped, so the first goods request is
    // sent with a null category.
    override fun onLoad() {
        BuyService.getCategoryAllList().compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {

                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(list: List<GoodsCategory>?) {
                        leftList.clear()

                        // A null body leaves leftList empty and the loading view showing. The
                        // goods request that follows then returns at once.
                        list?.let {
                            showContentView()
                            for (i in list.indices) {
                                leftList.add(CommonFilterSelectEntity(list[i].cat_id, list[i].name))
                            }
                        }

                        if (leftList.isNotEmpty()) {
                            leftAdapter.selectId = leftList[0].id
                            leftAdapter.selectPosition = 0
                        }
                        leftAdapter.notifyDataSetChanged()

                        // Opens the gate in onLoad(Boolean); this must happen before the call
                        // below, or that call would return without fetching.
                        isStartLoad = true
                        onLoad(false)
                    }

                    override fun onFailed(t: Throwable?, errMsg: String?) {
                        super.onFailed(t, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    // Loads one page of 15 goods filtered by the chosen category and the search text. isLoadMore
    // picks between the next page and the first page.
    override fun onLoad(isLoadMore: Boolean) {
        // With no categories there is nothing to filter by, so any pull-to-refresh spinner is
        // stopped and nothing is fetched.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        if (!isStartLoad) return
        isStartLoad = true

        // The page start is captured before the request and stamped onto the response, so
        // onLoadSuccess knows which page it got.
        val start = listData.getPageStart(isLoadMore)
        val categoryId = categoryId
        val name = et_search.text.toString()

        StockService.getBuyProductList(start, 15, name, null, categoryId, "", null, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun showPageView() = this@QuotationGoodSelectActivity.pageView

                    override fun onSucceed(list: ListData<Stock>?) {
                        list?.let {
                            it.start = start
                            onLoadSuccess(list)
                        }
                    }
                })
    }

    // Opens the edit dialog for a tapped good. Adding stops at 100 picks, and the limit is checked
    // before anything else, even for editing an existing pick.
    override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        if(selectedList.size>=100){
            ToastUtils.show("最多只能添加100个商品")
            return
        }

        val item = list[position]

        var goodsItem = QuotationGoodEntity()

        // queryIndex looks for this stock row in selectedList. A negative result, or any showType
        // other than 1, leads to a new entry, so in those modes the same good can be picked twice.
        var index = adapter.queryIndex(item, selectedList)
        if (index >= 0 && showType == 1) {
            goodsItem = selectedList[index]
        } else {
            index = -1
            // A new entry copies the stock fields, then clears package, weight and price so the
            // user must type them.
            BeanUtils.copyProperties(item, goodsItem)

            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsItem.price = null
        }

        // Index -1 means the dialog result will be appended. Any other index means it will replace
        // that entry.
        showGoodEditDialog(goodsItem, index)
    }

    private fun showGoodEditDialog(goodsItem: QuotationGoodEntity, position: Int) {
        // The last argument tells the keyboard dialog whether it edits an existing pick.
        KeyboardHelperQuotation().initDialog(this, showType, goodsItem, position != -1).apply {
            setOnClickListener(object : KeyboardHelperQuotation.OnClickListener {
                override fun onConfirm(isNext: Boolean, entity: QuotationGoodEntity) {
                    if (position != -1) {
                        // Removing and then inserting at the same index keeps the pick in its
                        // place in the list.
                        selectedList.removeAt(position)
                        selectedList.add(position, entity)
                    } else {
                        selectedList.add(entity)
                    }
                    if (showType == 1) {
                        this@QuotationGoodSelectActivity.adapter.notifyDataSetChanged()
                    }
                    freshView()
                }

                override fun onDelete() {
                    // Removes the entry at the position the dialog was opened with.
                    selectedList.removeAt(position)
                    if (showType == 1) {
                        this@QuotationGoodSelectActivity.adapter.notifyDataSetChanged()
                    }

                    dismiss()
                    freshView()
                }
            })
            show()
        }
    }

    // Writes the pick count into the counter. The part from the full-width bracket is drawn grey
    // when the list is empty and red otherwise.
    fun freshView() {
        tv_total_goods_count.text = "已选商品（${selectedList.size}个）"
        SpanUtil.setTextColorSpan(tv_total_goods_count, ContextCompat.getColor(this,
                if (selectedList.isEmpty()) R.color.color_line_title else R.color.color_F40C0C), "（")
    }

    // Shows the picks in a pop-up over the bottom bar. The arrow points down while it is open and
    // turns back up when it closes.
    private fun showGoodCartPop() {
        tv_total_goods_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)
        val quotationGoodsCartAdapter = QuotationGoodsCartAdapter(selectedList)
        val pop = ProductCartCommonPop(this, quotationGoodsCartAdapter, selectedList, goodCartPopHeight)
        pop.showAtLocation(rl_bottom, Gravity.TOP, 0, 0)
        pop.setOnDismissListener {
            tv_total_goods_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)
        }
        pop.setListener(object : ProductCartCommonPop.Listener {
            override fun onDelete(position: Int) {
                showDeleteGoodDialog(pop, position)
            }

            override fun onItemClick(position: Int) {
                // Reuses the edit dialog with the cart position, so a confirm replaces that entry
                // in place.
                showGoodEditDialog(selectedList[position], position)
            }

            override fun onClear() {
                showClearGoodDialog(pop)
            }
        })
    }

    // Asks before removing one pick. After removal the pop-up's adapter is redrawn, and the pop-up
    // closes when no picks are left; otherwise refreshGoodView updates it.
    private fun showDeleteGoodDialog(pop: ProductCartCommonPop, position: Int) {
        CommonConfirmDialog.newInstance("提示", "确定删除该商品？").apply {
            show(supportFragmentManager, "common")
            setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    selectedList.removeAt(position)
                    if (showType == 1) {
                        this@QuotationGoodSelectActivity.adapter.notifyDataSetChanged()
                    }
                    pop.getAdapter().notifyDataSetChanged()
                    if (selectedList.isEmpty()) {
                        pop.dismiss()
                    } else {
                        pop.refreshGoodView()
                    }

                    freshView()

                    dismiss()
                }
            })
        }
    }

    // Asks before emptying the list. After clearing, the pop-up is always closed.
    private fun showClearGoodDialog(pop: ProductCartCommonPop) {
        CommonConfirmDialog.newInstance("提示", "确定清空商品？").apply {
            show(supportFragmentManager, "common")
            setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    selectedList.clear()
                    if (showType == 1) {
                        this@QuotationGoodSelectActivity.adapter.notifyDataSetChanged()
                    }
                    pop.dismiss()

                    freshView()

                    dismiss()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A product added from the toolbar reloads the first goods page so it can appear.
        if (resultCode == Activity.RESULT_OK && requestCode == 4501) {// 添加商品成功
            onLoad(false)
        } else if (requestCode == 4389 && resultCode == Activity.RESULT_OK) {//扫一扫
            // The scanned code becomes the search text, and the first page is reloaded with it.
            val result = data?.getStringExtra("result")
            et_search.setText(result)
            onLoad(false)
        }
    }

}
