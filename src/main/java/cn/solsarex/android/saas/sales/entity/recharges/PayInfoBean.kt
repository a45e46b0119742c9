/*
 * Serializable payment reply: ali_pay_data is plain text, while wx_pay_data nests a WxPayData of
 * seven strings. Any of these fields may be null, so a caller checks the one it uses before
 * reading it.
 */
package cn.solsarex.android.saas.sales.entity.recharges

import java.io.Serializable

open class PayInfoBean : Serializable {
    var ali_pay_data: String? = null
    var order_id: String? = null
    var pay_id: String? = null
    var wx_pay_data: WxPayData? = null

    /**
     * 微信支付下单参数
     */
    class WxPayData : Serializable {
        var appid: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var noncestr: String? = null
        var timestamp: String? = null
        var package_value: String? = null
        var sign: String? = null
    }
}
