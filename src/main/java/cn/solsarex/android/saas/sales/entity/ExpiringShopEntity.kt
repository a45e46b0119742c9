package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ExpiringShopEntity : Serializable {
    /**
     *
     * shop_name : 门店名称
     * shop_id : 门店ID
     * left_day : 11
     * attribute : platform
     * renew_rule : 续费
     * valid_end_time : xxxxx
     */

    var shop_name: String? = null
    var shop_id: String? = null
    /**
     * A day count held as text; parse it before comparing numerically.
     */
    var left_day: String? = null
    var expiring_day: String? = null
    var attribute: String? = null
    var renew_rule: String? = null
    var valid_end_time: String? = null

}
