package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductStockNumber
import cn.solsarex.android.saas.sales.entity.ProductStockSgl
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.entity.StockSimpleListData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.settings.SettingsCommonGoodsActivity
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsSearchSglAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.DataUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import kotlin.jvm.internal.Ref

@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    /** 选择商品弹窗 */
    protected var goodsDialog: Dialog? = null
    private var goodsSearchAdapter: OrderDialogGoodsSearchSglAdapter? = null
    protected var goodsDialogAdapter: OrderDialogGoodsAdapter? = null
    protected var hasCustomerLast = false
    protected var hasWarehouseLast = false
    protected var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    protected var goodsList: ArrayList<GoodsItem> = arrayListOf()

    private fun initGoodsDialog() {
        goodsDialog = BottomDialogUtils.showDialog(activity, R.layout.dialog_sales_order_goods)
        addDialogShowAndDismissListener(goodsDialog!!, findViewById<LinearLayout>(R.id.vg_goods))
        goodsDialog!!.findViewById<View>(android.R.id.content)!!.apply {
            val tvGoodsEdit = findViewById<View>(R.id.tv_goods_edit) as TextView
            val tvLast = findViewById<View>(R.id.tv_last) as TextView
            val tvNext = findViewById<View>(R.id.tv_next) as TextView
            val etSearch = findViewById<View>(R.id.et_search) as EditText
            val vgCommonList = findViewById<View>(R.id.vg_common_list) as ViewGroup
            val rvCommonList = findViewById<View>(R.id.rv_common_list) as RecyclerView
            val rvSearchList = findViewById<View>(R.id.rv_search_list) as RecyclerView
            val btnScan = findViewById<View>(R.id.btn_scan) as Button

            val allGoodsList = arrayListOf<Stock>()

            // The back button shows only when a customer or warehouse step comes before this
            // dialog.
            tvLast.visibility = if (hasCustomerLast || hasWarehouseLast) View.VISIBLE else View.GONE
            tvGoodsEdit.setOnClickListener {
                // Request code 4151 identifies the result coming back from the common-goods
                // settings screen.
                startActivityForResult(Intent(this@SalesOrderActivity, SettingsCommonGoodsActivity::class.java), 4151)
            }
            tvLast.setOnClickListener {
                goodsDialog!!.dismiss()
                // Going back opens the warehouse picker when warehouses are enabled, otherwise the
                // customer list.
                if (SalesSettingsUtils.isOpenWarehouse()) {
                    getWarehouseListToDialog()
                } else {
                    CustomerListActivity.start(activity, customer)
                }
            }
            tvNext.setOnClickListener {
                // Leaving this step needs at least one chosen product.
                if (goodsList.isEmpty()) {
                    ToastUtils.show("请选择商品")
                    return@setOnClickListener
                }
                goodsDialog!!.dismiss()
                // The next step is plastic boxes, then extra charges, then amounts. Any step that
                // is switched off in the settings is skipped.
                if (SalesSettingsUtils.isOpenPlasticBox()) {
                    getBoxListToDialog()
                } else if (SalesSettingsUtils.isOpenExtraCharge()) {
                    getOtherListToDialog()
                } else {
                    initAmountDialog()
                }
            }
            // allGoodsList starts as a copy of the goods already chosen, so both adapters show the
            // current selection when the dialog opens.
            goodsList.forEach {
                val stock = Stock()
                BeanUtils.copyProperties(it, stock)
                allGoodsList.add(stock)
            }
            goodsSearchAdapter = OrderDialogGoodsSearchSglAdapter(arrayListOf(), allGoodsList) // 搜索结果列表
            goodsSearchAdapter?.emptyView = View.inflate(this@SalesOrderActivity, R.layout.layout_empty, null)
            // These are mutable holders passed to the handler, so the search mode and value can be
            // changed after this point.
            val searchMode = Ref.ObjectRef<String>().apply {
                this.element = ""
            }
            val searchValue = Ref.ObjectRef<String>().apply {
                this.element = ""
            }
            etSearch.setHint("请输入关键字/速记码")
            val handler = GoodsDialogHandler(this@SalesOrderActivity, etSearch, vgCommonList, rvSearchList, searchMode, searchValue)

            etSearch.addTextChangedListener(object: GoodsSearchWatcher(handler){

            })
            val shownList = arrayListOf<Stock>()
            val goodsSimpleList = arrayListOf<StockSimple>()

            if (SalesSettingsUtils.isOpenGoodsSelf()) {
                DataUtils.getGoodsSelfTotalCheckStates().forEach { goodsMap ->
                    goodsMap.value.forEach {
                        val sim = StockSimple()
                        BeanUtils.copyProperties(it.value, sim)
                        // Without a global warehouse the warehouse_id is sent as an empty string.
                        sim.warehouse_id = warehouse?.warehouse_id ?: ""
                        goodsSimpleList.add(sim)
                    }
                }
            }
            if (SalesSettingsUtils.isOpenGoodsAgent()) {
                DataUtils.getGoodsAgentTotalCheckStates().forEach { goodsMap ->
                    goodsMap.value.forEach {
                        val sim = StockSimple()
                        BeanUtils.copyProperties(it.value, sim)
                        sim.warehouse_id = warehouse?.warehouse_id ?: ""
                        goodsSimpleList.add(sim)
                    }
                }
            }

            // Stock is fetched only when some goods are checked in the settings. Otherwise the
            // common list stays empty.
            if (goodsSimpleList.isNotEmpty()) {
                val para = StockSimpleListData()
                para.products = goodsSimpleList
                StockService.updateStockList(para).compose(ResponseTransformer.transform()).subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(t: List<Stock>?) {
                        val stocks = t!!
                        shownList.clear()
                        shownList.addAll(stocks)
                        goodsDialogAdapter?.notifyDataSetChanged()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
            }

            // The adapter holds shownList itself, so filling that list when the stock request
            // returns updates the grid after a refresh.
            goodsDialogAdapter = OrderDialogGoodsAdapter(this@SalesOrderActivity, shownList, allGoodsList) // 常用商品列表
            goodsDialogAdapter?.setOnItemClickListener { adapter, _idx ->
                val finalAdapter = adapter as OrderDialogGoodsAdapter
                // 选择或取消选择商品
                val stock = finalAdapter.data[_idx]
                // Tapping a common item toggles it. Removing takes every goodsList entry with that
                // product_id, so repeated entries of one product all go together.
                val selected = allGoodsList.find { it.product_id == stock.product_id }
                if (selected != null) {
                    allGoodsList.remove(selected)
                    goodsList.removeAll { it.product_id == stock.product_id }
                } else {
                    allGoodsList.add(stock)
                    val item = GoodsItem()
                    BeanUtils.copyProperties(stock, item)
                    goodsList.add(item)
                }
                finalAdapter.notifyDataSetChanged()
            }
            rvCommonList.layoutManager = GridLayoutManager(activity, 2)
            rvCommonList.adapter = goodsDialogAdapter
            rvCommonList.addItemDecoration(GridSpaceItemDecoration(12F))

            // The scan button shows only when scanning is switched on in the settings.
            btnScan.visibility = if (SalesSettingsUtils.isOpenScan()) View.VISIBLE else View.GONE
            btnScan.setOnClickListener {
                // The scanner gets the current warehouse, or an empty id if none is set, along
                // with the goods already chosen.
                ScanActivity.start(this@SalesOrderActivity, warehouse?.warehouse_id ?: "", goodsList)
            }
            goodsSearchAdapter?.setOnItemClickListener { adapter, _, _idx ->
                // 将搜索到的商品加入已选商品
                val stock = adapter.data[_idx] as Stock
                // A search result is only ever added, never toggled off, and a product already
                // chosen is not added twice.
                if (allGoodsList.none { it.product_id == stock.product_id }) {
                    allGoodsList.add(stock)
                    val item = GoodsItem()
                    BeanUtils.copyProperties(stock, item)
                    goodsList.add(item)
                }
                adapter.notifyDataSetChanged()
                goodsDialogAdapter?.notifyDataSetChanged()
                // Clearing the text ends the search so the dialog can go back to the common list.
                etSearch.setText("")
            }
            rvSearchList.layoutManager = LinearLayoutManager(this@SalesOrderActivity)
            rvSearchList.adapter = goodsSearchAdapter
        }
    }

    /**
     * Returns the index of the last item in the list whose product and container or batch match,
     * or -1 when none do. Every item is checked, so a later match replaces an earlier one.
     */
    private fun queryIndexFromItemListByNumber(list: ArrayList<GoodsItem>, productId: String?, item: ProductStockSgl): Int {
        var ret = -1
        for (i in list.indices) {
            val it = list[i]
            if (it.product_id == productId) {
                // Consignment items (agent_sell_id above zero) match on container number, and a
                // container of "全部" counts as an empty container number.
                if (NumberUtils.toInt(it.agent_sell_id) > 0){
                    // 代卖商品按柜号匹配
                    if ((if (item.container_no == "全部") "" else item.container_no) == it.container_no){
                        ret = i
                    }
                } else if ((if (item.batch_number == "非批次") "" else item.batch_number) == it.batch_number){
                    // 其他商品按批次号匹配
                    ret = i
                }
            }
            if (i == list.lastIndex) {
                break
            }
        }

        return ret
    }

    /**
     * Same matching as the ProductStockSgl overload, for ProductStockNumber: container for
     * consignment items, batch for the rest, with "全部" and "非批次" read as empty.
     */
    private fun queryIndexFromItemListByNumber(list: ArrayList<GoodsItem>, productId: String?, item: ProductStockNumber): Int {
        var ret = -1
        for (i in list.indices) {
            val it = list[i]
            if (it.product_id == productId) {
                if (NumberUtils.toInt(it.agent_sell_id) > 0){
                    // 代卖商品按柜号匹配
                    if ((if (item.container_no == "全部") "" else item.container_no) == it.container_no){
                        ret = i
                    }
                } else if ((if (item.batch_number == "非批次") "" else item.batch_number) == it.batch_number){
                    // 其他商品按批次号匹配
                    ret = i
                }
            }
            if (i == list.lastIndex) {
                break
            }
        }

        return ret
    }
}
