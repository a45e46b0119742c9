/*
 * Binds home-screen shortcut tiles and makes each tile's height follow the width of one grid
 * column. mGridLayoutManager must be assigned before any row is bound.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AppEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HomeCommonAppAdapter(data: MutableList<AppEntity>?) :
    BaseQuickAdapter<AppEntity, BaseViewHolder>(R.layout.item_home_common_app, data) {

    /**
     * Must be set before binding starts. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mGridLayoutManager: GridLayoutManager

    override fun convert(helper: BaseViewHolder, item: AppEntity) {
        val layoutParams = helper.itemView.layoutParams
        val width = mGridLayoutManager.width
        // The tile height comes from the column width minus the padding and margin on both sides.
        // For example, width 1080, 4 spans and paddingLeft 10 give itemWidth 250, and leftMargin 5
        // then gives a height of 240. The layout params must be MarginLayoutParams for the cast.
        val itemWidth = width / mGridLayoutManager.spanCount - helper.itemView.paddingLeft * 2
        layoutParams.height = itemWidth - (layoutParams as ViewGroup.MarginLayoutParams).leftMargin * 2
        helper
            .setImageResource(R.id.iv_app_icon, item.image)
            .setText(R.id.tv_category_name, item.name)
    }
}
