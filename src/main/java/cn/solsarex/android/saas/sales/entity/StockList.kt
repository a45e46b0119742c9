/*
 * Extends ListData of Stock with list-wide stock, weight, money and low_stock figures, all kept as
 * strings.
 */
package cn.solsarex.android.saas.sales.entity

class StockList : ListData<Stock>() {
    var total_stock: String? = null

    var total_weight: String? = null

    var total_money: String? = null

    var low_stock: String? = null
}
