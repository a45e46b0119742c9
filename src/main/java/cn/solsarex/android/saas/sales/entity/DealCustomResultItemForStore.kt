/*
 * Adds custom_user_name; the inherited fields come from the parent's no-argument constructor.
 */
package cn.solsarex.android.saas.sales.entity

class DealCustomResultItemForStore(
    var custom_user_name: String? = null
) : DealCustomResultItem()
