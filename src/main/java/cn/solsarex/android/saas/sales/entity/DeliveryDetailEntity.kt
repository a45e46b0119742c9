/*
 * Holds the full detail of one delivery as a mutable bean. It has header fields such as customer,
 * warehouse, dates and totals, plus nested lists of products, extra charges, operation log
 * entries, collection records and files. Every property starts null and nothing is validated, so
 * each read needs a null check. It implements Serializable so an instance can pass through Java
 * serialization. That only succeeds when every non-null nested object is itself Serializable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class DeliveryDetailEntity : Serializable {

    var delivery_id: String? = null
    var order_no: String? = null
    var sell_order_no: String? = null
    var delivery_method: String? = null
    var delivery_method_name: String? = null
    var phone: String? = null
    var custom_phone: String? = null
    var consignee: String? = null
    var address_id: String? = null
    var address: String? = null

    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var delivery_tdate: String? = null
    var out_stock_time: String? = null
    var custom_id: String? = null
    var custom_name: String? = null
    var note: String? = null
    /**
     * Money, package and weight figures are all kept as text, so any arithmetic or comparison
     * means parsing them and handling null or malformed values.
     */
    var delivery_amount: String? = null
    var total_out_amount: String? = null

    var total_package: String? = null
    var total_weight: String? = null
    var total_out_package: String? = null
    var total_out_weight: String? = null


    var total_received_package: String? = null
    var total_received_weight: String? = null
        set(value) {
            field = value
        }

    var create_user_id: String? = null
    var salesman_id: String? = null
    var department_id: String? = null
    var state: String? = null
    var tdate: String? = null
    var pay_status: String? = null // 付款状态
    var sell_user_id: String? = null
    var audit_user_name: String? = null
    var salesman_name: String? = null
    var sender: String? = null
    var receiver: String? = null
    var create_time: String? = null
    var update_time: String? = null
    var total_amount: String? = null
    var total_owed_amount: String? = null
    var total_receipt_amount: String? = null
    var discount_type: String? = null
    var discount_value: String? = null
    var discount_amount: String? = null
    var out_user_name: String? = null
    var freight: String? = null
    var other_amount: String? = null
    var audit_user_id: String? = null
    var audit_time: String? = null
    var out_user_id: String? = null
    var received_time: String? = null
    /**
     * The out-stock and received stages each get their own note-and-image object of the same type.
     */
    var out_note_list: NoteAndImageEntity? = null
    var received_note_list: NoteAndImageEntity? = null
    var send_user_name: String? = null
    var send_user_id: String? = null
    var is_shop_init_amount: String? = null
    var actions: MutableList<String>? = null

    var products: MutableList<QuotationGoodEntity>? = null
    /**
     * This is separate from the other_amount string above: it holds itemised charge entries, while
     * other_amount is a single text value. A name-based mapper reads the two from different keys.
     */
    var otherAmount: MutableList<AgentChargeFeeEntity>? = null
    var op_log: MutableList<DeliveryActLogEntity>? = null
    var financialList: MutableList<DeliveryCollectRecordEntity>? = null
    var financial_log_id: String? = null
    var file: MutableList<UploadImageEntity>? = null
    var sell_id: String? = null

}
