/*
 * Binds each inspection item group and hosts a nested QualityInspectionChildAdapter for that
 * group's entries, passing its own isEdit down. The row at layout position 0 acts as a header: it
 * shows the pass-rate title and never shows the divider line.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QualityInspectionTitleAdapter(list: MutableList<QualityInspectionDetailEntity.InspectionItemEntity>) : BaseQuickAdapter<QualityInspectionDetailEntity.InspectionItemEntity, BaseViewHolder>(R.layout.item_quality_inspection_title, list) {

    var isEdit: Boolean = true

    override fun convert(helper: BaseViewHolder, item: QualityInspectionDetailEntity.InspectionItemEntity) {
        val mTvPosition = helper.getView<TextView>(R.id.tv_position)
        val mTvLine = helper.getView<TextView>(R.id.tv_line)
        val mRvQualityChild = helper.getView<RecyclerView>(R.id.rv_quality_child)

        // Positions below 10 are zero-padded: position 3 becomes "03" and position 12 stays "12".
        // Position 0 is then replaced by the pass-rate title.
        val mString = if (helper.layoutPosition < 10) "0${helper.layoutPosition}" else helper.layoutPosition.toString()
        mTvPosition.text = if (helper.layoutPosition == 0) "合格率（%）" else mString
        mTvLine.visibility = if (helper.layoutPosition == 0 || !isEdit) View.GONE else View.VISIBLE

        // A new layout manager and child adapter are created on every bind. The adapter is first
        // set to null so that a group whose item.item is null does not show the entries of the row
        // previously bound to this view.
        mRvQualityChild.layoutManager = LinearLayoutManager(context)
        mRvQualityChild.adapter = null
        item.item?.let {
            val qualityInspectionChildAdapter = QualityInspectionChildAdapter(it)
            qualityInspectionChildAdapter.isEdit = isEdit
            mRvQualityChild.adapter = qualityInspectionChildAdapter
        }

    }
}
