/*
 * Lists cloud printers, each with a name, a model line and an online/offline badge. The model line
 * is built from model_type_name, with a fixed suffix in parentheses appended for model_type "6",
 * "9" or "7". The badge depends only on status.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PrintCloudSettingEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PrintCloudSettingAdapter(data : MutableList<PrintCloudSettingEntity>?) : BaseQuickAdapter<PrintCloudSettingEntity, BaseViewHolder>(R.layout.item_print_cloud_setting, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: PrintCloudSettingEntity) {
        // Example: model_type "9" with model_type_name "X" yields "X(110mm热敏)"; an unlisted type
        // yields the name unchanged, which may be null or empty.
        val modelTypeName: String? = when(item.model_type) {
            "6" -> {
                item.model_type_name + "(80mm热敏)"
            }
            "9" -> {
                item.model_type_name + "(110mm热敏)"
            }
            "7" -> {
                item.model_type_name + "(针式)"
            }
            else -> {
                item.model_type_name
            }
        }

        // The model view is gone when the resulting text is null or empty.
        helper.setText(R.id.tv_machine_name, item.name)
            .setGone(R.id.tv_machine_manufactor, modelTypeName.isNullOrEmpty())
            .setText(R.id.tv_machine_manufactor, modelTypeName)

        helper.getView<RoundTextView>(R.id.tv_status).also {
            // Status "1" and "2" both show the online badge in color_0CC276; every other value,
            // including null, shows offline in color_9CA3AF.
            if(item.status == "1" || item.status == "2") {
                it.text = "在线"
                it.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_0CC276))
            } else {
                it.text = "离线"
                it.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            }
        }
    }
}
