/*
 * Assembly order record with header fields, an image list and two lists of SplitSelectedGoods,
 * original_products and derive_products. All fields are null until set, so callers check each list
 * before iterating.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import java.io.Serializable

open class AssemblyOrder : Serializable {
    var assemble_id: String? = null
    var create_time: String? = null
    var create_user_name: String? = null
    var derive_products: ArrayList<SplitSelectedGoods>? = null
    var images: ArrayList<UploadImageEntity>? = null
    var is_finish: String? = null
    var note: String? = null
    var order_no: String? = null
    var original_batch_number: String? = null
    var original_products: ArrayList<SplitSelectedGoods>? = null
    var state: String? = null
    var tdate: String? = null
    var update_time: String? = null
}
