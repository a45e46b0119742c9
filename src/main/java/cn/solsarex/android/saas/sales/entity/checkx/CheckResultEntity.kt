/*
 * Wraps one nullable text field that is returned as the result of a check.
 */
package cn.solsarex.android.saas.sales.entity.checkx

class CheckResultEntity {
    var filter_stock_text //仓库最新库存与账面利润
            : String? = null
}
