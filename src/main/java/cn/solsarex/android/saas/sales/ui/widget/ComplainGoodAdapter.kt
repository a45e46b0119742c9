/*
 * Read-only list of complained goods, where each row shows the name, the batch number and the
 * reason with a 投诉原因 prefix.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ComplainGoodEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ComplainGoodAdapter(data: MutableList<ComplainGoodEntity>) : BaseQuickAdapter<ComplainGoodEntity, BaseViewHolder>(R.layout.item_complain_good, data){
    override fun convert(helper: BaseViewHolder, item: ComplainGoodEntity) {
        helper.getView<TextView>(R.id.tv_name).text=item.name
        helper.getView<TextView>(R.id.tv_batch_id).text=item.batch_number
        // The label prefix is joined into the text directly, so the reason appears right after it.
        helper.getView<TextView>(R.id.tv_complain_content).text="投诉原因: "+item.reason
    }
}
