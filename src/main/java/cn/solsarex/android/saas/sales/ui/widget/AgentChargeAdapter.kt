/*
 * Binds one card per advance-payment expense and, for editable rows, keeps each row's entity in
 * step with its amount and remark fields. convert works out editability from type and the item,
 * then fills the labels and reloads both fields. It then hangs fresh watchers on the fields and
 * stores each watcher in its field's tag, so the next bind of a recycled view can detach it. The
 * screen sets type before the list is shown and receives the image actions through the listener
 * given to setOnItemChildImageClickListener.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.EditText
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Advance-payment (代售垫付) fee rows. Type 3 and rows that may not be edited show the values
 * read-only; otherwise amount and remark edits are written straight back into the row.
 */
class AgentChargeAdapter(data: MutableList<AgentChargeFee>) :
    BaseQuickAdapter<AgentChargeFee, BaseViewHolder>(R.layout.item_agent_charge, data) {

    /**
     * The default of 1 makes every row editable; convert shows how each value is read.
     */
    var type = 1
    var orderState: String? = null
    private var onItemChildImageClickListener: OnItemChildImageClickListener? = null

    fun setOnItemChildImageClickListener(listener: OnItemChildImageClickListener?) {
        onItemChildImageClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: AgentChargeFee) {
        // Headers are subtracted so the label counts items only: the first item under one header
        // is labelled "支出1".
        val position = holder.layoutPosition - headerLayoutCount
        // Types 1 and 4 make every row editable, type 2 only rows whose canEdit is set, and any
        // other type (3 included) none; e.g. type 2 with item.canEdit false gives disabled fields,
        // no delete or add-image buttons, and the detail link.
        val canEdit = type == 1 || type == 4 || (type == 2 && item.canEdit)
        holder.setText(R.id.tv_count, "支出${position + 1}")
            .setText(R.id.tv_sell_org_name, item.container_no)
            .setText(R.id.tv_account_type, item.payment_type_name)
            .setText(R.id.tv_account, item.account_name)
            .setText(R.id.tv_expend_status, if (item.is_pay == 1) "已支出" else "未支出")
            .setText(R.id.tv_image_count, "凭证${item.voucher_image?.size ?: 0}张")
            .setGone(R.id.iv_delete, !canEdit)
            .setGone(R.id.tv_add_image, !canEdit)
            .setGone(R.id.tv_see_detail, canEdit)
        val etAmount = holder.getView<EditText>(R.id.et_amount)
        val etRemark = holder.getView<EditText>(R.id.et_remark)
        // Recycled rows keep their watcher in the tag, so it is removed before the new row binds.
        (etAmount.tag as? SimpleTextWatcher)?.let { etAmount.removeTextChangedListener(it) }
        (etRemark.tag as? SimpleTextWatcher)?.let { etRemark.removeTextChangedListener(it) }
        // A zero amount leaves the field empty instead of showing 0.
        etAmount.setText(if (NumberUtils.toDouble(item.amount) != 0.0) NumberUtils.toStringDecimal(item.amount) else null)
        etRemark.setText(item.remark)
        etAmount.isEnabled = canEdit
        etRemark.isEnabled = canEdit
        val amountWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.amount = s.toString()
            }
        }
        val remarkWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.remark = s.toString()
            }
        }
        // The watchers go on only after both fields are filled, so loading the stored values does
        // not write them back into the item.
        etAmount.addTextChangedListener(amountWatcher)
        etRemark.addTextChangedListener(remarkWatcher)
        etAmount.tag = amountWatcher
        etRemark.tag = remarkWatcher
        holder.getView<TextView>(R.id.tv_add_image).setOnClickListener {
            onItemChildImageClickListener?.onAddImage(position)
        }
        holder.getView<View>(R.id.tv_image_count).setOnClickListener {
            // With no vouchers the tap does nothing; otherwise the viewer opens at the first
            // image.
            if (!item.voucher_image.isNullOrEmpty()) onItemChildImageClickListener?.onLookImage(position, 0)
        }
    }
}
