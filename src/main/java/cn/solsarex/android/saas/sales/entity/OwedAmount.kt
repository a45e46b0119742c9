package cn.solsarex.android.saas.sales.entity

class OwedAmount {
    /**
     * 应收总额
     */
    var owed_amount: String? = null
    /**
     * 未使用的预付款
     */
    var un_used_prepare_amount: String? = null
    /**
     * 是否有未使用的预付款 Y: 是  N: 否
     */
    var is_have_prepare: String? = null
}
