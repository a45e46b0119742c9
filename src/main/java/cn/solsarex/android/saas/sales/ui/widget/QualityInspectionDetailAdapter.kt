/*
 * Binds one category row of the inspection detail list. The row shows category_name as its title,
 * and shows the "查看明细" text only when have_inspection is "1". Any other value clears that text, so
 * a recycled row does not keep a stale label.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QualityInspectionDetailAdapter(list: MutableList<QualityInspectionDetailEntity>? = null) : BaseQuickAdapter<QualityInspectionDetailEntity, BaseViewHolder>(R.layout.item_quality_inspection_detail, list) {

    override fun convert(helper: BaseViewHolder, item: QualityInspectionDetailEntity) {
        val mTvDetails = helper.getView<TextView>(R.id.tv_details)
        helper.setText(R.id.tv_title, item.category_name)
        if (item.have_inspection == "1") {
            mTvDetails.text = "查看明细"
        }else{
            mTvDetails.text=null
        }
    }
}
