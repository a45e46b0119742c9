/*
 * Open base adapter that binds plain strings to the shared text row. It keeps one selected value,
 * stored by setString and compared by equality at bind time; subclasses such as
 * BoxReportTitleAdapter wrap the setter.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Plain text rows for the spinner pops; the row equal to the chosen string is highlighted.
 */
open class CommonStringAdapter(data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_common_text_new, data) {
    private var selected: String? = null

    /**
     * Only stores the value; rows already drawn change once the caller notifies the adapter.
     */
    fun setString(selected: String?) {
        this.selected = selected
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val ivSelectTag = helper.getView<ImageView>(R.id.iv_select_tag)
        tvTitle.text = item
        // Both styles are set every time because rows are recycled.
        if (selected == item) {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00))
            ivSelectTag.visibility = View.VISIBLE
        } else {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            ivSelectTag.visibility = View.GONE
        }
    }
}
