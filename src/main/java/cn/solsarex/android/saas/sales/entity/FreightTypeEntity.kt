/*
 * Holds a cargo name and its standard goods id as strings.
 */
package cn.solsarex.android.saas.sales.entity

class FreightTypeEntity {
    /**
     * cargoName : 加厚短袖
     * standardGoodsId : 0
     */

    var cargoName: String? = null
    var standardGoodsId: String? = null

}
