/*
 * Serializable pair of nullable strings; open, so subclasses can extend it.
 */
package cn.solsarex.android.saas.sales_only.ui.module.summary

import java.io.Serializable

open class CommonBatchInfo : Serializable {
    var agent_sell_id: String? = null
    var batch_number: String? = null
}
