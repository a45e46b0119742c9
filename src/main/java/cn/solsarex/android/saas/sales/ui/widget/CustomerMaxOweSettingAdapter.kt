/*
 * Binds one editable row per shop for its debt limit and note, writing each keystroke into the
 * row's entity. Each bind first detaches the watchers the recycled view still holds, found through
 * the tags. It then resets the input filters and loads the stored values, and only after that
 * attaches and tags new watchers.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.EditText

import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerMaxOweSettingEntity
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 每个门店的欠款限额: each row edits its entity in place (risk_amount and note).
 */
class CustomerMaxOweSettingAdapter(data: MutableList<CustomerMaxOweSettingEntity>?) :
        BaseQuickAdapter<CustomerMaxOweSettingEntity, BaseViewHolder>(R.layout.item_customer_max_owe_setting, data) {

    override fun convert(holder: BaseViewHolder, item: CustomerMaxOweSettingEntity) {
        holder.setText(R.id.tv_name, item.name)
        val etAmount = holder.getView<EditText>(R.id.et_amount)
        val etNote = holder.getView<EditText>(R.id.et_note)
        // Recycled rows still carry the watcher of their previous item: it is dropped first.
        (etAmount.tag as? SimpleTextWatcher)?.let { etAmount.removeTextChangedListener(it) }
        (etNote.tag as? SimpleTextWatcher)?.let { etNote.removeTextChangedListener(it) }
        // The filters are set before setText, so the stored values also pass through them on
        // loading; the amount field uses FloorValueFilter with setDigits(2).
        etAmount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // The note is capped at 100 characters and also passes through EmojiInputFilter.
        etNote.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        etAmount.setText(item.risk_amount)
        etNote.setText(item.note)
        val amountWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.risk_amount = s?.toString()
            }
        }
        val noteWatcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.note = s?.toString()
            }
        }
        // Adding the watchers after setText keeps the loaded values from being written straight
        // back into the entity.
        etAmount.addTextChangedListener(amountWatcher)
        etNote.addTextChangedListener(noteWatcher)
        // The tag is where the next bind of this view finds the watcher to remove.
        etAmount.tag = amountWatcher
        etNote.tag = noteWatcher
    }
}
