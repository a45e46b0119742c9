/*
 * Shows one row per quality entry. Type "0" gets an editable field whose text is written back into
 * item.note as the user types. Any other type shows note_name as read-only text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityDescriptionEntity
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QualityDescriptionAdapter(list: MutableList<QualityDescriptionEntity.QualityEntity>?):BaseQuickAdapter<QualityDescriptionEntity.QualityEntity, BaseViewHolder>(R.layout.item_quality_description,list) {
    override fun convert(helper: BaseViewHolder, item: QualityDescriptionEntity.QualityEntity) {
        val tv_note_name = helper.getView<TextView>(R.id.tv_note_name)
        val et_note = helper.getView<ExtendedEditText>(R.id.et_note)

        helper.setText(R.id.tv_label,item.name)
        if (item.type == "0"){
            tv_note_name.visibility = View.GONE
            et_note.visibility = View.VISIBLE
            et_note.hint = "请输入${item.name}"
            // Clears old watchers before adding a new one, so an EditText reused for another row
            // stops writing into the earlier item's note.
            et_note.clearTextChangedListeners()
            et_note.addTextChangedListener(object :SimpleTextWatcher(){
                override fun onTextChange(s: CharSequence?) {
                    // A null CharSequence becomes the string "null" here, because Kotlin's
                    // toString on a nullable value gives that.
                    item.note = s.toString()
                }
            })
            // setText runs after the watcher is attached, so it also fires the watcher and writes
            // the shown text back into item.note.
            et_note.setText(item.note)
        }else{
            tv_note_name.visibility = View.VISIBLE
            et_note.visibility = View.GONE
            tv_note_name.text = item.note_name
        }
    }
}
