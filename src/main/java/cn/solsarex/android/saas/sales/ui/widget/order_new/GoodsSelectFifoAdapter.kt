/*
 * Renders each Stock as a selectable tile in a load-more list, with name, owner/batch line, a
 * quantity formatted per ifFixed type, a sold-out or no-stock tag, and an optional board number.
 * setSelectList stores the chosen GoodsItem list, and every bind checks the row against it with
 * GoodUtil.isSameGood. The board number appears only when the shop setting, the item flag and the
 * constructor's showBoard all allow it. Backgrounds are set first by stock state, then replaced by
 * the selected border when the row is chosen.
 */
package cn.solsarex.android.saas.sales.ui.widget.order_new

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * showBoard defaults to false, so board numbers stay hidden unless the caller opts in.
 */
class GoodsSelectFifoAdapter(data: MutableList<Stock>?, private val showBoard: Boolean = false) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_good_select_fifo, data), LoadMoreModule {

    private var selectProduct: List<GoodsItem>? = listOf()
    /**
     * Read once at construction. A later change to the board setting is only seen by adapters
     * created afterwards.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()

    /**
     * Keeps the caller's list reference and rebinds all rows so selection marks refresh.
     */
    fun setSelectList(selectProduct: List<GoodsItem>?) {
        this.selectProduct = selectProduct
        notifyDataSetChanged()
    }

    /**
     * Holders are recycled, so every view's visibility, text and color is set on each path.
     */
    override fun convert(helper: BaseViewHolder, item: Stock) {
        val vg_root = helper.getView<ViewGroup>(R.id.vg_root)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val rtv_goods_fix = helper.getView<RoundTextView>(R.id.rtv_goods_fix)
        val tv_owner_name = helper.getView<TextView>(R.id.tv_owner_name)
        val tv_goods_batch_no = helper.getView<TextView>(R.id.tv_goods_batch_no)
        val tv_goods_stock = helper.getView<TextView>(R.id.tv_goods_stock)
        val iv_select_tag = helper.getView<ImageView>(R.id.iv_select_tag)
        val tv_stock_tag = helper.getView<TextView>(R.id.tv_stock_tag)
        val tv_board_number = helper.getView<TextView>(R.id.tv_board_number)

        tv_name.text = item.name.trim()

        // Agent FIFO stock hides the owner view (INVISIBLE keeps the gap) and prints the owner in
        // the batch line. Other agent stock shows the owner and uses container_no as the batch.
        if (item.isAgent()) {
            if (item.isAgentFifo()) {
                tv_owner_name.visibility = View.INVISIBLE
                tv_goods_batch_no.text = String.format("货主: %s", item.owner_name)
            } else {
                tv_owner_name.visibility = View.VISIBLE
                tv_owner_name.text = String.format("货主: %s", item.owner_name)
                tv_goods_batch_no.text = item.container_no
            }
        } else {
            tv_owner_name.visibility = View.INVISIBLE
            // 自营先进先出商品显示为自营批
            if (item.isSelfFifo()) {
                tv_goods_batch_no.text = "自营批"
            } else {
                tv_goods_batch_no.text = item.batch_number
            }
        }

        // Branches are tried as multi-unit, bulk, then fixed. Anything else is shown as package
        // count with unit name, a slash, and weight with the configured weight unit.
        var fixText: String
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            // 多单位
            fixText = GoodUtil.getMultiUnitStockAttr(
                item.packageValue,
                item.first_number,
                item.second_number,
                item.unit_list
            ).toString()
            // Guarantees a visible amount when the multi-unit description comes back empty.
            if (TextUtils.isEmpty(fixText)) {
                fixText = "0件"
            }
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            //散称
            fixText = NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.getWeightUnit()
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            //固定件数商品
            fixText = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
        } else {
            //重量件包
            fixText = NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name +
                    "/" + NumberUtils.toStringDecimal(item.getWeightWithUnit()) + SystemSettingsUtils.getWeightUnit()
        }
        GoodUtil.setGoodFix(context, item.ifFixed, rtv_goods_fix)

