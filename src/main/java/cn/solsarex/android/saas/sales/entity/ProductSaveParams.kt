/*
 * Gathers the fields of a product for saving: single values as nullable strings, plus lists of
 * member prices, give rules, images and pick-up modes. Every field starts null and nothing here
 * checks or fills it.
 */
package cn.solsarex.android.saas.sales.entity

class ProductSaveParams {
    var state: String? = null
    var standards: String? = null
    var descript: String? = null
    var owner_id: String? = null
    var cat_id: String? = null
    var member_price_list: ArrayList<MemberPriceEntity>? = null
    var product_name: String? = null
    var unit: String? = null//单位
    var max_number: String? = null//每天限购量
    var product_id: String? = null//商品id
    var is_open_member_price: String? = null
    var give_rule_list: ArrayList<ProductGiveRuleEntity>? = null
    var store_product_id: String? = null
    var product_type: String? = null
    var avg_weight: String? = null
    var is_open_number_set: String? = null
    var product_image: List<ProductImageEntity>? = null
    var is_no_top: String? = null
    var market_attribute: String? = null
    var month_sale_base: String? = null
    var is_fixed: String? = null
    var stock_type: String? = null
    var price: String? = null
    /**
     * Unlike the other choice fields, this takes several string values at once.
     */
    var pick_up_mode: List<String>? = null
    var give_product_type: String? = null
    var shop_id: String? = null
    var stock_num: String? = null


}
