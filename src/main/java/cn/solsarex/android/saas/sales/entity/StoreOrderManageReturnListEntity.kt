/*
 * Holds one after-sales return record as a Kotlin data class with no behaviour of its own: every
 * field is a nullable, mutable property, so a record can be built with any field missing and
 * changed after it is created. Amounts, package counts, dates and times are all kept as strings,
 * so any arithmetic or date comparison needs the caller to parse them first and to handle null or
 * non-numeric text.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * As a data class, equals, hashCode, copy and toString use every constructor property, including
 * the products list. Because the properties are var, changing one after the object is put in a
 * hash-based set or map changes its hash code. products can be null as well as empty, so callers
 * must handle both cases.
 */
data class StoreOrderManageReturnListEntity(

        /**
         * 售后单id
         */
        var after_id: String?,

        /**
         * 审核内容
         */
        var approve_content: String?,
        /**
         * 审核时间
         */
        var approve_time: String?,
         /**
         * 创建时间
         */
        var create_time: String?,
        /**
         * 客户id
         */
        var custom_id: String?,
        /**
         * 客户门店id
         */
        var custom_store_id: String?,
        /**
         * 客户用户账号userId
         */
        var custom_user_id: String?,
        /**
         * 客户个人昵称
         */
        var custom_user_name: String?,
        /**
         * 客户姓名或企业名称
         */
        var custom_name: String?,
        /**
         * 图片地址
         */
        var images: String?,
        /**
         * 备注
         */
        var note: String?,
        /**
         * 操作人的账号ID
         */
        var operate_user_id: String?,
        /**
         *操作人姓名
         */
        var operator: String?,
        /**
         *订单号
         */
        var order_no: String?,
        /**
         * 订单编号
         */
        var order_sn: String?,
        /**
         * 商品名称
         */
        var product_name: String?,
        /**
         * 申请售后原因id
         */
        var reason: String?,
        /**
         * 售后备注理由
         */
        var reason_text: String?,
        /**
         * 关联退货单id
         */
        var relation_return_id: String?,
        /**
         * 关联退货单号
         */
        var relation_return_order_no: String?,
        /**
         * 退货日期
         */
        var return_tdate: String?,
        /**
         * 状态
         */
        var state: String?,
        /**
         * 状态文字
         */
        var state_text: String?,
        /**
         * 申请总金额
         */
        var total_apply_amount: String?,
        /**
         * 申请总件数
         */
        var total_apply_package: String?,
        /**
         * 审核总金额
         */
        var total_approve_amount: String?,
        /**
         * 审核总件数
         */
        var total_approve_package: String?,
        /**
         * 更新时间
         */
        var update_time: String?,

        /**
         * 货品列表
         */
        var products: List<StoreOrderManageReturnListEntityProduct>?,

        var face:String?
)
