/*
 * Carries the fields for an advance payment with images as UploadImageParams, and unlike its
 * neighbours it is not Serializable.
 */
package cn.solsarex.android.saas.sales.entity

class AdvancePaymentParams {
    var shop_id: String? = null
    var tdate: String? = null
    var deal_user_type: String? = null
    var deal_user_id: String? = null
    var prepare_user_id: String? = null
    var prepareReceipts: List<LoanAccountEntity>? = null
    var preparePays: List<LoanAccountEntity>? = null
    var images: List<UploadImageParams>? = null
    var remark: String? = null
}
