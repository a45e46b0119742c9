/*
 * Describes one product line of a delivery, with quantity, price, warehouse, batch, unit and board
 * details held as nullable text. Two Gson annotations map JSON keys that differ from the Kotlin
 * property names, and every other property maps by its own name.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeliveryGoodEntity : Serializable {


    var name: String? = null
    var sku: String? = null
    //成本金额
    var cost_amount: String? = null
    /**
     * 件数
     */
    @SerializedName("package")
    var packageValue: String? = null
    /**
     * 重量
     */
    var weight: String? = null
    /**
     * 单价
     */
    var price: String? = null
    /**
     * 金额
     */
    var amount: String? = null
    var note: String? = null
    var img_url: String? = null
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var product_id: String? = null
    var batch_number: String? = null
    var unit_name: String? = null
    //多单位
    var unit_list: ArrayList<ProductMultiUnitItemEntity> = ArrayList()
    //多单位
    var unit_id: String? = null
    //多单位
    var unit_level: String? = null
    //多单位
    var price_unit_id: String? = null
    //多单位
    var price_unit_name: String? = null
    var owner_name: String? = null
    //商品短名称
    var short_name: String? = null
    //件单位
    var package_unit_name: String? = null
    var agent_sell_id: String? = null
    var board_id: String? = null
    var is_board: String? = null
    var board_number: String? = null
    //1固定规格
    @SerializedName("is_fixed")
    var ifFixed: String = "0"
    //固定规格重量
    var fixed_weight: String? = null

    var maxPackageValue: String? = null
    var maxWeight: String? = null

    //电子秤码一
    var first_number: String? = null
    //电子秤码二
    var second_number: String? = null
    var container_no: String? = null
}
