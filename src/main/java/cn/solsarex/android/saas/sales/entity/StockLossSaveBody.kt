/*
 * Carries a stock loss to save: the applicant, loss and warehouse ids, a note, state, date, images
 * and goods, all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockLossSaveBody : Serializable {
    var applicant_id: String? = null
    var images: List<UploadImageParams>? = null
    var loss_id: String? = null
    var note: String? = null
    var products: List<LossOrderGoodsParams>? = null
    var state: String? = null
    var tdate: String? = null
    var warehouse_id: String? = null
}
