package cn.solsarex.android.saas.sales.entity.lujia

/**
 * 商城订单详情: the order's own fields, as in the order list.
 */
open class OrderDetailResult : OrderData()
