package cn.solsarex.android.saas.sales.entity

/**
 * 鉴权请求参数
 * app_id：允许访问的权限
 * actions：上述的操作功能
 */
class PermissionParams {
    /**
     * Both fields are nullable and start null, so either may be left unset.
     */
    var app_id: String? = null
    var actions: List<String>? = null
}
