/*
 * Binds store product rows with an image, name, stock, sales counts, price and listing actions.
 * selectMode switches a row between selecting and normal use. When it is on, the checkbox is shown
 * with an image that follows item.isChecked and the action row is hidden, and when it is off the
 * reverse holds. Each branch sets every state of the views it touches, so a recycled row does not
 * keep the look of an earlier item.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * selectMode is a var that is read only in convert, so flipping it takes effect on rows as they
 * are bound again.
 */
class StoreProductManageAdapter constructor(data: MutableList<StoreProductManageItem>, var selectMode: Boolean = false) : BaseQuickAdapter<StoreProductManageItem, BaseViewHolder>(R.layout.item_store_product_manage, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: StoreProductManageItem) {
        // 左边勾选
        holder.getView<ImageView>(R.id.iv_select_storeProductManageItem).visibility = if (selectMode) View.VISIBLE else View.GONE
        // 勾选框
        holder.getView<ImageView>(R.id.iv_select_storeProductManageItem).setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)

        // 图片
        Glide.with(context)
                .load(item.image)
                .placeholder(R.mipmap.ic_product_default)
                .error(R.mipmap.ic_product_default)
                .into(holder.getView<ImageView>(R.id.iv_img_storeProductManageItem))

        // 商品名
        holder.getView<TextView>(R.id.tv_name_storeProductManageItem).text = item.shop_product_name
        // 库存
        holder.getView<TextView>(R.id.tv_stock_storeProductManageItem).run {
            // Locked and limited stock show the same way: the formatted stock, in red when it
            // parses to exactly 0.0 and grey otherwise. With neither flag equal to "1", the cell
            // shows 不限 in grey.
            if (item.is_lock_inventory == "1") { // 库存锁定
                text = NumberUtils.toStringDecimal(item.stock)
                if (NumberUtils.toDouble(item.stock) == 0.0) {
                    setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                } else {

                    setTextColor(ContextCompat.getColor(context, R.color.color_4B5563))
                }
            } else if (item.is_limit_stock == "1") { // 库存限制
                text = NumberUtils.toStringDecimal(item.stock)
                if (NumberUtils.toDouble(item.stock) == 0.0) {
                    setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                } else {
                    setTextColor(ContextCompat.getColor(context, R.color.color_4B5563))
                }
            } else {
                text = "不限"
                setTextColor(ContextCompat.getColor(context, R.color.color_4B5563))
            }
        }
        // 本月已售、累计已售
        holder.getView<TextView>(R.id.tv_month_sold).text = "本月已售" + (item.current_month_sales ?: "0")
        holder.getView<TextView>(R.id.tv_sold_package_storeProductManageItem).text = "累计已售" + (item.total_sales ?: "0")
        // 价格
        holder.getView<TextView>(R.id.tv_price_storeProductManageItem).run {
            val priceUnitTv = holder.getView<TextView>(R.id.tv_price_unit_storeProductManageItem)
            // Only item.price decides whether a price is shown, but the figure displayed comes
            // from min_level_price and max_level_price.
            if (item.price.isNullOrEmpty()) {
                text = "暂无报价"
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
                priceUnitTv.visibility = View.GONE
            } else {
                // Size and colour are set again here because the empty branch shrinks and greys
                // this same view.
                textSize = 18f
                setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                // Tier prices that are numerically equal show one value, passed unformatted with 元
                // and 12f to SpanUtil. Otherwise both ends are run through toStringDecimal and
                // formatMoneyText, so min 8 and max 12 give a range like 8~12元.
                if (NumberUtils.toDouble(item.min_level_price) == NumberUtils.toDouble(item.max_level_price)) {
                    SpanUtil.setTextSizeSpanContainTag(context, this@run, "${item.min_level_price}元", "元", 12f)
                } else {
                    SpanUtil.setTextSizeSpanContainTag(context, this@run, "${NumberUtils.toStringDecimal(item.min_level_price).formatMoneyText(false, 0f, false)}~${NumberUtils.toStringDecimal(item.max_level_price).formatMoneyText(false, 0f, false)}元", "元", 12f)
                }
                priceUnitTv.visibility = View.VISIBLE
                // The unit reads /件 when price_unit is "2", and otherwise / followed by the weight
                // unit from UnitUtils.
                priceUnitTv.text = "/" + if (item.price_unit == "2") "件" else UnitUtils.getWeightUnit()
            }
        }

        // 操作：上架、下架
        holder.getView<TextView>(R.id.tv_operate_state).text =
            if (item.status == "1") "上架" else " 下架"
        // 分享
        holder.getView<TextView>(R.id.tv_operate_share).visibility = if (item.status == "1") View.GONE else View.VISIBLE

        // A status of "1" labels the action 上架 and hides share, while any other status labels it
        // 下架 and shows share. The whole action row is hidden during selection.
        holder.getView<LinearLayout>(R.id.ll_actions).visibility = if (selectMode) View.GONE else View.VISIBLE
    }
}
