/*
 * Holds the customer list filter values as nullable strings, using the coded values noted beside
 * each field.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Every filter starts as null.
 */
class StoreCustomerManageSearchEntity : Serializable {
    //客户来源:1=手机消费,2=小程序注册
    var customer_source: String? = null
    //是否有采购记录:0=无采购记录,1=有采购记录
    var has_buy_record: String? = null
    //采购总金额开始
    var purchase_amount_start: String? = null
    //采购总金额结束
    var purchase_amount_end: String? = null
    //账期
    var state: String? = null
}
