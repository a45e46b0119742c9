/*
 * Appeal request fields id, type, desc and appeal_items, all nullable text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class BillAppealParams : Serializable {
    var appeal_items: String? = null
    var desc: String? = null
    var id: String? = null
    var type: String? = null
}
