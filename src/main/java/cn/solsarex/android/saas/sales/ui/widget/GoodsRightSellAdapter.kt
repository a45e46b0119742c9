/*
 * Binds each stock row of a goods-selling list and, beneath it, the order lines already picked
 * from that stock. Each bind shows the stock's image, name, batch and a quantity or weight layout
 * chosen by its fixed type. It then filters the shared salesOrderItemList for lines of the same
 * product and batch and hands them to a nested child adapter. Editing or deleting a line changes
 * that shared list and calls notifyDataSetChanged, so every row is rebound and its child list
 * rebuilt.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.module.order.scangoods.GoodsListActivity
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class GoodsRightSellAdapter(data: MutableList<Stock>, private val salesOrderItemList: ArrayList<GoodsItem>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right, data) {

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val ivGoods = helper.getView<ImageView>(R.id.iv_goods)
        val ivGoodIcon = helper.getView<ImageView>(R.id.iv_goods_icon)
        val ivIsAgent = helper.getView<ImageView>(R.id.iv_isAgent)
        val tvGoodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val tvSku = helper.getView<TextView>(R.id.tv_sku)
        val tvContainerNo = helper.getView<TextView>(R.id.tv_container_no)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val rvPrice = helper.getView<RecyclerView>(R.id.rv_price)

        ImageLoader.getInstance().load(item.img_url)
                .into(ivGoods)
        GoodUtil.setGoodIcon(item.ifFixed, ivGoodIcon)
        ivIsAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        tvGoodsName.text = item.name.trim()
        tvSku.text = String.format("速记码：%s", item.sku)
        // Agent stock is labelled by container number and own stock by batch number, the same keys
        // getChildItemList uses to match order lines.
        if (item.isAgent()) {
            tvContainerNo.text = String.format("代卖批次：%s", item.container_no)
        } else {
            tvContainerNo.text = String.format("自营批次：%s", item.batch_number)
        }

        val weightUnit = getWeightUnit()

        val quantity: String
        // Fixed multi-unit stock shows only its package text, which must not be null or the !!
        // throws. Bulk stock shows only weight, and any other type shows both a piece count and a
        // weight.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            quantity = item.stock_package_show!!
            tvQuantity.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            quantity = "0"
            tvQuantity.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
        } else {
            quantity = NumberUtils.toStringDecimal(item.packageValue) + "件"
            tvQuantity.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
        }
        tvQuantity.text = String.format("数量：%s", quantity)

        // The unit is appended after formatting, so a weight of 12.5 with unit "kg" reads
        // 重量：12.5kg.
        tvWeight.text = String.format("重量：%s" + weightUnit, getWeightWithUnit(item))

        //订单商品列表信息条目
        val childItemList = getChildItemList(item, salesOrderItemList)
        if (childItemList.size > 0) {
            val childAdapter = buildChildAdapter(childItemList)
            //点击子项弹出输入框
            childAdapter.setOnItemClickListener { _, _, position -> showInputDialog(childAdapter.data[position], salesOrderItemList) }
            //子项点击listener
            childAdapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.iv_delete) {
                    // Removing the line from the shared list and rebinding the whole outer adapter
                    // drops it from this row. The count update requires the adapter's context to
                    // be a GoodsListActivity.
                    salesOrderItemList.remove(childAdapter.data[position])
                    (context as GoodsListActivity).setListNumber(salesOrderItemList.size)
                    notifyDataSetChanged()
                }
            }
            rvPrice.layoutManager = LinearLayoutManager(context)
            rvPrice.adapter = childAdapter
            rvPrice.visibility = View.VISIBLE
        } else {
            rvPrice.visibility = View.GONE
        }
    }

    /**
     * Agent lines match agent stock by container number and product, and own lines match own stock
     * by batch number and product. Agent and own lines never match each other. Each matched line
     * also gets this stock's current piece count and weight as its maximums, so these limits are
     * refreshed on every bind.
     */
    private fun getChildItemList(item: Stock, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val childItemList = ArrayList<GoodsItem>()
        for (salesOrderItem in salesOrderItemList) {
            if (salesOrderItem.isAgent && item.isAgent()) {
                if (salesOrderItem.container_no == item.container_no && salesOrderItem.product_id == item.product_id) {
                    salesOrderItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
                    salesOrderItem.maxWeight = NumberUtils.toDouble(getWeightWithUnit(item))
                    childItemList.add(salesOrderItem)
                }
            } else if (!salesOrderItem.isAgent && !item.isAgent()) {
                if (salesOrderItem.batch_number == item.batch_number && salesOrderItem.product_id == item.product_id) {
                    salesOrderItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
                    salesOrderItem.maxWeight = NumberUtils.toDouble(getWeightWithUnit(item))
                    childItemList.add(salesOrderItem)
                }
            }
        }
        return childItemList
    }

    /**
     * Open so subclasses can change how a line is edited. On OK the entered values are written
     * back into the same line object held in the shared list, and settle_price follows price only
     * for agent lines. The adapter is then rebound, and dismissing the dialog changes nothing.
     */
    open fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {
        SellKeyboardUtils.showDialogForGoods(context, true, salesOrderItem, salesOrderItemList, object : SellKeyboardUtils.OnGoodsKeyClickListener {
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
                notifyDataSetChanged()
            }

            override fun onDismiss() {

            }
        })
    }

    /**
     * These open hooks let subclasses supply a different weight text, unit or child adapter, since
     * convert and getChildItemList reach these values only through them.
     */
    open fun getWeightWithUnit(item: Stock): String? {
        return item.getWeightWithUnit()
    }

    open fun getWeightUnit(): String? {
        return SystemSettingsUtils.getWeightUnit()
    }


    open fun buildChildAdapter(childList: ArrayList<GoodsItem>): GoodsRightChildAdapter {
        return GoodsRightChildAdapter(childList)
    }


}
