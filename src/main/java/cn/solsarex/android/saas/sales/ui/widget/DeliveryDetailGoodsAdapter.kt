/*
 * Binds the goods rows of a delivery detail screen. For each product, the row shows a quantity,
 * unit-price and amount text that depends on two things: the order step set from outside through
 * setOrderStep, and the product's ifFixed category. convert first builds a quantity string and a
 * price string from the fields that match the step. The step then decides the layout: price line
 * with discount (3), batch list (2), or plain price line (anything else). Last, it handles the
 * divider and folds rows whose is_show is not true. Set the step before rows are bound, because
 * every bind reads it.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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

class DeliveryDetailGoodsAdapter(data: MutableList<QuotationGoodEntity>) : BaseQuickAdapter<QuotationGoodEntity,BaseViewHolder>(R.layout.item_delivery_detail_goods,data),LoadMoreModule {
    /**
     * Setting this field does not rebind rows by itself, so rows already on screen keep their old
     * layout until the adapter is refreshed. Any value other than "2" or "3", null included, takes
     * the order-placed branches.
     */
    private var orderStep: String? = null//1 下单成功 2已出库(已审核) 3已收款(已完成)
    /**
     * Read once when the adapter is constructed. A settings change made later does not reach this
     * adapter.
     */
    private val isOpenFixedWeight: Boolean = SystemSettingsUtils.isOpenFixedWeight()

    fun getOrderStep(): String? {
        return orderStep
    }

    fun setOrderStep(orderStep: String?) {
        this.orderStep = orderStep
    }

    override fun convert(helper: BaseViewHolder, item: QuotationGoodEntity) {
        val goods_image = helper.getView<ImageView>(R.id.iv_goods_image)
        val goodsName = helper.getView<TextView>(R.id.tv_goods_name)
        val goodsUnit = helper.getView<TextView>(R.id.tv_goods_unit)
        val tv_right_value_one = helper.getView<TextView>(R.id.tv_right_value_one)
        val tv_right_value_two = helper.getView<TextView>(R.id.tv_right_value_two)
        val rl_discount_info = helper.getView<RelativeLayout>(R.id.rl_discount_info)
        val tv_original_price = helper.getView<TextView>(R.id.tv_original_price)
        val tv_goods_discount = helper.getView<TextView>(R.id.tv_goods_discount)
        val ll_batch_numbers = helper.getView<RoundLinearLayout>(R.id.ll_batch_numbers)
        val llBatchDetail = helper.getView<LinearLayout>(R.id.ll_batch_detail)
        val tv_goods_note = helper.getView<RoundTextView>(R.id.tv_goods_note)
        val space_view = helper.getView<View>(R.id.space_view)
        ImageLoader.getInstance().load(item.img_url)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(goods_image)

        // For example, name "Apple" with product_intro "5kg" becomes "Apple(5kg)". An empty or
        // null intro adds no parentheses.
        val name = StringBuilder()
        name.append(item.name?.trim())
        if (!item.product_intro.isNullOrEmpty()) {
            name.append("(").append(item.product_intro).append(")")
        }
        // Only the exact string "1" marks a gift. Any other value, null included, shows the plain
        // name.
        if (item.is_gift == "1") {
            //赠品，首标图标
            goodsName.text = SpanUtil.getImageSpan(
                name.toString(),
                ContextCompat.getDrawable(context, R.mipmap.ic_gift_flag),
                "  "
            )
        } else {
            goodsName.text = name
        }
        // price_unit is a val assigned exactly once in every branch of the when below. A new
        // branch must assign it too, or the code will not compile.
        val sale_number = StringBuilder()//数量
        val price = StringBuilder()//销售单价
        val price_unit: String?
        when {
            // The TransformUtil checks run in this order and the first that returns true picks the
            // branch. A category that none of them accepts falls to the final else, which shows
            // both package and weight.
            TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                when (orderStep) {
                    "2" -> {//已出库(已审核)
                        // Quantity source by step: out_* fields once stocked out (2), received_*
                        // fields once paid (3), and the ordered packageValue/weight otherwise.
                        sale_number.append(NumberUtils.toStringDecimal(item.out_package))
                        sale_number.append(item.unit_name)
                    }
                    "3" -> {//已收款(已完成)
                        sale_number.append(NumberUtils.toStringDecimal(item.received_package))
                        sale_number.append(item.received_price_unit_name)
                    }
                    else -> {//1 下单成功
                        sale_number.append(NumberUtils.toStringDecimal(item.packageValue))
                        sale_number.append(item.unit_name)
                    }
                }
                // Only step 3 uses price with the received unit. Every other step uses
                // before_price with the ordered unit.
                if (orderStep == "3") {//已收款(已完成)
                    price.append(NumberUtils.toStringDecimal(item.price))
                    price_unit = item.received_price_unit_name
                } else {//1 下单成功  //2 已出库
                    price.append(NumberUtils.toStringDecimal(item.before_price))
                    price_unit = item.unit_name
                }
            }
            // Bulk goods are counted by weight, so the *_weight fields replace the package counts
            // used above.
            TransformUtil.isBulk(item.ifFixed) -> {//散装
                when (orderStep) {
                    "2" -> {//已出库(已审核)
                        sale_number.append(NumberUtils.toStringDecimal(item.out_weight))
                        sale_number.append(item.unit_name)
                    }
                    "3" -> {//已收款(已完成)
                        sale_number.append(NumberUtils.toStringDecimal(item.received_weight))
                        sale_number.append(item.received_price_unit_name)
                    }
                    else -> {//1 下单成功
                        sale_number.append(NumberUtils.toStringDecimal(item.weight))
                        sale_number.append(item.unit_name)
                    }
                }
                if (orderStep == "3") {//已收款(已完成)
                    price.append(NumberUtils.toStringDecimal(item.price))
                    price_unit = item.received_price_unit_name
                } else {//1 下单成功  //2 已出库
                    price.append(NumberUtils.toStringDecimal(item.before_price))
                    price_unit = item.unit_name
                }
            }
            // Fixed-pack goods show a package count with the package unit. Steps 1 and 2 add the
            // weight only when isOpenFixedWeight is on; step 3 always adds it. For example, if the
            // numbers format as 3 and 30, package unit 箱 and weight unit kg give "3箱30kg".
            TransformUtil.isFixed(item.ifFixed) -> {//定装
                when (orderStep) {
                    "2" -> {//已出库(已审核)
                        sale_number.append(NumberUtils.toStringDecimal(item.out_package))
                        sale_number.append(item.package_unit_name)
                        if (isOpenFixedWeight) {
                            sale_number.append(NumberUtils.toStringDecimal(item.out_weight))
                            sale_number.append(SystemSettingsUtils.getWeightUnit())
                        }
                    }
                    "3" -> {//已收款(已完成)
                        sale_number.append(NumberUtils.toStringDecimal(item.received_package))
                        sale_number.append(item.package_unit_name)
                        sale_number.append(NumberUtils.toStringDecimal(item.received_weight))
                        // When received_price_unit is "0", the weight unit from system settings is
                        // shown. Any other value, null included, shows received_price_unit_name.
                        val weight_unit = if (item.received_price_unit == "0") {
                            SystemSettingsUtils.getWeightUnit()
                        } else {
                            item.received_price_unit_name
                        }
                        sale_number.append(weight_unit)
                    }
                    else -> {//1 下单成功
                        sale_number.append(NumberUtils.toStringDecimal(item.packageValue))
                        sale_number.append(item.package_unit_name)
                        if (isOpenFixedWeight) {
                            sale_number.append(NumberUtils.toStringDecimal(item.weight))
                            sale_number.append(SystemSettingsUtils.getWeightUnit())
                        }
                    }
                }
                if (orderStep == "3") {//已收款(已完成)
                    price.append(NumberUtils.toStringDecimal(item.price))
                    price_unit = item.received_price_unit_name
                } else {//1 下单成功  //2 已出库
                    price.append(NumberUtils.toStringDecimal(item.before_price))
                    // For fixed packs in steps 1 and 2, the price is quoted per package, so the
                    // package unit is used here instead of unit_name.
                    price_unit = item.package_unit_name
                }
            }
            else -> {
                // Category not matched by any check above: shows package count and weight
                // together. Only step 2 puts a line break between them; the other steps join them
                // directly.
                when (orderStep) {
                    //已出库(已审核)
                    "2" -> {
                        sale_number.append(NumberUtils.toStringDecimal(item.out_package))
                        sale_number.append(item.package_unit_name)
                        sale_number.append("\n")
                        sale_number.append(NumberUtils.toStringDecimal(item.out_weight))
                        sale_number.append(item.unit_name)
                    }
                    //已收款(已完成)
                    "3" -> {
                        sale_number.append(NumberUtils.toStringDecimal(item.received_package))
                        sale_number.append(item.package_unit_name)
                        sale_number.append(NumberUtils.toStringDecimal(item.received_weight))
                        sale_number.append(item.received_price_unit_name)
                    }
                    else -> {//1 下单成功
                        sale_number.append(NumberUtils.toStringDecimal(item.packageValue))
                        sale_number.append(item.package_unit_name)
                        sale_number.append(NumberUtils.toStringDecimal(item.weight))
                        sale_number.append(item.unit_name)
                    }
                }
                if (orderStep == "3") {//已收款(已完成)
                    price.append(NumberUtils.toStringDecimal(item.price))
                    price_unit = item.received_price_unit_name
                } else {//1 下单成功  //2 已出库
                    price.append(NumberUtils.toStringDecimal(item.before_price))
                    price_unit = item.unit_name
                }
            }
        }

        // The step chooses which views are shown. Every branch sets the visibility of the views it
        // controls, because a recycled holder may carry state from a row bound in another step.
        when (orderStep) {
            //已收款(已完成)
            "3" -> {
                goodsUnit.visibility = View.VISIBLE
                if (item.is_gift == "1") {//赠品，不要显示价格和单位
                    goodsUnit.text = sale_number
                } else {
                    // Builds "price元/unit×quantity". For example, price 12.5, unit 箱 and quantity
                    // "3箱" give "12.5元/箱×3箱". Gifts skip this and show the quantity only.
                    val info = price.append("元/")
                        .append(price_unit)
                        .append("×")
                        .append(sale_number)
                    goodsUnit.text = info
                }
                //显示折点数
                if (NumberUtils.toDouble(item.before_price) != NumberUtils.toDouble(item.price)) {
                    rl_discount_info.visibility = View.VISIBLE
                    tv_original_price.text =
                        "${NumberUtils.toStringDecimal(item.before_price)}元/$price_unit"
                    // Assigning paintFlags replaces any flags the view already had rather than
                    // adding to them. The struck views are hidden in the other branches, so a
                    // leftover strike is not seen there.
                    tv_original_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                    tv_goods_discount.text =
                        "扣点" + NumberUtils.toStringDecimal(item.discount) + "%"
                    tv_right_value_one.text = "${NumberUtils.toStringDecimal(item.amount)}元"
                    tv_right_value_two.visibility = View.VISIBLE
                    tv_right_value_two.text =
                        "${NumberUtils.toStringDecimal(item.before_amount)}元"
                    tv_right_value_two.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    rl_discount_info.visibility = View.GONE
                    tv_right_value_one.text = "${NumberUtils.toStringDecimal(item.amount)}元"
                    tv_right_value_two.visibility = View.GONE
                }
                // The batch breakdown is shown only in step 2 and hidden in every other step.
                ll_batch_numbers.visibility = View.GONE
            }
            //已出库(已审核)
            "2" -> {
                // Once stocked out, the right-hand value shows the shipped quantity rather than a
                // money amount, and no price line is shown.
                rl_discount_info.visibility = View.GONE
                tv_right_value_two.visibility = View.GONE
                tv_right_value_one.text = sale_number
                // A null, empty or one-element batch_list counts as a single batch, and
                // item.batch_number is shown instead of the list. The compound drawable is cleared
                // because a recycled view may still show the arrow added by the multi-batch
                // branch.
                if (item.batch_list.isNullOrEmpty()||item.batch_list?.size == 1) {//单个批次号
                    goodsUnit.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                    if (item.batch_number.isNullOrEmpty()) {
                        goodsUnit.visibility = View.GONE
                        goodsUnit.text = null
                    } else {
                        goodsUnit.visibility = View.VISIBLE
                        goodsUnit.text = "批次：" + item.batch_number
                    }
                    ll_batch_numbers.visibility = View.GONE
                } else {//多批次号
                    goodsUnit.visibility = View.VISIBLE
                    goodsUnit.text = "多批次"
                    goodsUnit.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.ic_arrow_up,0)
                    ll_batch_numbers.visibility = View.VISIBLE
                    // Clearing first is needed because this container is reused with the holder.
                    // Without it, batch rows from earlier bindings would pile up.
                    llBatchDetail.removeAllViews()
                    item.batch_list?.let {
                        for (entity in it) {
                            val batchView =
                                LayoutInflater.from(context).inflate(R.layout.item_delivery_good_batch_detail, null)
                            val tvBatchNumber = batchView.findViewById<TextView>(R.id.tv_goods_batch_number)
                            val tvOutStock = batchView.findViewById<TextView>(R.id.tv_goods_batch_out)
                            tvBatchNumber.text =
                                if (entity.batch_number.isNullOrEmpty()) "非批次" else entity.batch_number
                            val out_stock = StringBuilder()
                            // Per-batch quantity follows the same category order as above. Unlike
                            // the row total, the fixed-pack case here always adds the weight,
                            // whatever isOpenFixedWeight says.
                            when {
                                TransformUtil.isFixedMultiUnit(item.ifFixed) -> {
                                    out_stock.append(NumberUtils.toStringDecimal(entity.out_package))
                                    out_stock.append(item.unit_name)
                                }
                                TransformUtil.isBulk(item.ifFixed) -> {
                                    out_stock.append(NumberUtils.toStringDecimal(entity.out_weight))
                                    out_stock.append(item.unit_name)
                                }
                                TransformUtil.isFixed(item.ifFixed) -> {
                                    out_stock.append(NumberUtils.toStringDecimal(entity.out_package))
                                    out_stock.append(item.package_unit_name)
                                    out_stock.append(NumberUtils.toStringDecimal(entity.out_weight))
                                    out_stock.append(SystemSettingsUtils.getWeightUnit())
                                }
                                else -> {
                                    out_stock.append(NumberUtils.toStringDecimal(entity.out_package))
                                    out_stock.append(item.package_unit_name)
                                    out_stock.append(NumberUtils.toStringDecimal(entity.out_weight))
                                    out_stock.append(item.unit_name)
                                }
                            }
                            tvOutStock.text = out_stock
                            llBatchDetail.addView(batchView)
                        }
                    }
                }
            }
            //1 下单成功
            else -> {
                goodsUnit.visibility = View.VISIBLE
                if (item.is_gift == "1") {//赠品，不要显示价格和单位
                    goodsUnit.text = sale_number
                } else {
                    val info = price.append("元/")
                        .append(price_unit)
                        .append("×")
                        .append(sale_number)
                    goodsUnit.text = info
                }
                rl_discount_info.visibility = View.GONE
                tv_right_value_two.visibility = View.GONE
                // Before stock-out, the right-hand value is the ordered amount before_amount, with
                // no discount view.
                tv_right_value_one.text = "${NumberUtils.toStringDecimal(item.before_amount)}元"
                ll_batch_numbers.visibility = View.GONE
            }
        }
        // The last row never shows its divider. With more than three rows, the row at index 2 also
        // hides its divider when the row at index 3 has is_show == false. For example, with 5 rows
        // and row 3 folded, rows 2 and 4 show no divider.
        if (data.size <= 3) {
            if (helper.layoutPosition == data.size - 1) {
                space_view.visibility = View.GONE
            } else {
                space_view.visibility = View.VISIBLE
            }
        } else {
            if (helper.layoutPosition == 2) {
                //第四个商品被折叠时，隐藏第三个商品的分割线
                if (data[3].is_show == false) {
                    space_view.visibility = View.GONE
                } else {
                    if (helper.layoutPosition == data.size - 1) {
                        space_view.visibility = View.GONE
                    } else {
                        space_view.visibility = View.VISIBLE
                    }
                }
            } else {
                if (helper.layoutPosition == data.size - 1) {
                    space_view.visibility = View.GONE
                } else {
                    space_view.visibility = View.VISIBLE
                }
            }
        }
        //折叠的条目隐藏并且不占空间
        val llRoot = helper.itemView
        // Setting visibility to GONE alone does not free the item's slot in the RecyclerView, so
        // folded rows are also given zero width and height. Both branches reset the size because
        // holders are reused. The LinearLayout constants used here are the same
        // WRAP_CONTENT/MATCH_PARENT values inherited from ViewGroup.LayoutParams.
        val layoutParams = llRoot.layoutParams as RecyclerView.LayoutParams
        // Only is_show == true shows the row. Both false and null fold it.
        if (item.is_show == true) {
            llRoot.visibility = View.VISIBLE
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        } else {
            llRoot.visibility = View.GONE
            layoutParams.height = 0
            layoutParams.width = 0
        }
        // A null or empty note hides the note view, so a recycled holder does not keep a previous
        // product's note.
        if (item.note.isNullOrEmpty()) {
            tv_goods_note.visibility = View.GONE
        } else {
            tv_goods_note.visibility = View.VISIBLE
            tv_goods_note.text = "商品备注：" + item.note
        }
    }
}
