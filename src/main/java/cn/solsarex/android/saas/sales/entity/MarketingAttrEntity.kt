/*
 * Pairs attr_id with attr_name as a Serializable holder, and both start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class MarketingAttrEntity : Serializable {
    var attr_id: String? = null
    var attr_name: String? = null
}
