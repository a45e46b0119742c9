package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

open class OtherAmount : Serializable {
    var adjust_amount: String? = null
    var amount: String? = null
    var before_amount: String? = null
    var financial_log_id: String? = null
    var id: String? = null
    var is_pay: String? = null
    var payment_type_name: String? = null
    var remark: String = ""
    var sell_id: String = ""
    var sell_order_no: String = ""
    var tdate: String? = null
    var tdate2: String? = null
    var voucher_image: ArrayList<Any>? = null
}
