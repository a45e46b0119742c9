/*
 * Lists roles as selectable filter rows and marks the one whose role_id equals selectId with a
 * highlight color and a check icon. Rows only pick up selectId when they are bound, so a new value
 * shows only after the adapter redraws them.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.RoleEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RoleSystemAdapter(data: MutableList<RoleEntity>?) :
    BaseQuickAdapter<RoleEntity, BaseViewHolder>(R.layout.item_common_filter_select, data){

    /**
     * 需要选择中的角色id
     */
    var selectId: String?=null

    override fun convert(helper: BaseViewHolder, item: RoleEntity) {
        // The background is reset to white on each bind so a recycled row starts from the same
        // base.
        helper.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white))
        // Hides the right-hand divider on the last row only. In a list of 4, position 3 gets no
        // divider.
        helper.setGone(R.id.view_line_right, helper.layoutPosition == data.size - 1)
        val mTvName = helper.getView<TextView>(R.id.tv_name)
        val mIvCheck = helper.getView<ImageView>(R.id.iv_check)
        mTvName.text = item.name
        // Kotlin == on nullable strings is true when both sides are null, so while selectId is
        // unset, a role with a null role_id is marked as selected.
        if (item.role_id == selectId) {
            mTvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            mIvCheck.visibility = View.VISIBLE
        } else {
            mTvName.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            mIvCheck.visibility = View.GONE
        }
    }
}
