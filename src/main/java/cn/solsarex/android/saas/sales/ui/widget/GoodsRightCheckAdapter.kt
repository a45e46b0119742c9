/*
 * Binds each Stock row of a paged, load-more goods list to its card and marks whether that stock
 * is already among the chosen GoodsItem entries. convert fills the image, type label, agent icon,
 * name, quick code and batch. It then picks which of the quantity and weight lines to show from
 * the item's ifFixed category, and finally sets the check box icon from checkStates. That list is
 * held by reference and replaced through setCheckStates, which redraws the rows so the icons
 * follow the new selection.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsRightCheckAdapter(data: List<Stock>?,
                             private var checkStates: List<GoodsItem>) : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_list_goods_right_check, data as MutableList<Stock>?), LoadMoreModule {
    /**
     * Swaps in the whole selection list rather than merging into it; a full refresh is needed
     * because the icon of any bound row may change.
     */
    fun setCheckStates(checkStates: List<GoodsItem>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val imageView = helper.getView<ImageView>(R.id.image)
        val tvGoodsFix = helper.getView<RoundTextView>(R.id.tv_item_fixed)
        val tvItemAgent = helper.getView<ImageView>(R.id.tv_item_agent)
        val textView = helper.getView<TextView>(R.id.tv_name)
        val tvSku = helper.getView<TextView>(R.id.tv_sku)
        val tvBatchNumber = helper.getView<TextView>(R.id.tv_batch_number)
        val tvQuantity = helper.getView<TextView>(R.id.tv_quantity)
        val tvWeight = helper.getView<TextView>(R.id.tv_weight)
        val imageCheck = helper.getView<ImageView>(R.id.image_check)
        ImageLoader.getInstance().load(item.img_url).into(imageView)
        GoodUtil.setGoodFix(context, item.ifFixed, tvGoodsFix)
        tvItemAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        textView.text = item.name.trim()
        tvSku.text = String.format("速记码：%s", item.sku)
        // Agent-sold stock is identified by container number and own stock by batch number, so
        // both the label and the field differ per branch.
        if (item.isAgent()) {
            tvBatchNumber.text = String.format("代卖批次：%s", item.container_no)
        } else {
            tvBatchNumber.text = String.format("自营批次：%s", item.batch_number)
        }
        val packageValue: String
        // The category is tested in this order, and a value that none of the three checks accepts
        // falls to the last branch, which shows both quantity and weight.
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
        // The weight text is written in every case, even when the view was hidden above, so a
        // recycled row never keeps the weight of another item.
        tvWeight.text = String.format("重量：%s" + weightUnit, item.getWeightWithUnit())
        tvQuantity.text = String.format("数量：%s", packageValue)
        // A non-negative index means the stock matches an entry in checkStates and gets the red
        // box; a negative index gets the gray one.
        imageCheck.setImageResource(if (item.queryIndexFormItemList(checkStates) >= 0) R.drawable.ic_check_box_f40c0c_24dp else R.drawable.ic_check_box_gray_24dp)
    }
}
