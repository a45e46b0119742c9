/*
 * Lets the user pick goods for a purchase, with a left list of categories and a search box
 * filtering a paged right list of stock. onLoad() fetches categories first, and only once some
 * exist does refresh() drive the paged onLoad(isLoadMore) query, which reads keyword, warehouseId
 * and categoryId. Tapping a stock either returns it at once (type 1) or opens a keypad dialog
 * whose confirmed values become a new GoodsItem appended to goodsList, the list also handed to the
 * right adapter. The confirm button returns the whole goodsList to the activity that started this
 * screen with request code 4116.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.product.ProductAddActivity
import cn.solsarex.android.saas.sales.ui.widget.GoodsBuyRightAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.keyboard.buy.KeyboardHelperBuy

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers

class GoodsListActivity : PullToRefreshActivity<GoodsBuyRightAdapter, Stock>() {

    /**
     * Stays null until a category is tapped and is passed to the stock query as it is.
     */
    private var categoryId: String? = null

    /**
     * Read from the intent in onCreateAdapter so the adapter receives them at construction.
     */
    var isBatchOn = false
    var isCanEditAmount = false
    /**
     * Changed only when the intent carries a type extra; 1 is single-pick mode, otherwise items
     * are collected into goodsList.
     */
    var type = 0
    private var keyword: String = ""
    private var warehouseId: String = ""

    /**
     * The adapter holds this same list instance, so it is refilled in place rather than
     * reassigned.
     */
    private var categoryList = ArrayList<GoodsCategory>()
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)

    /**
     * Goods already chosen, seeded from the intent, shown by the right adapter and returned on
     * confirm.
     */
    var goodsList = ArrayList<GoodsItem>()

    override fun getToolbarTitle(): CharSequence {
        return "商品选择"
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "新增").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) startActivity(Intent(this, ProductAddActivity::class.java))
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateAdapter(): GoodsBuyRightAdapter {
        isBatchOn = intent.getBooleanExtra("isBatchOn", false)
        isCanEditAmount = intent.getBooleanExtra("isCanEditAmount", false)
        return GoodsBuyRightAdapter(activity, list, goodsList, isBatchOn, isCanEditAmount)
    }

    @SuppressLint("CheckResult")
    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
        // Contents are replaced instead of reassigning the field, so the adapter keeps seeing the
        // same list.
        val selectedGoods = intent.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
        goodsList.clear()
        goodsList.addAll(selectedGoods)
        adapter.notifyDataSetChanged()

        // Each edit after the starting text stores the keyword and reruns refresh; LATEST keeps
        // only the newest text if typing outpaces handling, and bindUntilDestroy ends the
        // subscription with the activity.
        RxTextView.textChanges(findViewById<ClearEditText>(R.id.et_search))
                .skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy<Any>())
                .subscribe { t ->
                    keyword = t.toString()
                    refresh()
                }

        AdapterUtils.bindEmpty(this, leftAdapter)
        // Marks the tapped category as selected and reloads stock filtered by its cat_id.
        leftAdapter.setOnItemClickListener { _, _, i ->
            leftAdapter.setCurrentSelectIndex(i)
            categoryId = categoryList[i].cat_id
            refresh()
        }
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter

        // Fetches categories; stock is loaded from that request's success callback, not here.
        onLoad()

        // In single-pick mode a tap returns immediately, so the confirm button has no use.
        if (type == 1) {
            findViewById<Button>(R.id.btn_confirm).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_confirm).visibility = View.VISIBLE
        }

        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With nothing chosen the tap does nothing and the screen stays open.
                if (goodsList.isEmpty() || goodsList.size <= 0) return
                val resultIntent = Intent()
                resultIntent.putExtra("goodsList", goodsList)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Refreshing before categories arrive just stops the spinner; the category callback calls
        // refresh again once the list is filled.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false)
            return
        }

        // Pages are 20 rows; getPageStart gives the offset for either the first page or the next
        // one.
        val start = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList(start, 20, keyword, warehouseId, categoryId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // The response is stamped with the offset it was requested with before
                        // being handed to onLoadSuccess.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform<List<GoodsCategory>>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // showContentView runs before the empty check, so an empty category list
                        // leaves the content view shown with no stock query.
                        showContentView()
                        val categories = t!!
                        categoryList.clear()
                        categoryList.addAll(categories)
                        leftAdapter.notifyDataSetChanged()
                        if (categoryList.isNotEmpty()) refresh()
                    }

                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        val salesOrderItem = GoodsItem()
        if (type == 1) {
            // Single-pick mode: hand the chosen stock straight back
            val resultIntent = Intent()
            resultIntent.putExtra("salesOrderItem", item)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            // Guards against a quick second tap opening a second dialog for the same view.
            if (ClickUtils.isFastDoubleClick(view.id)) return
            // Shared fields come from the stock; pack count and weight are cleared so the keypad
            // starts empty, and the price starts at the cost price.
            BeanUtils.copyProperties(item, salesOrderItem)
            salesOrderItem.packageValue = ""
            salesOrderItem.weight = ""
            salesOrderItem.is_commission = item.is_commission
            salesOrderItem.price = item.cost_price

            // Batch entry and amount editing are offered only when type is 0, even if the intent
            // flags are true.
            KeyboardHelperBuy.showDialogForBuy(this, salesOrderItem, type == 0 && isBatchOn, type == 0 && isCanEditAmount)
                    .setOnClickListener_2(object : KeyboardHelperBuy.OnClickListener {
                        // Count is formatted with no decimals and the other numbers with
                        // NumberUtils' default; the item is appended, so picking the same stock
                        // twice gives two entries.
                        override fun onOkClick(count: Int, weight: Double, price: Double, commission: Double, guidance_price: Double, sourceCode: String, amount: String) {
                            salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                            salesOrderItem.weight = NumberUtils.toString(weight)
                            salesOrderItem.price = NumberUtils.toString(price)
                            salesOrderItem.buy_commission = NumberUtils.toString(commission)
                            salesOrderItem.suggest_price = NumberUtils.toString(guidance_price)
                            salesOrderItem.source_code = sourceCode
                            salesOrderItem.amount = amount
                            salesOrderItem.metarial_info = item.metarial_info

                            goodsList.add(salesOrderItem)
                            adapter.notifyDataSetChanged()
                        }
                    }).show()
        }
    }

    /**
     * Both variants cast context to Activity and start for result with 4116, so the caller must be
     * an Activity and receives goodsList or salesOrderItem in its result.
     */
    companion object {
        /**
         * Passes no type extra, so type stays 0 and the batch and amount flags take effect.
         */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>, isBatchOn: Boolean, isCanEditAmount: Boolean) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("goodsList", goodsList)
            intent.putExtra("isBatchOn", isBatchOn)
            intent.putExtra("isCanEditAmount", isCanEditAmount)
            (context as Activity).startActivityForResult(intent, 4116)
        }

        /**
         * Passes no flags, so isBatchOn and isCanEditAmount default to false.
         */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>, type: Int) {
            val intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("goodsList", goodsList)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
