/*
 * A date range plus customer filters; custom_ids is a single string, not a list.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PlasticBoxSearch : Serializable {
    var beginDate: String? = null
    var custom_ids: String? = null
    var custom_name: String? = null
    var endDate: String? = null
}
