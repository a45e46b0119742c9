/*
 * Renders each stock row with its picture, fixed/bulk tag, consignment marker, name, quick code,
 * batch and a quantity or weight line chosen by the ifFixed category. Under each row, a nested
 * list shows the entries of the shared salesOrderItemList that match the row's batch and product.
 * Tapping an entry opens the give keyboard dialog, which edits that entry in place. The cancel
 * button removes the entry from the shared list. Both actions redraw the whole outer list, so each
 * bind filters the nested entries again. The open hooks let a subclass replace the weight unit,
 * the weight text, the child adapter and the dialog.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * salesOrderItemList is held by reference and changed in place here, so the caller sees removals
 * and edits made through this adapter.
 */
open class GoodsRightGiveAdapter(data: MutableList<Stock>?, private val salesOrderItemList: ArrayList<GoodsItem>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right, data), LoadMoreModule{
    override fun convert(holder: BaseViewHolder, item: Stock) {
        val goodImg = holder.getView<ImageView>(R.id.iv_img)
        val isFixed = holder.getView<RoundTextView>(R.id.item_good_fix)
        val ifAgent = holder.getView<ImageView>(R.id.item_container_img)
        val name = holder.getView<TextView>(R.id.item_good_name)
        val sku = holder.getView<TextView>(R.id.item_sku)
        val batch = holder.getView<TextView>(R.id.item_batch_num)
        val number = holder.getView<TextView>(R.id.item_num)
        val rightWeight = holder.getView<TextView>(R.id.item_right_weight)
        val rvPrice = holder.getView<RecyclerView>(R.id.rv_price)

        ImageLoader.getInstance().load(item.img_url).into(goodImg)
        GoodUtil.setGoodFix(context, item.ifFixed, isFixed)
        ifAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        // Throws if the stock has no name.
        name.text = item.name!!.trim()
        sku.text = String.format("速记码：%s", item.sku)
        if (item.isAgent()) {
            batch.text = String.format("代卖批次：%s", item.container_no)
        } else {
            batch.text = String.format("自营批次：%s", item.batch_number)
        }
        var stockPackageShow: String? = null
        // Multi-unit rows show only a count, taken from the preformatted stock_package_show. Bulk
        // rows show only weight, and their count of "0" stays hidden. Fixed rows show only a count
        // built from packageValue and the unit name. Any other category shows both lines.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            number.visibility = View.VISIBLE
            rightWeight.visibility = View.GONE
            stockPackageShow = item.stock_package_show
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            number.visibility = View.GONE
            rightWeight.visibility = View.VISIBLE
            stockPackageShow = "0"
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            number.visibility = View.VISIBLE
            rightWeight.visibility = View.GONE
            stockPackageShow = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        } else {
            stockPackageShow = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            number.visibility = View.VISIBLE
            rightWeight.visibility = View.VISIBLE
        }
        var unit = getWeightUnit()
        // The unit is spliced into the template after the placeholder, so a weight of "12.5" with
        // unit "kg" shows as 重量：12.5kg.
        rightWeight.text = String.format("重量：%s$unit", getWeightWithUnit(item))
        number.text = String.format("数量：%s", stockPackageShow)
        // A fresh child adapter is built on every bind, so nested rows always reflect the current
        // contents of the shared list.
        val priceItemList = getChildItemList(item, salesOrderItemList)
        if (priceItemList.size > 0) {
            val childAdapter = buildChildAdapter(priceItemList)
            // childAdapter.data holds the same GoodsItem objects as salesOrderItemList, so the
            // dialog's edits land on the shared entries.
            childAdapter.setOnItemClickListener { adapter, view, position -> showInputDialog(childAdapter.data[position], salesOrderItemList) }
            childAdapter.addChildClickViewIds(R.id.bt_cancel)
            childAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
                if (R.id.bt_cancel == view.id) {
                    // remove drops the first entry equal to the tapped one. The redraw of the
                    // outer adapter then filters again, so the entry disappears from the nested
                    // list.
                    salesOrderItemList.remove(childAdapter.data[position])
                    notifyDataSetChanged()
                }
            })
            rvPrice.layoutManager = LinearLayoutManager(context)
            rvPrice.adapter = childAdapter
            rvPrice.visibility = View.VISIBLE
        } else {
            // A row with no matching order entries hides its nested list.
            rvPrice.visibility = View.GONE
        }
    }

    /**
     * 根据传入的item对应的右侧列表
     */
    private fun getChildItemList(itemStock: Stock, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        var childItemList = ArrayList<GoodsItem>()
        for (item in salesOrderItemList) {
            // Consignment entries match a consignment stock by container number and product.
            // Self-run entries match by self-run batch number and product. A consignment entry
            // never matches a self-run stock, nor the reverse.
            if (item.isAgent && itemStock.isAgent()) { //代卖，比较批次
                if (item.container_no == itemStock.container_no && item.product_id == itemStock.product_id) {
                    childItemList.add(item)
                }
            } else if (!item.isAgent && !itemStock.isAgent()) { //自营，比较自营批次
                if (item.batch_number == itemStock.batch_number && item.product_id == itemStock.product_id) {
                    childItemList.add(item)
                }
            }
        }
        return childItemList
    }

    /**
     * 点击商品弹出来弹窗
     */
    open fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {
        // On confirm, the count is written unless the entry is bulk, and the weight is written
        // unless it is fixed multi-unit. Fixed and any other categories therefore get both values.
        CustomKeyboardUtils.showDialogForGive(context, salesOrderItem, object : CustomKeyboardUtils.OnGiveGoodsKeyClickListener {
            override fun onOkClick(count: String, weight: Double) {
                if (!TransformUtil.isBulk(salesOrderItem.ifFixed!!)) {
                    salesOrderItem.packageValue = count
                }
                if (!TransformUtil.isFixedMultiUnit(salesOrderItem.ifFixed!!)) {
                    salesOrderItem.weight = NumberUtils.toString(weight)
                }

                // Redrawing the outer list rebuilds every nested adapter, so the new values
                // appear.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * Hook for the unit text appended to every weight line; by default it comes from the system
     * settings.
     */
    open fun getWeightUnit(): String? {
        return SystemSettingsUtils.getWeightUnit()
    }

    /**
     * Hook for the weight number shown on each row; by default it is the stock's own formatted
     * weight.
     */
    open fun getWeightWithUnit(item: Stock): String? {
        return item.getWeightWithUnit()
    }

    /**
     * 创建子Adapter
     */
    open fun buildChildAdapter(childList: ArrayList<GoodsItem>): GoodsRightChildGiveAdapter {
        // Hook so a subclass can supply a different nested adapter; the returned adapter must
        // expose the bt_cancel view id.
        return GoodsRightChildGiveAdapter(childList)
    }

}
