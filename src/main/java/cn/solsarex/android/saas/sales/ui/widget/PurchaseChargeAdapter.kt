/*
 * Binds each purchase charge entry to an editable or read-only card in a RecyclerView list.
 * convert fills the row from a PurchaseChargeEntity, switches every input between edit and view
 * mode from isEdit, and wires text watchers that write typed text straight back into the entity.
 * The two paid/unpaid status buttons are kept in class fields so that refreshExpendType can
 * recolor them after convert has looked them up. Image thumbnails live in a nested three-column
 * grid, and their clicks go to onItemChildImageClickListener with the outer row position.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The list passed in is handed to BaseQuickAdapter, and edits made in the rows change these same
 * entity objects in place.
 */
class PurchaseChargeAdapter(mData: MutableList<PurchaseChargeEntity>?) : BaseQuickAdapter<PurchaseChargeEntity, BaseViewHolder>(R.layout.item_purchase_charge, mData) {


    /**
     * These six fields are overwritten on every convert call, so they only ever hold the views of
     * the row bound most recently. refreshExpendType reads them, so it must run after they are
     * assigned.
     */
    lateinit var rrl_expend_status_paid: RoundRelativeLayout
    lateinit var tv_expend_status_paid: TextView
    lateinit var iv_expend_status_paid: ImageView
    lateinit var rrl_expend_status_no_pay: RoundRelativeLayout
    lateinit var tv_expend_status_no_pay: TextView
    lateinit var iv_expend_status_no_pay: ImageView
    /**
     * Read by convert on each bind, so changing it only affects rows bound after the change, for
     * example after a notifyDataSetChanged.
     */
    var isEdit: Boolean = true
    var isModify: Boolean = false
    /**
     * Receives the outer row's layoutPosition, plus the thumbnail index for delete and view, so
     * the caller can find both the charge and the image.
     */
    var onItemChildImageClickListener: OnItemChildImageClickListener? = null

