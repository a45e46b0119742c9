/*
 * Binds one row of the quality-inspection history list, and LoadMoreModule gives the adapter the
 * library's paged loading. Each row shows the supplier, goods, inspector and business date with
 * fixed prefixes, and the status text is colored by its state code.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QualityInspectHistoryEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class QualityInspectHistoryAdapter(data: MutableList<QualityInspectHistoryEntity>?) : BaseQuickAdapter<QualityInspectHistoryEntity, BaseViewHolder>(R.layout.item_quality_inspect_history, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: QualityInspectHistoryEntity) {
        // The recheck marker appears only when have_child_quality_testing is exactly "1". Null or
        // any other value hides it.
        helper.setText(R.id.tv_supplier, item.supplier_name)
                .setGone(R.id.tv_recheck, item.have_child_quality_testing != "1")
                .setText(R.id.tv_goods, "商品：" + item.category)
                .setText(R.id.tv_inspector, "质检员：" + item.user_name)
                .setText(R.id.tv_business_time, "业务日期：" + item.tdate)
        val mTvStatus = helper.getView<TextView>(R.id.tv_status)
        // State "0" and state "3" each get their own color. Every other value, null included,
        // falls back to color_9CA3AF.
        val textColor = when (item.state) {
            "0" -> R.color.color_0CC276
            "3" -> R.color.color_FFAF1A
            else -> R.color.color_9CA3AF
        }
        mTvStatus.text = item.state_text
        mTvStatus.setTextColor(ContextCompat.getColor(context, textColor))
    }
}
