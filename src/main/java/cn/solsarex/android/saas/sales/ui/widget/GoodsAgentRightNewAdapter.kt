/*
 * Shows consignment spec cards with a name, a 速记码 sku line, a type badge and an image. A card
 * shows its selection mark when any entry in checkStates matches it by GoodUtil.isSameGood.
 * setCheckList replaces checkStates as a whole and redraws every row. The adapter keeps the list
 * it is given, so changes made to that list elsewhere appear only after the next redraw.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 代销商规格Adapter
 *
 */
class GoodsAgentRightNewAdapter(data: MutableList<Stock>?, private var checkStates: List<GoodsItem>) :
        BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_goods_agent_right, data), LoadMoreModule {

    /**
     * Uses a full redraw because any row's checked state may change with the new list.
     */
    fun setCheckList(checkStates: List<GoodsItem>) {
        this.checkStates = checkStates
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock) {
        val check = helper.getView<ImageView>(R.id.iv_item_grid_select)
        helper.setText(R.id.tv_item_goods_right_speak_quickly, item.name)
                .setText(R.id.tv_item_goods_right_sku, "速记码：" + item.sku)
        val textView = helper.getView<RoundTextView>(R.id.tv_new_fix)
        GoodUtil.setGoodFix(context, item.ifFixed, textView)
        // The default stock image is shown both while loading and when loading fails.
        ImageLoader.getInstance().load(item.img_url)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(helper.getView(R.id.iv_item_grid_photo))
        // Scans all of checkStates on each bind; with an empty list every mark is GONE.
        check.visibility = if (checkStates.any { GoodUtil.isSameGood(it, item) }) View.VISIBLE else View.GONE
    }

}
