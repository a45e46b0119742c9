/*
 * Pairs a user id with a display name, both defaulting to empty strings.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreCouponEntityCustom(
    var custom_user_id: String = "",
    var name: String = ""
)
