/*
 * Holds a deal user id and its display name as filter values.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CollectionMoneySummaryFilterEntity : Serializable {
    var deal_user_id: String? = null
    var deal_user_name: String? = null
}
