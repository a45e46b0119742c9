/*
 * Serializable rebate entry of four nullable strings, with successAt holding a time as text.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class RebateEntity : Serializable {
    var rebate: String? = null
    var remark: String? = null
    var successAt: String? = null
    var title: String? = null
}
