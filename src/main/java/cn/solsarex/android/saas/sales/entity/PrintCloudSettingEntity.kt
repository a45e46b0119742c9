/*
 * One cloud printer setting. model_type_name and shop_name sit beside their ids, and every field
 * is a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PrintCloudSettingEntity : Serializable {
    var id: String? = null
    var model_type: String? = null
    var model_type_name: String? = null
    var name: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var device_no: String? = null
    var device_secret: String? = null
    var status: String? = null
}
