/*
 * Holds two coupon messages, to_get and to_use, each with a code id, title, subtitle and image
 * url.
 */
package cn.solsarex.android.saas.sales.entity

class CouponMsgEntity {
    class ToGetEntity {
        var code_id: String? = null
        var title: String? = null
        var subtitle: String? = null
        var image_url: String? = null
    }

    var to_get: ToGetEntity? = null
    var to_use: ToGetEntity? = null
}
