/*
 * Binds goods lines on the collect-money screen, one row per GoodsItem, through a Holder that
 * looks up its views once when it is created. convert picks labels by item kind: agent items show
 * owner and container number, and other items show category and batch. Fixed multi-unit items show
 * a price without weight or tare, and commission appears only for items with commission enabled or
 * for agent items. The three rounding fields feed the row subtotal. They start from system
 * settings and can be replaced through setCountParam, which redraws every row.
 */
package cn.solsarex.android.saas.sales.ui.widget.collectmoney

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProductAdapter(items: MutableList<GoodsItem>) :
        BaseQuickAdapter<GoodsItem, ProductAdapter.Holder>(R.layout.item_list_collect_money_product, items) {

    /**
     * Read from system settings once when the adapter is constructed and not re-read on bind;
     * setCountParam replaces them afterwards.
     */
    var rounding_type: String? = SystemSettingsUtils.getRoundingType()
    var rounding_method: String? = SystemSettingsUtils.getRoundingMethod()
    var precision: String? = SystemSettingsUtils.getPrecision()

    /**
     * notifyDataSetChanged rebinds all rows because every subtotal depends on these three values.
     */
    fun setCountParam(rounding_type: String, rounding_method: String, precision: String) {
        this.rounding_type = rounding_type
        this.rounding_method = rounding_method
        this.precision = precision
        notifyDataSetChanged()
    }

    override fun convert(helper: Holder, item: GoodsItem) {
        GoodUtil.setGoodIcon(item.ifFixed, helper.ivFlag)
        helper.ivAgent.visibility = if (item.isAgent) View.VISIBLE else View.GONE

        // A null or empty level name leaves just the item name. Otherwise, name "A" with level "B"
        // gives "A-B".
        val name = if (TextUtils.isEmpty(item.product_level_name)) item.name else String.format("%s-%s",
                item.name, item.product_level_name)
        helper.tvName.text = name

        if (item.isAgent) {
            helper.tvFilter.text = item.owner_name
            helper.tvNumber.text = item.container_no
        } else {
            helper.tvFilter.text = if (item.cat_name != null) item.cat_name else ""
            helper.tvNumber.text = item.batch_number
        }

        // Every branch sets visibility explicitly because holders are reused for other items.
        if (!item.board_number.isNullOrEmpty()) {
            helper.tvBoardNumber.visibility = View.VISIBLE
            helper.tvBoardNumber.text = "板号：" + item.board_number
        } else {
            helper.tvBoardNumber.visibility = View.GONE
        }

        helper.tvPackage.text = NumberUtils.toStringDecimal(item.packageValue)
        var weight = ""
        var tare = ""
        var price = ""
        when {
            // item.ifFixed must be non-null here, since !! throws otherwise. Fixed multi-unit
            // items show "-" for weight and tare and the plain price. Other items show
            // unit-converted weight, tare and price at Constant.DEFAULT_SCALE.
            TransformUtil.isFixedMultiUnit(item.ifFixed!!) -> {
                weight = "-"
                tare = "-"
                price = NumberUtils.toStringDecimal(item.price)
            }
            else -> {
                weight = NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE)
                tare = NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE)
                price = NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE)
            }
        }
        // 重量
        helper.tvWeight.text = weight
        // 皮重
        helper.tvTare.text = tare
        // 价格
        helper.tvPrice.text = price

        // 开启了销售佣金的商品或代卖商品显示佣金
        when {
            item.OpenCommission() || item.isAgent -> {
                when {
                    TransformUtil.isFixedMultiUnit(item.ifFixed!!) -> {
                        when {
                            // For fixed multi-unit items, the commission line appears only when
                            // unit_level is "1" and the computed multi-unit commission is
                            // positive. A zero commission hides it.
                            item.unit_level == "1" && GoodUtil.getMultiUnitCommission(item) > 0 -> {
                                helper.tvCommission.visibility = View.VISIBLE
                                helper.tvCommission.text = "销售佣金：¥%s".format(NumberUtils.toStringDecimal(GoodUtil.getMultiUnitCommission(item)))
                            }
                            else -> helper.tvCommission.visibility = View.GONE
                        }
                    }
                    else -> {
                        // Other items with commission enabled or agent status always show the
                        // line, with total commission at 2 decimals, even when it is zero.
                        helper.tvCommission.visibility = View.VISIBLE
                        helper.tvCommission.text = "销售佣金：¥%s".format(NumberUtils.toString(item.totalCommission, 2))
                    }
                }
            }
            else -> {
                helper.tvCommission.visibility = View.GONE
                helper.tvCommission.text = "销售佣金：¥%s".format("0")
            }
        }

        // The subtotal uses the adapter's current rounding type, method and precision, so it
        // changes after setCountParam.
        helper.tvTotalPrice.text = "小计：¥%s".format(NumberUtils.toStringDecimal(item.getTotalSaleAmount(rounding_type, rounding_method, precision)))
    }

    class Holder(view: View) : BaseViewHolder(view) {
        var ivFlag: ImageView = view.findViewById(R.id.iv_flag)
        var ivAgent: ImageView = view.findViewById(R.id.iv_agent)
        var tvFilter: TextView = view.findViewById(R.id.tv_filter)
        var tvNumber: TextView = view.findViewById(R.id.tv_number)
        var tvBoardNumber: TextView = view.findViewById(R.id.tv_board_number)
        var tvName: TextView = view.findViewById(R.id.tv_name)
        var tvPackage: TextView = view.findViewById(R.id.tv_package)
        var tvWeight: TextView = view.findViewById(R.id.tv_weight)
        var tvTare: TextView = view.findViewById(R.id.tv_tare)
        var tvPrice: TextView = view.findViewById(R.id.tv_price)
        var tvCommission: TextView = view.findViewById(R.id.tv_commission)
        var tvTotalPrice: TextView = view.findViewById(R.id.tv_total_price)
    }
}
