/*
 * Shows one delivery-out batch row: its name, the owner for agent goods, an optional board number
 * and the outgoing quantity. Agent rows are named by container_no with an agent icon; other rows
 * use batch_number with a self icon, or plain 非批次 when it is empty. The quantity text depends on
 * the ifFixed category and uses packageUnitName and unitName passed in at construction, shared by
 * every row. The fixed-weight setting is read once per adapter, while the board setting is read on
 * every bind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 送货出库的批次列表
 */
class DeliveryOutGoodBatchCartAdapter(data: MutableList<DeliveryOutGoodBatchEntity>?, var packageUnitName: String?, var unitName: String?) : BaseQuickAdapter<DeliveryOutGoodBatchEntity, BaseViewHolder>(
    R.layout.item_delivery_out_good_batch_cart, data), LoadMoreModule {

    /**
     * Captured at construction, so a later change to the setting affects only adapters created
     * afterwards.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: DeliveryOutGoodBatchEntity) {

        val textName = helper.getView<TextView>(R.id.tv_name)
        val textOwner = helper.getView<TextView>(R.id.tv_owner)
        val textBoard = helper.getView<TextView>(R.id.tv_board_number)
        val textQuantity = helper.getView<TextView>(R.id.tv_quantity)

        val name: SpannableString
        // Agent goods show owner_name and container_no; the owner line is hidden for all other
        // rows.
        if (item.isAgent) {
            textOwner.visibility = View.VISIBLE
            textOwner.text = item.owner_name
            name = SpanUtil.getImageSpan(item.container_no, ContextCompat.getDrawable(context, R.mipmap.ic_agent_flag), "  ")//委托货
        } else {
            textOwner.visibility = View.GONE
            name = when (TextUtils.isEmpty(item.batch_number)) {
                true -> SpannableString("非批次")
                else -> SpanUtil.getImageSpan(item.batch_number, ContextCompat.getDrawable(context, R.mipmap.ic_self_flag), "  ")
            }
        }

        textName.text = name

        // Read on each bind, so a board setting change shows on the next refresh without a new
        // adapter.
        val isOpenBoard = SystemSettingsUtils.isOpenBoard()
        // The board line needs both the setting and a non-empty board_number.
        if (isOpenBoard && !TextUtils.isEmpty(item.board_number)) {
            textBoard.visibility = View.VISIBLE
            textBoard.text = "板号：" + item.board_number
        } else {
            textBoard.visibility = View.GONE
        }

        val sb = StringBuilder()
        when {
            // Checks run in order and the first match wins, so multi-unit is tested before bulk
            // and fixed.
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                if (NumberUtils.toDouble(item.out_package) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.out_package))
                    sb.append(unitName)
                }
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                if (NumberUtils.toDouble(item.out_weight) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.out_weight))
                    sb.append(unitName)
                }
            }
            // Fixed goods print nothing when out_package is zero, even if out_weight is set. The
            // weight is appended only when fixed weight is on.
            TransformUtil.isFixed(item.ifFixed) -> {
                if (NumberUtils.toDouble(item.out_package) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.out_package))
                    sb.append(packageUnitName)
                    if (isOpenFixedWeight) {
                        sb.append(NumberUtils.toStringDecimal(item.out_weight))
                        sb.append(SystemSettingsUtils.getWeightUnit())
                    }
                }
            }
            else -> {
                // Both parts are independent here, e.g. out_package 0 and out_weight 5 give only 5
                // + unitName.
                if (NumberUtils.toDouble(item.out_package) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.out_package))
                    sb.append(packageUnitName)
                }
                if (NumberUtils.toDouble(item.out_weight) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(item.out_weight))
                    sb.append(unitName)
                }
            }
        }
        // An empty builder clears the text instead of leaving an earlier row's quantity.
        if (sb.isEmpty()) {
            textQuantity.text = null
        } else {
            textQuantity.text = sb
        }
    }

}
