/*
 * Binds each check record: the write-off user and time, a nested goods list, and a remark that
 * folds to one line when it wraps. Fold state lives on the item itself. canShowAll is 0 until
 * measured, 1 when the remark is empty or fits on one line, and 2 when it wraps, in which case
 * noteSubStr caches the shortened text. The measurement therefore runs once per item, not on every
 * bind. showFlag, which this adapter only reads, picks the folded or the full view.
 */
package cn.solsarex.android.saas.sales.ui.widget.duomai

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.duomai.CheckRecordItem
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CheckRecordAdapter(data: MutableList<CheckRecordItem>) :
    BaseQuickAdapter<CheckRecordItem, BaseViewHolder>(R.layout.item_duomai_check_order, data), LoadMoreModule {
    /**
     * This holds the width from the most recent measurement and is recomputed before each one.
     */
    var width = 0

    override fun convert(helper: BaseViewHolder, item: CheckRecordItem) {
        //核销人和核销时间
        helper.getView<TextView>(R.id.tv_name).text = "核销人: " + item.writeOffUserName
        helper.getView<TextView>(R.id.tv_time).text = "核销时间: " + item.pickTime

        //订单的商品
        val rvGood: RecyclerView = helper.getView(R.id.rv_good_item)
        rvGood.layoutManager = LinearLayoutManager(context)
        // dmOrderSkuList is force-unwrapped here, so a record without a sku list fails to bind;
        // each bind creates a fresh inner adapter.
        val adapter = OrderGoodAdapter(item.dmOrderSkuList!!.toMutableList())
        rvGood.adapter = adapter

        //备注和展示全部 展示折叠
        val tvNote = helper.getView<TextView>(R.id.tv_note)
        val imgFlag = helper.getView<ImageView>(R.id.img_flag)

        if (item.canShowAll == 0) {
            if (item.remark.isNullOrEmpty()) {
                item.canShowAll = 1
            } else {
                // The available text width is taken as the screen width minus 80dp.
                width = DensityUtil.getWidth() - DensityUtil.dip2px(context, 80f)
                // The remark is laid out with the note view's paint, line spacing multiplier 1, no
                // extra spacing and no font padding, only to count wrapped lines.
                val layout = StaticLayout(
                    item.remark,
                    tvNote.paint,
                    width,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    false
                )
                if (layout.lineCount > 1) {
                    item.canShowAll = 2
                    // Example: if the second line starts at index 20, the first 17 characters plus
                    // "..." are kept so the folded text stays on one line; coerceAtLeast(0) keeps
                    // the end index from going negative when the first line is under 3 characters.
                    item.noteSubStr = item.remark!!.substring(0, (layout.getLineStart(1) - 3).coerceAtLeast(0)) + "..."
                } else {
                    item.canShowAll = 1
                }
            }
        }

        if (item.canShowAll == 1) {
            imgFlag.visibility = View.GONE
            tvNote.text = item.remark
        } else {
            imgFlag.visibility = View.VISIBLE
            // A showFlag of 1 shows the folded text with a down arrow, and any other value shows
            // the full remark with an up arrow.
            if (item.showFlag == 1) {
                imgFlag.setImageResource(R.mipmap.ic_arrow_down)
                tvNote.text = item.noteSubStr
            } else {
                imgFlag.setImageResource(R.mipmap.ic_arrow_up)
                tvNote.text = item.remark
            }
        }
    }
}
