/*
 * Single product stock record whose fields all start as empty strings or a fresh
 * ProductStockNumber, so a newly built instance holds no nulls.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 单条商品数据类型
 */
class ProductStockSgl{
    var is_fixed:String = ""
    var name:String = ""
    var product_id:String = ""
    var props_name:String = ""
    var warehouse_id:String = ""
    var productStockNumber:ProductStockNumber = ProductStockNumber()
    var agent_sell_id:String = ""
    var amount:String = ""
    var batch_number:String = ""
    var container_no:String = ""
    /**
     * package is a Kotlin keyword, so this field carries that key.
     */
    @SerializedName("package")
    var packageValue: String = ""
    var weight:String = ""
}
