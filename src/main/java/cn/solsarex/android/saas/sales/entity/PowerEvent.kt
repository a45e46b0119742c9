/*
 * Each level of the permission tree gets its own nested Serializable type, so the whole tree can
 * be passed as one object.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 权限设置: 权限分组(group) -> 应用(module) -> 应用下的操作权限(power, state "1" 为选中)
 */
open class PowerEvent : Serializable {
    /**
     * Only this top level is nullable and starts null; apps and actions below start as empty
     * lists, so they can be iterated without a null check.
     */
    var data: List<Group>? = null

    open class Group : Serializable {
        var group_name: String? = null
        var apps: ArrayList<Module> = ArrayList()

        open class Module : Serializable {
            var app_id: String? = null
            var name: String? = null
            var actions: ArrayList<Power> = ArrayList()

            open class Power : Serializable {
                // Non-null and starts as an empty string, unlike name and state, so it can be
                // compared without a null check.
                var key: String = ""
                var name: String? = null
                var state: String? = null
            }
        }
    }
}
