package cn.solsarex.android.saas.sales.entity

/**
 * 创建销售退货单请求
 */
data class StoreAfterSaleTransSellReturnReq(
        /**
         * 售后id	是	string	售后id
         */
        var after_id: String? = null,
        /**
         * 仓库id	是	string	仓库id
         */
        var warehouse_id: String? = null,
        /**
         * 结算账户id(账务不开启不传)	是	string	结算账户id(账务不开启不传)
         */
        var account_id: String? = null,
        /**
         * 退货时间	是	string	退货时间
         */
        var return_tdate: String? = null,
        var custom_id: String? = null,
        /**
         * 业务员id
         */
        var sell_user_id: String? = null,
        // 退货商品
        var products: List<StoreAfterSaleTransSellReturnReqProduct>? = null
)
