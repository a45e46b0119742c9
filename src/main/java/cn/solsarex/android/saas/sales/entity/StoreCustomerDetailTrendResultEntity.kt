/*
 * One dated trend point, with the amount and count kept as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

class StoreCustomerDetailTrendResultEntity {
    //事件发生日期
    var tdate: String? = null
    //采购总金额统计
    var total_amount: String? = null
    //采购次数量统计
    var count: String? = null
}
