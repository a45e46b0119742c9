/*
 * Lists income type names and colors the one at the current index red and the rest dark grey.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class IncomeTypeAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_icome_type, data) {

    /**
     * -1 means no row is highlighted.
     */
    private var mCurrentIndex: Int = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        val textView: TextView = helper.getView(R.id.tv_category_name)
        textView.text = item
        // Compares against layoutPosition, so the index counts adapter positions, header rows
        // included.
        if (helper.layoutPosition == mCurrentIndex) {
            textView.setTextColor(Color.parseColor("#f40c0c"))
        } else {
            textView.setTextColor(Color.parseColor("#2f2f2f"))
        }
    }

    /**
     * Only stores the index. The caller must notify the adapter for the new highlight to be drawn.
     */
    fun setIndex(index: Int) {
        mCurrentIndex = index
    }
}
