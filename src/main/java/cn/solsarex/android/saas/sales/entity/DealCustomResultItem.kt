/*
 * A customer deal row. It is open so that DealCustomResultItemForStore can extend it. Every
 * property defaults to null, so it can also be built with no arguments.
 */
package cn.solsarex.android.saas.sales.entity

open class DealCustomResultItem(
    var custom_id: String? = null,
    var custom_name: String? = null,
    var custom_user_id: String? = null,
    var is_new: String? = null,
    var selling_count: String? = null,
    var total_amount: String? = null,
    var total_package: String? = null,
    var total_weight: String? = null,
    var phone: String? = null,
    var is_shop_init_amount: String? = null
)
