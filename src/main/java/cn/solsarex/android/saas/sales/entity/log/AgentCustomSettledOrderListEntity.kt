package cn.solsarex.android.saas.sales.entity.log

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Numeric values such as price, weight, quantity and amounts are strings and must be parsed before
 * any arithmetic. The JSON key "package" maps to packageValue because package is a Kotlin keyword.
 * isChecked starts false and holds single-choice selection state, not a field named in the
 * comments above.
 */
class AgentCustomSettledOrderListEntity : Serializable {

    // 单选逻辑使用
    var isChecked : Boolean = false

    //代销用户销售单详情id
    var id: String? = null

    //代销用户销售单id
    var sell_id: String? = null

    //代销用户客户id
    var custom_id: String? = null

    //日期
    var tdate: String? = null

    //包装规格
    @SerializedName("package")
    var packageValue: String? = null

    //毛重
    var weight: String? = null

    //单价
    var price: String? = null

    //结算单价
    var settle_price: String? = null

    //代销销售额
    var settle_amount: String? = null

    //分佣金额
    var owner_commission: String? = null

    //原始单价
    var sold_price: String? = null

    //代销数量
    var quantity: String? = null

    //销售额
    var sell_amount: String? = null

    //结算单id
    var settle_id: String? = null

    //出单店铺id
    var shop_id: String? = null

    //是否定重重量商品 1=是
    var is_fixed: String? = null

    //商户使用单位进制时出货数量
    var old_quantity: String? = null

    //销退金额
    var product_return_amount: String? = null

    //商户使用单位进制时单位
    var unit_id: String? = null

    //商户使用单位进制时单位进制
    var unit_level: String? = null

    //总重量
    var weight_all: String? = null

    //皮重
    var weight_tare: String? = null

    //销售单类型
    var order_type: String? = null

    //销售单编号
    var order_no: String? = null

    //规格ID
    var product_level_id: String? = null

    //代销费用额
    var owner_commission_price: String? = null

    //代销费用单位
    var owner_commission_unit: String? = null

    //代客批次明细
    var batch_number: String? = null

    //规格名称
    var product_level_name: String? = null

    //代客客户名称
    var custom_name: String? = null

    //出货供应商
    var shop_name: String? = null

    //单位名称
    var unit_name: String? = null

    //销售类型
    var sell_text: String? = null

    //新增代销佣金
    var agent_rebate_amount: String? = null

    //总重量单位，如：斤
    var package_unit_name: String? = null
}
