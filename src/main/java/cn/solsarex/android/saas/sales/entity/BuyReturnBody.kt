/*
 * Body for saving a purchase return. It carries ids, received amount, reason, state, date,
 * account, the returned products and the upload image parameters.
 */
package cn.solsarex.android.saas.sales.entity

class BuyReturnBody {
    var return_id: String? = null
    var buy_id: String? = null
    var received_amount: String? = null
    var note: String? = null
    var reason_id: String? = null
    var define_reason: String? = null
    var state: String? = null
    var tdate: String? = null
    var account_id: String? = null
    var products: List<GoodsBuyReturnItem>? = null
    var images: ArrayList<UploadImageParams>? = null
}
