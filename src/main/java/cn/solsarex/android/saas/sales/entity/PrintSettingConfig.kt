package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PrintSettingConfig : Serializable {
    var device_no: String? = null
    var id: String? = null
    var isIs_printer: Boolean = false
    var mac: String = ""
    var model_type: String? = null
    var name: String? = null
    var status: String? = null
}
