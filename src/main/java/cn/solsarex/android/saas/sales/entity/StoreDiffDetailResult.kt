/*
 * Holds one store check detail: customer, check info and product list, each null by default.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreDiffDetailResult(
        var customer: StoreDiffDetailResultCustomer? = null,//客户信息
        var info: StoreDiffDetailResultInfo? = null,// 小店盘点详情
        var productList: MutableList<StoreDiffDetailResultProduct>? = null//商品信息
)
