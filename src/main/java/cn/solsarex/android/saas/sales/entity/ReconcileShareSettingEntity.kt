package cn.solsarex.android.saas.sales.entity

/**
 * 对账单/对账明细分享设置
 */
data class ReconcileShareSettingEntity (
    var weight_set: String? = null,
    var tare_set: String? = null,
    var net_weight_set: String? = null,
    var package_set: String? = null,
    var price_set: String? = null,
    var commission_set: String? = null,
    var qr_code_url: String? = null,
    var qr_code_note: String? = null,
    var qr_code_wx: String? = null,
    var qr_code_urls: String? = null,
    var merge_product_price: String?,
    var level_set: String? = null,
    var share_name: String? = null
)
