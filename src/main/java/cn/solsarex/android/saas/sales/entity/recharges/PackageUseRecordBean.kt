/*
 * Serializable record holding create_time, custom_name and order_no as nullable strings, all null
 * by default.
 */
package cn.solsarex.android.saas.sales.entity.recharges

import java.io.Serializable

open class PackageUseRecordBean : Serializable {
    var create_time: String? = null
    var custom_name: String? = null
    var order_no: String? = null
}
