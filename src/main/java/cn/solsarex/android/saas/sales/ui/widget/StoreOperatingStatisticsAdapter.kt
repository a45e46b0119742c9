/*
 * Builds each row of a store operating statistics table at bind time. The row's LinearLayout is
 * cleared, and then one fixed-width TextView is added for each visible column. The columns and
 * their order come from customSetList, which the adapter reads on every bind. After that list
 * changes, rows already bound keep their old columns until they are bound again. Return deals, and
 * amounts or quantities below zero, are shown in red.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet
import cn.solsarex.android.saas.sales.entity.StoreOperatingStatisticsListResult
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 说明: 门店经营统计适配器
 */
class StoreOperatingStatisticsAdapter(data: MutableList<StoreOperatingStatisticsListResult>?)
    : BaseQuickAdapter<StoreOperatingStatisticsListResult, BaseViewHolder>(R.layout.item_store_operating_statistics, data), LoadMoreModule {
    /**
     * The order of the entries sets the column order, and only entries whose is_show() is "1"
     * produce a cell; with the default empty list every row has no cells.
     */
    var customSetList: ArrayList<CustomSet> = arrayListOf()

    override fun convert(helper: BaseViewHolder, item: StoreOperatingStatisticsListResult) {
        val ll: LinearLayout = helper.getView(R.id.ll_container_storeOperatingStatisticsItem)
        // The container gets 12dp padding on the left and right and none on the top or bottom.
        ll.setPadding(DensityUtil.dip2px(context, 12f), 0, DensityUtil.dip2px(context, 12f), 0)

        // Sizes are given in dp and turned into pixels through DensityUtil on each bind; each
        // field always uses the same width, so its cells line up from row to row.
        val marginStartMoney = DensityUtil.dip2px(context, 8f)
        val marginEnd = DensityUtil.dip2px(context, 8f)
        val wProduct = DensityUtil.dip2px(context, 140f)
        val wNote = DensityUtil.dip2px(context, 120f)
        val wTime = DensityUtil.dip2px(context, 100f)
        val wType = DensityUtil.dip2px(context, 72f)
        val wCount = DensityUtil.dip2px(context, 80f)
        val wAmount = DensityUtil.dip2px(context, 91f)
        // Holders are recycled, so without this each bind would add another set of cells after the
        // ones already there.
        ll.removeAllViews()

        // The field names are matched exactly against eight known names; a visible entry with any
        // other name adds no cell at all, so no blank gap is left for it.
        for (customSet in customSetList) {
            //只有显示状态的字段才会设置
            if (customSet.is_show() == "1") {
                if (customSet.field == "create_time") {
                    TextView(context).also {
                        // A single space between the date and time parts becomes a line break, so
                        // the value shows on two lines.
                        it.text = item.create_time?.replace(" ", "\n")

                        it.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                        it.textSize = 14f

                        it.setPadding(0, 0, marginEnd, 0)
                        it.gravity = Gravity.LEFT
                    }.run {
                        ll.addView(this, LinearLayout.LayoutParams(wTime, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                } else if (customSet.field == "custom_name") {
                    TextView(context).also {
                        it.text = item.custom_name

                        it.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                        it.textSize = 14f

                        it.setPadding(0, 0, marginEnd, 0)
                        it.gravity = Gravity.LEFT
                        it.maxLines = 2
                        it.ellipsize = TextUtils.TruncateAt.END
                    }.run {
                        // This column uses the wTime width and has no start padding, the same as
                        // create_time.
                        ll.addView(this, LinearLayout.LayoutParams(wTime, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                } else if (customSet.field == "deal_type") {
                    TextView(context).also {
                        // Codes 1, 2 and 3 show purchase, return and price difference; any other
                        // code shows an empty cell.
                        it.text = when (item.deal_type) {
                            "1" -> "采购"
                            "2" -> "退货"
                            "3" -> "补差价"
                            else -> ""
                        }

                        // Only return deals, code "2", are shown in red.
                        it.setTextColor(ContextCompat.getColor(context, if (item.deal_type == "2") R.color.color_F40C0C else R.color.color_111928))
                        it.textSize = 14f

                        it.setPadding(marginStartMoney, 0, marginEnd, 0)
                        it.gravity = Gravity.LEFT
                    }.run {
                        ll.addView(this, LinearLayout.LayoutParams(wType, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                } else if (customSet.field == "product_name") {
                    TextView(context).also {
                        it.text = item.product_name

                        it.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                        it.textSize = 14f

                        it.setPadding(marginStartMoney, 0, marginEnd, 0)
                        it.gravity = Gravity.LEFT
                        it.maxLines = 2

                        it.ellipsize = TextUtils.TruncateAt.END
                    }.run {
                        ll.addView(this, LinearLayout.LayoutParams(wProduct, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                } else if (customSet.field == "total_package") {
                    TextView(context).also {
                        // For example, package "3" 箱 with weight "1.5" kg gives "3箱" and then
                        // "1.5kg" on a second line. Weight alone gives "1.5kg" with no leading
                        // line break. When both are zero, "0件" is shown.
                        var textShow = if (NumberUtils.toDouble(item.total_package) == 0.0 && NumberUtils.toDouble(item.total_weight) == 0.0) "0件" else ""
                        if (NumberUtils.toDouble(item.total_package) != 0.0) {
                            textShow += "${item.total_package}${item.package_unit_name}"
                        }
                        if (NumberUtils.toDouble(item.total_weight) != 0.0) {
                            if (textShow.isEmpty()) {
                                textShow += item.total_weight + item.weight_unit_name
                            } else {
                                textShow += "\n${item.total_weight}${item.weight_unit_name}"
                            }
                        }

                        it.text = textShow

                        // A return is always red; any other deal is red only when the package
                        // count or the weight is negative.
                        if (item.deal_type == "2") {
                            it.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                        } else {
                            if (NumberUtils.toDouble(item.total_package) < 0 || NumberUtils.toDouble(item.total_weight) < 0) {
                                it.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                            } else {
                                it.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                            }
                        }

                        it.textSize = 14f

                        it.setPadding(marginStartMoney, 0, marginEnd, 0)
                        it.gravity = Gravity.LEFT
                    }.run {
                        ll.addView(this, LinearLayout.LayoutParams(wCount, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                } else if (customSet.field == "total_amount") {
                    TextView(context).also {
                        // The amount uses the same decimal and money formatting as the coupon
                        // column.
                        it.text = NumberUtils.toStringDecimal(item.total_amount).formatMoneyText(false, 0f, false)

                        // The color follows the same rule as the quantity column, but only the
                        // total amount is checked for a negative value.
                        if (item.deal_type == "2") {
                            it.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                        } else {
                            if (NumberUtils.toDouble(item.total_amount) < 0) {
                                it.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                            } else {
                                it.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                            }
                        }

                        it.textSize = 14f

                        it.setPadding(marginStartMoney, 0, marginEnd, 0)
                        it.gravity = Gravity.RIGHT
                        // Only the total amount cell is bold.
                        it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }.run {
                        ll.addView(this, LinearLayout.LayoutParams(wAmount, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                } else if (customSet.field == "coupon_amount") {
                    TextView(context).also {
                        // The coupon cell keeps the default color whatever the deal type or sign
                        // of the value.
                        it.text = NumberUtils.toStringDecimal(item.coupon_amount).formatMoneyText(false, 0f, false)

                        it.setTextColor(ContextCompat.getColor(context, R.color.color_111928))

                        it.textSize = 14f

                        it.setPadding(marginStartMoney, 0, marginEnd, 0)
                        it.gravity = Gravity.RIGHT
                    }.run {
                        ll.addView(this, LinearLayout.LayoutParams(wAmount, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                } else if (customSet.field == "note") {
                    TextView(context).also {
                        // A null or empty note shows "/", and longer notes are cut after two lines
                        // with an ellipsis.
                        it.text = if (item.note.isNullOrEmpty()) "/" else item.note

                        it.maxLines = 2
                        it.ellipsize = TextUtils.TruncateAt.END

                        it.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                        it.textSize = 14f

                        it.setPadding(0, 0, marginEnd, 0)
                        it.gravity = Gravity.LEFT
                        it.maxLines = 2
                        it.ellipsize = TextUtils.TruncateAt.END
                    }.run {
                        // The note column uses its own wNote width and no start padding.
                        ll.addView(this, LinearLayout.LayoutParams(wNote, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        })
                    }
                }
            }


        }
    }
}
