/*
 * Carries nullable search filters, all null by default, in a Serializable data class so it can
 * pass through Java serialization.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

data class OwnerLogDetailSearchEntity(
        var shop_id: String? = null,
        var shop_name: String? = null,
        var typeIndex: Int? = null,
        var deal_type_id: String? = null,
        var deal_type_name: String? = null,
        var begin_date: String? = null,
        var end_date: String? = null
): Serializable {

}
