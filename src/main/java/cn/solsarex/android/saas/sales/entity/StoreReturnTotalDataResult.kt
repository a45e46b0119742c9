/*
 * Holds four return-order counts as nullable strings defaulting to null; parse them before
 * summing.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreReturnTotalDataResult(

        var total_wait_operate: String? = null, //待处理退货单
        var total_agree: String? = null, //已同意退货单
        var total_reject: String? = null, //已驳回退货单
        var total: String? = null, //总计退货单
)
