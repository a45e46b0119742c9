package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PowerEvent : Serializable {
    var actions: ArrayList<Any> = ArrayList()
    var data: String? = null

    open class Group : Serializable {
        var apps: String? = null
        var group_name: String? = null
    }

}
