/*
 * Holds summary figures as strings. Every field except prepareCount is a val with a default, so
 * Kotlin code cannot reassign them. prepareCount is a var and can be changed after the object is
 * built.
 */
package cn.solsarex.android.saas.sales.entity

class Statistics {
    //是否展示零头
    val floor_amount: String? = null

    /***
     * 已订单总数+待装车总额
     */
    val sellTotal = ""


    /***
     * 已订单总数
     */
    val sellCount = ""

    /***
     * 待装车总数
     */
    var prepareCount = ""

    /**
     * 已接金额
     */
    val incomeTotal = ""

    /***
     * 欠款总额
     */
    val owedTotal = ""

    /***
     * 历史欠款
     */
    val historyTotal = ""

    /**
     * 打包
     */
    val sellPackage = ""

    /**
     * 总斤数
     */
    val sellWeight = ""

    /**
     * 总开销
     */
    val outcome_total = ""
}
