/*
 * Binds each editable contact-info entry in a list to a card of five text fields, and writes every
 * edit straight back into the bound entity so the list itself holds the current input. On each
 * bind, convert caps field lengths, sets the numbered title and area name, swaps in fresh watchers
 * tied to the new item, and only then fills the fields from that item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerMoreContactInfoEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The entities in the list passed in are the objects the watchers mutate, so callers can read the
 * edited values back from that same list.
 */
class CustomerMoreContactInfoAdapter(data: MutableList<CustomerMoreContactInfoEntity>?) : BaseQuickAdapter<CustomerMoreContactInfoEntity, BaseViewHolder>(R.layout.item_customer_more_contact_info, data) {
    override fun convert(helper: BaseViewHolder, item: CustomerMoreContactInfoEntity) {
        val etName = helper.getView<ExtendedEditText>(R.id.et_name)
        val etPhone = helper.getView<ExtendedEditText>(R.id.et_phone)
        val etTel = helper.getView<ExtendedEditText>(R.id.et_tel)
        val etEmail = helper.getView<ExtendedEditText>(R.id.et_email)
        val etAddress = helper.getView<ExtendedEditText>(R.id.et_address)

        // Name, phone, tel and email accept at most 30 characters and address at most 100, and
        // each field also passes through the emoji filter.
        etName.filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())
        etPhone.filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())
        etTel.filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())
        etEmail.filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())
        etAddress.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Titles count from one: layoutPosition 0 shows suffix 1, and position 2 shows 3.
        helper.setText(R.id.tv_title, "联系信息" + (helper.layoutPosition + 1))
                .setText(R.id.tv_area_name, item.area_name)

        // Views are recycled, so a watcher from an earlier bind would keep writing into the
        // previous row's entity; each field's listeners are cleared and a new watcher capturing
        // the current item is added on every bind.
        etName.clearTextChangedListeners()
        etName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.name = s.toString()
            }
        })
        etPhone.clearTextChangedListeners()
        etPhone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.phone = s.toString()
            }
        })
        etTel.clearTextChangedListeners()
        etTel.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.tel = s.toString()
            }
        })
        etEmail.clearTextChangedListeners()
        etEmail.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.email = s.toString()
            }
        })
        etAddress.clearTextChangedListeners()
        etAddress.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                item.address = s.toString()
            }
        })

        // Text is set only after the new watchers are in place, so any callback it triggers writes
        // into this same item rather than into another row's entity.
        etName.setText(item.name)
        etPhone.setText(item.phone)
        etTel.setText(item.tel)
        etEmail.setText(item.email)
        etAddress.setText(item.address)
    }
}
