/*
 * Pairs a list of OtherAmount entries with a total kept as text.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

open class OtherAmountRet : Serializable {
    var data: MutableList<OtherAmount>? = null
    var total: String? = null
}
