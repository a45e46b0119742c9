/*
 * Holds one product's stock detail: the product, overall stock and weight totals, and a
 * per-warehouse stock list.
 */
package cn.solsarex.android.saas.sales.entity

class StockDetail {
    var product: Stock? = null
    var total_stock: String? = null
    var total_weight: String? = null
    var stock_list: List<StockWarehouse>? = null
}
