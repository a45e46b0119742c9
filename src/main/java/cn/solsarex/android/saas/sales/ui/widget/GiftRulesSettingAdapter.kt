/*
 * Binds each gift rule row to two integer-only inputs, buy quantity and give quantity, and each
 * edit is written straight back into that row's ProductGiveRuleEntity. The unit labels come from a
 * fixed-type code that getNumberUnit maps to 件 or 斤. The adapter-wide isFixed and isGiveOther
 * fields are read on every bind, so after changing them the list must be redrawn before rows show
 * the new units and visibility. On every bind the old watchers are removed and new ones attached
 * before the fields are filled, so any text change reaches only the watcher bound to the current
 * item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.text.TextUtils
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductGiveRuleEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.IntegerValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 赠送规则设置adapter
 *
 */
class GiftRulesSettingAdapter(data: MutableList<ProductGiveRuleEntity>?) : BaseQuickAdapter<ProductGiveRuleEntity, BaseViewHolder>(R.layout.item_gift_rules_setting, data) {

    /**
     * Shared by all rows as the main product's fixed-type code; "2" gives 斤, while null or any
     * other value gives 件.
     */
    var isFixed: String? = null
    /**
     * When true, each row shows its gift product block, and the give unit comes from that row's
     * give_store_product_is_fixed instead of isFixed.
     */
    var isGiveOther = false

    override fun convert(helper: BaseViewHolder, item: ProductGiveRuleEntity) {
        val etBuyNumber = helper.getView<ExtendedEditText>(R.id.et_buy_full)
        val tvBuyNumberUnit = helper.getView<TextView>(R.id.tv_buy_full_unit)
        val etGiftNumber = helper.getView<ExtendedEditText>(R.id.et_give)
        val tvGiftNumberUnit = helper.getView<TextView>(R.id.tv_give_unit)
        // One filter array is shared by both fields of this row.
        val mIntegerValueFilter = arrayOf<InputFilter>(IntegerValueFilter())
        etBuyNumber.filters = mIntegerValueFilter
        etGiftNumber.filters = mIntegerValueFilter

        // The holder is recycled, so watchers from an earlier bind must be removed; without this,
        // one edit would also overwrite the item that the view showed before.
        etBuyNumber.clearTextChangedListeners()
        etBuyNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.buy_number = s.toString()
            }
        })
        tvBuyNumberUnit.text = getNumberUnit(isFixed)
        etGiftNumber.clearTextChangedListeners()
        etGiftNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.give_number = s.toString()
            }
        })
        // For example, with isGiveOther true, isFixed "1" and a gift product code "2", the buy
        // unit reads 件 and the give unit reads 斤.
        tvGiftNumberUnit.text = getNumberUnit(if (isGiveOther) item.give_store_product_is_fixed else isFixed)

        // The remove control is hidden while the list holds one row or none, so the last remaining
        // rule offers no remove action.
        helper.setGone(R.id.ll_product, !isGiveOther)
                .setGone(R.id.tv_main_buy_remove, data.size <= 1)
                .setText(R.id.tv_gift_good_name, item.give_store_product_name)
        // A null or empty value clears the field; any other value is reformatted with
        // NumberUtils.toString(…, 0) before display. This runs after the new watcher is attached,
        // so the watcher sees the displayed text.
        if (TextUtils.isEmpty(item.buy_number)) {
            etBuyNumber.setText(null as CharSequence?)
        } else {
            etBuyNumber.setText(NumberUtils.toString(item.buy_number, 0))
        }
        if (TextUtils.isEmpty(item.give_number)) {
            etGiftNumber.setText(null as CharSequence?)
        } else {
            etGiftNumber.setText(NumberUtils.toString(item.give_number, 0))
        }
    }

    /**
     * Only "2" switches the unit to 斤; "1", "3", null and every other code keep 件, and the empty
     * "1"/"3" branch changes nothing.
     */
    private fun getNumberUnit(isFixed: String?): String {
        var unit = "件"
        if (isFixed != null) {
            when (isFixed) {
                "1", "3" -> {
                }
                "2" -> unit = "斤"
            }
        }
        return unit
    }
}
