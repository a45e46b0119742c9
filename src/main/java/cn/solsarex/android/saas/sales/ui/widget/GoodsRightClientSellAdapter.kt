/*
 * Binds each Stock row of a paged, load-more goods list for a client sale and shows a marker on
 * stock that is already chosen. convert fills the image, type label, agent icon, name, quick code
 * and batch, then picks the quantity and weight lines from the item's ifFixed category. Chosen
 * stock is found by comparing the row against each ClientSellGoodEntity in salesOrderItemList with
 * GoodUtil.isSameGood. That list is held by reference and replaced through setCheckStates, which
 * redraws the rows so the markers follow the new selection.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * data is the page of stock rows; salesOrderItemList holds the goods already chosen and is read
 * again on every bind.
 */
class GoodsRightClientSellAdapter(data: List<Stock>?, private var salesOrderItemList: List<ClientSellGoodEntity>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_loss, data as MutableList<Stock>?), LoadMoreModule {


    /**
     * Despite its name, this replaces the chosen-goods list and redraws every row so that each
     * marker is checked again.
     */
    fun setCheckStates(salesOrderItemList: List<ClientSellGoodEntity>) {
        this.salesOrderItemList = salesOrderItemList
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val imageView = helper.getView<ImageView>(R.id.image)
        val tvItemFixed = helper.getView<RoundTextView>(R.id.tv_item_fixed)
        val tvItemAgent = helper.getView<ImageView>(R.id.tv_item_agent)
        val textView = helper.getView<TextView>(R.id.tv_name)
        val tvSku = helper.getView<TextView>(R.id.tv_sku)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val imageCheck = helper.getView<ImageView>(R.id.image_check)
        ImageLoader.getInstance().load(item.img_url).into(imageView)
        GoodUtil.setGoodFix(context, item.ifFixed, tvItemFixed)
        tvItemAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        textView.text = item.name.trim()
        tvSku.text = String.format("速记码：%s", item.sku)
        // Agent-sold stock shows its container number and own stock shows its batch number, each
        // under its own label.
        if (item.isAgent()) {
            tvBatchNumber.text = String.format("代卖批次：%s", item.container_no)
        } else {
            tvBatchNumber.text = String.format("自营批次：%s", item.batch_number)
        }
        val packageValue: String
        // The category is tested in this order, and a value that none of the three checks accepts
        // falls to the last branch, which shows both lines.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            tvQuantity.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            packageValue = item.stock_package_show ?: ""
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            tvQuantity.visibility = View.GONE
            tvWeight.visibility = View.VISIBLE
            // Bulk goods hide the quantity line, so this placeholder is never displayed.
            packageValue = "0"
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            tvQuantity.visibility = View.VISIBLE
            tvWeight.visibility = View.GONE
            // The formatted package value is joined directly to the unit name, so a value
            // formatted as 3 with unit 箱 reads 数量：3箱.
            packageValue = (NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name)
        } else {
            tvQuantity.visibility = View.VISIBLE
            tvWeight.visibility = View.VISIBLE
            packageValue = (NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name)
        }
        val weightUnit = SystemSettingsUtils.getWeightUnit()
        // The weight text is written in every case, even when the view is hidden, so a recycled
        // row never keeps the weight of another item.
        tvWeight.text = String.format("重量：%s" + weightUnit, item.getWeightWithUnit())
        tvQuantity.text = String.format("数量：%s", packageValue)
        // A row counts as chosen when any entry is the same good by GoodUtil.isSameGood, so an
        // empty list hides every marker.
        val isCheckItem = salesOrderItemList.any { GoodUtil.isSameGood(it, item) }
        // Chosen rows show the marker and all other rows hide it; no unchecked icon is drawn.
        if (isCheckItem) {
            imageCheck.visibility = View.VISIBLE
        } else {
            imageCheck.visibility = View.GONE
        }
    }

}
