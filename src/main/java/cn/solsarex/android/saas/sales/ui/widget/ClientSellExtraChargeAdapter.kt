/*
 * Binds editable extra-charge rows. Each row shows a payment type, a date, an amount field that
 * writes back into its entity, and an operator. isEdit turns the amount and operator fields and
 * the arrow icons on or off for every row. The delete icon shows only when editing and more than
 * one row exists.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellExtraChargeEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClientSellExtraChargeAdapter(data: MutableList<ClientSellExtraChargeEntity>) : BaseQuickAdapter<ClientSellExtraChargeEntity, BaseViewHolder>(R.layout.item_client_sell_extra_charge, data) {

    var isEdit = true

    override fun convert(helper: BaseViewHolder, item: ClientSellExtraChargeEntity) {
        val mTvPayType = helper.getView<TextView>(R.id.tv_out_type)
        val mTvMoney = helper.getView<ExtendedEditText>(R.id.et_money)
        val mTvTime = helper.getView<TextView>(R.id.tv_date)
        val mTvCreator = helper.getView<TextView>(R.id.tv_creator)

        // The filter is set on every bind, so a recycled field always limits input to the digits
        // that FloorValueFilter allows, set to 2.
        mTvMoney.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

        helper
                .setText(R.id.tv_serial_number, "${helper.layoutPosition + 1}")
                .setGone(R.id.iv_delete, data.size <= 1 || !isEdit)

        // The arrow drawable is used only while editing. Passing null in read-only mode removes
        // any arrow a recycled view still carries.
        val mDrawable = if (isEdit) {
            val drawable = context.resources.getDrawable(R.mipmap.ic_arrow_right)
            mTvMoney.isEnabled = true
            mTvMoney.hint = "0.00"
            mTvCreator.isEnabled = true
            mTvCreator.hint = "请选择操作人"
            drawable
        } else {
            mTvMoney.isEnabled = false
            mTvMoney.hint = null
            mTvCreator.isEnabled = false
            mTvCreator.hint = null
            null
        }

        //设置drawable
        mTvPayType.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null)
        mTvTime.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null)
        mTvCreator.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null)


        //重置edittext
        mTvMoney.clearTextChangedListeners()
        // Old watchers are cleared first. Otherwise a recycled field would keep writing the text
        // it shows into the entity it was bound to before.
        mTvMoney.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.amount = s.toString()
            }
        })

        //设置付款类型
        mTvPayType.text = item.payment_type_name

        //日期
        mTvTime.text = item.tdate

        //录入总金额
        val amount = item.amount
        mTvMoney.setText(amount)
        // setText above can fire the new watcher, which writes the field's text back into
        // item.amount. Putting the saved value back keeps the entity as it was before binding,
        // even when it was null.
        item.amount = amount

        //操作人
        mTvCreator.text =  item.create_user_name
    }
}
