/*
 * Carries one pay_success flag, false unless set to true.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarServicePayEvent : Serializable {
    var pay_success: Boolean = false
}
