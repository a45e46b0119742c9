/*
 * Shows a paged two-column grid of agent-sell products for one warehouse and lets the user add a
 * tapped product to the order list taken from the hosting GoodsListActivity. The search word, the
 * category and the owner are kept in fields, and onLoad sends all of them to StockService on every
 * page request. A debounced search box reloads the first page, while the category and owner popups
 * update their field and call refresh. Tapping a product builds a GoodsItem, opens the sell
 * keyboard dialog, and on confirm appends the item and reports the new count to the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.order.goods

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.Editable
import android.view.View

import cn.solsarex.android.common.http.RxHelper
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSellProductListBean
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.view.PopupOwnerListView
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentListTwoAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.fragment_goods_agent_list_two.*

import java.util.concurrent.TimeUnit

class GoodsAgentListTwoFragment : PullToRefreshFragment<GoodsAgentListTwoAdapter, AgentSellProductListBean>() {

    companion object {

        /**
         * The warehouse id may be null. It is stored in the arguments and read back in onInit.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListTwoFragment {
            val fragment = GoodsAgentListTwoFragment()
            val args = Bundle()
            args.putString(FragmentAdapter.KEY_TITLE, title)
            args.putString("warehouseId", warehouseId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Owner picker popup, created in onInit. The owner button and every keystroke in its search
     * field refill it and show it again.
     */
    private var mPopIssue: PopupOwnerListView? = null

    var warehouseId: String? = null
    /**
     * Starts empty and is replaced by each debounced change of et_search before the first page is
     * reloaded.
     */
    var word: String = ""
    /**
     * Starts with an empty id and name. onItemClick treats a null or empty owner_id as no owner
     * chosen.
     */
    var ownerInfo: OwnerInfo = OwnerInfo("", "")

    /**
     * Last text typed in the owner popup's search field, so reopening the owner filter repeats
     * that search.
     */
    private var ownerKeyWord: String = ""

    /**
     * Starts with an empty cat_id, and setCheck marks it as chosen when the category popup opens.
     */
    private var goodsCategory: GoodsCategory = GoodsCategory("", "全部")

    /**
     * Replaced in onCreateAdapter by the list held in GoodsListActivity. Confirmed items are
     * appended here, and its size is what the activity is told.
     */
    var salesOrderItemList = ArrayList<GoodsItem>()

    override fun onLoad(isLoadMore: Boolean) {
        // Asks the list data for the offset of the first page or the next page. Pages hold 20 rows
        // and are filtered by word, warehouse, category id and owner id.
        val start = listData.getPageStart(isLoadMore)
        StockService.getAgentSellProductList(start, 20, word, warehouseId, goodsCategory.cat_id, ownerInfo.owner_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AgentSellProductListBean>>() {
                    override fun onSucceed(t: ListData<AgentSellProductListBean>?) {
                        t ?: return
                        t.toString()
                        // Stamps the requested offset onto the result before the base class merges
                        // it into the list.
                        t.start = start
                        onLoadSuccess(t)
                    }

                    // Gives HttpObserver the fragment's page view for its loading and error
                    // states.
                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    /**
     * Casts the host to GoodsListActivity, so this fragment only works inside that activity, and a
     * ClassCastException is thrown otherwise.
     */
    override fun onCreateAdapter(): GoodsAgentListTwoAdapter {
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsAgentListTwoAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_agent_list_two
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Read here, before any button can be clicked, because the category, owner and product
        // requests all pass it.
        warehouseId = arguments?.getString("warehouseId")
        mPopIssue = PopupOwnerListView(activity)
        // skipInitialValue avoids a load at start. debounce waits for typing to pause, LATEST
        // keeps only the newest text, and the stream is bridged to an RxJava 3 Flowable so
        // bindUntilDestroy can end it.
        RxTextView.textChanges(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(RxHelper.ioMainThread()) //在主线程处理
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST).to { io.reactivex.rxjava3.core.Flowable.fromPublisher(it) }
                .compose(bindUntilDestroy())
                .subscribe(Consumer { word ->
                    this@GoodsAgentListTwoFragment.word = word.toString()
                    // Loads the first page directly with the new word, keeping the chosen category
                    // and owner.
                    onLoad(false)
                })

        // The category list is fetched again on every click, so the popup reflects current server
        // data.
        btn_order_by.setOnClickListener {
            loadCategoryList(warehouseId)
        }
        btn_filter.setOnClickListener {
            // Uses the last owner keyword rather than an empty one.
            loadOwnerInfoList(warehouseId, ownerKeyWord)
        }

        mPopIssue?.setOnCheckChooseSingleListener(object : PopupOwnerListView.OnCheckedChooseSingleListener {
            override fun chonseSingleDismiss() {
            }

            override fun chooseSingleResult(pos: Int, str: OwnerInfo?) {
                // Throws if the popup reports a null owner.
                ownerInfo = str!!
                val button = btn_filter
                button.text = str.name
                // Reloads from the first page filtered by the new owner_id.
                refresh()
            }

        })

        mPopIssue?.setTextChangeListenerListener(object :PopupOwnerListView.OnTextChangeListListener{
            override fun TextChangeList(editable: Editable?) {
               ownerKeyWord = editable.toString()
               // No debounce here, so each edit sends its own ownerStat request and shows the
               // popup again.
               loadOwnerInfoList(warehouseId, ownerKeyWord)

            }
        })
    }


    @SuppressLint("CheckResult")
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = list[position]
        // If an owner is chosen, the owner-specific product is fetched first and its packageValue
        // and weight become the limits. Otherwise the tapped row's own values are used.
        if (ownerInfo.owner_id != null && "" != ownerInfo.owner_id) {

            StockService.getAgentSellProduct("", warehouseId, bean.product_id, ownerInfo.owner_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<GoodsItem>() {
                        override fun onSucceed(t: GoodsItem?) {
                            // A null product makes onSucceed throw, and no dialog is shown.
                            if (t == null) {
                                throw NullPointerException()
                            }
                            // The row's properties are copied, and then quantities are cleared so
                            // the dialog starts empty. The price defaults to suggest_price, and
                            // the limits and commission come from the fetched product t.
                            val item = GoodsItem()
                            BeanUtils.copyProperties(bean, item)
                            item.packageValue = ""
                            item.weight = ""
                            item.tare = ""
                            item.price = bean.suggest_price
                            item.warehouse_id = warehouseId
                            item.ifSell = "1"
                            item.fixed_weight = bean.fixed_weight
                            item.maxPackageValue = NumberUtils.toDouble(t.packageValue)
                            item.maxWeight = NumberUtils.toDouble(t.weight)
                            item.owner_id = ownerInfo.owner_id
                            item.custom_commission_unit = t.custom_commission_unit
                            item.custom_commission = t.custom_commission
                            item.owner_name = ownerInfo.name
                            item.type = "代卖"
                            item.agent_sell_id = "0"
                            item.name = bean.define_name
                            SellKeyboardUtils.showDialogForGoods(activity!!, item, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
                                // Writes the confirmed numbers back as strings. settle_price is
                                // set only for items whose isAgent is true.
                                override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double, amount: Double) {
                                    item.packageValue = NumberUtils.toString(count, 0)
                                    item.weight = NumberUtils.toString(weight)
                                    item.tare = NumberUtils.toString(tare)
                                    item.price = NumberUtils.toString(price)
                                    item.amount = NumberUtils.toString(amount)
                                    if (item.isAgent) {
                                        item.settle_price = NumberUtils.toString(price)
                                    }
                                    item.commission = commission
                                    // Each confirm appends a new entry, so confirming the same
                                    // product twice gives two entries.
                                    salesOrderItemList.add(item)
                                    adapter.notifyDataSetChanged()
                                    (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
                                }

                                override fun onDismiss() {

                                }

                            }, ownerInfo.name)
                        }
                    })
        } else {
            // No-owner branch, with the commission unit fixed at "2". The owner fields copy the
            // empty ownerInfo, and there is no custom_commission from the server.
            val salesOrderItem = GoodsItem()
            BeanUtils.copyProperties(bean, salesOrderItem)
            salesOrderItem.packageValue = ""
            salesOrderItem.weight = ""
            salesOrderItem.tare = ""
            salesOrderItem.price = bean.suggest_price
            salesOrderItem.ifSell = "1"
            salesOrderItem.maxPackageValue = NumberUtils.toDouble(bean.packageValue)
            salesOrderItem.custom_commission_unit = "2"
            salesOrderItem.maxWeight = NumberUtils.toDouble(bean.weight)
            salesOrderItem.owner_id = ownerInfo.owner_id
            salesOrderItem.warehouse_id = warehouseId
            salesOrderItem.owner_name = ownerInfo.name
            salesOrderItem.type = "代卖"
            salesOrderItem.agent_sell_id = "0"
            salesOrderItem.name = bean.define_name
            SellKeyboardUtils.showDialogForGoods(activity!!, salesOrderItem, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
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
                    // Same write-back as the owner branch, followed by the item being appended and
                    // the activity's count being updated.
                    salesOrderItemList.add(salesOrderItem)
                    adapter.notifyDataSetChanged()
                    (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
                }

                override fun onDismiss() {

                }

            }, ownerInfo.name)
        }
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        // Two products per row.
        return GridLayoutManager(activity, 2)
    }

    private fun loadCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // A null category list throws.
                        showBatchNumberList(t!!)
                    }
                })
    }

    /**
     * Shows the categories in a popup 2dp below btn_order_by, with the current goodsCategory
     * checked.
     */
    private fun showBatchNumberList(categoryList: List<GoodsCategory>) {

        PopupListView.Builder(activity)
                .setItems(categoryList)
                .setCheck(goodsCategory)
                .setOnItemClickListener { window, view, i ->
                    this.goodsCategory = categoryList[i]
                    // goodsCategory is already assigned, so the reload uses the new cat_id. The
                    // button label is updated after the reload starts.
                    refresh()
                    val button = btn_order_by
                    button.text = goodsCategory.name
                }.show(btn_order_by, 0, UiUtils.dp2px(2f))
    }

    private fun loadOwnerInfoList(warehouseId: String?, ownerKeyWord: String?) {
        StockService.ownerStat(warehouseId,ownerKeyWord)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo?>>() {
                    override fun onSucceed(t: List<OwnerInfo?>?) {
                        // The cast fails unless the response list is an ArrayList, and a null
                        // response throws.
                        mPopIssue!!.setDatas(t!! as ArrayList<OwnerInfo>)
                        mPopIssue!!.showPop(btn_filter)
                    }
                })
    }

}
