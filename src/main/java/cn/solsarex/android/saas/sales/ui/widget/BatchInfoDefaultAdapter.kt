/*
 * Renders batches as checkable rows. A batch counts as checked when checkStates has an entry under
 * its name. Checked rows get red text and a visible red check box, and other rows get dark grey
 * text with the box hidden. setCheckStates swaps in another map, and rows show it only once they
 * are rebound.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.HashMap

class BatchInfoDefaultAdapter  (list: MutableList<BatchInfo>, private var checkStates: HashMap<String, BatchInfo>) :
        BaseQuickAdapter<BatchInfo, BaseViewHolder>(R.layout.item_list_check_text, list), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: BatchInfo) {
         val name = helper.getView<TextView>(R.id.name)
        val iv_check = helper.getView<ImageView>(R.id.iv_check)

        name.text = item.name
        // The lookup uses name as the key, so batches that share a name share one checked state.
        val isCheck =  checkStates[item.name] != null
        name.setTextColor(if (isCheck) context.resources.getColor(R.color.color_F40C0C) else Color.parseColor("#303030"))
        iv_check.setImageResource(if (isCheck) R.drawable.ic_check_box_f40c0c_24dp else R.drawable.ic_check_box_gray_24dp)
        // Unchecked rows are given the grey box image and then set to GONE, so they show no box at
        // all.
        iv_check.visibility = if(isCheck) View.VISIBLE else View.GONE
    }

    fun setCheckStates(checkStates: HashMap<String, BatchInfo>) {
        this.checkStates = checkStates
    }
}
