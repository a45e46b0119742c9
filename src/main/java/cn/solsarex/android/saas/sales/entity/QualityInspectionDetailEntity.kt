package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectionDetailEntity : Serializable {
    var cat_id: String? = null
    var category_name: String? = null
    var child: String? = null
    var have_inspection: String? = null
    var inspection: String? = null
    var quality_testing_category_id: String? = null

    open class InspectionItemEntity : Serializable {
        var item: ArrayList<Any>? = null
    }

}
