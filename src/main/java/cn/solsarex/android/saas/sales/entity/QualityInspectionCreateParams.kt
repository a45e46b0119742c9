package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectionCreateParams : Serializable {
    var category: String? = null
    var images: String? = null
    var note: String? = null
    var order_id: String? = null
    var order_type: String? = null
    var quality_testing_id: String? = null
    var state: String? = null
    var tdate: String? = null
    var testing_inspection: String? = null
    var user_id: String? = null
}
