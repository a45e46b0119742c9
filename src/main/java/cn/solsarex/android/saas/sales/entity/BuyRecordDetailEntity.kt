/*
 * Carries one purchase record's details as nullable Strings: service and order type, shop count,
 * extra users, total, discount and paid amounts, buyer, state and payment. It also holds a list of
 * service info strings and a list of OrderDetail entries.
 */
package cn.solsarex.android.saas.sales.entity

class BuyRecordDetailEntity {
    var id: String? = null
    var company_type: String? = null
    var service_type: String? = null// 服务类型
    var order_type: String? = null// 订单类型
    var shop_number: String? = null// 门店数量
    var extra_user_number: String? = null
    var extra_user_amount: String? = null
    var total_amount: String? = null
    var discount_amount: String? = null
    var paid_amount: String? = null
    var user_id: String? = null
    var create_time: String? = null
    var company_shop_text: String? = null
    var service_name: String? = null
    var buyer: String? = null
    var serviceInfo: List<String>? = null
    var orderDetail: List<OrderDetail>? = null
    var state: String? = null
    var pay_type: String? = null
    var pay_time: String? = null
}
