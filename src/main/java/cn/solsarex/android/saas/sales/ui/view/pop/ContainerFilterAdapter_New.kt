/*
 * Binds each Container to the shared text row and shows its container number. The row whose number
 * equals the one stored by setContainer is highlighted.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Container rows of the consignment filter; the chosen container number is highlighted. This does not refresh the rows; the caller notifies the adapter.
 */
class ContainerFilterAdapter_New(data: MutableList<Container>?) : BaseQuickAdapter<Container, BaseViewHolder>(R.layout.item_list_common_text_new, data) {
    private var container: String? = null

    fun setContainer(container: String?) {
        this.container = container
    }

    override fun convert(helper: BaseViewHolder, item: Container) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val ivSelectTag = helper.getView<ImageView>(R.id.iv_select_tag)
        tvTitle.text = item.container_no
        // Color and tag visibility are reset in both branches because rows are reused. With no
        // selection set, null matches only containers whose number is also null.
        if (this.container == item.container_no) {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00))
            ivSelectTag.visibility = View.VISIBLE
        } else {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            ivSelectTag.visibility = View.GONE
        }
    }
}
