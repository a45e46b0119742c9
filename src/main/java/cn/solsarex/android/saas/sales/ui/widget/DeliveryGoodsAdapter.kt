/*
 * Binds each QuotationGoodEntity of a delivery list into an item_delivery_goods row, showing the
 * goods name, a quantity text, a unit price and an amount. convert first builds three text pieces
 * (pack unit name, quantity, price) in one of four unit branches chosen from item.ifFixed. It then
 * lays them out in one of two modes picked by the mutable isEdit flag. Edit mode shows the unit
 * layout and always gives the row full size. The other mode shows the image and a combined
 * price×quantity line, and collapses rows whose is_show is not true.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DeliveryGoodsAdapter(data: MutableList<QuotationGoodEntity>) :
    BaseQuickAdapter<QuotationGoodEntity, BaseViewHolder>(R.layout.item_delivery_goods, data),
    LoadMoreModule {

    /**
     * Read once when the adapter is built, so a later change to the setting is not seen by this
     * instance.
     */
    private val isOpenFixedWeight:Boolean = SystemSettingsUtils.isOpenFixedWeight()
    /**
     * Read on every bind, so after changing it the rows only switch mode once they are rebound.
     */
    var isEdit:Boolean = true

    override fun convert(holder: BaseViewHolder, item: QuotationGoodEntity) {
        val image = holder.getView<ImageView>(R.id.image)
        val tvGoodsName = holder.getView<TextView>(R.id.tv_goods_name)
        val tvGoodsUnit = holder.getView<TextView>(R.id.tv_goods_unit)
        val unitLayout = holder.getView<RoundLinearLayout>(R.id.ll_unit)
        val tvQuantity = holder.getView<TextView>(R.id.tv_quantity)
        val tvPrice = holder.getView<TextView>(R.id.tv_price)
        val tvAmount = holder.getView<TextView>(R.id.tv_amount)
        val tvAmountNoEdit = holder.getView<TextView>(R.id.tv_amount_no_edit)
        val tvNote = holder.getView<RoundTextView>(R.id.tv_note)
        val divider = holder.getView<View>(R.id.divider)

        // The same default drawable is used while loading and on failure; edit mode hides the
        // image later in this method anyway.
        ImageLoader.getInstance().load(item.img_url)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(image)

        val goodsName = StringBuilder()
        goodsName.append(item.name?.trim())
        if (!item.product_intro.isNullOrEmpty()) {
            // The intro is wrapped in parentheses right after the trimmed name, so name "Apple "
            // with intro "Red" gives "Apple(Red)".
            goodsName.append("(").append(item.product_intro).append(")")
        }
        // The gift flag is compared as the string "1"; only gift rows get the gift drawable span,
        // with a two-space separator passed to SpanUtil.
        if(item.is_gift == "1") {
            tvGoodsName.text = SpanUtil.getImageSpan(goodsName.toString(), ContextCompat.getDrawable(context, R.mipmap.ic_gift_flag), "  ")
        } else {
            tvGoodsName.text = goodsName
        }

        // Unit shown after the price suffix, set by whichever branch below runs.
        var unitName:String? = null

        val packUnitName = StringBuilder()
        val quantity = StringBuilder()
        val price = StringBuilder()

        // Branches are tested in order, so an ifFixed value matched by several TransformUtil
        // checks takes the first one. Every branch leaves quantity or price empty when the parsed
        // value is zero, and that empty state blanks those fields later.
        when {
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                packUnitName.append(item.unit_name)
                if(NumberUtils.toDouble(item.packageValue) != 0.0) {
                    quantity.append(NumberUtils.toStringDecimal(item.packageValue))
                        .append(item.unit_name)
                }
                if(NumberUtils.toDouble(item.price) != 0.0) {
                    price.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.unit_name
            }
            TransformUtil.isBulk(item.ifFixed) -> {
                packUnitName.append(item.unit_name)
                if(NumberUtils.toDouble(item.weight) != 0.0) {
                    quantity.append(NumberUtils.toStringDecimal(item.weight))
                        .append(item.unit_name)
                }
                if(NumberUtils.toDouble(item.price) != 0.0) {
                    price.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.unit_name
            }
            TransformUtil.isFixed(item.ifFixed) -> {
                packUnitName.append(item.package_unit_name)
                if(NumberUtils.toDouble(item.packageValue) != 0.0) {
                    quantity.append(NumberUtils.toStringDecimal(item.packageValue))
                        .append(item.package_unit_name)
                    // The weight and the system weight unit are appended straight after the
                    // package count only when the fixed-weight setting is on.
                    if(isOpenFixedWeight) {
                        quantity.append(NumberUtils.toStringDecimal(item.weight)).append(SystemSettingsUtils.getWeightUnit())
                    }
                }

                if(NumberUtils.toDouble(item.price) != 0.0) {
                    price.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.package_unit_name
            }
            else -> {
                packUnitName.append(item.unit_name)
                // The fallback writes package count, package unit, weight and unit with no
                // separator, whenever either number is non-zero.
                if((NumberUtils.toDouble(item.packageValue) != 0.0) || (NumberUtils.toDouble(item.weight)) != 0.0) {
                    quantity.append(NumberUtils.toStringDecimal(item.packageValue))
                        .append(item.package_unit_name)
                        .append(NumberUtils.toStringDecimal(item.weight))
                        .append(item.unit_name)
                }

                if(NumberUtils.toDouble(item.price) != 0.0) {
                    price.append(NumberUtils.toStringDecimal(item.price))
                }
                unitName = item.unit_name
            }
        }

        if (isEdit) {
            tvGoodsUnit.text = "单位：$packUnitName"

            image.visibility = View.GONE
            unitLayout.visibility = View.VISIBLE
            // Visibility and size are reset because a recycled holder may have been collapsed to
            // GONE at 0×0 in non-edit mode.
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
            holder.itemView.layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
            tvAmountNoEdit.visibility = View.GONE

            // Quantity is cleared when no pack unit name was built, even if quantity itself has
            // text.
            if(packUnitName.isEmpty()) {
                tvQuantity.text = null
            } else {
                tvQuantity.text = quantity
            }

            // Gifts never show a unit price; the per-unit suffix is appended only in this branch,
            // so the builder is changed once per bind.
            if(item.is_gift == "1" || price.isEmpty()) {
                tvPrice.text = null
            } else {
                price.append("元/").append(unitName)
                tvPrice.text = price
            }

            // The amount is hidden for gifts or when it is null or empty.
            if(item.is_gift == "1" || item.amount.isNullOrEmpty()) {
                tvAmount.text = null
            } else {
                tvAmount.text = "${NumberUtils.toStringDecimal(item.amount)}元"
            }

            // Only the last data row hides its divider.
            if(holder.layoutPosition == data.size - 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }
        } else {
            if(item.is_gift == "1" || price.isEmpty()) {
                // Gift or zero-price rows show only the quantity. Otherwise the line reads price,
                // per-unit suffix, "×", quantity; for example price "12", unit "kg" and quantity
                // "3kg" give "12元/kg×3kg".
                tvGoodsUnit.text = quantity
            } else {
                tvGoodsUnit.text = price.append("元/").append(unitName).toString()+"×"+quantity
            }

            image.visibility = View.VISIBLE
            unitLayout.visibility = View.GONE
            tvAmountNoEdit.visibility = View.VISIBLE
            // Unlike edit mode, the amount is shown here for gifts too.
            tvAmountNoEdit.text = "${NumberUtils.toStringDecimal(item.amount)}元"

            // When the fourth item is collapsed, the third one is the last visible row
            if (data.size <= 3) {
                if(holder.layoutPosition == data.size - 1) {
                    divider.visibility = View.GONE
                } else {
                    divider.visibility = View.VISIBLE
                }
            } else if (holder.layoutPosition == 2 && data[3].is_show == false) {
                // Only the fourth entry's is_show decides this; since data.size is above 3 here,
                // index 3 is in range.
                divider.visibility = View.GONE
            } else {
                if(holder.layoutPosition == data.size - 1) {
                    divider.visibility = View.GONE
                } else {
                    divider.visibility = View.VISIBLE
                }
            }

            // The params are changed in place. A hidden row is both GONE and 0×0, so it takes no
            // space in the list.
            val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
            // is_show is compared with true, so a null value collapses the row just like false.
            if(item.is_show == true) {
                holder.itemView.apply {
                    visibility = View.VISIBLE

                    params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                    params.width = RecyclerView.LayoutParams.MATCH_PARENT
                }
            } else {
                holder.itemView.apply {
                    visibility = View.GONE

                    params.height = 0
                    params.width = 0
                }
            }
        }

        // Runs in both modes; a null or empty note hides the note view instead of showing just the
        // label.
        if (item.note.isNullOrEmpty()) {
            tvNote.visibility = View.GONE
        } else {
            tvNote.visibility = View.VISIBLE
            tvNote.text = "商品备注："+ item.note
        }
    }
}
