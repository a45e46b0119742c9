/*
 * Holds one product line of a quick quotation, with every field nullable and mutable and
 * Serializable so the whole object can be serialized. Gson matches JSON keys to property names,
 * except the two annotated properties, which take the keys "package" and "is_fixed". Two nested
 * lists carry batch entries and the units the line's unit can be swapped for.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 快速报价单的产品参数
 * **/
class QuotationGoodEntity: Serializable {
    /**
     * Quantities, prices and flags are all kept as strings, so callers must parse them, and null
     * means the value was never set.
     */
    var id: String? = null
    var product_id: String? = null
    var name: String? = null
    var warehouse_name: String? = null
    var is_board: String? = null
    var is_under_stock: String? = null
    var stock_weight: String? = null
    var stock_package: String? = null
    var container_no: String? = null
    var img_url: String? = null
    var board_id: String? = null
    var board_number: String? = null
    var batch_number: String? = null
    var first_number: String? = null
    var second_number: String? = null
    var unit_id: String? = null
    var unit_name: String? = null
    var sku: String? = null
    var price_unit_id: String? = null
    var price_unit_name: String? = null
    var warehouse_id: String? = null
    var is_select: String? = null
    var weight: String? = null
    var price: String? = null

    var min_weight: String? = null
    var min_package: String? = null
    var maxWeight: String? = null
    var maxPackageValue: String? = null
    var cost_amount: String? = null
    var note: String? = null
    /**
     * The JSON key is "package", a Kotlin keyword, so the annotation maps it onto packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var product_intro: String? = null
    var received_package: String? = null
    var agent_sell_id: String? = null
    var define_name: String? = null
    var delivery_price_unit_set: String? = null
    var is_gift: String? = null
    var is_quotation_order: String? = null
    var out_package: String? = null
    var out_weight: String? = null
    var owner_name: String? = null
    var received_weight: String? = null

    /**
     * Mutable, so batch entries can be added or removed in place.
     */
    var batch_list: MutableList<DeliveryOutGoodBatchEntity>? = null
    var package_unit_name: String? = null

    var received_price_unit_name: String? = null
    var received_price_unit: String? = null
    var fixed_weight: String? = null
    //单位组可以替换的列表信息
    var unit_list: List<ProductMultiUnitItemEntity>? = null
    var before_price: String? = null
    var before_amount: String? = null
    var amount: String? = null
    var discount_amount: String? = null
    var discount: String? = null

    //是否定价，默认"0"
    @SerializedName("is_fixed")
    var ifFixed: String?  = "0"
    //子单位
    var unit_level: String? = null

    /**
     * Starts as true rather than null, so it stays true unless code or parsed data sets it.
     */
    var is_show: Boolean? = true
}