        tv_goods_stock.text = fixText

        // This is a linear search, stopping at the first GoodsItem that isSameGood treats as this
        // stock row.
        var isSelected = false
        if (selectProduct != null) {
            for (goodsItem in selectProduct!!) {
                if (GoodUtil.isSameGood(goodsItem, item)) {
                    isSelected = true
                    break
                }
            }
        }

        // Sold-out is checked before stock level, and the literal-first comparison tolerates a
        // null is_finish.
        if ("1" == item.is_finish) {
            tv_stock_tag.visibility = View.VISIBLE
            tv_stock_tag.text = "已售罄"
            tv_name.setTextColor(context.resources.getColor(R.color.color_aa))
            tv_owner_name.setTextColor(context.resources.getColor(R.color.color_aa))
            tv_goods_batch_no.setTextColor(context.resources.getColor(R.color.color_aa))
            tv_goods_stock.setTextColor(context.resources.getColor(R.color.color_aa))
            vg_root.setBackgroundResource(R.drawable.shape_rec_f0f0f0_str_1_cdcdcd_r0)
        } else {
            // Settings are loaded per bind. A no_batch_cancel_stock value of "1" keeps stockless
            // rows looking normal.
            val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (GoodUtil.checkProductNoStock(item) && "1" != shopSetEntity.no_batch_cancel_stock) {
                tv_stock_tag.visibility = View.VISIBLE
                tv_stock_tag.text = "无库存"
                tv_name.setTextColor(context.resources.getColor(R.color.color_aa))
                tv_owner_name.setTextColor(context.resources.getColor(R.color.color_aa))
                tv_goods_batch_no.setTextColor(context.resources.getColor(R.color.color_aa))
                tv_goods_stock.setTextColor(context.resources.getColor(R.color.color_aa))
                vg_root.setBackgroundResource(R.drawable.shape_rec_f0f0f0_str_1_cdcdcd_r0)
            } else {
                // Restores normal styling that a recycled greyed holder may still have.
                tv_stock_tag.visibility = View.GONE
                tv_name.setTextColor(context.resources.getColor(R.color.color_text_dark))
                tv_owner_name.setTextColor(context.resources.getColor(R.color.color_88))
                tv_goods_stock.setTextColor(context.resources.getColor(R.color.color_30))
                vg_root.setBackgroundResource(R.drawable.shape_rec_str_0_5_cd_r0)
                // Agent FIFO batch text holds the owner name, so it gets the darker stock color.
                if (item.isAgentFifo()) {
                    tv_goods_batch_no.setTextColor(context.resources.getColor(R.color.color_30))
                } else {
                    tv_goods_batch_no.setTextColor(context.resources.getColor(R.color.color_67))
                }
            }
        }
        // The text is always assigned. A null board_number makes the template read "板号:null", but
        // TextUtils.isEmpty treats null as empty, so that row is hidden below.
        tv_board_number.text = "板号:${item.board_number}"
        // All four must hold. For example, a board item in a shop with boards enabled still hides
        // its number when showBoard is false.
        if (isOpenBoard && "1" == item.is_board && showBoard && !TextUtils.isEmpty(item.board_number)) {
            tv_board_number.visibility = View.VISIBLE
        } else {
            tv_board_number.visibility = View.GONE
        }
        // The selected border replaces whatever state background was applied above.
        if (isSelected) {
            vg_root.setBackgroundResource(R.drawable.shape_rec_ffffff_str_4_f40c0c_r0)
            iv_select_tag.visibility = View.VISIBLE
        } else {
            // Only untagged rows reset to the plain background. Sold-out and no-stock rows keep
            // their grey drawable when unselected.
            if (tv_stock_tag.visibility == View.GONE) {
                vg_root.setBackgroundResource(R.drawable.shape_rec_str_0_5_cd_r0)
            }
            iv_select_tag.visibility = View.GONE
        }
    }
}
