/*
 * One product line inside a delivery sale save, with received amounts and pricing kept as strings;
 * is_fixed keeps its JSON spelling here.
 */
package cn.solsarex.android.saas.sales.entity

class DeliverySellGoodsParams {
    var received_package: String? = null
    var received_weight: String? = null
    var before_price: String? = null
    var discount: String? = null
    var id: String? = null
    var product_id: String? = null
    var is_fixed: String? = null
    var received_price_unit: String? = null
}
