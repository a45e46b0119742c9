/*
 * Groups the fields for saving a delivery sale, holding attached images and per-product lines from
 * DeliverySellGoodsParams.
 */
package cn.solsarex.android.saas.sales.entity

class DeliverySellSaveParams {
    var delivery_id: String? = null
    var delivery_auto_loss: String? = null
    var receiver: String? = null
    var note: String? = null
    var file: List<UploadImageParams>? = null
    var products: List<DeliverySellGoodsParams>? = null
}
