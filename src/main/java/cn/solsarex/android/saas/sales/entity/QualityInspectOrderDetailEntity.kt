/*
 * Full detail of one quality inspection order: the inspected goods, images, per-category
 * inspection results, and links to the origin and parent orders with their numbers and dates.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectOrderDetailEntity : Serializable {
    var batch_number: String? = null
    var car_number: String? = null
    /**
     * category, images and testing_inspection are nullable lists that start null, so each needs a
     * check before iterating.
     */
    var category: ArrayList<QualityInspectGoodEntity>? = null
    var create_time: String? = null
    var create_user_name: String? = null
    var have_child_quality_testing: String? = null
    var images: ArrayList<ProductImageEntity>? = null
    var note: String? = null
    var order_id: String? = null
    var order_no: String? = null
    var order_type: String? = null
    var origin_order_id: String? = null
    /**
     * Non-null and empty by default, unlike the other order numbers, so it can be read or compared
     * without a null check.
     */
    var origin_order_no: String = ""
    var parent_order_id: String? = null
    var parent_order_no: String? = null
    var parent_tdate: String? = null
    var parent_type: String? = null
    var quality_testing_id: String? = null
    var state: String? = null
    var supplier_name: String? = null
    var tdate: String? = null
    var testing_inspection: ArrayList<QualityInspectionDetailEntity>? = null
    var user_id: String? = null
    var user_name: String? = null
}
