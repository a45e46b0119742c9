/*
 * One box line in a detail view; reCount is non-null and starts empty, while the other fields
 * start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PlasticBoxDetailEntity : Serializable {
    var count: String? = null
    var deposit: String? = null
    var deposit_subtotal: String? = null
    var metarial_id: String? = null
    var name: String? = null
    var reCount: String = ""
}
