/*
 * Lets the user pick stock from a warehouse, by category and keyword, and enter pack, weight,
 * price and commission values for each pick, then returns the picks to the calling screen.
 * onLoad() fetches every category first, and only then does the paged stock list on the right load
 * through onLoad(loadMore). Tapping a stock row opens the keyboard dialog, which edits the
 * matching entry in goodsList or appends a new one. goodsList is the one list shared with the
 * right adapter and sent back as the result, so it is always changed in place and never
 * reassigned.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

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
import cn.solsarex.android.common.http.flowable.RxHelper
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
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentRightAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.keyboard.agent.KeyboardHelperAgentNew

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList

/**
 * Shows Stock rows on the right through GoodsAgentRightAdapter, while the chosen goods live
 * separately in goodsList as GoodsItem copies.
 */
class GoodsListActivity : PullToRefreshActivity<GoodsAgentRightAdapter, Stock>() {
    override fun getToolbarTitle(): CharSequence = "商品选择"

    //分类id
    private var categoryId: String? = null

    /**
     * Read from the intent in onCreateAdapter, and passed both to the adapter and to every
     * keyboard dialog.
     */
    private var isOpenCabinet = false

    /**
     * Current search text, sent on every stock request; it starts empty, so requests made before
     * any typing carry no keyword.
     */
    private var keyword: String = ""

    /**
     * 所属仓库id
     */
    private var warehouseId: String = ""

    //左侧分类数据
    private var categoryList: ArrayList<GoodsCategory> = ArrayList()

    /**
     * Wraps categoryList itself, so clearing and refilling that list followed by
     * notifyDataSetChanged is enough to update the left column.
     */
    private val leftAdapter: GoodsCategoryAdapter = GoodsCategoryAdapter(categoryList, 0)

    /**
     * This same instance is handed to the right adapter, so the adapter sees every add, edit and
     * removal made here.
     */
    var goodsList: ArrayList<GoodsItem> = ArrayList()

