/*
 * Binds one stock batch per row in a selectable batch list, with LoadMoreModule for paging. A row
 * with no batch number is shown as the default batch; other rows show the batch number and, when
 * present, its owner. The entity's isChecked flag chooses the highlight, so the caller flips it
 * and rebinds to move the selection.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreBatchListAdapter(data: MutableList<StockProductBatchEntity>) :
    BaseQuickAdapter<StockProductBatchEntity, BaseViewHolder>(R.layout.item_store_product_batch_list,data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StockProductBatchEntity) {
        val rll_bg_storeProductBatchListItem=helper.getView<RoundLinearLayout>(R.id.rll_bg_storeProductBatchListItem)
        val ll_normal_storeProductBatchListItem=helper.getView<LinearLayout>(R.id.ll_normal_storeProductBatchListItem)
        val tv_batch_name_storeProductBatchListItem=helper.getView<TextView>(R.id.tv_batch_name_storeProductBatchListItem)
        tv_batch_name_storeProductBatchListItem.text=item.batch_number
        val tv_owner_name_storeProductBatchListItem=helper.getView<TextView>(R.id.tv_owner_name_storeProductBatchListItem)
        tv_owner_name_storeProductBatchListItem.text=item.owner_name
        val tv_default_storeProductBatchListItem=helper.getView<TextView>(R.id.tv_default_storeProductBatchListItem)
        // A null or empty batch number marks the default batch: only the default label shows, and
        // the hidden normal row's contents are left as they were.
        if(item.batch_number.isNullOrEmpty() || item.batch_number==""){ // 判断是否默认批次
            tv_default_storeProductBatchListItem.visibility=View.VISIBLE
            ll_normal_storeProductBatchListItem.visibility=View.GONE
        }else{
            tv_default_storeProductBatchListItem.visibility=View.GONE
            ll_normal_storeProductBatchListItem.visibility=View.VISIBLE
            // Without an owner the batch name may take two lines; with one it is cut to one line
            // to leave room. Both branches set maxLines and visibility, since recycled rows keep
            // the other case's values.
            if(item.owner_name.isNullOrEmpty()){ // 判断是否显示货主
                tv_batch_name_storeProductBatchListItem.maxLines=2
                tv_owner_name_storeProductBatchListItem.visibility=View.GONE
            }else{
                tv_batch_name_storeProductBatchListItem.maxLines=1
                tv_owner_name_storeProductBatchListItem.text=item.owner_name
                tv_owner_name_storeProductBatchListItem.visibility=View.VISIBLE
            }
        }

        // 选中状态的样式
        when{
            // Checked rows get a pale red fill and red stroke; unchecked rows use white for both,
            // so the stroke blends into the fill.
            item.isChecked->{
                rll_bg_storeProductBatchListItem.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_fff5f5))
                rll_bg_storeProductBatchListItem.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))

            }
            else->{
                rll_bg_storeProductBatchListItem.setRvBackgroundColor(ContextCompat.getColor(context, R.color.white))
                rll_bg_storeProductBatchListItem.setRvStrokeColor(ContextCompat.getColor(context, R.color.white))
            }
        }

    }
}
