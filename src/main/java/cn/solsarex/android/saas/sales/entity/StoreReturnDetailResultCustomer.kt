/*
 * Serializable customer record inside a return-detail result; every field, including times, flags
 * and counts, is a nullable string defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * As a data class, equals and hashCode compare all eighteen properties, so two customers match
 * only when every string matches.
 */
data class StoreReturnDetailResultCustomer(
        var bind_time: String? = null,
        var create_time: String? = null,
        var face: String? = null,
        var id: String? = null,
        var is_deleted: String? = null,
        var is_have_view: String? = null,
        var is_open_store: String? = null,
        var is_sell_simplify: String? = null,
        var login_count: String? = null,
        var login_time: String? = null,
        var menu_type: String? = null,
        var name: String? = null,
        var openid: String? = null,
        var phone: String? = null,
        var role: String? = null,
        var state: String? = null,
        var union_id: String? = null,
        var update_time: String? = null
): Serializable
