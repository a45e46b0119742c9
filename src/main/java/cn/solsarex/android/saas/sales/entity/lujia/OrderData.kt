package cn.solsarex.android.saas.sales.entity.lujia

import java.io.Serializable

open class OrderData : Serializable {
    var company_name: String? = null
    var coupon_amount: String? = null
    var custom_data: String? = null
    var custom_name: String? = null
    var give_product_list: ArrayList<Any>? = null
    var order_tdate: String? = null
    var order_type: String? = null
    var product_list: ArrayList<Any>? = null
    var receipt_address: String = ""
    var received_address_detail: String? = null
    var received_user_name: String? = null
    var received_user_phone: String? = null
    var remark: String? = null
    var total_amount: String? = null
}
