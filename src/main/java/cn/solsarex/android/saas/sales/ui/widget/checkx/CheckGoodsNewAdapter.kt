/*
 * Binds one stock-check row per CheckGoods: a price-unit tag, an agent-sale icon, the trimmed
 * name, a subtitle of whichever details are present, and the current stock. Counted stock and
 * difference appear only once the row counts as complete. Whether a row is complete decides its
 * background: complete rows turn white, and other rows get back the background the view first had.
 * That first background is stored on the item view, so it survives the view being recycled between
 * rows.
 */
package cn.solsarex.android.saas.sales.ui.widget.checkx

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CheckGoodsNewAdapter(data: MutableList<CheckGoods>) : BaseQuickAdapter<CheckGoods, BaseViewHolder>(R.layout.item_list_check_goods, data) {

    /**
     * Each bind sets every view it touches, including clearing text and background, because a
     * recycled view may still show another row's state.
     */
    override fun convert(helper: BaseViewHolder, item: CheckGoods) {
        val itemView = helper.itemView

        val fix = helper.getView<RoundTextView>(R.id.tv_fix)
        val agent = helper.getView<ImageView>(R.id.img_agent)
        val goodsName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvSubTitle = itemView.findViewById<TextView>(R.id.tv_des)
        val beforeStock = itemView.findViewById<TextView>(R.id.tv_before_stock)
        val checkStock = itemView.findViewById<TextView>(R.id.tv_check_stock)
        val checkBalance = itemView.findViewById<TextView>(R.id.tv_check_balance)
        // Saves the layout's own background only on a view's first bind, before any row has
        // painted it white. The tag key is the balance view's id, used here only as a unique key.
        if (itemView.getTag(R.id.tv_check_balance) == null) {
            itemView.setTag(R.id.tv_check_balance, arrayOf(itemView.background))
        }

        //判断是否复核完成
        val complete = when (item.is_fixed) {
            "1" -> !item.packageValue.isNullOrEmpty()
            "2" -> !item.weight.isNullOrEmpty()
            "3" -> !item.unit_list.all { it.check_number.isNullOrEmpty() }
            else -> !item.packageValue.isNullOrEmpty() && !item.weight.isNullOrEmpty()
        }
        //设置价格单位
        GoodUtil.setGoodFix(context, item.is_fixed, fix)
        //设置代销图标
        agent.visibility = if (NumberUtils.toInt(item.agent_sell_id) > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A null name leaves the text null, and the view then shows nothing.
        goodsName.text = item.name?.trim()

        // Agent rows list owner and container number; other rows list category and batch number.
        // Two spaces go between parts only when something came before. For example, category "A"
        // with no batch and board "5" gives "分类：A  板号：5".
        var builder = StringBuilder()
        if (item.isAgent()) {
            if (!item.owner_name.isNullOrEmpty()) {
                builder.append("货主：").append(item.owner_name)
            }
            if (!item.container_no.isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append("  ")
                }
                builder.append("批次号：").append(item.container_no)
            }
        } else {
            if (!item.cat_name.isNullOrEmpty()) {
                builder.append("分类：").append(item.cat_name)
            }
            if (!item.batch_number.isNullOrEmpty()) {
                if (builder.isNotEmpty()) {
                    builder.append("  ")
                }
                builder.append("批次号：").append(item.batch_number)
            }
        }
        val boardNumber = item.board_number
        // The board number is added only when the board setting is on, whichever branch built the
        // rest.
        if (SystemSettingsUtils.isOpenBoard() && !boardNumber.isNullOrEmpty()) {
            if (builder.isNotEmpty()) {
                builder.append("  ")
            }
            builder.append("板号：" + item.board_number)
        }

        // An empty subtitle is hidden rather than shown as a blank line.
        if (builder.isNotEmpty()) {
            tvSubTitle.visibility = View.VISIBLE
            tvSubTitle.text = builder
        } else {
            tvSubTitle.visibility = View.GONE
        }
        beforeStock.text = String.format("当前库存: %s", GoodUtil.getCheckBeforeStockAttr(item.is_fixed, item.before_package, item.before_weight, item.unit_list, item.package_unit_name))
        // An is_fixed value of "1" needs a package value, and "2" needs a weight. "3" needs a
        // check number on at least one unit. Any other value needs both a package value and a
        // weight.
        if (complete) {
            // set white
            itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.color_white))
            checkStock.text = String.format("盘点库存: %s", GoodUtil.getCheckStockAttr(item.is_fixed, item.packageValue, item.weight, item.unit_list, item.package_unit_name))
            checkBalance.text = String.format("盘点差额: %s", GoodUtil.getCheckBalanceStockAttr(item.is_fixed,
                    item.before_package, item.packageValue, item.before_weight, item.weight, item.unit_list, item.package_unit_name))

            // Colours the text after ": ", which is the difference value.
            SpanUtil.setTextColorSpanAfter(checkBalance, context.resources.getColor(R.color.color_24), ": ")
        } else {
            // Puts back the background saved on first bind, undoing white left by a complete row
            // that used this view before.
            itemView.background = (itemView.getTag(R.id.tv_check_balance) as Array<*>)[0] as Drawable?
            checkBalance.text = ""
            checkStock.text = "盘点库存: 待盘点"
            SpanUtil.setTextColorSpanAfter(checkStock, context.resources.getColor(R.color.color_24), ": ")
        }
    }
}
