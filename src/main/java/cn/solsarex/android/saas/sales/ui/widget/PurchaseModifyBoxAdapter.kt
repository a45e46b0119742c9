/*
 * Shows each plastic-box entry as a returned or an issued row, with the box count, the unit
 * deposit and their product as a money total. A row counts as a return when reCount is non-empty
 * and parses above zero. In that case it gets a return icon before the name and a minus sign on
 * the count and the total. The delete icon first tells the optional listener the row's position,
 * then removes the row from the adapter.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PurchaseModifyBoxAdapter(list: MutableList<PlasticBoxDetailEntity>) : BaseQuickAdapter<PlasticBoxDetailEntity, BaseViewHolder>(R.layout.item_purchase_plastic_basket, list) {

    /**
     * Optional; deleting still removes the row when no listener is set.
     */
    private var onItemChildClickListener: OnItemChildClickListener? = null

    override fun convert(helper: BaseViewHolder, item: PlasticBoxDetailEntity) {
        val boxName = helper.getView<TextView>(R.id.box_name)
        // layoutPosition is read when the click happens, so it gives the row's current position.
        // The listener runs before removeAt, while the item is still in the list.
        helper.getView<ImageView>(R.id.iv_del).setOnClickListener {
            if (onItemChildClickListener != null) {
                onItemChildClickListener!!.onDelete(helper.layoutPosition)
            }
            removeAt(helper.layoutPosition)
        }
        val box_count = helper.getView<TextView>(R.id.box_count)
        val box_deposit = helper.getView<TextView>(R.id.box_deposit)
        val weight = helper.getView<TextView>(R.id.weight)
        // Example: reCount "2" and deposit "15" give "-" on the count and a total of 2 × 15 = 30
        // with a leading minus.
        if (!TextUtils.isEmpty(item.reCount) && NumberUtils.toDouble(item.reCount) > 0) {
            boxName.text = SpanUtil.getImageSpan(item.name, ContextCompat.getDrawable(context, R.mipmap.ic_box_return), "  ")
            box_count.text = "-" + NumberUtils.toStringDecimal(item.reCount) + "个"
            weight.text = "-" + (NumberUtils
                    .toStringDecimal(NumberUtils.mul(NumberUtils.toDouble(item.reCount), NumberUtils.toDouble(item.deposit))).formatMoneyText(false, 0f) + "元")
        } else {
            // The issued case uses count instead of reCount, with no sign or icon.
            boxName.text = item.name
            box_count.text = NumberUtils.toStringDecimal(item.count) + "个"
            weight.text = NumberUtils
                    .toStringDecimal(NumberUtils.mul(NumberUtils.toDouble(item.count), NumberUtils.toDouble(item.deposit))).formatMoneyText(false, 0f) + "元"
        }
        // The unit deposit is shown the same way in both cases.
        box_deposit.text = NumberUtils.toStringDecimal(item.deposit) + "元/个"
    }

    fun setOnItemChildClickListener(childClickListener: OnItemChildClickListener) {
        onItemChildClickListener = childClickListener
    }

    interface OnItemChildClickListener {
        fun onClick(position: Int)

        fun onDelete(position: Int)
    }
}
