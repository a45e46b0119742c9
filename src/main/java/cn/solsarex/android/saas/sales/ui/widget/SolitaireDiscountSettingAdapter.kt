/*
 * Shows editable discount tiers, each with a full amount and a reduction. Each field's text is
 * written straight back into its entity as the user types, so the entities in data hold what the
 * screen later reads. Every bind reapplies a two-digit FloorValueFilter, the edit flag, fresh
 * watchers and the stored values.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SolitaireDiscountSettingEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SolitaireDiscountSettingAdapter(data: MutableList<SolitaireDiscountSettingEntity>?) :
    BaseQuickAdapter<SolitaireDiscountSettingEntity, BaseViewHolder>(
        R.layout.item_solitaire_discount_setting, data
    ) {
    /**
     * Read only during convert, so after changing it the rows must be rebound to enable or disable
     * their fields.
     */
    var isCanEdit: Boolean = false

    override fun convert(helper: BaseViewHolder, item: SolitaireDiscountSettingEntity) {

        val etFullPrice: ExtendedEditText = helper.getView(R.id.et_full_price)
        val etReducePrice: ExtendedEditText = helper.getView(R.id.et_reduce_price)
        val floorValueFilter = FloorValueFilter().setDigits(2)
        etFullPrice.filters = arrayOf(floorValueFilter)
        etReducePrice.filters = arrayOf(floorValueFilter)

        etFullPrice.isEnabled = isCanEdit
        etReducePrice.isEnabled = isCanEdit

        // Recycled views keep the watchers from their previous row; clearing them first stops
        // typing here from writing into another row's entity.
        etFullPrice.clearTextChangedListeners()
        etFullPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.amount = s.toString()
            }
        })


        etReducePrice.clearTextChangedListeners()
        etReducePrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.discount_amount = s.toString()
            }
        })

        // The watchers are already attached, so this setText runs through them with this row's
        // item as their target.
        if (!item.amount.isNullOrEmpty()) {
            etFullPrice.setText(NumberUtils.toStringDecimal(item.amount))
        } else {
            etFullPrice.setText(null)
        }

        if (!item.discount_amount.isNullOrEmpty()) {
            etReducePrice.setText(NumberUtils.toStringDecimal(item.discount_amount))
        } else {
            etReducePrice.setText(null)
        }

        // Hides the delete control while the list holds one entry or none.
        helper.setGone(R.id.tv_delete, data.size <= 1)
    }
}
