/*
 * Binds the same picker cell layout as the other turnover box keyboard adapter. Each cell shows
 * name and per-unit deposit. A count that parses to non-zero gives the red highlight, the check
 * mark and the count-and-amount text. Otherwise the cell goes back to the transparent,
 * grey-bordered look. The only difference from the other adapter is how the count and amount text
 * is written: here the currency unit comes after the number.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 选择周转箱
 */
class PlasticBoxKeyBoardNewAdapter(data: MutableList<PlasticBox>) :
    BaseQuickAdapter<PlasticBox, BaseViewHolder>(R.layout.item_box_key_board, data) {

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {

        // The deposit goes through toStringDecimal and is followed by "元/个".
        helper.setText(R.id.tv_box_name, item.name)
            .setText(R.id.tv_box_price, "${NumberUtils.toStringDecimal(item.deposit)}元/个")

        val cvBoxView = helper.getView<RoundRelativeLayout>(R.id.view_content)//背景
        val tvBoxCountAndAmount = helper.getView<TextView>(R.id.tv_box_count_and_amount)//数量 * 总金额
        val imgCheckBox = helper.getView<ImageView>(R.id.img_check)//选中按钮

        // A count that parses to non-zero, including a negative one, marks the box as in use.
        if (NumberUtils.toInt(item.count) != 0) {//当前周转筐有使用数量
            cvBoxView.setRvBackgroundColor(
                ContextCompat.getColor(context, R.color.color_FFF5F5),
                ContextCompat.getColor(context, R.color.color_F40C0C)
            )
            // The count is written straight into the text with no space before the amount. For
            // example, count 3 gives "3个", then the formatted totalPrice, then "元".
            tvBoxCountAndAmount.text = "${item.count}个${NumberUtils.toStringDecimal(item.totalPrice)}元"
            imgCheckBox.visibility = View.VISIBLE
        } else {
            // Resetting the fill and border here is needed so that a recycled cell does not keep
            // the red highlight.
            cvBoxView.setRvBackgroundColor(
                ContextCompat.getColor(context, R.color.transparent),
                ContextCompat.getColor(context, R.color.color_E5E7EB)
            )
            tvBoxCountAndAmount.text = null
            imgCheckBox.visibility = View.GONE
        }

    }
}
