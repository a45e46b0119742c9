/*
 * Bundles an after-sale approval with its per-product entries.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every field except weight_unit has no default, so each must be given on construction.
 */
data class StoreAfterSalesOperateReq(
    var after_id: String,
    var approve_content: String,
    var products: List<StoreAfterSalesOperateReqProduct>,
    var state: String,
    var weight_unit: String? = null,//重量单位
)
