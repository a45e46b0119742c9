/*
 * Splits service coupons into usable and unusable lists, each nullable and null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SelectCouponData : Serializable {
    var unusable_list: ArrayList<ServiceCoupon>? = null
    var usable_list: ArrayList<ServiceCoupon>? = null
}
