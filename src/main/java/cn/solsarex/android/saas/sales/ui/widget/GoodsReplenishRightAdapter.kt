/*
 * Binds stock items for a replenishment picker, showing name, code, image and packaging badge. A
 * selection mark appears when the item's product_id is found in selectGoodList, and an optional
 * batch label can be shown. setSelectGoodList and the public isShowBatch flag control these two
 * parts. Only setSelectGoodList refreshes the list itself, so a change to isShowBatch appears only
 * when rows are next bound.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GoodsReplenishRightAdapter(data: MutableList<Stock>?, selectGoodList: MutableList<GoodsItem>) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_good_replenish, data),
    LoadMoreModule {
    private var selectGoodList: MutableList<GoodsItem> = selectGoodList

    public var isShowBatch = false
    /**
     * Keeps the passed list by reference and rebinds all rows so that each checkmark is
     * recomputed.
     */
    fun setSelectGoodList(goodList: MutableList<GoodsItem>) {
        selectGoodList = goodList
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Stock) {
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_code, "编码：" + item.sku)
        val imgUrl = item.img_url
        ImageLoader.getInstance()
            .load(imgUrl)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(helper.getView(R.id.iv_icon))

        val tv_fix = helper.getView<RoundTextView>(R.id.tv_fix)
        GoodUtil.setGoodFix(context, item.ifFixed, tv_fix)
        var selected = false
        // Linear search that stops at the first matching product_id; duplicate entries have no
        // further effect.
        for (goodsItem in selectGoodList) {
            if (goodsItem.product_id == item.product_id) {
                selected = true
                break
            }
        }
        helper.setVisible(R.id.iv_select, selected)

        val tvBatchName = helper.getView<TextView>(R.id.tv_batch_name)
        // Visibility is set in both branches so that a recycled row never keeps a batch label from
        // an earlier bind.
        if(isShowBatch) {
            tvBatchName.visibility = View.VISIBLE
            tvBatchName.text = "批次: ${item.batch_number}"
        }else {
            tvBatchName.visibility = View.GONE

        }
    }
}
