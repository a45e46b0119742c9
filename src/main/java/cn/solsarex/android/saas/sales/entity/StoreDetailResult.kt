/*
 * Holds one store's details as mutable, nullable fields: mostly strings, plus a list of
 * MentionEntity and one UploadImageEntity for the logo. Switch flags come as strings such as "1"
 * or "0", not booleans. Being Serializable, the whole object can be written out only if those
 * nested types are Serializable too.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class StoreDetailResult : Serializable {
    var id: String? = null
    var shop_id: String? = null
    var name: String? = null
    var phone: String? = null
    var person: String? = null
    var address_name: String? = null //收货地址-公司名称
    var xcx_qrcode_url: String? = null

    var address: String? = null //收货地址-公司详细地址

    /**
     * Coordinates are strings, so they must be parsed to numbers before any distance or map use,
     * and either may be null.
     */
    var lon: String? = null //收货地址-公司经度
    var lat: String? = null //收货地址-公司纬度

    var descript: String? = null

    var city_name: String? = null
    var notice_count: String? = null
    var down_product_count: String? = null
    var up_product_count: String? = null
    var create_time: String? = null     // 注册时间戳; 返回的是时间戳, 需要转化成, yyyy-MM-dd HH:mm:ss
    var wait_send_count: String? = null
    var wait_take_count: String? = null
    var wait_deal_count: String? = null
    var wait_refund_count: String? = null
    var store_access: String? = null

    //仓库信息
    var warehouse_id: String? = null
    var warehouse_name: String? = null

    /**
     * These flags must be compared as strings, so "1" is on, and null or any other value is not
     * "1".
     */
    var is_open_online_payment: String? = null //'是否开启在线支付：1开启，0关闭',
    var is_open_online_payment_service: String? = null //'是否开启在线支付客服：1开启，0关闭',
    var is_open_on_site_payment: String? = null //'是否开启现场支付：1开启，0关闭',
    var is_open_short_haul_fee: String? = null //'是否开启短途费：1开启，0关闭',
    var is_buyer_responsible_for_shipping: String? = null //'是否买家负责运费：1开启，0关闭',

    var short_haul_fee_unit: String? = null //                短途费单位：1元/件，2元/斤',
    /**
     * This price is a string and means per piece or per jin depending on short_haul_fee_unit.
     */
    var short_haul_fee_per_unit: String? = null //短途费每单位的价格",
    var is_close_delivery: String? = null //'是否关闭配送：1开启，0关闭',

    /**
     * Unlike the other flags, closed is "-1" here, so a check for "0" would not detect it.
     */
    var is_close_mention: String? = null //'自提关闭：-1关闭',
    var business_hours_start: String? = null
    var business_hours_end: String? = null
    var instore_pickup_time_limit: String? = null
    var is_24_hours: String? = null // 是否24小时营业：1是，0否
    var mention_list: List<MentionEntity>? = null

    var homepage_style: String? = null //首页样式  基础：base、高级：senior、豪华：luxurious、专业版：professional、企业版：enterprise

    var mention_return_limit: String? = null
    var deliver_return_limit: String? = null
    var logistics_timeliness: String? = null //交货时效
    var img: UploadImageEntity? = null//店铺logo
}
