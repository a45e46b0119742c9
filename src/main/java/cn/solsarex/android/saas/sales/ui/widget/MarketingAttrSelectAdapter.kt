/*
 * Renders each marketing attribute by name and marks the single chosen one. A row whose attr_id
 * equals attrId gets red text and a visible check icon; every other row gets gray text and a
 * hidden icon. Rows only change style when they are rebound, so visible rows need a notify after
 * attrId changes.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MarketingAttrEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MarketingAttrSelectAdapter(list: MutableList<MarketingAttrEntity>) :
    BaseQuickAdapter<MarketingAttrEntity, BaseViewHolder>(R.layout.item_marketing_attr_select, list),
    LoadMoreModule {

    /**
     * The id of the chosen attribute. Kotlin's == on String? means a null attrId matches only
     * items whose attr_id is also null.
     */
    var attrId: String? = null

    override fun convert(helper: BaseViewHolder, item: MarketingAttrEntity) {
        val tv = helper.getView<TextView>(R.id.tv_name)
        val checkImg = helper.getView<ImageView>(R.id.iv_check)
        tv.text = item.attr_name
        if (attrId == item.attr_id) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            checkImg.visibility = View.VISIBLE
        } else {
            checkImg.visibility = View.GONE
            tv.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }
    }
}
