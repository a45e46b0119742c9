/*
 * Serializable product holder; is_fixed stays a raw string, not a boolean.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class AgentProduct: Serializable {
    var product_id : String? = null
    var name : String? = null
    var is_fixed : String? = null
}
