/*
 * Builds the editable rows of a product's multi-unit list, where each row's input writes straight
 * into its entity's relation_value. Edit controls appear only while isEdit is true and the list
 * holds at most selectMax rows. In that state, row 0 shows an add icon until the list has two
 * rows, and later rows show a delete icon.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.ui.view.ExtendedClearEditText
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductMultiUnitAdapter(data: MutableList<ProductMultiUnitItemEntity>?) : BaseQuickAdapter<ProductMultiUnitItemEntity, BaseViewHolder>(R.layout.item_product_multi_unit, data) {
    var isEdit: Boolean = true
    /**
     * Row limit for the add and delete controls: with 3 rows the list falls to the branch that
     * hides the action icon.
     */
    private val selectMax: Int = 2

    override fun convert(helper: BaseViewHolder, item: ProductMultiUnitItemEntity) {
        helper.setText(R.id.tv_unit_label, String.format("%s%s", 1, item.last_unit_name))

        val et: ExtendedClearEditText? = helper.getView<ExtendedClearEditText>(R.id.et_unit_value)
        val tvName: TextView = helper.getView<TextView>(R.id.tv_name)
        val imgAction: ImageView = helper.getView<ImageView>(R.id.img_action)

        // FloorValueFilter limits input to two decimal places, and the length filter allows at
        // most five characters, e.g. 12.34.
        val filters = arrayOfNulls<InputFilter>(2)
        filters[0] = FloorValueFilter()
                .setDigits(2)
        filters[1] = InputFilter.LengthFilter(5)
        et!!.filters = filters

        tvName.text = item.name
        if (isEdit && data.size <= selectMax) {
            et.isEnabled = true
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.ic_multi_unit_open), null)
            // Removes watchers left from an earlier binding of this recycled view. Otherwise
            // typing would also write into the item that view showed before.
            et.clearTextChangedListeners()
            et.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(text: CharSequence?) {
                    item?.relation_value = text.toString()
                }
            })
            if (helper.layoutPosition == 0) {
                if (data.size == selectMax) {
                    imgAction.visibility = View.INVISIBLE
                } else {
                    imgAction.setImageResource(R.mipmap.ic_multi_unit_add)
                    imgAction.visibility = View.VISIBLE
                }
            } else {
                imgAction.visibility = View.VISIBLE
                imgAction.setImageResource(R.mipmap.ic_multi_unit_delete)
            }
        } else {
            et.clearTextChangedListeners()
            if (!isEdit) {
                et.isEnabled = false
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            } else {
                et.isEnabled = true
                tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, context.resources.getDrawable(R.mipmap.ic_multi_unit_open), null)
            }

            imgAction.visibility = View.GONE
        }
        // In the editable branch the new watcher is already attached, so this setText fires it and
        // writes the same value back into relation_value.
        et.setText(item.relation_value)

    }
}
