/*
 * Open, serializable request body whose fields keep their underscored key names; every scalar,
 * including flags like is_floor and is_finish, is a nullable string, so parsing and checking
 * values falls to the code that fills or reads it.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class BuyOrderBody : Serializable {
    var buy_id: String? = null
    var supplier_id: String? = null
    var batch_number: String? = null
    var new_total_amount: String? = null
    var discount_type: String? = null
    var discount_value: String? = null
    var is_floor: String? = null
    var is_ceil: String? = null
    var floor_amount: String? = null
    /**
     * Unlike its neighbours this field is camelCase with no SerializedName, so a name-based
     * serializer uses otherAmount as written.
     */
    var otherAmount: List<ExtraCharge>? = null
    var metarials: List<PlasticBox>? = null
    var products: List<GoodsItem>? = null
    var account_id: String? = null
    var paid_amount: String? = null
    var tdate: String? = null
    var note: String? = null
    var buy_others: List<Advance>? = null
    /**
     * Starts as an empty ArrayList rather than null, so callers can add images straight away.
     */
    var images: ArrayList<UploadImageEntity> = arrayListOf()
    var warehouse_id: String? = null
    var state: String? = null
    var buy_user_id: String? = null
    var is_can_edit_amount: String? = null
    var is_finish: String? = null
}
