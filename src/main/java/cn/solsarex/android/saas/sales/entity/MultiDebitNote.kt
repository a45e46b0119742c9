/*
 * Serializable record of one debit note entry: order numbers, deal type, product name, date, and
 * paid, used and owed amounts, every field a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class MultiDebitNote: Serializable {
    var agent_sell_id: String? = null

    var amount_used: String? = null

    var deal_order_no: String? = null

    var deal_type_id: String? = null

    var deal_type_name: String? = null

    var id: String? = null

    var old_order_id: String? = null

    var order_no: String? = null

    var owed_amount: String? = null

    var pay_amount: String? = null

    var product_name: String? = null

    var tdate: String? = null
}
