/*
 * Shows a deprecated bottom sheet with the details of a single StoreProductDetailResult, which is
 * held in the mutable item field. All view work happens inside show(): it inflates a fresh layout,
 * fills in the image, name, category, spec, price, sales, stock, unit price and repurchase rate,
 * and hands each action button's tap to the Listener as one of the ACTION_* string codes. Because
 * binding happens on every show(), changing item and calling show() again redraws the dialog with
 * the new data. The displayed unit is fixed for each show: "件" when price_unit is "2", otherwise
 * the weight unit from UnitUtils. Quantities and prices are converted through UnitUtils only when
 * price_unit is "1".
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductDetailResult
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide

@Deprecated("")
class StoreProductInfoDialog(context: Context, var item: StoreProductDetailResult) : AlertDialog(context, R.style.BottomDialog) {

    /**
     * The no-title feature has to be requested before any content is added, which is why it
     * happens at construction time rather than in show().
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private var mListener: Listener? = null

    fun setListener(l: Listener) {
        mListener = l
    }

    /**
     * Calls super.show() first, then replaces the content with a newly inflated and bound view.
     */
    override fun show() {
        super.show()
        val contentView = layoutInflater.inflate(R.layout.dialog_store_product_info,null)
        // Any price_unit other than "2", including null, gets the weight unit label.
        val unit = if (item.price_unit == "2") "件" else UnitUtils.getWeightUnit().toString()

        // Gives every action button one shared path to the listener. When no listener has been
        // set, taps do nothing.
        fun onclick(action: String) {
            mListener?.onclick(action)
        }
        contentView.findViewById<TextView>(R.id.tv_share_storeProductInfoDialog).setOnClickListener {
            onclick(ACTION_SHARE)
        }
        // The same default image is used both while loading and on failure, so a null or
        // unreachable image URL still shows a picture.
        Glide.with(context).load(item.image).placeholder(R.mipmap.ic_product_default).error(R.mipmap.ic_product_default).into(contentView.findViewById<ImageView>(R.id.iv_img_storeProductInfoDialog))
        // A status of "1" shows this marker and also sets the label of the toggle button further
        // down.
        contentView.findViewById<TextView>(R.id.tv_down_logo_storeProductInfoDialog).visibility = if (item.status == "1") View.VISIBLE else View.GONE
        contentView.findViewById<TextView>(R.id.tv_name_storeProductInfoDialog).text = item.shop_product_name
        // A store_category_id of "0" is shown with the fixed uncategorized label instead of
        // store_category_name.
        contentView.findViewById<TextView>(R.id.tv_category_storeProductInfoDialog).text = if (item.store_category_id == "0") "分类：未分类" else "分类：${item.store_category_name}"
        val specTextView = contentView.findViewById<TextView>(R.id.tv_spec_storeProductInfoDialog)
        if (item.spec.isNullOrEmpty()) {
            specTextView.visibility = View.GONE
        } else {
            specTextView.visibility = View.VISIBLE
            specTextView.text = "规格:${item.spec}"
        }
        val priceTextView = contentView.findViewById<TextView>(R.id.tv_price_storeProductInfoDialog)
        val priceUnitTextView = contentView.findViewById<TextView>(R.id.tv_price_unit_storeProductInfoDialog)
        // A null or empty price shows a grey 14sp placeholder and hides the unit. Otherwise the
        // text becomes 20sp red and a "/unit" suffix is shown.
        if (item.price.isNullOrEmpty()) {
            priceTextView.text = "暂无报价"
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            priceTextView.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            priceUnitTextView.visibility = View.GONE
        } else {
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            priceTextView.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            // The limits are compared as doubles rather than as strings, so "10" and "10.00" count
            // as equal and a single price is shown instead of a "min~max" range.
            if (NumberUtils.toDouble(item.min_level_price) == NumberUtils.toDouble(item.max_level_price)) {
                SpanUtil.setTextSizeSpanContainTag(context, priceTextView, "${NumberUtils.toStringDecimal(item.min_level_price).formatMoneyText()}元", "元", 12f)
            } else {
                SpanUtil.setTextSizeSpanContainTag(context, priceTextView, "${NumberUtils.toStringDecimal(item.min_level_price).formatMoneyText()}~${NumberUtils.toStringDecimal(item.max_level_price).formatMoneyText()}元", "元", 12f)
            }
            priceUnitTextView.visibility = View.VISIBLE
            priceUnitTextView.text = "/$unit"
        }

        val totalSalesTextView = contentView.findViewById<TextView>(R.id.tv_total_sales_storeProductInfoDialog)
        // For weight-priced items (price_unit "1") the count is first converted with
        // UnitUtils.getWeightWithUnit. A null or empty count is shown as "0" without any
        // conversion.
        if (item.price_unit == "1") {
            SpanUtil.setTextSizeSpanContainTag(context, totalSalesTextView, "${
                    if (item.custom_product_count.isNullOrEmpty()) "0" else NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.custom_product_count))}$unit", unit, 14f)
        } else {
            SpanUtil.setTextSizeSpanContainTag(context, totalSalesTextView, "${
                    if (item.custom_product_count.isNullOrEmpty()) "0" else NumberUtils.toStringDecimal(item.custom_product_count)}$unit", unit, 14f)
        }

        val totalAmountTextView = contentView.findViewById<TextView>(R.id.tv_total_amount_storeProductInfoDialog)
        SpanUtil.setTextSizeSpanContainTag(context, totalAmountTextView,
                "${NumberUtils.toStringDecimal(
                    item.custom_product_amount).formatMoneyText()}元", "元", 14f)

        val stockTextView = contentView.findViewById<TextView>(R.id.tv_stock_storeProductInfoDialog)
        // Stock only matters when is_limit_stock is "1". A numeric value of zero turns the text
        // red, and any other value keeps it grey. Every other is_limit_stock value shows a grey
        // unlimited label instead of a number.
        if (item.is_limit_stock == "1") {
            if (NumberUtils.toDouble(item.stock) == 0.toDouble()) {
                stockTextView.setTextColor(ContextCompat.getColor(context,R.color.color_F40C0C))
            }else {
                stockTextView.setTextColor(ContextCompat.getColor(context,R.color.color_4B5563))
            }
            SpanUtil.setTextSizeSpanContainTag(context, stockTextView, "${if (item.stock.isNullOrEmpty()) "0" else NumberUtils.toStringDecimal(item.stock)}$unit", unit, 14f)
        } else {
            stockTextView.setTextColor(ContextCompat.getColor(context,R.color.color_4B5563))
            stockTextView.text = "不限"
        }
        val monthSalesTextView = contentView.findViewById<TextView>(R.id.tv_month_sales_storeProductInfoDialog)
        // Uses the same rule as total sales: weight conversion applies only when price_unit is
        // "1".
        if (item.price_unit == "1") {
            SpanUtil.setTextSizeSpanContainTag(context, monthSalesTextView, "${NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.month_product_count)) }$unit", unit, 14f)
        } else {
            SpanUtil.setTextSizeSpanContainTag(context, monthSalesTextView, "${NumberUtils.toStringDecimal(item.month_product_count)}$unit", unit, 14f)
        }

        val unitPriceTextView = contentView.findViewById<TextView>(R.id.tv_custom_product_price_storeProductInfoDialog)
        // The unit price goes through UnitUtils.getPriceWithUnit only for weight-priced items. The
        // "元/unit" suffix is passed as the tag.
        if (item.price_unit == "1") {
            SpanUtil.setTextSizeSpanContainTag(context, unitPriceTextView, "${NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(item.custom_product_price))}元/$unit","元/$unit", 14f)
        } else {
            SpanUtil.setTextSizeSpanContainTag(context, unitPriceTextView, "${NumberUtils.toStringDecimal(item.custom_product_price)}元/$unit","元/$unit", 14f)
        }

        val buyAgainTextView = contentView.findViewById<TextView>(R.id.tv_custom_buy_again_per_storeProductInfoDialog)
        SpanUtil.setTextSizeSpanContainTag(context, buyAgainTextView,"${NumberUtils.toStringDecimal(item.custom_buy_again_per)}%", "%", 14f)

        // The dialog only reports the tap; changing the product's status and refreshing the view
        // are left to the listener.
        contentView.findViewById<TextView>(R.id.tv_down_or_up_storeProductInfoDialog).apply {
            text = if (item.status == "1") "上架" else "下架"
            setOnClickListener {
                onclick(ACTION_DOWN_OR_UP)
            }
        }
        contentView.findViewById<TextView>(R.id.tv_delete_storeProductInfoDialog).setOnClickListener {
            onclick(ACTION_DELETE)
        }
        contentView.findViewById<TextView>(R.id.tv_copy_storeProductInfoDialog).setOnClickListener {
            onclick(ACTION_COPY)
        }
        contentView.findViewById<TextView>(R.id.tv_edit_storeProductInfoDialog).setOnClickListener {
            onclick(ACTION_EDIT)
        }

        // This replaces whatever content the AlertDialog had, so it must come after super.show()
        // as it does here.
        setContentView(contentView)

        // The window is anchored to the bottom of the screen, fills the width, wraps its height
        // and has a transparent background, so the layout's own shape is what appears.
        window?.setGravity(Gravity.BOTTOM)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // AlertDialog sets this flag when its content has no text editor. Clearing it lets this
        // window interact with the soft keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

    }

    interface Listener {
        fun onclick(action: String)
    }

    /**
     * The listener receives these exact string values, so it should compare against these fields.
     * Because they are vars, reassigning one changes what every dialog sends from then on.
     */
    companion object {
        var ACTION_SHARE = "action_share"
        var ACTION_DOWN_OR_UP = "action_down_or_up"
        var ACTION_DELETE = "action_delete"
        var ACTION_COPY = "action_copy"
        var ACTION_EDIT = "action_edit"
    }


}
