/*
 * Like PurchaseChargeEntity, but without account, paid flag, counterparty or images; every field
 * defaults to null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class PurchaseExtraChargeEntity(
    var id: String? = null,
    var payment_type: String? = null,//对应id
    var payment_type_name: String? = null,
    var amount: String? = null,
    var tdate: String? = null,
    var remark: String? = null
): Serializable
