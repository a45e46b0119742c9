/*
 * Pairs a shop id with a list of payment type ids, and both constructor parameters default to
 * null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SaveOtherBean(
    var shop_id: String? = null,
    var payment_type_ids: List<String>? = null
) : Serializable
