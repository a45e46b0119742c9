/*
 * One batch entry of a product's stock, with every value a string that defaults to empty.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class ProductStockNumber {
    var batch_number: String = ""
    var amount: String = ""
    var weight: String = ""
    var container_no: String = ""
    /**
     * Gson reads the JSON key package into this property, since package is a Kotlin keyword.
     */
    @SerializedName("package")
    var packageValue: String = ""
    var agent_sell_id: String = ""
}
