/*
 * Request body for saving a transfer order: header fields such as date, source and target
 * warehouses, account and note, plus product lines, uploaded images and extra charges.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class AllotOrderSaveBody {

    var tdate: String? = null
    var allot_id : String? = null
    var out_warehouse_id : String? = null
    var in_warehouse_id : String? = null
    var account_id : String? = null
    var note : String? = null
    var have_auth : Int = 0
    var can_edit_price : String? = null
    var sell_weight_unit : String? = null

    var products : List<AllotOrderGoodParams>? = null
    var images: ArrayList<UploadImageParams>? = null
    var otherAmount : List<ExtraCharge>? = null

    var state : String? = null

}
