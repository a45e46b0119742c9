/*
 * Per-box return values keyed by id and material_id, all strings that start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PlasticBoxParams : Serializable {
    var id: String? = null
    var material_id: String? = null
    var return_count: String? = null
    var return_deposit: String? = null
}
