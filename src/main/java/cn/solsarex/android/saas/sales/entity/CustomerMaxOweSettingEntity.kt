/*
 * Holds a shop id and name, a risk amount as text, and a note.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerMaxOweSettingEntity : Serializable {
    var name: String? = null
    var note: String? = null
    var risk_amount: String? = null
    var shop_id: String? = null
}
