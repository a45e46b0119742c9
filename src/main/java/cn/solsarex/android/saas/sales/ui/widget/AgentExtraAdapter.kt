/*
 * Binds editable fee rows, each backed by an AgentChargeFeeEntity, and writes user input straight
 * back into that entity. Three externally set flags steer convert. mType shows or hides the
 * account, payment, company and voucher-image sections, and isCanEdit false forces every row
 * read-only. When isCanEdit is true, isModifyOrder together with a saved id and the payment state
 * decides whether an individual row is locked. Image clicks inside a row go to
 * onItemChildImageClickListener, which is read only at click time, so it can be assigned at any
 * point before clicks happen.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.SingleSelectView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentExtraAdapter(data: MutableList<AgentChargeFeeEntity>) : BaseQuickAdapter<AgentChargeFeeEntity, BaseViewHolder>(R.layout.item_agent_extra, data), LoadMoreModule {

    //为1时显示结算账户、支付状态、往来单位和凭证图片
    var mType: Int = 0
    var onItemChildImageClickListener: OnItemChildImageClickListener? = null
    var isCanEdit :Boolean = true//是否可以编辑，外部控制
    var isModifyOrder :Boolean = true//外部控制

    /**
     * Every branch sets visibility, hints, enabled flags and text on the recycled holder, so state
     * from an item bound earlier to the same views is overwritten.
     */
    override fun convert(helper: BaseViewHolder, item: AgentChargeFeeEntity) {
        val viewGroup = helper.getView<View>(R.id.view_group)
        val tvIndex = helper.getView<TextView>(R.id.tv_index)
        val tvFeeCategoryTitle = helper.getView<TextView>(R.id.tv_fee_category_header)
        val tvFeeCategory = helper.getView<TextView>(R.id.tv_fee_category)
        val tvAmountTitle = helper.getView<TextView>(R.id.tv_tamount_header)
        val llAccount = helper.getView<LinearLayout>(R.id.ll_account)
        val tvAccountTitle = helper.getView<TextView>(R.id.tv_account_header)
        val tvAccountName = helper.getView<TextView>(R.id.tv_account_name)
        //Date
        val tvDateTitle = helper.getView<TextView>(R.id.tv_tdate_label)
        val tvDate = helper.getView<TextView>(R.id.tv_tdate)
        val llPay = helper.getView<LinearLayout>(R.id.ll_pay)
        val singleSelect = helper.getView<SingleSelectView>(R.id.single_select)
        val tvPay = helper.getView<TextView>(R.id.tv_pay)
        val etAmount = helper.getView<ExtendedEditText>(R.id.et_amount)
        val llDealCompany = helper.getView<LinearLayout>(R.id.ll_deal_company)
        val etDealCompany = helper.getView<ExtendedEditText>(R.id.et_deal_company)
        val etRemark = helper.getView<ExtendedEditText>(R.id.et_remark)
        val llImage = helper.getView<LinearLayout>(R.id.ll_image)
        val tvImage = helper.getView<TextView>(R.id.tv_image)
        val recyclerView = helper.getView<RecyclerView>(R.id.recycler_view)

        // Labels are one-based: layout position 0 shows "费用1".
        tvIndex.text = "费用${helper.layoutPosition + 1}"
        tvAccountName.text = item.account_name
        tvFeeCategory.text = item.payment_type_name
        tvDate.text = item.tdate
        if (mType == 0) {
            llAccount.visibility = View.GONE
            llPay.visibility = View.GONE
            llDealCompany.visibility = View.GONE
        } else {
            llAccount.visibility = View.VISIBLE
            llPay.visibility = View.VISIBLE
            llDealCompany.visibility = View.VISIBLE
            // Option index 0 ("已支出") maps to is_pay "1" and index 1 maps to "0". Any is_pay other
            // than "1", null included, preselects index 1.
            singleSelect.setData(arrayListOf("已支出", "未支出"), if (item.is_pay() == "1") 0 else 1) { position ->
                item.set_pay(if (position == 0) "1" else "0")
            }
            tvPay.text = if (item.is_pay() == "1") "已支出" else "未支出"
        }

        //InputFilter
        val digitsFilter = FloorValueFilter().setDigits(2)
        etAmount.filters = arrayOf(digitsFilter)
        // Watchers are cleared before a new one is added because the holder is recycled. Without
        // this, typing could also write into entities that these views were bound to before.
        etAmount.clearTextChangedListeners()
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                item.amount = text.toString()
            }
        })
        etRemark.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        etDealCompany.filters = arrayOf(EmojiInputFilter())
        etDealCompany.clearTextChangedListeners()
        etDealCompany.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                item.deal_company = text.toString()
            }
        })
        etRemark.clearTextChangedListeners()
        etRemark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                item.remark = text.toString()
            }
        })

        // An amount that parses to 0.0, such as "0.00", leaves the field empty so the hint shows.
        // Other values are shown as stored.
        if (NumberUtils.toDouble(item.amount) != 0.0) {
            etAmount.setText(item.amount)
        } else {
            etAmount.setText(null)
        }
        var drawable:Drawable? = null

        if (isCanEdit) {
            viewGroup.visibility = View.VISIBLE
            // A row is locked only when it has an id, isModifyOrder is true, and either mType is 0
            // or it is paid under mType 1. For example, mType 1 with id "a" and is_pay "0" falls
            // through to the editable branch.
            if (!item.id.isNullOrEmpty() && isModifyOrder && ((item.is_pay() == "1" && mType == 1) || mType == 0)) {//已保存的费用：mType为0或已支出时不可编辑
                tvFeeCategoryTitle.text = "费用类别"
                tvFeeCategory.hint = null
                tvAccountTitle.text = "结算账户"

                tvAmountTitle.text = "金额"
                tvDateTitle.text = "业务日期"

                singleSelect.visibility = View.GONE
                tvPay.visibility = View.VISIBLE

                etAmount.hint = ""
                etAmount.isEnabled = false

                etDealCompany.hint = ""
                etDealCompany.isEnabled = false
                etDealCompany.setText(item.deal_company)

                etRemark.hint = ""
                etRemark.isEnabled = false
                // The locked branch shows the remark through toTransform, while the editable
                // branch shows it unchanged.
                etRemark.setText(item.remark.toTransform())

                helper.setEnabled(R.id.item_fee_category, false)
                    .setEnabled(R.id.ll_account, false)
                    .setEnabled(R.id.item_date, false)
                    .setEnabled(R.id.single_select, false)
            } else {
                // Only the editable branch loads the right arrow. Elsewhere drawable stays null,
                // so the compound-drawable calls below remove any arrow left from a previous bind.
                drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right_new)
                tvFeeCategoryTitle.text = "费用类别*"
                tvFeeCategory.hint = "请选择费用类别"
                // Each required-field title ends with "*", which SpanUtil colours red.
                SpanUtil.setTextColorSpan(tvFeeCategoryTitle, Color.parseColor("#ff0000"), "*")

                tvAccountTitle.text = "结算账户*"
                SpanUtil.setTextColorSpan(tvAccountTitle, Color.parseColor("#ff0000"), "*")

                tvAmountTitle.text = "金额*"
                SpanUtil.setTextColorSpan(tvAmountTitle, Color.parseColor("#ff0000"), "*")

                tvDateTitle.text = "业务日期*"
                SpanUtil.setTextColorSpan(tvDateTitle, Color.parseColor("#ff0000"), "*")

                singleSelect.visibility = View.VISIBLE
                tvPay.visibility = View.GONE

                etAmount.hint = "请输入金额"
                etAmount.isEnabled = true
                etDealCompany.hint = "请输入往来单位"
                etDealCompany.isEnabled = true
                etDealCompany.setText(item.deal_company)

                etRemark.hint = "请输入备注"
                etRemark.isEnabled = true
                etRemark.setText(item.remark)

                helper.setEnabled(R.id.item_fee_category, true)
                    .setEnabled(R.id.ll_account, true)
                    .setEnabled(R.id.item_date, true)
                    .setEnabled(R.id.single_select, true)
            }
        }else{
            // With isCanEdit false, the row is read-only whatever its id or payment state, and
            // view_group is hidden.
            viewGroup.visibility = View.GONE
            tvFeeCategoryTitle.text = "费用类别"
            tvFeeCategory.hint = null
            tvAccountTitle.text = "结算账户"

            tvAmountTitle.text = "金额"
            tvDateTitle.text = "业务日期"

            singleSelect.visibility = View.GONE
            tvPay.visibility = View.VISIBLE

            etAmount.hint = ""
            etAmount.isEnabled = false

            etDealCompany.hint = ""
            etDealCompany.isEnabled = false
            etDealCompany.setText(item.deal_company)

            etRemark.hint = ""
            etRemark.isEnabled = false
            etRemark.setText(item.remark.toTransform())

            helper.setEnabled(R.id.item_fee_category, false)
                .setEnabled(R.id.ll_account, false)
                .setEnabled(R.id.item_date, false)
                .setEnabled(R.id.single_select, false)
        }
        tvFeeCategory.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tvAccountName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        tvDate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable,null)
        // 凭证图片是否可编辑
        if (mType == 1) {
            // Inside this block mType is always 1, so isEdit equals isCanEdit and not (saved and
            // isModifyOrder and paid). For example, isCanEdit true with an empty id gives isEdit
            // true, while a saved, paid row under isModifyOrder gives false.
            val isEdit = if (isCanEdit) !(!item.id.isNullOrEmpty() && isModifyOrder && item.is_pay() == "1" && mType == 1) else false
            if (isEdit) {//添加和可以修改的都可以编辑凭证
                llImage.visibility = View.VISIBLE
                tvImage.visibility = View.VISIBLE
            } else {//无凭证图片时隐藏
                tvImage.visibility = View.GONE
                // In read-only mode the image block stays visible only when the item already has
                // voucher images.
                llImage.visibility = if (item.voucher_image.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            // A fresh three-column grid adapter is created on each bind from item.voucher_image,
            // and isEdit controls whether it offers add and delete.
            val imageAdapter = UploadImageCommonAdapter(item.voucher_image)
            imageAdapter.isEdit = isEdit
            recyclerView.adapter = imageAdapter
            imageAdapter.addChildClickViewIds(R.id.iv_image, R.id.tv_image_add)
            // The outer row's layoutPosition is sent along with the inner image position, so the
            // listener can find both the fee and the image. Add and delete are told apart by the
            // clicked child view id.
            imageAdapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.tv_image_add) {
                    onItemChildImageClickListener?.onAddImage(helper.layoutPosition)
                } else if (view.id == R.id.iv_image) {
                    onItemChildImageClickListener?.onDeleteImage(helper.layoutPosition, position)
                }
            }
            imageAdapter.setOnItemClickListener { _, _, position ->
                onItemChildImageClickListener?.onLookImage(helper.layoutPosition, position)
            }
        } else {
            // Any mType other than 1 hides the image block. For example, mType 2 still shows the
            // account, payment and company sections, because that earlier check only hides them
            // for 0.
            llImage.visibility = View.GONE
        }
    }

}
