/*
 * Binds each DeliveryOutGoodBatchEntity to one row of the stock batches a goods item can ship
 * from. A row shows its batch or container label, the owner, the board number, the stock and the
 * amount picked from that batch. The caller supplies the unit names through the constructor, and
 * all rows share them. They are vars, so a caller can swap them, and rows pick up the change the
 * next time they are bound. Agent batches show container_no with the agent icon and the owner
 * name; other batches show the batch number with the self icon, or the plain text "非批次" when there
 * is no batch number.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.SpannableString
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 出货商品批次列表适配器
 */
class DeliveryOutInputGoodBatchAdapter(
    data: MutableList<DeliveryOutGoodBatchEntity>?,
    var packageUnitName: String?,
    var unitName: String?
) :
    BaseQuickAdapter<DeliveryOutGoodBatchEntity, BaseViewHolder>(
        R.layout.item_delivery_out_good_batch,
        data
    ), LoadMoreModule {
    /**
     * Read only when the adapter is constructed; the board setting below is read again on every
     * bind.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(
        helper: BaseViewHolder,
        item: DeliveryOutGoodBatchEntity
    ) {
        val tvBatch = helper.getView<TextView>(R.id.tv_batch)
        val tvOwnerName = helper.getView<TextView>(R.id.tv_owner_name)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val tvStock = helper.getView<TextView>(R.id.tv_stock)
        val tvAttribute = helper.getView<RoundTextView>(R.id.tv_attribute)
        // Owner visibility is set in both branches, so a recycled agent row does not leave the
        // owner name showing on a non-agent row.
        if (item.isAgent) {
            tvOwnerName.visibility = View.VISIBLE
            tvOwnerName.text = item.owner_name
            tvBatch.text = SpanUtil.getImageSpan(
                item.container_no,
                ContextCompat.getDrawable(context, R.mipmap.ic_agent_flag),
                "  "
            )
        } else {
            tvOwnerName.visibility = View.GONE
            // A null or empty batch number gives a plain SpannableString with no icon.
            tvBatch.text = if (item.batch_number.isNullOrEmpty()) {//过滤空批次
                SpannableString("非批次")
            } else {
                SpanUtil.getImageSpan(
                    item.batch_number,
                    ContextCompat.getDrawable(context, R.mipmap.ic_self_flag),
                    "  "
                )
            }
        }
        // The board number shows only when the board setting is on and this batch has a non-empty
        // board number.
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：" + item.board_number
        } else {
            tvBoardNumber.visibility = View.GONE
        }
        // stock_show is displayed as given, with no number formatting or unit added here.
        tvStock.text = "库存：" + item.stock_show
        val msgAttribute = StringBuilder()
        // Same branch order as the goods list, but the units come from the constructor: multi-unit
        // and bulk both use unitName, and fixed uses packageUnitName.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {//浮动多联单位
            if (NumberUtils.toDouble(item.out_package) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_package))
                    .append(unitName)
            }
        } else if (TransformUtil.isBulk(item.ifFixed)) {//散装单位
            if (NumberUtils.toDouble(item.out_weight) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_weight))
                    .append(unitName)
            }
        } else if (TransformUtil.isFixed(item.ifFixed)) {//固定单位显示固定单位
            if (NumberUtils.toDouble(item.out_package) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_package))
                    .append(packageUnitName)
                if (isOpenFixedWeight) {
                    msgAttribute.append(NumberUtils.toStringDecimal(item.out_weight))
                        .append(SystemSettingsUtils.getWeightUnit())
                }
            }
        } else {//浮动单位 直接拆分显示
            // In the float layout each part is written only when its own value is non-zero, so a
            // picked weight of 2.5 with zero packages shows just the weight and unitName.
            if (NumberUtils.toDouble(item.out_package) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_package))
                    .append(packageUnitName)
            }
            if (NumberUtils.toDouble(item.out_weight) != 0.00) {
                msgAttribute.append(NumberUtils.toStringDecimal(item.out_weight))
                    .append(unitName)
            }
        }

        // Clearing to null keeps a recycled row from showing another batch's picked amount.
        if (msgAttribute.isEmpty()) {
            tvAttribute.text = null
        } else {
            tvAttribute.text = msgAttribute
        }
    }
}
