package com.solsarex.saas.entity

import java.util.ArrayList

/**
 * 调库差异新增请求
 */
data class StoreSetDiffReq(
        /**
         * 图片列表
         */
        var images: ArrayList<StoreSetDiffReqImage>? = null,
        /**
         * 备注
         */
        var note: String? = null,
        /**
         * 差异关联订单
         */
        var order_id: String? = null,
        /**
         * 商品列表
         */
        var products: ArrayList<StoreSetDiffReqProduct>? = null,
        /**
         * 差异时间
         */
        var tdate: String? = null,
        /**
         * 重量单位
         */
        var weight_unit: String? = null
)
