/*
 * Holds one product's fields for the API call that adds a product to a relay shop. Nearly every
 * value is a nullable string. Gson skips null fields by default, so any field left unset is left
 * out of the request.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * 添加商品到接龙店铺时，传到接口的进行包装的实体
 */

class SolitaireGoodEditEntity {
    /**
     * 商品信息
     */
    var id: String? = null
    var store_product_id: String? = null
    var store_product_name: String? = null
    var relay_product_name: String? = null
    var product_id: String? = null
    var price: String? = null
    var descript: String? = null
    /**
     * When Gson parses JSON, it fills this field from the key unit_name or unit. When it writes
     * JSON, it always uses unit_name.
     */
    @SerializedName(value = "unit_name", alternate = ["unit"])
    var unit_name: String? = null
    var avg_weight: String? = null
    var product_image: List<ProductImageEntity>? = null
    var is_fixed = "1" //1 固定价格，0非固定价格
    /**
     * 秒杀商品
     */
    var is_seckill: String? = null
    var seckill_start_time: String? = null
    var seckill_end_time: String? = null
    var stock_number_set: String? = null
    var relay_id: String? = null

    /**
     * Member prices for this product. They go with is_open_member_price below, where 1 means
     * member pricing is on.
     */
    var member_price_list: ArrayList<MemberPriceEntity>? = null
    //是否设置会员价 1.开启 0未开启
    var is_open_member_price: String? = null
    //是否上架，编辑使用，不用传
    var can_delete: String? = null
    //可接龙数量 下单数量 1.最大可下单数 0.自定义数量
    var is_max: String? = null
    //商品数量
    var max_number: String? = null

    var isOpen = false
}