    companion object {
        /**跳转到列表
         * @param isOpenCabinet 是否开通冷库
         */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>, isOpenCabinet: Boolean) {
            // The extra keys here must match those read in onCreateAdapter and onInit; goodsList
            // travels as a Serializable and comes back as a copy.
            var intent = Intent(context, GoodsListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("goodsList", goodsList)
            intent.putExtra("isOpenCabinet", isOpenCabinet)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    override fun onCreateAdapter(): GoodsAgentRightAdapter {
        // Must run here rather than in onInit, because the flag is passed into the adapter's
        // constructor.
        isOpenCabinet = intent.getBooleanExtra("isOpenCabinet", false)
        return GoodsAgentRightAdapter(list, goodsList, isOpenCabinet)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Fills the warehouse filter before onLoad() triggers the first stock request.
        warehouseId = intent.getStringExtra("warehouseId")
        var arrayListExtra = intent.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
        // Clear and addAll keep the reference the adapter already holds; assigning a new list
        // would leave the adapter showing stale picks.
        goodsList.clear()
        goodsList.addAll(arrayListExtra)
        adapter.notifyDataSetChanged()
        // Each edit to the search box after its initial value updates keyword and reloads the
        // first page. LATEST keeps only the newest text when updates pile up, subscribeOn puts the
        // subscription on the main thread that RxBinding requires, and bindUntilDestroy ends the
        // stream with the activity.
        RxTextView.textChanges(this.findViewById<ClearEditText>(R.id.et_search)).skipInitialValue()
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxHelper.ioMainThread())
                .to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(this.bindUntilDestroy())
                .subscribe {
                    keyword = it.toString()
                    refresh()
                }
        // Tapping a category highlights it, stores its cat_id as the filter, and reloads; for
        // example, tapping position 2 filters by categoryList[2].cat_id.
        AdapterUtils.bindEmpty(this, leftAdapter)
        leftAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                leftAdapter.setCurrentSelectIndex(position)
                categoryId = categoryList[position].cat_id
                refresh()
            }
        })

        val rvLeft: RecyclerView = findViewById(R.id.rv_left)
        rvLeft.layoutManager = LinearLayoutManager(this)
        rvLeft.adapter = leftAdapter
        // Called directly because isAutoLoad returns false; it loads categories, and stock loads
        // only after they arrive.
        onLoad()
        // Returns the current picks under the same "goodsList" key that start() used for the
        // input.
        this.findViewById<Button?>(R.id.btn_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("goodsList", goodsList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onLoad(loadMore: Boolean) {
        // With no categories loaded, no stock request is made and the refresh spinner is simply
        // stopped.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val startIndex = listData.getPageStart(loadMore)
        // Pages hold 20 rows; categoryId stays null until a category is tapped, so the first load
        // is not limited to a category.
        StockService.getBuyProductList(startIndex, 20, keyword, warehouseId, categoryId = categoryId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        // Stamps the requested start index onto the response before it is handed
                        // to onLoadSuccess.
                        t!!.start = startIndex
                        onLoadSuccess(t)
                    }
                })
    }

    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    // Shows the loading view, then on success fills categoryList and reloads stock
                    // only if some category came back; on failure it shows the error view.
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        categoryList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        if (categoryList.isNotEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun isAutoLoad(): Boolean = false

    override fun getContentResId(): Int = R.layout.activity_goods_list

    /**
     * Looks up the tapped stock in goodsList. A match at index 1 edits goodsList[1] in place. A
     * negative result builds a new GoodsItem, which is appended only when the dialog is confirmed,
     * so closing it without confirming adds nothing. The dialog opens only when
     * ClickUtils.isFastDoubleClick returns false for this view id.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        val selectIndex = item.queryIndexFormItemList_Buy(goodsList)

        if (selectIndex >= 0) {
            // 已选中的商品：修改原有数据
            if (!ClickUtils.isFastDoubleClick(view.id)) {
                val it = goodsList[selectIndex]
                KeyboardHelperAgentNew.showDialogForAgent(this@GoodsListActivity, it, isOpenCabinet)
                        .setOnClickListener(object : KeyboardHelperAgentNew.OnClickListener {
                            override fun onConfirm(packVal: Int, weight: Double,
                                                   price: Double, ownerCommission: String, agentOwnerCommissionUnit: String,
                                                   customCommission: String, agentCustomCommissionUnit: String, sourceCode: String) {
                                // Writes the dialog's values onto the existing entry; since
                                // goodsList holds this same object, the list reflects the edit
                                // without being re-inserted.
                                it.packageValue = NumberUtils.toString(packVal, 0)
                                it.weight = NumberUtils.toString(weight)
                                it.price = NumberUtils.toString(price)
                                it.owner_commission = ownerCommission
                                it.owner_commission_unit = agentOwnerCommissionUnit
                                it.custom_commission = customCommission
                                it.custom_commission_unit = agentCustomCommissionUnit
                                it.source_code = sourceCode
                                adapter.notifyDataSetChanged()
                            }
                        }).show()
            }
        } else {
            if (!ClickUtils.isFastDoubleClick(view.id)) {
                val it = GoodsItem()
                // Starts from the stock row's properties, then blanks the pack, weight, price and
                // commission fields so the dialog opens without values.
                BeanUtils.copyProperties(item, it)
                it.packageValue = ""
                it.weight = ""
                it.price = ""
                it.owner_commission = ""
                it.owner_commission_unit = ""
                it.custom_commission = ""
                it.custom_commission_unit = ""
                KeyboardHelperAgentNew.showDialogForAgent(this@GoodsListActivity, it, isOpenCabinet)
                        .setOnClickListener(object : KeyboardHelperAgentNew.OnClickListener {
                            override fun onConfirm(packVal: Int, weight: Double,
                                                   price: Double, ownerCommission: String, agentOwnerCommissionUnit: String,
                                                   customCommission: String, agentCustomCommissionUnit: String, sourceCode: String) {
                                it.packageValue = NumberUtils.toString(packVal, 0)
                                it.weight = NumberUtils.toString(weight)
                                it.price = NumberUtils.toString(price)
                                it.owner_commission = ownerCommission
                                it.owner_commission_unit = agentOwnerCommissionUnit
                                it.custom_commission = customCommission
                                it.custom_commission_unit = agentCustomCommissionUnit
                                it.source_code = sourceCode
                                // The new pick is added only here, inside the confirm callback.
                                goodsList.add(it)
                                adapter.notifyDataSetChanged()
                            }
                        }).show()
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        var item = list[position]
        // Only the delete icon is handled; it removes the entry in goodsList that matches this
        // stock row and refreshes the rows.
        if (view.id == com.yalantis.ucrop.R.id.iv_delete) {
            var indexBuy = item.queryIndexFormItemList_Buy(goodsList)
            goodsList.removeAt(indexBuy)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds an always-visible "添加" action using the base class's default menu id.
        val item = menu.add(0, PullToRefreshActivity.MENU_ITEM_DEFAULT_ID, 0, "添加")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.drawable.ic_add_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens ProductAddActivity as a plain start, not for a result, so this screen gets
            // nothing back from it.
            PullToRefreshActivity.MENU_ITEM_DEFAULT_ID -> startActivity(Intent(this, ProductAddActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
}
