/*
 * Holds one nullable template id string, null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SalesTemplateSettingEntity : Serializable {
    var sell_template_id: String? = null
}
