/*
 * Groups the fields for saving an outbound delivery: delivery, warehouse, out user, product lines,
 * note and images.
 */
package cn.solsarex.android.saas.sales.entity

class DeliveryOutSaveParams {
    var delivery_id: String? = null
    var warehouse_id: String? = null
    var out_user_id: String? = null
    var products: List<QuotationGoodEntity>? = null
    var note: String? = null
    var file: List<UploadImageParams>? = null
}
