/*
 * Holds one amount entry linked to a sale and a shop: before, adjusted and final amounts, account
 * and payment type, pay status, two dates, remark and voucher images.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.UploadImageEntity

import java.io.Serializable

open class OtherAmount : Serializable {
    var adjust_amount: String? = null
    var account_id: String? = null
    var account_name: String? = null
    var amount: String? = null
    var before_amount: String? = null
    var financial_log_id: String? = null
    var id: String? = null
    var is_pay: String? = null
    var payment_type: String? = null
    var payment_type_name: String? = null
    /**
     * remark, sell_id and sell_order_no default to empty strings instead of null.
     */
    var remark: String = ""
    var sell_id: String = ""
    var sell_order_no: String = ""
    var shop_id: String? = null
    var shop_name: String? = null
    var tdate: String? = null
    var tdate2: String? = null
    /**
     * UploadImageEntity items; null until assigned.
     */
    var voucher_image: ArrayList<UploadImageEntity>? = null
}
