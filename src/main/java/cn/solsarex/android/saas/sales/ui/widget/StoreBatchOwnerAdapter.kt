/*
 * Binds one owner per row for choosing a batch owner, paging through LoadMoreModule. The entity's
 * isChecked flag alone drives the look, so a selection change needs the caller to update the flags
 * and rebind.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreBatchOwnerAdapter(data: MutableList<OwnerInfo>) :
    BaseQuickAdapter<OwnerInfo, BaseViewHolder>(R.layout.item_store_product_batch_owner,data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OwnerInfo) {
        val ll_bg_storeProductBatchOwnerItem=helper.getView<LinearLayout>(R.id.ll_bg_storeProductBatchOwnerItem)
        val tv_select_storeProductBatchOwnerItem=helper.getView<TextView>(R.id.tv_select_storeProductBatchOwnerItem)
        val tv_owner_name_storeProductBatchOwnerItem=helper.getView<TextView>(R.id.tv_owner_name_storeProductBatchOwnerItem)
        tv_owner_name_storeProductBatchOwnerItem.text=item.name
        // 选中状态的样式
        when{
            // Checked rows show the selection mark, a medium-weight font and a grey background.
            // The unchecked branch sets all three back, which resets recycled rows.
            item.isChecked->{
                tv_select_storeProductBatchOwnerItem.visibility=View.VISIBLE
                tv_owner_name_storeProductBatchOwnerItem.setTypeface(ResourcesCompat.getFont(context,R.font.din_pro_500_medium))
                ll_bg_storeProductBatchOwnerItem.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
            }
            else->{
                tv_select_storeProductBatchOwnerItem.visibility=View.GONE
                tv_owner_name_storeProductBatchOwnerItem.setTypeface(ResourcesCompat.getFont(context,R.font.din_pro_400_regular))
                ll_bg_storeProductBatchOwnerItem.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }

    }
}
