/*
 * Binds owner rows for a filter list. The row whose owner_id equals the stored id gets orange text
 * and a visible tick, and every other row gets dark text with the tick hidden. setOwnerInfo only
 * stores the id, so the caller has to notify the adapter before the rows change.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OwnerInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Owner rows of the consignment filter; the chosen owner is highlighted. This does not refresh the rows; the caller notifies the adapter.
 */
class OwnerFilterAdapter_New(data: MutableList<OwnerInfo>?) : BaseQuickAdapter<OwnerInfo, BaseViewHolder>(R.layout.item_list_common_text_new, data) {
    /**
     * Compared with Kotlin ==, so a null id also matches any item whose owner_id is null.
     */
    private var ownerId: String? = null

    fun setOwnerInfo(ownerId: String?) {
        this.ownerId = ownerId
    }

    override fun convert(helper: BaseViewHolder, item: OwnerInfo) {
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val ivSelectTag = helper.getView<ImageView>(R.id.iv_select_tag)
        tvTitle.text = item.name
        // Both branches set the colour and the visibility because rows are recycled; dropping
        // either one would carry a previous row's state over.
        if (this.ownerId == item.owner_id) {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_orange_fe6e00))
            ivSelectTag.visibility = View.VISIBLE
        } else {
            tvTitle.setTextColor(UiUtils.getColor(R.color.color_text_dark))
            ivSelectTag.visibility = View.GONE
        }
    }
}
