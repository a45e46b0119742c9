/*
 * Holds one product row of a sell request, with every value a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

class StoreOrderSellReqProduct {

    var custom_product_id: String? = null //带edit或由json->map的产品ID
    var product_id: String? = null// 不变的ID
    var weight: String? = null
    /**
     * Backticks let the Kotlin keyword package serve as a property name.
     */
    var `package`: String? = null
    var amount: String? = null// 金额
    var id: String? = null
}
