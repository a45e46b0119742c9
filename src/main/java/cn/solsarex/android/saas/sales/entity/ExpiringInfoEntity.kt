package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ExpiringInfoEntity : Serializable {
    /**
     * company_expiring_day : 企业到期时间,
     * expiring_shop_num : 0,
     * is_expiring_company : 1,
     * expiring_shop_list : [
     *      {
     * shop_name : 门店名称,
     * shop_id : 门店ID,
     * left_day : 11,
     * attribute : platform,
     * renew_rule : 企业续费,
     * valid_end_time : 有效期截止时间
     *
     * }
     * ]
     */

    var company_expiring_day: String? = null
    /**
     * A count sent as text. Nothing here keeps it equal to the size of expiring_shop_list, which
     * may itself be null.
     */
    var expiring_shop_num: String? = null
    var is_expiring_company: String? = null
    var expiring_shop_list: List<ExpiringShopEntity>? = null

    /**
     * is_limit 是否已经除链 1=是 0=否
     * over_days 除链后被限制多少天 大于等0
     * is_probation 是否试用期 1是0否
     * is_first_time 是否试用期 1是0否
     * company_type 公司类型 1试用期  2正式期
     * buffer_expiring_day 过期时间
     * is_master   是否主账号
     *
     */

    var is_limit: String? = null
    var over_days: String? = null
    var is_probation: String? = null
    var is_first_time: String? = null
    var company_type: String? = null
    var buffer_expiring_day: String? = null
    var standard_expiring_shop_num: String? = null
    var cheapest_rule_info: RenewalPackageEntity? = null
    var expiring_shop_info: ExpiringShopEntity? = null
    var is_master: String? = null

}
