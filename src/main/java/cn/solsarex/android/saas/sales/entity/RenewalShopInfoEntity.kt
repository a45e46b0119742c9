/*
 * Plain holder of a shop's renewal figures, shop name and validity end time, all kept as strings.
 */
package cn.solsarex.android.saas.sales.entity

class RenewalShopInfoEntity {
    var renew_amount: String? = null
    var renew_count: String? = null
    var renew_period: String? = null
    var valid_end_time: String? = null
    var shop_name: String? = null
    var date_text: String? = null
}
