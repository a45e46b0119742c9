package cn.solsarex.android.saas.sales.entity

/**
 * Flags are the strings "1" or "0", and stay null until set.
 */
class ReplenishSetting {
    var is_open_buy_replenishment: String? = null // 开关 1=开启 0=关闭
    var is_open_buy_compensation: String? = null // 是否开启补损单模块 0=未开启 1=开启
}
