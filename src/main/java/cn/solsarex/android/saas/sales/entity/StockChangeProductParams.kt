/*
 * Carries one product's quantity, warehouse and cost price for a stock change.
 */
package cn.solsarex.android.saas.sales.entity

class StockChangeProductParams {
    var quantity: String? = null
    var warehouse_id: String? = null
    var cost_price: String? = null
    var product_id: String? = null
}
