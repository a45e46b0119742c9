/*
 * Shows a single-choice list of arrival ratings. attrId holds the chosen grade_id: the matching
 * row gets a red title and a visible check mark, and every other row gets color_2f with the check
 * hidden. Changing attrId does not rebind rows by itself, so the caller must refresh the adapter
 * for a new choice to appear.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ArrivalRatingEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ArrivalRatingAdapter(list: MutableList<ArrivalRatingEntity>?) : BaseQuickAdapter<ArrivalRatingEntity, BaseViewHolder>(R.layout.item_marketing_attr_select, list) {

    /**
     * null until set. With Kotlin equality a null attrId still matches an item whose grade_id is
     * also null.
     */
    var attrId: String? = null
    override fun convert(helper: BaseViewHolder, item: ArrivalRatingEntity) {
        val title = helper.getView<TextView>(R.id.tv_title)
        val checkView = helper.getView<ImageView>(R.id.iv_check)
        title.text = item.name
        // Both branches set the colour and the check visibility, because a reused holder may still
        // carry the selected style from another item.
        if (attrId == item.grade_id) {
            title.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            checkView.visibility = View.VISIBLE
        } else {
            checkView.visibility = View.GONE
            title.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
        }
    }
}
