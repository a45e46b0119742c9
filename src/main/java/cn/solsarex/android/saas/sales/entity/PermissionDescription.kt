package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Serializable so it can be passed whole; actions is one string here.
 */
class PermissionDescription : Serializable {

    var app_name: String? = null//可访问的应用 或者基础权限
    /**
     * actions	array	应用操作功能
     * 需要注意的是,如果是应用操作功能的权限
     * 则是一定会有返回该参数的
     * 如果还是空,说明该功能的当前版本暂无对应的可访问权限
     * 除了应用操作功能权限,其他该参数均返回 NULL
     */
    var actions: String? = null
}
