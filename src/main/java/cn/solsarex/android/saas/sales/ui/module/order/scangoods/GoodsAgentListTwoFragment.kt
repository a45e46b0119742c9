/*
 * Shows a two-column paged grid of agent-sell products for one warehouse, narrowed by a search
 * word, a category and an owner, and lets the user add products to a shared sales order list. A
 * change to the search word calls onLoad(false), and a category or owner choice calls refresh().
 * Tapping a product builds a GoodsItem, opens the sell keyboard dialog, and on confirm appends the
 * item to the host activity's list and updates the activity's count. When an owner is chosen, that
 * owner's stock is fetched first and supplies the item's limits and commission. The host must be a
 * GoodsListActivity, because adapter creation and every confirm handler cast to it.
 */
package cn.solsarex.android.saas.sales.ui.module.order.scangoods

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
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
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.PopupOwnerListView
import cn.solsarex.android.saas.sales.ui.widget.FragmentAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentListTwoAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Rows are AgentSellProductListBean entries held in the inherited list and shown through
 * GoodsAgentListTwoAdapter.
 */
class GoodsAgentListTwoFragment :
    PullToRefreshFragment<GoodsAgentListTwoAdapter, AgentSellProductListBean>() {
    /**
     * Last text typed in the owner popup's search field, so the filter button queries owners with
     * the same keyword again.
     */
    private var ownerKeyWord: String? = ""
    /**
     * Owner picker popup, created in onInit; its listeners set ownerInfo and re-query owners.
     */
    private var mPopIssue: PopupOwnerListView? = null
    var warehouseId: String? = null
    var word: String = ""
    /**
     * Selected owner. An empty or null owner_id makes onItemClick skip the stock lookup and take
     * limits from the tapped row.
     */
    var ownerInfo = OwnerInfo("", "")
    /**
     * Selected category, whose cat_id is sent with every page request and which is shown checked
     * in the category popup.
     */
    private var goodsCategory = GoodsCategory("", "全部")
    /**
     * Replaced in onCreateAdapter by the activity's own list, so items added here are the ones the
     * activity counts.
     */
    var salesOrderItemList: ArrayList<GoodsItem> = ArrayList()


    /**
     * Requests one page of 15 rows from the start given by listData, with the current word,
     * warehouse, category and owner.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val start: Int = listData.getPageStart(isLoadMore)
        // Captured at request time so the reply can be matched against the word current when it
        // arrives.
        val requestWord = word
        StockService.getAgentSellProductList(start,
            15,
            word,
            warehouseId,
            goodsCategory.cat_id,
            ownerInfo.owner_id)
            .compose(ResponseTransformer.transform<ListData<AgentSellProductListBean>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<AgentSellProductListBean>?>() {
                override fun onSucceed(t: ListData<AgentSellProductListBean>?) {
                    if (t == null) return
                    // A reply for a search word that is no longer current is dropped.
                    if (requestWord != this@GoodsAgentListTwoFragment.word) return
                    t.toString()
                    // Sets the page start on the reply before onLoadSuccess handles it.
                    t.start = start
                    onLoadSuccess(t)
                }

                // Hands the observer the fragment's page view.
                override fun showPageView(): IPageView? {
                    return pageView
                }

            })

    }

    /**
     * Shares the activity's order list before the adapter exists; the cast throws if the host is
     * another activity.
     */
    override fun onCreateAdapter(): GoodsAgentListTwoAdapter {
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsAgentListTwoAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Set by newInstance; null when the fragment was built without arguments.
        warehouseId = arguments?.getString("warehouseId")
        mPopIssue = PopupOwnerListView(activity)
        requireView().findViewById<ClearEditText>(R.id.et_search)
            .addTextChangedListener(object : SimpleTextWatcher() {
                // Every keystroke reloads at once with no delay, so several requests can be in
                // flight, and the check in onSucceed keeps only the reply for the latest word.
                override fun onTextChange(s: CharSequence?) {
                    word = s.toString()
                    onLoad(false)
                }
            })
        requireView().findViewById<Button>(R.id.btn_order_by).setOnClickListener {
            // The category list is fetched again on each tap, and the popup opens only after it
            // arrives.
            loadCategoryList(warehouseId)
        }

        requireView().findViewById<Button>(R.id.btn_filter).setOnClickListener {
            loadOwnerInfoList(warehouseId, ownerKeyWord)
        }

        mPopIssue?.setOnCheckChooseSingleListener(object :
            PopupOwnerListView.OnCheckedChooseSingleListener {
            // A null choice is ignored; a chosen owner relabels the filter button and reloads the
            // list.
            override fun chooseSingleResult(pos: Int, str: OwnerInfo?) {
                if (str != null) {
                    ownerInfo = str
                    val button: Button = requireView().findViewById(R.id.btn_filter)
                    button.text = str.name
                    refresh()
                }
            }

            override fun chonseSingleDismiss() {

            }

        })

        mPopIssue?.setTextChangeListenerListener(object :
            PopupOwnerListView.OnTextChangeListListener {
            // Each edit re-queries owners, and loadOwnerInfoList calls showPop again with the new
            // results.
            override fun TextChangeList(editable: Editable?) {
                ownerKeyWord = editable.toString()
                loadOwnerInfoList(warehouseId, ownerKeyWord)
            }

        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        var bean: AgentSellProductListBean = list[position]
        // Without a chosen owner the dialog opens directly; otherwise the owner's stock is fetched first
        if (ownerInfo.owner_id == null || "" == ownerInfo.owner_id) {
            // Fields are cleared so the keyboard starts empty, and the quantity and weight limits
            // come from the row's own packageValue and weight.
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
            // activity!! throws if the fragment is detached when the row is tapped.
            SellKeyboardUtils.showDialogForGoods(activity!!,
                salesOrderItem,
                salesOrderItemList,
                object : SellKeyboardUtils.OnGoodsKeyClickListener {
                    override fun onOkClick(
                        count: Int,
                        weight: Double,
                        tare: Double,
                        price: Double,
                        commission: Double,
                        amount: Double
                    ) {
                        // Confirmed values are written back as strings, the count with no
                        // decimals, and settle_price is set only for items whose isAgent is true.
                        salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                        salesOrderItem.weight = NumberUtils.toString(weight)
                        salesOrderItem.tare = NumberUtils.toString(tare)
                        salesOrderItem.price = NumberUtils.toString(price)
                        salesOrderItem.amount = NumberUtils.toString(amount)
                        if (salesOrderItem.isAgent) salesOrderItem.settle_price =
                            NumberUtils.toString(price)
                        salesOrderItem.commission = commission
                        // The item is appended to the shared list, then the tapped grid's adapter
                        // and the activity's count are refreshed.
                        salesOrderItemList.add(salesOrderItem)
                        adapter.notifyDataSetChanged()
                        (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
                    }

                    override fun onDismiss() {}
                }, ownerInfo.name)
        } else {
            // Fetches the chosen owner's stock of this product; a null reply opens no dialog.
            StockService.getAgentSellProduct(
                "",
                warehouseId,
                bean.product_id,
                ownerInfo.owner_id
            ).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<GoodsItem?>() {
                    override fun onSucceed(t: GoodsItem?) {
                        if (t != null) {
                            val item = GoodsItem()
                            BeanUtils.copyProperties(bean, item)
                            item.packageValue = ""
                            item.weight = ""
                            item.tare = ""
                            item.price = bean.suggest_price
                            item.warehouse_id = warehouseId
                            item.ifSell = "1"
                            // fixed_weight is assigned from the row again after copyProperties.
                            item.fixed_weight = (bean.fixed_weight)
                            // Unlike the no-owner path, the limits and the commission unit and
                            // value come from the fetched stock, not from the row.
                            item.maxPackageValue = NumberUtils.toDouble(t.packageValue)
                            item.maxWeight = NumberUtils.toDouble(t.weight)
                            item.owner_id = ownerInfo.owner_id
                            item.custom_commission_unit = t.custom_commission_unit
                            item.custom_commission = t.custom_commission
                            item.owner_name = ownerInfo.name
                            item.type = "代卖"
                            item.agent_sell_id = "0"
                            item.name = bean.define_name
                            SellKeyboardUtils.showDialogForGoods(activity!!,
                                item,
                                salesOrderItemList,
                                object : SellKeyboardUtils.OnGoodsKeyClickListener {
                                    override fun onOkClick(
                                        count: Int,
                                        weight: Double,
                                        tare: Double,
                                        price: Double,
                                        commission: Double,
                                        amount: Double
                                    ) {
                                        // Same write-back as the no-owner path: strings for the
                                        // keyboard values, settle_price only for isAgent items,
                                        // then append and refresh the count.
                                        item.packageValue = NumberUtils.toString(count, 0)
                                        item.weight = NumberUtils.toString(weight)
                                        item.tare = NumberUtils.toString(tare)
                                        item.price = NumberUtils.toString(price)
                                        item.amount = NumberUtils.toString(amount)
                                        if (item.isAgent) item.settle_price =
                                            NumberUtils.toString(price)
                                        item.commission = commission
                                        salesOrderItemList.add(item)
                                        adapter.notifyDataSetChanged()
                                        (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)
                                    }

                                    override fun onDismiss() {}
                                }, ownerInfo.name)
                        }
                    }
                })
        }
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        // Products are laid out in two columns.
        return GridLayoutManager(activity, 2)
    }

    /**
     * Asks for the warehouse's category list and shows it in a popup; a null reply shows nothing.
     */
    private fun loadCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory?>?>() {
                override fun onSucceed(t: List<GoodsCategory?>?) {
                    if (t != null) {
                        showBatchNumberList(t)
                    }
                }
            })
    }


    /**
     * The popup opens 2dp below the category button with the current category checked; picking one
     * stores it, reloads the list and relabels the button.
     */
    private fun showBatchNumberList(categories: List<GoodsCategory?>) {
        PopupListView.Builder(activity)
            .setItems(categories as MutableList<Any?>?)
            .setCheck(goodsCategory as Any)
            .setOnItemClickListener { window, view, i ->
                goodsCategory = categories[i]!!
                refresh()
                val button: Button = requireView().findViewById(R.id.btn_order_by)
                button.text = (goodsCategory.name)
            }
            .show(requireView().findViewById(R.id.btn_order_by), 0, UiUtils.dp2px(2f))
    }

    /**
     * Asks for owners matching the keyword in this warehouse, then loads them into the owner popup
     * and shows it under the filter button; a null reply leaves the popup unchanged.
     */
    private fun loadOwnerInfoList(warehouseId: String?, ownerKeyWord: String?) {
        StockService.ownerStat(warehouseId, ownerKeyWord)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<OwnerInfo?>?>() {
                override fun onSucceed(t: List<OwnerInfo?>?) {
                    if (t != null) {
                        mPopIssue?.setDatas(t as ArrayList<OwnerInfo?>)
                        mPopIssue?.showPop(requireView().findViewById<Button>(R.id.btn_filter))
                    }
                }
            })
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_agent_list_two
    }

    companion object {
        /**
         * Stores the title under FragmentAdapter.KEY_TITLE and the warehouse under the key that
         * onInit reads back.
         */
        fun newInstance(title: String, warehouseId: String?): GoodsAgentListTwoFragment {
            val fragment = GoodsAgentListTwoFragment()
            val bundle = Bundle()
            bundle.putString(FragmentAdapter.KEY_TITLE, title)
            bundle.putString("warehouseId", warehouseId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
