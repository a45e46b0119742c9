/*
 * Holds one charge line as optional strings; every constructor parameter defaults to null, so
 * callers can pass only the fields they have.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSellExtraChargeEntity(
    var payment_type_id: String? = null,
    var payment_type_name: String? = null,
    var amount: String? = null,
    var remark: String? = null,
    var tdate: String? = null,
    var create_user_id: String? = null,
    var create_user_name: String? = null
) : Serializable
