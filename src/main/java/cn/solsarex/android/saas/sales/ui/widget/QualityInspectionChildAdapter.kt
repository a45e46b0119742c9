/*
 * Binds one inspection entry inside a nested list: a label plus a single input whose text is
 * written back to item.note. The parent adapter sets isEdit before attaching this adapter, and
 * that flag controls whether the input is enabled and hinted. item.line decides whether the input
 * takes decimal numbers or free text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputType
import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QualityInspectionChildAdapter(list: MutableList<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity>) : BaseQuickAdapter<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity, BaseViewHolder>(R.layout.item_quality_inspection_child, list) {

    var isEdit: Boolean = true

    override fun convert(helper: BaseViewHolder, item: QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity) {
        val mEtInput = helper.getView<ExtendedEditText>(R.id.et_input)
        helper.setText(R.id.tv_content, item.name)
                .setEnabled(R.id.et_input, isEdit)
        // When line is "1", the input accepts decimals limited by FloorValueFilter to two digits.
        // Any other value, null included, gives plain text input with the emoji filter.
        if (item.line=="1"){
            mEtInput.filters =  arrayOf(FloorValueFilter().setDigits(2))
            mEtInput.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }else{
            mEtInput.filters =  arrayOf(EmojiInputFilter())
            mEtInput.inputType = InputType.TYPE_CLASS_TEXT
        }
        if (isEdit) {
            mEtInput.hint = "请输入内容"
        } else {
            mEtInput.hint = null
        }
        // The previous watcher is removed before wiring a new one, so a recycled input only
        // updates the entry currently bound.
        mEtInput.clearTextChangedListeners()
        mEtInput.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.note = s.toString()
            }
        })
        // The focus listener is replaced on every bind. It switches the background between a
        // focused drawable and an unfocused one.
        mEtInput.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    mEtInput.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                } else {
                    mEtInput.setBackgroundResource(R.drawable.shape_rec_str_cc_f5_r4)
                }
            }
        }
        // A null or empty note leaves the input blank. Otherwise the note is loaded, and the
        // filters chosen above also apply to this text.
        if (item.note.isNullOrEmpty()) {
            mEtInput.setText(null)
        } else {
            mEtInput.setText(item.note)
        }
    }
}
