/*
 * Models a relay activity as read for management: its status flags, times, join and watch counts,
 * shop contact details, product lists and discount settings. Every single value is a nullable
 * string, so callers must parse any number or flag themselves. The nested ProductList is like the
 * product edit entity, but it keeps images as plain strings and adds seckill status and stock
 * number. It is Serializable while the outer class is not, so product entries can be serialized
 * without the whole activity.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class SolitaireManagerEntity {
    var relay_id: String? = null
    var title: String? = null
    var status: String? = null
    var actitvity_status_text: String? = null
    var can_open: String? = null
    var can_close: String? = null
    var can_parse: String? = null
    var activity_start_time: String? = null
    var activity_end_time: String? = null
    var join_num: String? = null
    var watch_num: String? = null
    var products: String? = null
    var create_time: String? = null
    var pay_type_text: String? = null
    var pick_up_mode_text: String? = null
    var activity_desc: String? = null
    var status_text: String? = null
    var is_open_discount: String? = null
    var shop_head_image: String? = null
    var shop_name: String? = null
    var shop_tel: String? = null
    var shop_address: String? = null
    /**
     * Ordinary products and seckill products come in two separate lists that use the same
     * ProductList type.
     */
    var product_list: ArrayList<ProductList>? = null
    var seckill_product_list: ArrayList<ProductList>? = null
    var discount_list: ArrayList<SolitaireDiscountSettingEntity>? = null
    /**
     * The key is spelled is_open_metion_time here and in SolitaireSaveParams. There is no
     * SerializedName, so renaming the property changes the JSON key.
     */
    var is_open_metion_time: String? = null
    var mention_start_time: String? = null
    var mention_end_time: String? = null

    class ProductList : Serializable {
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
        var unit_name: String? = null
        var avg_weight: String? = null
        /**
         * Images here are plain strings, but SolitaireGoodEditEntity holds ProductImageEntity
         * items, so copying between them needs a mapping.
         */
        var product_image: List<String>? = null
        var is_fixed = "1" //1 固定价格，0非固定价格
        /**
         * update_time, create_time and is_deleted are Booleans that default to false, while the
         * outer create_time is a nullable string.
         */
        var update_time = false
        var create_time = false
        var is_deleted = false

        /**
         * 秒杀商品
         */
        var is_seckill: String? = null
        var seckill_start_time: String? = null
        var seckill_end_time: String? = null
        var seckill_status: String? = null
        var stock_number: String? = null
        var relay_id: String? = null

        var member_price_list: ArrayList<MemberPriceEntity>? = null
        //是否设置会员价 1.开启 0未开启
        var is_open_member_price: String? = null
        //可接龙数量 下单数量 1.最大可下单数 0.自定义数量
        var is_max: String? = null

        //商品数量
        var max_number: String? = null

        //展开商品
        var isOpen = false
    }
}
