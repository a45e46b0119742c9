/*
 * Groups the fields of a receipt as nullable values that start as null. The accounts, images,
 * orders and prepare orders lists also start null, so a caller must create each list before adding
 * entries.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Open so other classes can extend it and inherit every field.
 */
open class CustomerReceiptsBody {
    var receipt_type: String? = null
    var account_id: String? = null
    var choose: MutableList<MultiAccount>? = null
    var amount: String? = null
    var tdate: String? = null
    var note: String? = null
    var images: MutableList<UploadImageParams>? = null
    var orders: MutableList<MultiDebitNote>? = null

    var custom_id: String? = null
    var receipt_user_id: String? = null
    var shop_id: String? = null
    var payment_type: String? = null
    var is_online_order: String? = null
    var discount_amount: String? = null
    var prepare_type: String? = null
    var prepare_account_id: String? = null
    var more_account_flag: String? = null
    var prepareOrders: MutableList<PrepareOrdersEntity>? = null
    var total_prepare_used_amount: String? = null
    var total_service_amount: String? = null

    /**
     * Entry type for prepareOrders, pairing an id with an amount string.
     */
    class PrepareOrdersEntity {
        var id: String? = null
        var this_used_amount: String? = null
    }
}
