/*
 * Holds one product choice: name, image url, sku and id, with isChecked starting false and
 * is_fixed defaulting to an empty string.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

open class AgentSettledProductEntity : Serializable {
    var define_name: String? = null
    var img_url: String? = null
    var isChecked: Boolean = false
    var is_fixed: String = ""
    var product_id: String? = null
    var sku: String? = null
}
