/*
 * Carries an assembly order, including its images and its original and derived product lists, as
 * one Serializable object.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods

import java.io.Serializable
import java.util.ArrayList

class AssemblyOrderParams : Serializable {

    /**
     * These six fields start as "0" or "1" rather than null, so a new instance already carries
     * these values. Even note and template_name start as "0".
     */
    var assemble_id: String? = "0"
    var type: String? = "1"
    var copy: String? = "0"
    var state: String? = "0"
    var note: String? = "0"
    var template_name: String? = "0"


    var original_batch_number: String? = null


    var order_no: String? = null
    var tdate: String? = null
    var create_user_name: String? = null
    var is_finish: String? = null
    /**
     * Java serialization of this object fails at runtime if these lists are non-null and hold
     * elements that are not serializable.
     */
    var images: ArrayList<UploadImageParams>? = null

    var create_time: String? = null
    var update_time: String? = null

    var original_products: List<SplitSelectedGoods>? = null
    var derive_products: List<SplitSelectedGoods>? = null
}
