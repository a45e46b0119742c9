/*
 * Draws a vertical timeline of financial log entries, each showing its time and description. The
 * row at position 0 gets the highlighted newest flag and all others the plain flag. The connector
 * line is hidden on the last row so that the timeline ends there.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomFinancialItemEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomFinancialListAdapter(data: MutableList<CustomFinancialItemEntity>?):BaseQuickAdapter<CustomFinancialItemEntity, BaseViewHolder>(R.layout.item_custom_financial_list, data), LoadMoreModule{

    override fun convert(helper: BaseViewHolder, item: CustomFinancialItemEntity) {

        val ivFlag = helper.getView<ImageView>(R.id.iv_status_flag)
        val viewLine = helper.getView<View>(R.id.view_line)

        helper.setText(R.id.tv_time, item.tdate)
            .setText(R.id.tv_log_desc, item.financial_log_desc)

        if(helper.layoutPosition == 0){
            //最新
            ivFlag.setImageResource(R.mipmap.ic_progress_select_new_flag)
        }else{
            ivFlag.setImageResource(R.mipmap.ic_progress_un_select_new_flag)
        }

        // With 5 items, the row at position 4 hides its line. After more items are appended, that
        // row keeps the line hidden until it is rebound.
        viewLine.visibility = if (helper.layoutPosition == data.size -1 )View.GONE else View.VISIBLE

    }

}
