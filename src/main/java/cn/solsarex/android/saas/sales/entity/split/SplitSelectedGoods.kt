/*
 * Describes one product line in a split order as deserialized by Gson. The SerializedName
 * annotations map the JSON keys is_fixed, package and deliveryunit onto differently named
 * properties. Amounts, weights and flags stay strings and go through NumberUtils only when read.
 * The fixed flag decides how getTotalCostAmount prices the line: by package count for fixed-spec
 * goods, or by weight minus tare for weighed goods.
 */
package cn.solsarex.android.saas.sales.entity.split

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SplitSelectedGoods : Serializable {
    var id: String? = null
    var product_id: String? = null
    /**
     * Defaults to "0", so isAgent stays false until a positive id is assigned or deserialized.
     */
    var agent_sell_id: String? = "0" // 代售id
    var batch_number: String? = null
    var container_no: String? = null
    var name: String? = null
    var sku: String? = null
    @SerializedName("is_fixed")
    var ifFixed: String = "0" //0是称重 1是定值
    var fixed_weight: String? = null //定值商品规格重量
    var weight: String? = null
    @SerializedName("package")
    var packageValue: String? = null
    var owner_name: String? = null
    var cost_price: String? = null // 出库价
    var cost_amount: String? = null // 出库总额
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var maxPackageValue: String? = null
    var maxWeight: String? = null
    var first_number: String? = null
    var second_number: String? = null
    var is_board: String? = null //0不是板子，1是板子
    var board_id: String? = null
    var board_number: String? = null// 板子号
    var unit_level: String? = null //规格单位等级
    var unit_id: String? = null // 单位ID
    var amount: String? = null // 多单位规格下的合计数量
    @SerializedName("deliveryunit")
    var unit_name: String? = null // 单位名称
    var unit_list: ArrayList<ProductMultiUnitItemEntity> = arrayListOf() // 多规格下的各个单位数量的列表
    var suggest_price: String? = null // 销售建议价
    var package_unit_name: String? = null
    var is_agent_and_self: String? = null // 1代售 0自有
    var img_url: String? = null
    var share_amount: String? = null // 每件商品代售总费用
    var product_amount: String? = null // 商品总费用
    var judge_stock_is_empty: String? = null
    var tare: String? = null //皮重
    var manyTareCounter: String? = null //多皮皮重的计数

    val isFixed: Boolean
        get() {
            return this.ifFixed == "1"
        }

    val isAgent: Boolean
        get() {
            // Any id that converts to a number above zero counts as agent-sold. The default "0"
            // does not.
            return NumberUtils.toInt(this.agent_sell_id) > 0
        }

    // 净重(单位) 填充单位
    val netWeightWithUnit: String
        get() {
            // The weight is converted to a Double and back to text before formatting, so "10"
            // reaches UnitUtils as "10.0".
            val netWeight = NumberUtils.toDouble(this.weight)
            return UnitUtils.getWeightWithUnit(netWeight.toString())
        }

    /**
     * 获取合计金额
     */
    fun getTotalCostAmount(): Double {
        val quantity: Double
        val costPrice: Double
        // The non-short-circuit `or` evaluates both checks. In this branch, package 3 at
        // cost_price 20 gives 3 × 20 = 60, and weight is ignored.
        if (this.isFixed or (TransformUtil.isFixedMultiUnit(this.ifFixed))) {
            quantity = NumberUtils.toDouble(this.packageValue)
            costPrice = NumberUtils.toDouble(this.cost_price)
        } else {
            // Tare is subtracted before pricing: weight 10, tare 1.5 and cost_price 4 give 8.5 × 4
            // = 34.
            val netWeight = NumberUtils.toDouble(NumberUtils.sub(NumberUtils.toDouble(this.weight),
                    NumberUtils.toDouble(this.tare)))
            quantity = netWeight
            costPrice = NumberUtils.toDouble(this.cost_price)
        }
        // Both branches read cost_price the same way, so only the quantity differs between fixed
        // and weighed goods.
        return quantity * costPrice
    }

    var isManyTareChange: Boolean = false
    var return_stock_weight : String? = null
}
