/*
 * Binds each Stock row of the goods list: image, fixed-type tag, agent marker, name, sku code,
 * batch label, and a count/weight line whose visibility depends on the ifFixed category. Under
 * each stock it shows a nested list of the entries from salesOrderItemList that match its product
 * and batch. Clicking an entry opens a keypad dialog that writes the entered values back into that
 * entry, and its delete icon removes it from the list. Both actions change the shared list in
 * place and then refresh the whole adapter, so every nested list is rebuilt on the next bind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.app.Activity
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
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * salesOrderItemList is kept as the same list object the caller passes in, so additions, edits and
 * removals made here are seen by the caller.
 */
open class GoodsRightAdapter(
    val activity: Activity,
    data: MutableList<Stock>?,
    private val salesOrderItemList: ArrayList<GoodsItem>,
    val batchOn: Boolean,
    val isCanEditAmount: Boolean
) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right, data), LoadMoreModule {

    /**
     * Runs once per visible row and rebuilds the nested price list from scratch each time.
     */
    override fun convert(helper: BaseViewHolder, item: Stock) {
        val img_goods = helper.getView<ImageView>(R.id.img_goods)
        val tv_fix = helper.getView<RoundTextView>(R.id.tv_fix)
        val img_agent = helper.getView<ImageView>(R.id.img_agent)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val tv_sku = helper.getView<TextView>(R.id.tv_sku)
        val tv_container = helper.getView<TextView>(R.id.tv_container)
        val tv_count = helper.getView<TextView>(R.id.tv_count)
        val tv_weight = helper.getView<TextView>(R.id.tv_weight)
        val rv_price = helper.getView<RecyclerView>(R.id.rv_price)

        // The default stock image is used both while loading and when loading fails.
        ImageLoader.getInstance().load(item.img_url).placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default).into(img_goods)
        GoodUtil.setGoodFix(context, item.ifFixed, tv_fix)
        img_agent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        tv_name.text = item.name.trim()
        tv_sku.text = String.format("速记码：%s", item.sku)
        // Agent stock is labelled by container_no and own stock by batch_number; getChildItemList
        // uses the same split to match order entries.
        if (item.isAgent()) {
            tv_container.text = String.format("代卖批次：%s", item.container_no)
        } else {
            tv_container.text = String.format("自营批次：%s", item.batch_number)
        }
        val packageNameStr: String
        // The branches run in this order: multi-unit shows only the count, taken from
        // stock_package_show (null gives an empty count); bulk shows only the weight; fixed shows
        // only the count; any other category shows both.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            tv_count.visibility = View.VISIBLE
            tv_weight.visibility = View.GONE
            packageNameStr = item.stock_package_show ?: ""
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            tv_count.visibility = View.GONE
            tv_weight.visibility = View.VISIBLE
            // Bulk stock has no package count, so the hidden count text is set to "0".
            packageNameStr = "0"
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            tv_weight.visibility = View.GONE
            tv_count.visibility = View.VISIBLE
            // Example: if toStringDecimal yields "12" and package_unit_name is "box", the row
            // reads "数量：12box".
            packageNameStr = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        } else {
            tv_weight.visibility = View.VISIBLE
            tv_count.visibility = View.VISIBLE
            packageNameStr = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        }
        val unit = getWeightUnit()
        tv_count.text = String.format("数量：%s", packageNameStr)
        // The unit goes into the format pattern right after the value, so "20.5" with unit "kg"
        // reads "重量：20.5kg".
        tv_weight.text = String.format("重量：%s$unit", getWeightWithUnit(item))
        // The whole order list is scanned again for every bound row.
        val childInList = getChildItemList(item,salesOrderItemList)
        if (childInList.isNotEmpty()) {
            rv_price.visibility = View.VISIBLE
            val childAdapter = buildChildAdapter(childInList)
            // Entries in childInList are the same objects held in salesOrderItemList, so dialog
            // edits change the shared list directly.
            childAdapter.setOnItemClickListener { adapter, view, position ->
                showInputDialog(childAdapter.data[position],  salesOrderItemList)
            }
            childAdapter.addChildClickViewIds(R.id.img_delete)
            childAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.img_delete -> {
                        // Removes the first entry equal to the clicked one. Only the outer adapter
                        // is notified, and it rebuilds this row's child list without that entry.
                        salesOrderItemList.remove(childAdapter.data[position])
                        notifyDataSetChanged()
                    }
                }
            }
            rv_price.layoutManager = LinearLayoutManager(context)
            rv_price.adapter = childAdapter
        } else {
            // A stock with no matching order entries shows no nested list.
            rv_price.visibility = View.GONE
        }
    }

    // Order items of the same product and the same (agent or own) batch as the stock
    private fun getChildItemList(item: Stock,salesOrderItemList: ArrayList<GoodsItem>):ArrayList<GoodsItem> {
        val itemList = ArrayList<GoodsItem>()
        // An agent entry can match only agent stock, by container_no, and an own entry only own
        // stock, by batch_number; the product_id must match too. Mixed pairs never match, even
        // when the batch values are equal.
        salesOrderItemList.forEach {
            if (it.isAgent && item.isAgent()) {
                if (it.container_no == item.container_no && it.product_id == item.product_id) {
                    itemList.add(it)
                }
            } else if (!it.isAgent && !item.isAgent()) {
                if (it.batch_number == item.batch_number && it.product_id == item.product_id) {
                    itemList.add(it)
                }
            }
        }
        return itemList
    }

    /**
     * Passes both the tapped entry and the full order list to the keypad dialog; nothing changes
     * until OK is pressed.
     */
    open fun showInputDialog(salesOrderItem: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>) {

        CustomKeyboardUtils.showDialogForGoods(context, salesOrderItem, salesOrderItemList,  object : CustomKeyboardUtils.OnGoodsKeyClickListener {
            override fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double) {
                // The count is written with zero decimals; weight, tare and price use NumberUtils'
                // default formatting.
                salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                salesOrderItem.weight = NumberUtils.toString(weight)
                salesOrderItem.tare = NumberUtils.toString(tare)
                salesOrderItem.price = NumberUtils.toString(price)
                // For agent entries the settle price is kept equal to the entered price.
                if (salesOrderItem.isAgent) {
                    salesOrderItem.settle_price = NumberUtils.toString(price)
                }
                salesOrderItem.commission = commission
                // Refreshing the outer adapter re-runs convert, so the edited values appear in the
                // rebuilt child list.
                notifyDataSetChanged()

            }

            // Dismissing without OK leaves the entry unchanged.
            override fun onDismiss() {

            }
        })
    }

    /**
     * Subclass hook; by default it reads the weight unit from the system settings.
     */
    open fun getWeightUnit(): String {
        return SystemSettingsUtils.getWeightUnit()
    }

    /**
     * Subclass hook; by default it uses the stock's own weight text.
     */
    open fun getWeightWithUnit( item: Stock):String{
      return  item.getWeightWithUnit()
    }

    /**
     * Subclass hook; the click handlers in convert index into the returned adapter's data by
     * position.
     */
    open fun buildChildAdapter(childList: ArrayList<GoodsItem> ): GoodsRightChildAdapter {
        return GoodsRightChildAdapter(childList)
    }

}
