/*
 * Serializable snapshot of a pending sales order, holding the customer, a summary of the goods and
 * the full order as a JSON string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ParallelOrder : Serializable {

    var createTime:Long = 0

    var customId:String? = null

    var customName:String? = null

    var warehouseId:String? = null

    var goodNames:String? = null

    var goodTotal:String? = null

    var product_number_new:Int = 0

    var goodQuantity:String? = null

    var goodWeight:String? = null

    /**
     * Defaults to an empty string, so an instance built by the no-argument constructor holds no
     * order JSON.
     */
    var salesOrderJson : String = ""

    /**
     * 未完成标志,收款或下单不成功
     * */
    var incomplete:Boolean = false

    var parallelOrderName:String? = null

    /**
     * Copies the summary values into the matching properties and stores product_number as
     * product_number_new; incomplete and parallelOrderName keep their defaults.
     */
    constructor(customId:String?, customName:String?,  createTime:Long, goodNames:String,
                goodTotal: String,product_number:Int, goodQuantity:String, goodWeight:String, salesOrderJson : String){
        this.createTime = createTime
        this.customId = customId
        this.customName = customName
        this.warehouseId = warehouseId
        this.goodNames = goodNames
        this.goodTotal = goodTotal
        this.product_number_new = product_number
        this.goodQuantity=goodQuantity
        this.goodWeight = goodWeight
        this.salesOrderJson = salesOrderJson
    }

    /**
     * Leaves every property at its default: createTime is 0, incomplete is false and the nullable
     * fields are null.
     */
    constructor()
}
