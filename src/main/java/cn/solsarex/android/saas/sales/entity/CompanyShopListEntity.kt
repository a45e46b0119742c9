/*
 * Describes one company shop: its validity window, remaining value and days, and renewal terms. It
 * also holds display flags for visibility, selection and a tip.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CompanyShopListEntity : Serializable {

    var id: String? = null
    var shop_id: String? = null
    var shop_number: String? = null
    var attribute: String? = null
    var valid_start_time: String? = null
    var valid_end_time: String? = null
    var left_value: String? = null
    var is_overdue: String? = null
    var left_day: String? = null  //距离剩余天数
    var shop_name: String? = null
    /**
     * These display flags default to shown and not selected, and they are non-null, unlike the
     * string fields.
     */
    var isShow = true
    var select //是否选中
            = false
    var company_shop_id: String? = null
    var state: String? = null

    /**
     * These sit beside similar fields above, such as left_days next to left_day, and each is read
     * on its own.
     */
    var expired: String? = null
    var left_days: String? = null
    var valid_time: String? = null
    var renew_amount: String? = null
    var renew_rule: String? = null
    var show_tip = false
    var renew_text: String? = null
}
