/*
 * Holds a stock batch with its owner, container and a selection flag.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockProductBatchEntity : Serializable {
    var agent_sell_id: String? = null
    var batch_number: String = ""
    /**
     * checked has no backing field and only forwards to isChecked. The JvmName names keep its JVM
     * accessors from clashing with setChecked, which is generated for isChecked.
     */
    var checked: Boolean
        @JvmName("getCheckedValue") get() = isChecked
        @JvmName("setCheckedValue") set(value) {
            isChecked = value
        }
    var container_no: String? = null
    var isChecked: Boolean = false
    var owner_id: String = ""
    var owner_name: String = ""
}
