/*
 * Holds the fields sent for an edited return: ids, paid amount, returned products, materials and
 * images, all optional.
 */
package cn.solsarex.android.saas.sales.entity

class ReturnModifyParams {
    var return_id: String? = null
    var account_id: String? = null
    var paid_amount: String? = null
    var products: List<GoodsReturnParams>? = null
    var materials: List<PlasticBoxParams>? = null
    var images: ArrayList<UploadImageParams>? = null
}