    override fun convert(helper: BaseViewHolder, item: PurchaseChargeEntity) {
        val tvOutTypeTag = helper.getView<TextView>(R.id.tv_out_type_label)
        val tvOutType = helper.getView<TextView>(R.id.tv_out_type)
        val tvMoneyTag = helper.getView<TextView>(R.id.tv_money_label)
        val etMoney = helper.getView<ExtendedEditText>(R.id.et_money)
        val tvAccountTag = helper.getView<TextView>(R.id.tv_account_label)
        val tvAccount = helper.getView<TextView>(R.id.tv_account_name)
        val tvDateTag = helper.getView<TextView>(R.id.tv_date_label)
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val tvExpendTag = helper.getView<TextView>(R.id.tv_expend_label)
        rrl_expend_status_paid = helper.getView<RoundRelativeLayout>(R.id.rrl_expend_status_paid)
        // Disabling the status buttons in view mode stops taps from reaching them.
        rrl_expend_status_paid.isEnabled = isEdit
        tv_expend_status_paid = helper.getView<TextView>(R.id.tv_expend_status_paid)
        iv_expend_status_paid = helper.getView<ImageView>(R.id.iv_expend_status_paid)
        rrl_expend_status_no_pay = helper.getView<RoundRelativeLayout>(R.id.rrl_expend_status_no_pay)
        rrl_expend_status_no_pay.isEnabled = isEdit
        tv_expend_status_no_pay = helper.getView<TextView>(R.id.tv_expend_status_no_pay)
        iv_expend_status_no_pay = helper.getView<ImageView>(R.id.iv_expend_status_no_pay)
        val etDealCompany = helper.getView<ExtendedEditText>(R.id.et_deal_company)
        val et_note = helper.getView<ExtendedEditText>(R.id.et_note)
        val ll_image = helper.getView<LinearLayout>(R.id.ll_image)
        val tvImageLabel = helper.getView<TextView>(R.id.tv_image_label)
        val rcy_image = helper.getView<RecyclerView>(R.id.rcy_image)
        // Replaces any earlier filters on this recycled view and limits the amount to two decimal
        // places.
        etMoney.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Titles are numbered from one, so the row at layoutPosition 0 gets the suffix 1.
        helper.setText(R.id.tv_title, "费用" + (helper.layoutPosition + 1))
                .setGone(R.id.iv_delete, !isEdit)
        var drawableRight: Drawable? = null
        var accountDrawableRight: Drawable? = null
        if (isEdit) {
            drawableRight = context.resources.getDrawable(R.mipmap.ic_arrow_right)
            tvOutTypeTag.text = "支出类别*"
            tvMoneyTag.text = "金额*"
            accountDrawableRight = context.resources.getDrawable(R.mipmap.ic_arrow_right)
            // Only the account label depends on the paid flag. It carries the required asterisk
            // when is_pay is "1", and the expense status label carries it in both cases.
            if ("1" == item.is_pay) {
                tvAccountTag.text = "结算账户*"
                tvExpendTag.text = "支出状态*"
            } else {
                tvAccountTag.text = "结算账户"
                tvExpendTag.text = "支出状态*"
            }
            tvDateTag.text = "业务日期*"
            etMoney.isEnabled = true
            etMoney.hint = "0.00"
            etDealCompany.isEnabled = true
            etDealCompany.hint = "请填写往来单位"
            et_note.isEnabled = true
            et_note.hint = "请填写备注信息"
            // Each label gets its asterisk colored red. In the unpaid branch the account label has
            // no asterisk to color.
            SpanUtil.setTextColorSpan(tvOutTypeTag, context.resources.getColor(R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvMoneyTag, context.resources.getColor(R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvAccountTag, context.resources.getColor(R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvDateTag, context.resources.getColor(R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tvExpendTag, context.resources.getColor(R.color.color_ff0000), "*")
            helper.setEnabled(R.id.ll_out_type, true)
                    .setEnabled(R.id.ll_date, true)
                    .setEnabled(R.id.rrl_account, true)
                    .setEnabled(R.id.ll_expend_status, true)
        } else {
            // A null drawable removes the right arrow, so the read-only fields no longer look
            // tappable.
            drawableRight = null
            tvOutTypeTag.text = "支出类别"
            tvMoneyTag.text = "金额"
            tvAccountTag.text = "结算账户"
            tvDateTag.text = "业务日期"
            tvExpendTag.text = "支出状态"
            etMoney.isEnabled = false
            etMoney.hint = null
            etDealCompany.isEnabled = false
            etDealCompany.hint = null
            et_note.isEnabled = false
            et_note.hint = null
            helper.setEnabled(R.id.rrl_account, false)
                    .setEnabled(R.id.ll_expend_status, false)
                    .setEnabled(R.id.ll_out_type, false)
                    .setEnabled(R.id.ll_date, false)
            // The account arrow follows drawableRight, so it is cleared as well in view mode.
            accountDrawableRight = drawableRight
        }
        tvOutType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)//设置控件的左上右下侧添加图片
        tvAccount.setCompoundDrawablesWithIntrinsicBounds(null, null, accountDrawableRight, null)//设置控件的左上右下侧添加图片
        tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)//设置控件的左上右下侧添加图片
        // Recycled views still hold watchers from the item they showed before. Without this clear,
        // typing here would also overwrite that earlier entity.
        etMoney.clearTextChangedListeners()
        etMoney.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The amount is kept as the raw text after the decimal filter, not as a number.
                item.amount = s.toString()
            }
        })
        // Filters are set before the text so that they apply to later typing.
        etDealCompany.filters = arrayOf<InputFilter>(EmojiInputFilter())
        etDealCompany.clearTextChangedListeners()
        etDealCompany.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.deal_company = s.toString()
            }
        })
        et_note.filters = arrayOf<InputFilter>(EmojiInputFilter())
        et_note.clearTextChangedListeners()
        et_note.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.remark = s.toString()
            }
        })
        tvOutType.text = item.payment_type_name
        // The watchers are attached before these setText calls, so each call makes its watcher
        // write the shown text back into the same entity field.
        etMoney.setText(item.amount)
        tvAccount.text = item.account_name
        tvDate.text = item.tdate
        // This runs after the status fields were reassigned above, so the right row is recolored.
        refreshExpendType(item.is_pay)
        etDealCompany.setText(item.deal_company)
        et_note.setText(item.remark)
        if (isEdit) {
            ll_image.visibility = View.VISIBLE
            tvImageLabel.visibility = View.VISIBLE
        } else {
            tvImageLabel.visibility = View.GONE
            // In view mode a charge without images hides the whole image row, and the label is
            // hidden either way.
            ll_image.visibility = if (item.voucher_image.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // A fresh layout manager and inner adapter are created on every bind, so the thumbnail
        // grid always shows the voucher_image of this item.
        rcy_image.layoutManager = GridLayoutManager(context, 3)
        val uplodeAdapter = UploadImageCommonAdapter(item.voucher_image)
        // The inner adapter takes the outer mode so that thumbnails can be added and deleted only
        // while editing.
        uplodeAdapter.isEdit = isEdit
        rcy_image.adapter = uplodeAdapter
        uplodeAdapter.addChildClickViewIds(R.id.ll_delete, R.id.ll_add)
        // Add reports only the outer row, because there is no image yet. Delete also passes the
        // thumbnail position within voucher_image.
        uplodeAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ll_add) {
                // helper.layoutPosition is read when the click happens, not when the row is bound,
                // so it follows the row if it moves.
                onItemChildImageClickListener?.onAddImage(helper.layoutPosition)
            } else if (view.id == R.id.ll_delete) {
                onItemChildImageClickListener?.onDeleteImage(helper.layoutPosition, position)
            }
        }
        // A tap on the thumbnail itself, not on its delete or add child, opens the image view
        // callback.
        uplodeAdapter.setOnItemClickListener { _, _, position -> onItemChildImageClickListener?.onLookImage(helper.layoutPosition, position) }
    }

    // "1": paid, "0": not paid
    private fun refreshExpendType(state: String?) {
        // Each button is compared with its own code, so null or any other value leaves both
        // buttons grey with no check mark. With "1", only the paid button gets the red stroke, the
        // red text and the visible icon.
        rrl_expend_status_paid.setRvBackgroundColor(ContextCompat.getColor(context, if ("1" == state) R.color.white else R.color.color_F3F4F6))
        rrl_expend_status_paid.setRvStrokeColor(ContextCompat.getColor(context, if ("1" == state) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_expend_status_paid.setTextColor(ContextCompat.getColor(context, if ("1" == state) R.color.color_F40C0C else R.color.color_111928))
        iv_expend_status_paid.visibility = if ("1" == state) View.VISIBLE else View.GONE
        // This is written with "0" != state, but it yields the same result as the paid side: white
        // only when state is "0", grey otherwise.
        rrl_expend_status_no_pay.setRvBackgroundColor(ContextCompat.getColor(context, if ("0" != state) R.color.color_F3F4F6 else R.color.white))
        rrl_expend_status_no_pay.setRvStrokeColor(ContextCompat.getColor(context, if ("0" == state) R.color.color_F40C0C else R.color.color_F3F4F6))
        tv_expend_status_no_pay.setTextColor(ContextCompat.getColor(context, if ("0" != state) R.color.color_111928 else R.color.color_F40C0C))
        iv_expend_status_no_pay.visibility = if ("0" != state) View.GONE else View.VISIBLE
    }


}
