package cn.solsarex.android.saas.sales.entity

/**
 * [name] 字段名
 *
[state]	0关闭  1打开
-1 值异常
-1错误，不能再寄售/经销列表中显示
 */
class OwnerSettingEntity {
    var name: String? = null
    /**
     * Both default to 0, so a missing state reads as closed.
     */
    var owner_id: Int = 0
    var state: Int = 0
}
