/*
 * Holds one market service-fee order: market and company ids, times, count and amount all as
 * strings, plus its per-product fee entries.
 */
package cn.solsarex.android.saas.sales.entity

class WalletAquaticOrderDetailEntity {
    var market_name: String? = null
    var create_time: String? = null
    var products_count: String? = null
    var service_amount: String? = null
    var scene: String? = null
    var tdate: String? = null
    var zsy_market_id: String? = null
    var company_id: String? = null
    var service_id: String? = null
    var products: List<MarketServiceFeeEntity>? = null

}
