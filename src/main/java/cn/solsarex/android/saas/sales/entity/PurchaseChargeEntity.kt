/*
 * Serializable data class for one purchase charge, where every field is nullable and defaults to
 * null, so any subset of arguments builds it.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class PurchaseChargeEntity(
    var id: String? = null,
    var payment_type: String? = null,//对应id
    var payment_type_name: String? = null,
    var amount: String? = null,
    var account_id: String? = null,
    var account_name: String? = null,
    var tdate: String? = null,
    var is_pay: String? = null,
    var deal_company: String? = null,
    var remark: String? = null,
    var voucher_image: java.util.ArrayList<UploadImageEntity>? = null
): Serializable
