/*
 * Holds one receipt with header fields, totals as text, nested lists of Order, PrintOrder and
 * Account entries, and a list of MultiDebitNote prepayments.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerReceiptsDetail : Serializable {
    var create_time: String? = null
    var custom_name: String? = null
    var discount_amount: String? = null
    var is_show_sell_fee: String? = null
    /**
     * Starts as empty text rather than null, so it can be used without a null check.
     */
    var note: String = ""
    var order_list: ArrayList<CustomerReceiptsDetail.Order>? = null
    var order_no: String? = null
    var prepare_receipt_amount: String? = null
    var prepare_receipt_list: ArrayList<MultiDebitNote>? = null
    var print_order: ArrayList<CustomerReceiptsDetail.PrintOrder>? = null
    var receipt_detail: ArrayList<CustomerReceiptsDetail.Account>? = null
    var receipt_id: String? = null
    var receipt_user_name: String? = null
    var shop_name: String? = null
    var total_amount: String? = null

    /**
     * One order entry; product_name and tdate start as empty strings, while the amounts stay
     * nullable.
     */
    open class Order : Serializable {
        var amount: String? = null
        var deal_type_name: String? = null
        var order_no: String? = null
        var owed_amount: String? = null
        var product_name: String = ""
        var tdate: String = ""
    }


    /**
     * Same shape as Order without order_no and owed_amount, with product in place of product_name,
     * and all fields nullable.
     */
    open class PrintOrder : Serializable {
        var amount: String? = null
        var deal_type_name: String? = null
        var product: String? = null
        var tdate: String? = null
    }


    /**
     * One account's amount and service_amount, both held as text.
     */
    open class Account : Serializable {
        var account_name: String? = null
        var amount: String? = null
        var service_amount: String? = null
    }

}
