/*
 * Carries the summary totals for the store customer list as nullable strings, plus one Boolean
 * flag.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Every field must stay serializable. show_invite_url is false until it is set.
 */
class StoreCustomerListResultTotal : Serializable {
    //合计
    var total_count: String? = null
    //关联
    var link_custom_count: String? = null
    //未关联
    var no_link_custom_count: String? = null
    //合计购买
    var customer_count: String? = null
    //关联-有购买记录
    var customer_count_had_buy: String? = null
    //关联-无购买记录
    var customer_count_no_buy: String? = null
    //累计购买
    var purchase_amount: String? = null
    //购买次数
    var purchase_count: String? = null
    //控制页面【+邀请】按钮状态
    var show_invite_url: Boolean = false
}
