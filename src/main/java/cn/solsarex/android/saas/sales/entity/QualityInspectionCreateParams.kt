/*
 * Values for an inspection. Its lists are typed List<T?>, so the list and each entry may be null
 * and need separate checks; from Kotlin they are also read-only.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectionCreateParams : Serializable {
    var category: List<QualityInspectGoodEntity?>? = null
    var images: List<ProductImageEntity?>? = null
    var note: String? = null
    var order_id: String? = null
    var order_type: String? = null
    var quality_testing_id: String? = null
    var state: String? = null
    var tdate: String? = null
    var testing_inspection: List<QualityInspectionDetailEntity?>? = null
    var user_id: String? = null
}
