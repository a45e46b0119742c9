/*
 * Serializable detail of an advance payment, holding header fields, two lists of LoanAccountEntity
 * for receipts and pays, and attached UploadImageEntity images. Every field is nullable, so a list
 * absent from the source stays null rather than empty.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class AdvancePaymentDetailEntity : Serializable {
    var receipt_id: String? = null
    var receipt_order_no: String? = null
    var order_no: String? = null
    var state: String? = null
    var state_text: String? = null
    var deal_user_id: String? = null
    var deal_user_type: String? = null
    var deal_user_type_name: String? = null
    var deal_user_name: String? = null
    var prepare_user_id: String? = null
    var prepare_user_name: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    var remark: String? = null
    var prepareReceipts: List<LoanAccountEntity>? = null
    var preparePays: List<LoanAccountEntity>? = null
    var prepareReceiptId: String? = null
    var preparePayId: String? = null
    var images: List<UploadImageEntity>? = null
}
