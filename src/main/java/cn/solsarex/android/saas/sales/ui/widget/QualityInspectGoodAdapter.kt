/*
 * Binds each goods row of a quality-inspection form and switches it between an editable and a
 * read-only look based on isEdit. Whatever the user types is written straight back into the row's
 * entity, so the list passed in holds the edits. convert runs in a fixed order: it sets the
 * filters, fills the text and enabled states, applies the mode's labels and hints, replaces the
 * text watchers, and only then loads the stored values into the inputs. isEdit is read at bind
 * time, so changing it only affects rows bound afterward.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityInspectGoodEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QualityInspectGoodAdapter(data: MutableList<QualityInspectGoodEntity>? = null) : BaseQuickAdapter<QualityInspectGoodEntity, BaseViewHolder>(R.layout.item_quality_inspect_good, data) {

    /**
     * Read on every bind. Besides enabling the inputs, it also controls the labels, hints and
     * arrow icons.
     */
    var isEdit: Boolean = true

    override fun convert(helper: BaseViewHolder, item: QualityInspectGoodEntity) {
        val mTvNumberLabel = helper.getView<TextView>(R.id.tv_number_label)
        val mEtNumber = helper.getView<ExtendedEditText>(R.id.et_number)
        val mTvArrivalRatingLabel = helper.getView<TextView>(R.id.tv_arrival_rating_label)
        val mTvArrivalRating = helper.getView<TextView>(R.id.tv_arrival_rating)
        val mTvAcceptanceResultLabel = helper.getView<TextView>(R.id.tv_acceptance_result_label)
        val mTvAcceptanceResult = helper.getView<TextView>(R.id.tv_acceptance_result)
        val mTvDescription = helper.getView<TextView>(R.id.tv_description)
        val mEtDiscountAmount = helper.getView<ExtendedEditText>(R.id.et_discount_amount)
        val mEtNotes = helper.getView<ExtendedEditText>(R.id.et_notes)

        // One filter array is shared by both numeric fields, so the quantity and the discount
        // follow the same two-digit rule.
        val inputFilter = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        mEtNumber.filters = inputFilter
        mEtDiscountAmount.filters = inputFilter
        mEtNotes.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(100))

        // The discount field is enabled only while editing a row whose check_state is "2". For
        // example, with isEdit true and check_state "1", the field is disabled, has no hint and is
        // emptied further down.
        helper.setText(R.id.tv_title, item.category_name)
                .setGone(R.id.tv_quality_num, !isEdit)
                .setText(R.id.tv_arrival_number, "到货数量：" + item.arrival_quality)
                .setText(R.id.tv_arrival_rating, item.grade_text)
                .setText(R.id.tv_acceptance_result, item.check_state_text)
                .setText(R.id.tv_description, item.quality_text)
                .setEnabled(R.id.et_number, isEdit)
                .setEnabled(R.id.et_discount_amount, isEdit && item.check_state == "2")
                .setEnabled(R.id.et_notes, isEdit)
                .setEnabled(R.id.ll_arrival_rating, isEdit)
                .setEnabled(R.id.ll_acceptance_result, isEdit)
                .setEnabled(R.id.ll_description, isEdit)
        // Uses the same condition as the enabled state above, so only the editable discount field
        // shows the "¥0.00" hint.
        if(isEdit && item.check_state == "2") {
            mEtDiscountAmount.hint = "¥0.00"
        }else {
            mEtDiscountAmount.hint = null
        }
        // In edit mode the required fields get a trailing "*" and a right arrow on the pickers.
        // Read-only mode removes both along with every hint.
        if (isEdit) {
            mTvNumberLabel.text = "抽检数量*"
            mEtNumber.setHint("请输入抽检数量")
            mTvArrivalRatingLabel.text = "到货评级*"
            mTvArrivalRating.setHint("请选择到货评级")
            mTvArrivalRating.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
            mTvAcceptanceResultLabel.text = "验收结果*"
            mTvAcceptanceResult.setHint("请选择验收结果")
            mTvAcceptanceResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
            // These span calls must follow the label assignments above, because setting a
            // TextView's text replaces any span applied earlier.
            SpanUtil.setTextColorSpan(mTvNumberLabel, ContextCompat.getColor(context, R.color.color_ed), "*")
            SpanUtil.setTextColorSpan(mTvArrivalRatingLabel, ContextCompat.getColor(context, R.color.color_ed), "*")
            SpanUtil.setTextColorSpan(mTvAcceptanceResultLabel, ContextCompat.getColor(context, R.color.color_ed), "*")
            mTvDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
            mTvDescription.setHint("请添加品质描述")
            mEtNotes.setHint("请输入商品备注")
        } else {
            mTvNumberLabel.text = "抽检数量"
            mEtNumber.setHint(null)
            mTvArrivalRatingLabel.text = "到货评级"
            mTvArrivalRating.setHint(null)
            mTvArrivalRating.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mTvAcceptanceResult.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mTvAcceptanceResultLabel.text = "验收结果"
            mTvAcceptanceResult.setHint(null)
            mTvDescription.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            mTvDescription.setHint(null)
            mEtNotes.setHint(null)
        }
        // The old watchers are cleared before the new one is added. Otherwise a recycled row could
        // keep writing into the entity it was bound to before.
        mEtNumber.clearTextChangedListeners()
        mEtNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.check_package = s.toString()
            }
        })
        mEtDiscountAmount.clearTextChangedListeners()
        mEtDiscountAmount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.discount_amount = s.toString()
            }
        })
        mEtNotes.clearTextChangedListeners()
        mEtNotes.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.note = s.toString()
            }
        })
        // The watchers are already attached here, so they also see these programmatic setText
        // calls. The loaded text then goes through the same path as typed text.
        if (item.check_package.isNullOrEmpty()) {
            mEtNumber.setText(null)
        } else {
            mEtNumber.setText(NumberUtils.toStringDecimal(item.check_package))
        }
        // The discount is shown only when check_state is "2". In any other state the field is
        // blanked even if an amount is stored, and the watcher above then sees the empty text.
        if (item.discount_amount.isNullOrEmpty() || item.check_state != "2") {
            mEtDiscountAmount.setText(null)
        } else {
            mEtDiscountAmount.setText(NumberUtils.toStringDecimal(item.discount_amount))
        }

        // Notes are loaded as stored. A null note shows as empty, and the filters set above also
        // apply to this text.
        mEtNotes.setText(item.note)
    }
}
