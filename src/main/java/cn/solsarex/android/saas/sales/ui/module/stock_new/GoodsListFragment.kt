/*
 * Lets the user pick one stock item from a two-pane list hosted by StockGoodListActivity. A left
 * list of groups of type T is filled by the subclass's loadLeftList, and clicking a group reloads
 * the paged right list. A debounced search box stores keyWord and calls refresh(). The right
 * adapter shares the activity's salesOrderItemList, so the selection lives in the host. Tapping a
 * right row replaces that selection with the tapped item, returns it as the "selectedList" extra
 * with RESULT_OK and finishes the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.stock_new

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.RxHelper
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightCheckAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

abstract class GoodsListFragment<T> :PullToRefreshFragment<GoodsRightCheckAdapter, Stock>() {
    var warehouseId: String? = null
    /** 已选商品  */
    var salesOrderItemList: ArrayList<GoodsItem> = arrayListOf()
    /** 是否只能单项选择 */
    var isSingle = false
    /** 右侧列表筛选id */
    var filterId: String? = null
    /**
     * Initial left selection handed to the adapter when it is built; left clicks change the
     * adapter's index, not this field.
     */
    var leftSelectIndex = 0
    /** 左侧批次/品类列表 */
    var leftList: ArrayList<T> = arrayListOf()
    /**
     * Built during construction, while subclass properties are still uninitialised; it works
     * because leftList and leftSelectIndex are declared above it, so moving them below would hand
     * the adapter nulls.
     */
    var leftAdapter: GoodsLeftAdapter<T> = getGoodsLeftAdapter()
    /** 下单码  */
    var number: String = ""
    /** 搜索关键词  */
    var keyWord: String = ""

    /**
     * Keeps a reference to the host's own list, not a copy of its contents, so clearing or adding
     * here changes what the activity sees; any other host activity makes the cast throw
     * ClassCastException.
     */
    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        val goodsListActivity: StockGoodListActivity = activity as StockGoodListActivity
        salesOrderItemList = goodsListActivity.salesOrderItemList
        return GoodsRightCheckAdapter(list, salesOrderItemList)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        warehouseId = arguments?.getString("warehouseId")
        // skipInitialValue stops the starting text from firing a search, and debounce passes only
        // the last text after a pause of Constant.TEXT_CHANGE_TIME_SPAN ms; each value sets
        // keyWord before refresh() so the reload uses it, and the stream ends at destroy.
        RxTextView.textChanges(getView()!!.findViewById(R.id.et_search) as ClearEditText)
                .skipInitialValue()
                .subscribeOn(AndroidSchedulers.mainThread())
                .debounce(Constant.TEXT_CHANGE_TIME_SPAN, TimeUnit.MILLISECONDS)
                .compose(RxHelper.ioMainThread<CharSequence>())
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST).to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy<CharSequence>())
                .subscribe { keyWord = it.toString(); refresh() }
        AdapterUtils.bindEmpty(activity, leftAdapter)
        // Moves the left highlight to the clicked row, then reloads the right list with isLoadMore
        // false for the new group.
        leftAdapter.setOnItemClickListener { _, _, i ->
            leftAdapter.setCurrentSelectIndex(i)
            onLoad(false)
        }
        (getView()!!.findViewById(R.id.rv_left) as RecyclerView).adapter = leftAdapter
        (getView()!!.findViewById(R.id.rv_left) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        // Runs last, after the search stream and left adapter are set up, so results have
        // somewhere to go.
        loadLeftList()
    }

    /**
     * A plain reload also refetches the left list after the base class's own loading.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    abstract fun loadLeftList()

    abstract fun setFilterId2(id: String?)

    /**
     * Single selection: the tapped stock is copied into a new GoodsItem with its entered quantity
     * fields blanked, and its packageValue and weight become the limits maxPackageValue and
     * maxWeight; the shared list is cleared, so it returns exactly this one item.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        super.onItemClick(adapter, view, position)
        val stock = list[position]
        val item = GoodsItem()
        BeanUtils.copyProperties(stock, item)
        item.packageValue = ""
        item.weight = ""
        item.tare = ""
        item.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        item.maxWeight = NumberUtils.toDouble(stock.weight)
        salesOrderItemList.clear()
        salesOrderItemList.add(item)
        val intent = Intent()
        intent.putExtra("selectedList", salesOrderItemList)
        activity!!.setResult(Activity.RESULT_OK, intent)
        activity!!.finish()
        // 更新已选列表
        (this.adapter as GoodsRightCheckAdapter).setCheckStates(salesOrderItemList)
    }

    override fun getContentResId() = R.layout.fragment_goods_list

    override fun isAutoLoad() = false
}
