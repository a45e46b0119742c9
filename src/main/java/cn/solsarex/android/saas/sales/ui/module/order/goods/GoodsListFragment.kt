/*
 * Abstract pull-to-refresh fragment for picking goods into a sales order: a left list of groups of
 * type T filters a right list of Stock entries. Subclasses load both lists and supply the left
 * adapter and the nested check-state maps; this base wires the debounced search box, a "常用商品"
 * header built from the checked goods, and an optional footer that reloads the whole left list.
 * While leftSelectIndex is -1 the header is active, so search filters commonList locally instead
 * of reloading. Tapping a right entry opens a keyboard dialog and appends the result to the
 * activity's salesOrderItemList, which the right adapter also holds.
 */
package cn.solsarex.android.saas.sales.ui.module.order.goods

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightSellAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_goods_list.view.*
import java.util.concurrent.TimeUnit

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightSellAdapter, Stock>() {

    var warehouseId: String = ""
    /**
     * Request parameter for the selected left entry, taken from getRightListRequestParam;
     * setDefaultLeftList resets it to "".
     */
    var number = ""
    var keyWord = ""

    /**
     * Last stock list returned for the header; searchCommonList filters from this copy, so a
     * cleared search brings back every entry.
     */
    var commonList = ArrayList<Stock>()
    lateinit var leftAdapter: GoodsLeftAdapter<T>
    var filterId: String? = null
    /**
     * After onCreateAdapter this is the same list object the activity and the right adapter hold,
     * so adding here updates all three.
     */
    var salesOrderItemList = ArrayList<GoodsItem>()
    var leftList = ArrayList<T>()
    /**
     * -1 means the header is selected; any other value is a position passed by the left adapter's
     * click listener, or 0 when no header exists.
     */
    var leftSelectIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with a "warehouseId" argument; arguments!! throws if none
        // were set.
        warehouseId = arguments!!.getString("warehouseId")
    }

    override fun onCreateAdapter(): GoodsRightSellAdapter {
        // The host must be a GoodsListActivity, or this cast throws.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightSellAdapter(list, salesOrderItemList)
    }

    @SuppressLint("CheckResult")
    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // skipInitialValue stops a search on the initial text, and debounce waits for typing to
        // pause. The RxJava 2 stream is converted to an RxJava 3 Flowable so that bindUntilDestroy
        // can end it.
        RxTextView.textChanges(this.view.et_search).skipInitialValue().debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS).toFlowable(BackpressureStrategy.LATEST).subscribeOn(AndroidSchedulers.mainThread()).compose(RxHelper.ioMainThread()).to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }.compose(bindUntilDestroy())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(t: CharSequence) {
                        // With the header selected, the search filters locally; otherwise keyWord
                        // is stored and the right list is reloaded from its first page.
                        if (leftSelectIndex == -1) {
                            keyWord = t.toString()
                            searchCommonList(t.toString())
                        } else {
                            keyWord = t.toString()
                            loadRightList(false)
                        }
                    }
                })
        // Called here because setDefaultLeftList reads the fragment's view, which exists once
        // onInit runs.
        setDefaultLeftList()
    }

    override fun onLoad() {
        super.onLoad()
        // A pull-to-refresh rebuilds the left list, while onLoad(isLoadMore) pages only the right
        // list.
        loadLeftList()
    }


    override fun onLoad(isLoadMore: Boolean) {
        loadRightList(isLoadMore)
    }

    abstract fun loadLeftList()
    abstract fun loadRightList(isLoadMore: Boolean)
    abstract fun getRightListRequestParam(pos: Int): String

    abstract fun setFilterId(pos: Int, id: String?)

    fun searchCommonList(word: String) {
        // Filtering always starts from commonList. Example: names ["apple","pear"] with word "ap"
        // leave ["apple"]; contains is case-sensitive.
        if (word.isBlank()) {
            list.clear()
            list.addAll(commonList)
            (adapter as GoodsRightSellAdapter).notifyDataSetChanged()
        } else {
            list.clear()
            list.addAll(commonList)
            val filterList = list.filter { it.name.contains(word) }
            list.clear()
            list.addAll(filterList)
            (adapter as GoodsRightSellAdapter).notifyDataSetChanged()
        }
    }


    private fun loadRightListByCommon() {
        // Sends the checked stock entries with warehouseId and stores the reply in both list and
        // commonList. loadMoreEnd marks the list as complete, since this result is not paged.
        StockService.updateStockList(getRightCommonList(), warehouseId).compose(ResponseTransformer.transform()).subscribe(object : HttpObserver<List<Stock>>() {
            override fun onSucceed(t: List<Stock>?) {
                list.clear()
                list.addAll(t!!)
                commonList.clear()
                commonList.addAll(t)
                (adapter as GoodsRightSellAdapter).notifyDataSetChanged()
                (adapter as GoodsRightSellAdapter).enableLoadMore = true
                (adapter as GoodsRightSellAdapter).loadMoreEnd()
            }

            override fun showPageView(): IPageView? = this@GoodsListFragment
        })
    }

    /**
     * Flattens the nested map in insertion order. Example: {a:{x:s1,y:s2}, b:{z:s3}} gives
     * [s1,s2,s3]; the same Stock kept under two keys is added twice.
     */
    fun getRightCommonList(): ArrayList<Stock> {
        val list = ArrayList<Stock>()
        getGoodsCheckStates().forEach { (_, states) ->
            states.forEach { (_, value) ->
                list.add(value)
            }
        }
        return list
    }

    private fun getStockSimpleList(list: ArrayList<Stock>): ArrayList<StockSimple> {
        return ArrayList<StockSimple>().apply {
            list.forEach {
                // warehouse_id is set before the Stock's properties are copied onto the
                // StockSimple.
                val simple = StockSimple().apply { warehouse_id = warehouseId }
                BeanUtils.copyProperties(it, simple)
                add(simple)
            }
        }
    }

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>
    abstract fun getGoodsCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>>
    abstract fun getLeftCheckStates(): LinkedHashMap<String, T>
    abstract fun getLeftSize(): Int

    /**
     * Resets the selection and the search state, then builds a new left adapter and attaches it to
     * rv_left.
     */
    fun setDefaultLeftList() {
        leftSelectIndex = -1
        filterId = ""
        number = ""
        keyWord = ""
        leftAdapter = getGoodsLeftAdapter()
        view.rv_left.adapter = leftAdapter
        view.rv_left.layoutManager = LinearLayoutManager(activity)
        AdapterUtils.bindEmpty(activity, leftAdapter)
        // Captured by the item click listener so that choosing a left entry clears the header's
        // highlight.
        var leftHeader: View? = null
        leftAdapter.setOnItemClickListener { adapter, v, position ->
            leftHeader?.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
            leftSelectIndex = position
            leftAdapter.setCurrentSelectIndex(leftSelectIndex)
            number = getRightListRequestParam(position)
            loadRightList(false)
        }
        // When checked goods exist, the header is selected (index -1) and its list loads at once;
        // otherwise index 0 becomes the selection.
        if (getRightCommonList().isNotEmpty()) {
            // header entry for the frequently used goods
            val headerView = LayoutInflater.from(activity).inflate(R.layout.item_list_goods_left, view.rv_left, false).apply {
                setOnClickListener {
                    setBackgroundResource(R.drawable.bg_white_line_bottom)
                    leftSelectIndex = -1
                    leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                    loadRightListByCommon()
                }

            }
            leftHeader = headerView
            (headerView.findViewById<TextView>(R.id.tv_left)).text = "常用商品"
            leftAdapter.addHeaderView(headerView)
            loadRightListByCommon()
        } else {
            leftSelectIndex = 0
        }

        // When left entries are already checked, they fill the left list instead of a subclass
        // load; notifyDataSetChanged runs once per entry.
        if (getLeftCheckStates().isNotEmpty()) {
            leftList.clear()
            getLeftCheckStates().forEach { (_, value) ->
                leftList.add(value)
                leftAdapter.notifyDataSetChanged()
            }
            // The footer appears only when fewer entries are cached than getLeftSize reports; a
            // click removes it and loads the full left list.
            if (leftList.size < getLeftSize()) {
                // footer entry that reloads the full left list
                val footerView = LayoutInflater.from(activity).inflate(R.layout.item_list_goods_left, view.rv_left, false).apply {

                    setOnClickListener { _ ->
                        leftAdapter.removeAllFooterView()
                        loadLeftList()
                    }
                    setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                    // This replaces the drawable set on the line above with a transparent color.
                    setBackgroundColor(Color.TRANSPARENT)
                }
                (footerView.findViewById<TextView>(R.id.tv_left)).text = "所有批次"
                leftAdapter.addFooterView(footerView)
            }
            // Without a header, index 0 is highlighted and the right list loads while number is
            // still "".
            if (getRightCommonList().isEmpty()) {
                leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                loadRightList(false)
            }
        } else {
            // With nothing cached, the subclass loads the left list, which is then the only source
            // of left entries.
            loadLeftList()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // is_finish "1" and an empty stock both stop with a toast before the dialog opens.
        if (item.is_finish == "1") {
            ToastUtils.showShort("商品已售罄!")
            return
        }
        if (GoodUtil.checkProductNoStock(item)) {
            ToastUtils.show("该商品无库存")
            return
        }
        val salesOrderItem = GoodsItem()
        // After the copy, the quantity, weight, tare and price fields are cleared so the dialog
        // starts blank; the stock's package value and weight become the upper limits.
        BeanUtils.copyProperties(item, salesOrderItem)
        salesOrderItem.packageValue = ""
        salesOrderItem.weight = ""
        salesOrderItem.tare = ""
        salesOrderItem.price = ""
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
        salesOrderItem.maxWeight = NumberUtils.toDouble(item.weight)
        salesOrderItem.fixed_weight = item.fixed_weight
        // activity!! requires the fragment to be attached when an item is tapped.
        SellKeyboardUtils.showDialogForGoods(activity!!, true, salesOrderItem, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                salesOrderItem.weight = NumberUtils.toString(weight)
                salesOrderItem.tare = NumberUtils.toString(tare)
                salesOrderItem.price = NumberUtils.toString(price)
                salesOrderItem.amount = NumberUtils.toString(amount)
                if (salesOrderItem.isAgent) {
                    salesOrderItem.settle_price = NumberUtils.toString(price)
                }
                salesOrderItem.commission = commission
                // The item goes into the shared order list; the right adapter is refreshed and the
                // activity receives the new count.
                salesOrderItemList.add(salesOrderItem)
                adapter.notifyDataSetChanged()
                (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
            }

            override fun onDismiss() {

            }
        })
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    /**
     * Loading is not started by the base class; setDefaultLeftList starts it from onInit.
     */
    override fun isAutoLoad() = false

}
