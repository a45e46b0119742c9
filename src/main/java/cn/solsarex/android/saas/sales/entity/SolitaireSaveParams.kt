/*
 * The request body for saving a relay activity. It holds the title and description, activity
 * times, pickup time window, payment and pickup code lists, discount settings, and the products as
 * SolitaireGoodEditEntity items.
 */
package cn.solsarex.android.saas.sales.entity

class SolitaireSaveParams {
    var relay_id: String? = null

    var pay_types: List<String>? = null//支付方式(0:线下付款，1：微信支付)


    var title: String? = null

    /**
     * Spelled the same as in SolitaireManagerEntity, so a value read there can be copied across by
     * name.
     */
    var is_open_metion_time: String? = null

    var mention_start_time: String? = null

    var mention_end_time: String? = null

    var is_open_discount: String? = null

    var activity_desc: String? = null

    var activity_start_time: String? = null

    var activity_end_time: String? = null

    var pick_up_mode: List<String>? = null //提货方式 (1:送货上门,2:粮店自提，3：第三方自提)

    var product_list: ArrayList<SolitaireGoodEditEntity>? = null

    var discount_list: ArrayList<SolitaireDiscountSettingEntity>? = null

    var shop_id: String? = null
}
