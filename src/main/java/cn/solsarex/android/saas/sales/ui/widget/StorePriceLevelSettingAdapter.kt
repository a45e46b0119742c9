/*
 * Fills the store's price-level list, showing each level's name, a member count as "共N人", and a
 * row inside an EasySwipeMenuLayout. A level whose id converts to 0.0 is the default one. It
 * cannot be swiped left, and its description line is hidden. Every other level can be swiped and
 * shows "描述:" followed by its description, or "-" when the description is null or empty.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

class StorePriceLevelSettingAdapter(data: MutableList<StorePriceLevelEntity>?) :
    BaseQuickAdapter<StorePriceLevelEntity, BaseViewHolder>(
        R.layout.item_store_price_level_setting, data
    ){
    override fun convert(helper: BaseViewHolder, item: StorePriceLevelEntity) {

        helper.setText(R.id.tv_level_name, item.name)
        helper.setText(R.id.tv_user_count, "共${NumberUtils.toStringDecimal(item.user_count)}人")
        val swipeLayout: EasySwipeMenuLayout = helper.getView(R.id.easySwipeMenuLayout)
        val tvDes = helper.getView<TextView>(R.id.tv_des)
        // Both branches set the swipe permission and the visibility, so a recycled view taken from
        // the default row does not stay locked or hidden.
        if (NumberUtils.toDouble(item.id) == 0.0) { //默认等级不能删除
            swipeLayout.setCanLeftSwipe(false)
            tvDes.visibility = View.GONE
        } else {
            swipeLayout.setCanLeftSwipe(true)
            tvDes.visibility = View.VISIBLE
            // For example, a null description gives "描述:-".
            tvDes.text = "描述:${
                if (item.description.isNullOrEmpty()) {
                    "-"
                } else {
                    item.description
                }
            }"

        }
    }

}
