/*
 * A cloud printer entry: device number and secret, model, name, shop and type, all null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PrintCloudAddParams : Serializable {
    var device_no: String? = null
    var device_secret: String? = null
    var id: String? = null
    var model_type: String? = null
    var name: String? = null
    var shop_id: String? = null
    var type: String? = null
}
