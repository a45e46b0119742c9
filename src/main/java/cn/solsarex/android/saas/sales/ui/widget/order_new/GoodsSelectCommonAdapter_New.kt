/*
 * Renders each Stock as a selectable tile in a load-more list. The tile shows the name, an owner
 * and batch line chosen by the agent, self-operated and FIFO flags, a stock amount formatted by
 * the item's ifFixed type, and an optional sold-out or no-stock tag. setSelectList supplies the
 * chosen GoodsItem list, and every bind compares the row against it through GoodUtil.isSameGood.
 * The background is set in two passes: first by stock state, then overridden when the row is
 * selected.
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

class GoodsSelectCommonAdapter_New(data: MutableList<Stock>?) :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_good_select_fifo, data), LoadMoreModule {

    /**
     * A null list means nothing is selected, because convert skips the match loop entirely.
     */
    private var selectProduct: List<GoodsItem>? = listOf()

    /**
     * Stores the caller's list reference and rebinds every row, so highlights follow the new
     * selection.
     */
    fun setSelectList(selectProduct: List<GoodsItem>?) {
        this.selectProduct = selectProduct
        notifyDataSetChanged()
    }

    /**
     * Holders are recycled, so each branch sets visibility, text and colors explicitly rather than
     * relying on layout defaults.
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

        tv_name.text = item.name.trim()

        // For agent FIFO stock, the owner moves into the batch line and the owner view goes
        // INVISIBLE, keeping its space. Other agent stock shows the owner line and uses
        // container_no as the batch.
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

        // The type checks run in order: multi-unit, bulk, fixed. Any other ifFixed value falls to
        // the weight-package format, which shows the package count and unit name, a slash, then
        // the weight with the configured weight unit.
        var fixText: String
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            // 多单位
            fixText = GoodUtil.getMultiUnitStockAttr(
                item.packageValue,
                item.first_number,
                item.second_number,
                item.unit_list
            ).toString()
            // An empty multi-unit description falls back to "0件", so the stock line is never
            // blank.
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

        // This is a linear scan that stops at the first match. Each bound row pays for the size of
        // the selection.
        var isSelected = false
        if (selectProduct != null) {
            for (goodsItem in selectProduct!!) {
                if (GoodUtil.isSameGood(goodsItem, item)) {
                    isSelected = true
                    break
                }
            }
        }

        // is_finish "1" takes precedence over the no-stock check. Putting the literal first keeps
        // the comparison null-safe.
        if ("1" == item.is_finish) {
            tv_stock_tag.visibility = View.VISIBLE
            tv_stock_tag.text = "已售罄"
            tv_name.setTextColor(context.resources.getColor(R.color.color_aa))
            tv_owner_name.setTextColor(context.resources.getColor(R.color.color_aa))
            tv_goods_batch_no.setTextColor(context.resources.getColor(R.color.color_aa))
            tv_goods_stock.setTextColor(context.resources.getColor(R.color.color_aa))
            vg_root.setBackgroundResource(R.drawable.shape_rec_f0f0f0_str_1_cdcdcd_r0)
        } else {
            // Shop settings are read on every bind. When no_batch_cancel_stock is "1", a stockless
            // product is drawn as a normal row instead of greyed.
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
                // This is the normal state. Colors and the plain background are reapplied because
                // a recycled holder may still carry the grey styling.
                tv_stock_tag.visibility = View.GONE
                tv_name.setTextColor(context.resources.getColor(R.color.color_text_dark))
                tv_owner_name.setTextColor(context.resources.getColor(R.color.color_88))
                tv_goods_stock.setTextColor(context.resources.getColor(R.color.color_30))
                vg_root.setBackgroundResource(R.drawable.shape_rec_str_0_5_cd_r0)
                // Agent FIFO rows show the owner in the batch line, so they use the stock color.
                // Other rows use the lighter batch color.
                if (item.isAgentFifo()) {
                    tv_goods_batch_no.setTextColor(context.resources.getColor(R.color.color_30))
                } else {
                    tv_goods_batch_no.setTextColor(context.resources.getColor(R.color.color_67))
                }
            }
        }

        // Selection overrides every state background, so even a sold-out or stockless row gets the
        // selected border.
        if (isSelected) {
            vg_root.setBackgroundResource(R.drawable.shape_rec_ffffff_str_4_f40c0c_r0)
            iv_select_tag.visibility = View.VISIBLE
        } else {
            // When unselected, only rows with no visible tag get the plain background. Tagged rows
            // keep the grey one set above.
            if (tv_stock_tag.visibility != View.VISIBLE) vg_root.setBackgroundResource(R.drawable.shape_rec_str_0_5_cd_r0)
            iv_select_tag.visibility = View.GONE
        }
    }
}
