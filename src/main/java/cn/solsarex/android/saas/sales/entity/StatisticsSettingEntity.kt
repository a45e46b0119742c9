/*
 * Holds flags choosing which sales figures are counted: "1" by default for package count, weight,
 * unit price and amount, "0" for commission and goods payment.
 */
package cn.solsarex.android.saas.sales.entity

data class StatisticsSettingEntity(
    /** 是否统计件数*/
    var is_open_package: String = "1",
    /** 是否统计重量*/
    var is_open_weight: String = "1",
    /** 是否统计单价*/
    var is_open_price: String = "1",
    /** 是否统计佣金*/
    var is_open_commission: String = "0",
    /** 是否统计金额*/
    var is_open_amount: String = "1",
    /** 是否统计货款*/
    var is_open_goods_payment: String = "0",
    var precision: String? = null,
)
