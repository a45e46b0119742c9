/*
 * Request fields for updating a return's account, received amount and images.
 */
package cn.solsarex.android.saas.sales.entity

class BuyReturnDetailReq {
    var return_id: String? = null
    var account_id: String? = null
    var received_amount: String? = null
    var images: ArrayList<UploadImageParams>? = null

}
