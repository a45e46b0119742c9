package cn.solsarex.android.saas.sales.entity

/**
 * 门店差异单列表项
 */
data class StoreDiffManageOrderListEntityItem(
    var company_id: String? = null,
    var create_time: String? = null,
    var create_user_id: String? = null,
    var create_user_name: String? = null,
    var custom_id: String? = null,
    var custom_name: String? = null,
    var custom_store_id: String? = null,
    var custom_user_id: String? = null,
    var custom_user_name: String? = null,
    var delete_time: String? = null,
    var diff_id: String? = null,
    var face: String? = null,
    var images: String? = null,
    var is_deleted: String? = null,
    var note: String? = null,
    var order_id: String? = null,
    var order_no: String? = null,
    var order_sn: String? = null,
    var order_type: String? = null,
    var pay_time: String? = null,
    var pay_type: String? = null,
    var phone: String? = null,
    var product_name: String? = null,
    var products: List<StoreDiffManageOrderListEntityProduct>? = null,
    var state: String? = null,
    var state_text: String? = null,
    var tdate: String? = null,
    var total_diff_amount: String? = null,
    var total_diff_weight: String? = null,
    var total_package: String? = null,
    var update_time: String? = null
)
