/*
 * Binds each AgentChargeFee to one expense row and writes user edits straight back into that item:
 * the paid/unpaid selector sets is_pay, and text watchers copy the amount and remark fields.
 * Whether a row is editable depends on the adapter-wide isCanEdit flag and on the item itself,
 * since an item that already has an id and is marked paid is shown read-only. A nested
 * UploadImageCommonAdapter shows voucher_image in a three-column grid. Its clicks go to
 * onItemChildImageClickListener along with the row's position, so the host adds, deletes and
 * previews the images. isCanEdit is read only while a row binds, so changing it affects rows bound
 * afterwards.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.SingleSelectView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleExpensesAdapter(data: MutableList<AgentChargeFee>) : BaseQuickAdapter<AgentChargeFee, BaseViewHolder>(R.layout.item_agent_extra, data), LoadMoreModule {

    /**
     * Receives image clicks with the row position, plus the image position for delete and preview;
     * while null, image clicks do nothing.
     */
    var onItemChildImageClickListener: OnItemChildImageClickListener? = null
    /**
     * When false, every row is read-only and has no delete button, whatever the item's own state.
     */
    var isCanEdit = true // 是否可编辑

    override fun convert(helper: BaseViewHolder, item: AgentChargeFee) {
        val tv_delete = helper.getView<View>(R.id.tv_delete)
        val tv_index = helper.getView<TextView>(R.id.tv_index)
        val tv_expands_title = helper.getView<TextView>(R.id.tv_expands_title)
        val tv_expands_type = helper.getView<TextView>(R.id.tv_expands_type)
        val tv_amount_title = helper.getView<TextView>(R.id.tv_amount_title)
        val ll_deal_company = helper.getView<LinearLayout>(R.id.ll_deal_company)
        val tv_deal_company_title = helper.getView<TextView>(R.id.tv_deal_company_title)
        val tv_deal_company_id = helper.getView<TextView>(R.id.tv_deal_company_id)
        val ll_agent_mode = helper.getView<LinearLayout>(R.id.ll_agent_mode)
        val siv_last_fee_paid_type = helper.getView<SingleSelectView>(R.id.siv_last_fee_paid_type)
        val tv_last_fee_paid_type = helper.getView<TextView>(R.id.tv_last_fee_paid_type)
        val etv_amount = helper.getView<ExtendedEditText>(R.id.etv_amount)
        val etv_remark = helper.getView<ExtendedEditText>(R.id.etv_remark)
        val ll_extra_image_container = helper.getView<LinearLayout>(R.id.ll_extra_image_container)
        val tv_extra_image_title = helper.getView<TextView>(R.id.tv_extra_image_title)
        val rv_extra_image = helper.getView<RecyclerView>(R.id.rv_extra_image)

        // Both views are hidden on every bind, so the account name and enable state set below stay
        // invisible.
        helper.setGone(R.id.ll_solo_mode, true).setGone(R.id.ll_deal_company, true)
        // Numbered from 1, e.g. the row at layout position 2 shows 费用3.
        tv_index.text = "费用" + (helper.layoutPosition + 1)

        tv_deal_company_id.text = item.account_name

        tv_expands_type.text = item.payment_type_name

        // 已支出 未支出
        siv_last_fee_paid_type.setData(arrayListOf("已支出", "未支出"), if (item.is_pay == 1) 0 else 1)
        { pos -> item.is_pay = if (pos == 0) 1 else 0 }
        // The selector above maps index 0 to is_pay 1 and index 1 to is_pay 0, and writes the
        // choice into item. This label shows the same state, and only one of the two is made
        // visible below.
        tv_last_fee_paid_type.text = if (item.is_pay == 1) "已支出" else "未支出"

        // 配置过滤 数字
        etv_amount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Only digits, '.' and '-' are accepted as keys, on top of the FloorValueFilter set to 2
        // digits.
        etv_amount.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        // A recycled holder still carries the watcher of the item it showed before; clearing it
        // first stops edits from going into that old item and stops watchers piling up. The
        // setText calls below run after the new watcher is attached, so they pass through it too.
        etv_amount.clearTextChangedListeners()
        etv_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.amount = s.toString()
            }
        })

        // The remark is capped at 100 characters and also passes EmojiInputFilter.
        etv_remark.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        // Cleared for the same recycling reason as the amount watcher.
        etv_remark.clearTextChangedListeners()
        etv_remark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.remark = s.toString()
            }
        })

        // An amount that converts to 0.0 leaves the field empty so the hint shows; e.g. "0" shows
        // the hint, while a non-zero amount is shown through toStringDecimal.
        if (NumberUtils.toDouble(item.amount) != 0.0) {
            etv_amount.setText(NumberUtils.toStringDecimal(item.amount))
        } else {
            etv_amount.setText(null)
        }
        // Stays null unless the row is editable; the null then clears the right-hand arrow on both
        // fields below.
        var drawable: Drawable? = null
        if (isCanEdit) {
            tv_delete.visibility = if (item.is_can_delete) View.VISIBLE else View.GONE
            // A saved (non-empty id) and paid item is locked even when the adapter allows editing,
            // but its delete button still follows is_can_delete.
            if (!item.id.isNullOrEmpty() && item.is_pay == 1) {
                // 已经有id且已支出的 不可编辑
                tv_expands_title.text = "支出类别"
                tv_expands_type.hint = null
                tv_deal_company_title.text = "结算账户"
                tv_amount_title.text = "金额"
                siv_last_fee_paid_type.visibility = View.GONE
                tv_last_fee_paid_type.visibility = View.VISIBLE
                etv_amount.hint = ""
                etv_amount.isEnabled = false
                etv_remark.hint = ""
                etv_remark.isEnabled = false
                // Read-only rows show the remark through toTransform, while the editable branch
                // shows item.remark as it is.
                etv_remark.setText(toTransform(item.remark))
                helper.setEnabled(R.id.rl_expands_type, false)
                        .setEnabled(R.id.ll_deal_company, false)
                        .setEnabled(R.id.siv_last_fee_paid_type, false)
            } else {
                drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right_new)
                tv_expands_title.text = "支出类别*"
                tv_expands_type.hint = "请选择支出类别"
                // The span is applied after the text is set because it colours the '*' already in
                // the title red.
                SpanUtil.setTextColorSpan(tv_expands_title, Color.parseColor("#ff0000"), "*")
                tv_deal_company_title.text = "结算账户*"
                SpanUtil.setTextColorSpan(tv_deal_company_title, Color.parseColor("#ff0000"), "*")
                tv_amount_title.text = "金额*"
                SpanUtil.setTextColorSpan(tv_amount_title, Color.parseColor("#ff0000"), "*")
                siv_last_fee_paid_type.visibility = View.VISIBLE
                tv_last_fee_paid_type.visibility = View.GONE
                etv_amount.hint = "请输入金额"
                etv_amount.isEnabled = true
                etv_remark.hint = "请输入备注"
                etv_remark.isEnabled = true
                // Each branch sets every hint, enable state and visibility, because a recycled
                // holder keeps what the previous row set.
                etv_remark.setText(item.remark)
                helper.setEnabled(R.id.rl_expands_type, true)
                        .setEnabled(R.id.ll_deal_company, true)
                        .setEnabled(R.id.siv_last_fee_paid_type, true)
            }
        } else {
            // 不可删除
            tv_delete.visibility = View.GONE
            // Same read-only layout as a saved paid item, except that delete is hidden here
            // regardless of is_can_delete.
            tv_expands_title.text = "支出类别"
            tv_expands_type.hint = null
            tv_deal_company_title.text = "结算账户"
            tv_amount_title.text = "金额"
            siv_last_fee_paid_type.visibility = View.GONE
            tv_last_fee_paid_type.visibility = View.VISIBLE
            etv_amount.hint = ""
            etv_amount.isEnabled = false
            etv_remark.hint = ""
            etv_remark.isEnabled = false
            etv_remark.setText(toTransform(item.remark))
            helper.setEnabled(R.id.rl_expands_type, false)
                    .setEnabled(R.id.ll_deal_company, false)
                    .setEnabled(R.id.siv_last_fee_paid_type, false)
        }
        tv_expands_type.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tv_deal_company_id.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        // 可以编辑，同时是新增或未支出的状态，才可以新增图片
        var isEdit = isCanEdit && (item.id.isNullOrEmpty() || item.is_pay != 1)
        if (isEdit) {
            ll_extra_image_container.visibility = View.VISIBLE
            tv_extra_image_title.visibility = View.VISIBLE
        } else {
            tv_extra_image_title.visibility = View.GONE
            // A read-only row shows the image area only when it has voucher images to display.
            ll_extra_image_container.visibility = if (item.voucher_image.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // Each bind builds a new grid manager and image adapter from item.voucher_image, so image
        // changes show once the row is rebound.
        rv_extra_image.layoutManager = GridLayoutManager(context, 3)
        val uploadImageCommonAdapter = UploadImageCommonAdapter(item.voucher_image)
        uploadImageCommonAdapter.isEdit = isEdit
        rv_extra_image.adapter = uploadImageCommonAdapter
        // Child click callbacks fire only for these two view ids.
        uploadImageCommonAdapter.addChildClickViewIds(R.id.iv_image, R.id.iv_add_image)
        // 设置子布局的点击监听
        uploadImageCommonAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add_image) {
                if (onItemChildImageClickListener != null) {
                    // Adding gets only the row position; helper.layoutPosition is read at click
                    // time, so it matches where the row is now.
                    onItemChildImageClickListener!!.onAddImage(helper.layoutPosition)
                }
            } else if (view.id == R.id.iv_image) {
                if (onItemChildImageClickListener != null) {
                    // Passes the row position plus the tapped image's position within
                    // voucher_image.
                    onItemChildImageClickListener!!.onDeleteImage(helper.layoutPosition, position)
                }
            }
        }

        // 设置item点击事件，用于预览大图
        uploadImageCommonAdapter.setOnItemClickListener { _, _, position ->
            if (onItemChildImageClickListener != null) {
                // A tap on the whole image item asks the host to preview it, using the same row
                // and image positions as delete.
                onItemChildImageClickListener!!.onLookImage(helper.layoutPosition, position)
            }
        }
    }
}
