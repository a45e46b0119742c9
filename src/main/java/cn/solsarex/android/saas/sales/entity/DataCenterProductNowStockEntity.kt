/*
 * Holds a current stock snapshot. Every figure is a nullable string, so callers must null-check
 * and parse it before doing arithmetic.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 目前库存
 */
class DataCenterProductNowStockEntity {

    var product_num: String? = null

    var stock_amount: String? = null

    var stock_package: String? = null

    var stock_weight: String? = null

    var time: String? = null

    var weight_unit: String? = null
}
