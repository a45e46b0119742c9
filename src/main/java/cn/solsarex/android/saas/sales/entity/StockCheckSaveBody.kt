/*
 * Carries a stock check to save: its ids, note, state, date, images and goods, all nullable and
 * typed with parameter classes.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockCheckSaveBody : Serializable {
    var check_id: String? = null
    var create_user_id: String? = null
    var images: List<UploadImageParams>? = null
    var note: String? = null
    var products: List<StockCheckGoodParams>? = null
    var state: String? = null
    var tdate: String? = null
    var warehouse_id: String? = null
}
