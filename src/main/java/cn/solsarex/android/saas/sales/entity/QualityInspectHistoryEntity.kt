/*
 * One inspection history row. have_child_quality_testing is a String flag, and state sits beside a
 * separate state_text; all fields are null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectHistoryEntity : Serializable {
    var category: String? = null
    var have_child_quality_testing: String? = null
    var quality_testing_id: String? = null
    var state: String? = null
    var state_text: String? = null
    var supplier_name: String? = null
    var tdate: String? = null
    var user_name: String? = null
}
