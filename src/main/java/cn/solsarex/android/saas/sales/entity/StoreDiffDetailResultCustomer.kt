/*
 * Customer record nested in the store check detail; all eighteen fields are nullable Strings that
 * default to null.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Times, counts such as login_count and the is_ flags are kept as text, so callers must handle
 * null and convert them before comparing or counting.
 */
data class StoreDiffDetailResultCustomer(
        var bind_time: String? = null,
        var create_time: String? = null,
        var face: String? = null,//头像
        var id: String? = null,
        var is_deleted: String? = null,
        var is_have_view: String? = null,
        var is_open_store: String? = null,
        var is_sell_simplify: String? = null,
        var login_count: String? = null,
        var login_time: String? = null,
        var menu_type: String? = null,
        var name: String? = null,//客户名称
        var openid: String? = null,
        var phone: String? = null,//客户电话
        var role: String? = null,
        var state: String? = null,
        var union_id: String? = null,
        var update_time: String? = null
)
