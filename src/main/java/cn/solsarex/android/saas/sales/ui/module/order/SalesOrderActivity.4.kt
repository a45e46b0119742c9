package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsAdapter
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_sales_order.*

@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    private var hasCustomerLast: Boolean = false
    private var hasGoodsDiscountDialogNext: Boolean = false
    private var hasGoodsLast: Boolean = false
    private var hasWarehouseLast: Boolean = false

    private var goodsList = arrayListOf<GoodsItem>()
    // The adapter is built on goodsList, and row positions from its listeners are used to index
    // goodsList, so both must keep the same items in the same order.
    protected var goodsAdapter = OrderGoodsAdapter(goodsList)
    // Read once when the activity is created, so a unit setting changed later needs a new
    // instance.
    private val weightUnit: String = if (SalesSettingsUtils.isWeightUnitJin()) "斤" else "KG"

    protected var is_old: Int = 0

    private fun initGoods() {
        tv_goods_add.setOnClickListener {
            // Goods need a warehouse, so the warehouse picker opens instead of the goods dialog.
            if (warehouse == null) {
                ToastUtils.show("请选择仓库")
                hasCustomerLast = false
                getWarehouseListToDialog()
            } else {
                // Only the goods flag stays set, marking goods as the step in progress.
                hasCustomerLast = false
                hasWarehouseLast = false
                hasGoodsLast = true
                initGoodsDialog()
            }
        }
        tv_goods_weight.text = String.format("重量(%s)", weightUnit)
        tv_goods_tare.text = String.format("去皮(%s)", weightUnit)
        // The tare column shows only when the tare setting is on.
        if (SalesSettingsUtils.isOpenTare()) {
            tv_goods_tare.visibility = View.VISIBLE
        } else {
            tv_goods_tare.visibility = View.GONE
        }
        goodsAdapter.setOnItemClickListener(object : OnNoRepeatItemClickListener() {

            override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                requestUpdateStock(position)
            }
        })
        goodsAdapter.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.iv_delete -> {
                    // The row is removed first so initGoodsView sees the shorter list.
                    goodsAdapter.remove(i)
                    initGoodsView()
                }
                else -> {}
            }
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        // The outer container does the scrolling for this list.
        rv_goods.isNestedScrollingEnabled = false

        if (SalesSettingsUtils.isOpenDiscount()) {
            btn_discount.visibility = View.GONE
        } else {
            btn_discount.visibility = View.GONE
        }
        btn_discount.setOnClickListener {
            hasGoodsDiscountDialogNext = false
            initGoodsDiscountDialog()
        }
    }

    // Position indexes goodsList directly, so it must match the adapter row; other items do
    // nothing here.
    fun requestUpdateStock(position: Int) {
        val salesOrderItem = goodsList[position]
        // Only old-style consignment items without an agent sell record refresh their stock first
        if ("代卖" == salesOrderItem.type && is_old == 1 && "0" == salesOrderItem.agent_sell_id) {
            // The subscription is bound to this activity's lifetime, so a reply arriving after
            // destroy is dropped.
            StockService.getAgentSellProduct(
                    salesOrderItem.custom_commission_unit, salesOrderItem.warehouse_id, salesOrderItem.product_id, salesOrderItem.owner_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : RequestUpdateStockSubscriber(this, salesOrderItem) {})
        }
    }

    fun requestUpdateStock(position: Int, type: Int) {
        val salesOrderItem = goodsList[position]
    }

    open fun showDialogForGoods(salesOrderItem: GoodsItem, stock: Stock, type: Int): Dialog {
        // Stock limits are copied onto the item before the dialog opens, because the dialog works
        // on this same item.
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        salesOrderItem.maxWeight = NumberUtils.toDouble(stock.weight)

        return SellKeyboardUtils2.showDialogForGoods(this,
                salesOrderItem, goodsList,
                object : SellKeyboardUtils2.OnGoodsKeyClickListener {

                    override fun onOkClick(count: Int, weight: Double, tare: Double,
                                           price: Double, commission: Double, amount: Double) {
                        // Count is stored with no decimals, e.g. 3 becomes "3".
                        salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                        salesOrderItem.weight = NumberUtils.toString(weight)
                        salesOrderItem.tare = NumberUtils.toString(tare)
                        salesOrderItem.price = NumberUtils.toString(price)
                        salesOrderItem.amount = NumberUtils.toString(amount)
                        // For agent items the settle price follows the entered price.
                        if (salesOrderItem.isAgent) {
                            salesOrderItem.settle_price = NumberUtils.toString(price)
                        }
                        salesOrderItem.commission = commission
                        // initGoodsView runs after the item is updated so it sees the new values.
                        goodsAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }

                    override fun onDismiss() {}
                })
    }

    open fun showDialogForGoods(salesOrderItem: GoodsItem, stock: Stock): Dialog {
        salesOrderItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        salesOrderItem.maxWeight = NumberUtils.toDouble(stock.weight)

        return SellKeyboardUtils.showDialogForGoods(this, true,
                salesOrderItem, goodsList,
                object : SellKeyboardUtils.OnGoodsKeyClickListener {

                    override fun onOkClick(count: Int, weight: Double, tare: Double,
                                           price: Double, commission: Double, amount: Double) {
                        salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                        salesOrderItem.weight = NumberUtils.toString(weight)
                        salesOrderItem.tare = NumberUtils.toString(tare)
                        salesOrderItem.price = NumberUtils.toString(price)
                        salesOrderItem.amount = NumberUtils.toString(amount)
                        if (salesOrderItem.isAgent) {
                            salesOrderItem.settle_price = NumberUtils.toString(price)
                        }
                        salesOrderItem.commission = commission
                        goodsAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }

                    override fun onDismiss() {}
                })
    }

}
