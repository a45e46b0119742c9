/*
 * Serializable record of one staff account, mostly nullable strings; toString returns the name, so
 * an instance can be shown directly as text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class Employee : Serializable {
    /**
     * is_check : false
     * is_master : 0
     * role_name : 默认审核角色
     * state : 1 0 离职/删除
     * bind_status 1 未绑定 2 已绑定
     */

    var account: String? = null
    var atime: String? = null
    var is_check = false
    var is_master: String? = null
    var last_login_time: String? = null
    var name: String? = null
    var role_name: String? = null
    var shop_id: String? = null
    var state: String? = null
    var user_id: String? = null
    var bind_status: String? = null
    var shop_name : String? = null

    constructor()

    constructor(user_id: String?, name: String?){
        this.user_id = user_id
        this.name = name
    }

    /**
     * A null name yields an empty string rather than the text null.
     */
    override fun toString(): String {
        return this.name ?: ""
    }
}
