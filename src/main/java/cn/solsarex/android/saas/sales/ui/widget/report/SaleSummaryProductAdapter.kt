/*
 * Binds each SaleSummaryProduct into a sales summary row, filling in name, image, batch, owner and
 * board lines, remaining stock, sale quantity, average price, amount and optional profit figures.
 * convert decides each field's visibility and text from the item's flags and from two settings
 * read once when the adapter is built. groupByLevel is a public switch that is read on every bind.
 * Items whose prodyct_type_id is "3" show a tip icon that opens a PopupWindow; below Android N
 * that popup is placed against the view given to setAnchorView, offset by the tapped row's top in
 * the RecyclerView, so setAnchorView must be called before such a tap.
 */
package cn.solsarex.android.saas.sales.ui.widget.report

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleSummaryProduct
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SaleSummaryProductAdapter(data: MutableList<SaleSummaryProduct>?) : BaseQuickAdapter<SaleSummaryProduct, BaseViewHolder>(R.layout.item_list_sale_summary_product, data), LoadMoreModule {
    /**
     * This is read once when the adapter is created, so changing the is_show_profit preference
     * later does not affect an existing adapter. Only the exact string "1" shows the cost, margin
     * profit and margin rate lines.
     */
    private val showProfit =
        if ("1" == SpUtils.getString("is_show_profit")) View.VISIBLE else View.GONE
    /**
     * When true, convert appends "-" and product_level_name to define_name, so "Apple" with level
     * "A" becomes "Apple-A". Rows that are already bound keep their old text until they are
     * rebound.
     */
    var groupByLevel = false

    /**
     * This is also captured once at construction. For if_fixed "1" it chooses between the
     * package-and-weight quantity format and the package-only format.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    override fun convert(helper: BaseViewHolder, item: SaleSummaryProduct) {
        // Hides the trace code line when source_code is empty or the row is merged (is_merge "1").
        // The text is still set in both cases, so a recycled holder always carries this item's
        // value.
        helper.setGone(
            R.id.tv_source_code,
            TextUtils.isEmpty(item.source_code) || "1" == item.is_merge
        ).setText(R.id.tv_source_code, String.format("溯源码：%s", item.source_code))
        val imgProduct = helper.getView<ImageView>(R.id.img_product)
        val batchLayout = helper.getView<LinearLayout>(R.id.ll_batch)
        val batchNumberText = helper.getView<TextView>(R.id.tv_batch_number)
        val ownerText = helper.getView<TextView>(R.id.tv_owner_name)
        val boardText = helper.getView<TextView>(R.id.tv_board_number)
        val stockText = helper.getView<TextView>(R.id.tv_stock)
        val countTitleText = helper.getView<TextView>(R.id.tv_product_count_title)
        val countText = helper.getView<TextView>(R.id.tv_product_count)
        val avgPriceText = helper.getView<TextView>(R.id.tv_product_price)
        val amountText = helper.getView<TextView>(R.id.tv_product_amount)

        val marginRateText = helper.getView<TextView>(R.id.tv_profit_margin_rate)
        val marginProfitText = helper.getView<TextView>(R.id.tv_profit_margin)
        val costText = helper.getView<TextView>(R.id.tv_sell_cost)
        val nameText = helper.getView<TextView>(R.id.product_name)
        val imgTip = helper.getView<ImageView>(R.id.img_tip)

        // Visibility is set in both branches because holders are recycled. The listener reads
        // layoutPosition when the tip is clicked, not when the row is bound.
        if ("3" == item.prodyct_type_id) {
            imgTip.visibility = View.VISIBLE
            imgTip.setOnClickListener {
                showAvgPriceTip(imgTip,helper.layoutPosition)
            }
        } else {
            imgTip.visibility = View.GONE
        }

        costText.visibility = showProfit
        marginRateText.visibility = showProfit
        marginProfitText.visibility = showProfit

        // Each value is concatenated into an HTML font tag, so the label keeps the default colour
        // and the number is drawn in dark grey.
        costText.text = Html.fromHtml("成本:<font color='#2f2f2f'>" + item.cost + "</font>")
        marginProfitText.text = Html.fromHtml("毛利润:<font color='#2f2f2f'>" + item.margin_profit + "</font>")
        marginRateText.text = Html.fromHtml("毛利率:<font color='#2f2f2f'>" + item.margin_profit_rate + "</font>")
        val builder = StringBuilder(item.define_name)
        if(groupByLevel){
            if(!item.product_level_name.isNullOrEmpty())
                builder.append("-${item.product_level_name}")
        }

        nameText.text = builder.toString()

        if (TextUtils.isEmpty(item.img_url)){
            imgProduct.setImageResource(R.mipmap.ic_stock_image_default)
        }else {
            ImageLoader.getInstance().load(item.img_url).into(imgProduct)
        }

        // The batch row is hidden only when the item is not agent-sold (agent_sell_id "0") and has
        // no batch number. An agent-sold row stays visible so the owner line can show even without
        // a batch.
        if (item.agent_sell_id == "0" && TextUtils.isEmpty(item.batch_number)){
            batchLayout.visibility = View.GONE
        }else{
            batchLayout.visibility = View.VISIBLE
        }

        if(item.batch_number.isNullOrEmpty()){
            batchNumberText.visibility = View.GONE
        }else{
            batchNumberText.visibility = View.VISIBLE
            batchNumberText.text = java.lang.String.format("%s", item.batch_number)
        }

        // Any agent_sell_id other than "0", including null, shows the owner line.
        if (item.agent_sell_id != "0"){
            ownerText.visibility = View.VISIBLE
            ownerText.text = java.lang.String.format("货主: %s", item.owner_name)
        }else{
            ownerText.visibility = View.GONE
        }


        // Merged rows never show a board number. Other rows show it only when board_number is
        // non-empty and the board setting is on. Because `and` does not short-circuit,
        // isOpenBoard() is called on every bind.
        if (item.is_merge == "1" || item.is_agent_merge == "1") {
            boardText.visibility = View.GONE
        }else{
            val boardNumber = item.board_number
            if (!boardNumber.isNullOrEmpty() and SystemSettingsUtils.isOpenBoard()) {
                boardText.visibility = View.VISIBLE
                boardText.text = java.lang.String.format("板号: %s", item.board_number)
            }else{
                boardText.visibility = View.GONE

            }
        }

        val count: String
        val left:String
        val counTitle:String

        // For "1" with fixed weight on, left joins left_package (through
        // NumberUtils.toStringDecimal), package_unit_name, left_weight and weight_unit_str with no
        // separators, and count is package_/weight. "2" uses weight only, and "3" uses the
        // precomputed stock_package_show with a fixed piece unit. Any other value, including null,
        // falls back to the combined package/weight form.
        when(item.if_fixed){
            "1"->{
                if(isOpenFixedWeight){
                    left = "${NumberUtils.toStringDecimal(item.left_package)}${item.package_unit_name}${item.left_weight}${item.weight_unit_str}"
                    counTitle = java.lang.String.format("销售数量(%s/%s)",item.package_unit_name,item.weight_unit_str)
                    count = java.lang.String.format("%s/%s", NumberUtils.toStringDecimal(item.package_), item.weight)

                }else{
                    left = "${NumberUtils.toStringDecimal(item.left_package)}${item.package_unit_name}"
                    counTitle = java.lang.String.format("销售数量(%s)",item.package_unit_name)
                    count = NumberUtils.toStringDecimal(item.package_)
                }

            }
            "2"->{
                left = "${item.left_weight}${item.weight_unit_str}"
                counTitle = java.lang.String.format("销售数量(%s)",item.weight_unit_str)
                count = java.lang.String.format("%s",item.weight)
            }
            "3"->{
                left =item.stock_package_show
                counTitle = "销售数量(件)"
                count = NumberUtils.toStringDecimal(item.package_)

            }
            else->{
                left = "${NumberUtils.toStringDecimal(item.left_package)}${item.package_unit_name}${item.left_weight}${item.weight_unit_str}"
                counTitle = java.lang.String.format("销售数量(%s/%s)",item.package_unit_name,item.weight_unit_str)
                count = java.lang.String.format("%s/%s", NumberUtils.toStringDecimal(item.package_), item.weight)
            }
        }
        // Every branch above assigns left, counTitle and count, which Kotlin requires before these
        // vals are read here.
        stockText.text = java.lang.String.format("剩余库存: %s", left)
        countTitleText.text = counTitle
        countText.text = count

        avgPriceText.text = item.avg_price
        amountText.text = item.amount

        // Negative quantities (returns) are highlighted in red
        if (NumberUtils.toDouble(item.package_) < 0 ||  NumberUtils.toDouble(item.weight) < 0){
            // A negative value in either package_ or weight colours all three fields. The else
            // branch resets them to the dark colour so a recycled holder does not stay red.
            countText.setTextColor(ContextCompat.getColor(context, R.color.color_ef6767))
            avgPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_ef6767))
            amountText.setTextColor(ContextCompat.getColor(context, R.color.color_ef6767))
        }else{
            countText.setTextColor(ContextCompat.getColor(context, R.color.color_text_dark))
            avgPriceText.setTextColor(ContextCompat.getColor(context, R.color.color_text_dark))
            amountText.setTextColor(ContextCompat.getColor(context, R.color.color_text_dark))
        }
    }

    /**
     * Inflates a new 180dp-wide popup on every tap and moves its triangle pointer to 38dp from the
     * left edge. Focusable plus outside-touchable lets a tap outside the popup dismiss it.
     */
    private fun showAvgPriceTip(achorView: View, position:Int){
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_good_sumary_price_tip, null)
        val pop = PopupWindow(
            view,
            DensityUtil.dip2px(context, 180f), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val viewTriangle = view.findViewById<View>(R.id.view_tri)
        val tvTips = view.findViewById<TextView>(R.id.tv_tips)
        val layoutParams:LinearLayout.LayoutParams = viewTriangle.layoutParams as LinearLayout.LayoutParams
        layoutParams.gravity = Gravity.LEFT
        layoutParams.leftMargin = DensityUtil.dip2px(context,38f)
        viewTriangle.layoutParams = layoutParams

        pop.isOutsideTouchable = true
        pop.isFocusable = true
        // On N and above the popup is shifted 20dp left and 65dp up from the tip icon itself. On
        // older versions it is anchored to anchorView instead, with the offset from
        // getOffsetHeight2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pop.showAsDropDown(
                achorView,
                -DensityUtil.dip2px(context, 20f),
                -DensityUtil.dip2px(context, 65f),
                Gravity.LEFT
            )
        } else {
            // Older platforms: position relative to the list anchor using the item's offset
            pop.showAsDropDown(anchorView, 0, getOffsetHeight2(position), Gravity.RIGHT)
        }

    }

    /**
     * Set through setAnchorView by whoever owns the list. Below N the popup anchors to this view
     * rather than to the tapped icon.
     */
    private var anchorView: View? = null
    fun setAnchorView(view: View) {
        anchorView = view
    }

    /**
     * Caches the height of the first visible child, which getScrollYDistance writes.
     */
    private var itemHeight = 0
    /**
     * getScrollYDistance() must run first because it refreshes itemHeight, which the expression
     * below then reads.
     */
    private fun getOffsetHeight(position: Int): Int {
        val scrollYDistance = getScrollYDistance()
        return itemHeight -
                DensityUtil.dip2px(context, 110f) +
                position * itemHeight - scrollYDistance
    }

    /**
     * Estimates vertical scroll as the first visible position times that child's height, minus the
     * child's top, which treats all rows as the same height. For example, position 4, height 200px
     * and top -50 give 850.
     */
    private fun getScrollYDistance(): Int {
        val recyclerView = recyclerViewOrNull
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleChildView = layoutManager.findViewByPosition(position)!!
        itemHeight = firstVisibleChildView.height
        return position * itemHeight - firstVisibleChildView.top
    }

    /**
     * Returns the tapped row's current top inside the RecyclerView plus 90dp. findViewByPosition
     * is asserted non-null, which requires the row at that position to be laid out when the tip is
     * clicked.
     */
    private fun getOffsetHeight2(position: Int):Int{
        val recyclerView = recyclerViewOrNull
        val layoutManager = recyclerView?.layoutManager as LinearLayoutManager
        val firstVisibleChildView = layoutManager.findViewByPosition(position)!!
        return firstVisibleChildView.top + DensityUtil.dip2px(context,90f)
    }


}
