package cn.solsarex.android.saas.sales.entity

/**
 * 店铺订单数据的entity类
 */
data class StoreDiffByOrderResult(
    var count: Int? = null,
    var list: List<StoreDiffByOrderResultItem>? = null,
    var total: TotalItem

)
