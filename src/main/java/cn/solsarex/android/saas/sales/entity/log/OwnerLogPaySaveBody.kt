/*
 * Carries the data for saving a payment as one mutable value. Amounts, the booking date and type
 * codes are kept as plain strings. Funding accounts, uploaded images, orders and prepare orders
 * are held as lists of other entity types.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.UploadImageEntity

/**
 * Every property defaults to null, so the body can be built empty and filled field by field. As a
 * data class, its equals, hashCode and copy cover all nineteen properties.
 */
data class OwnerLogPaySaveBody(

    /**
     * 实付
     */
    var amount_payable: String? = null,

    /**
     * 客户类型：customer-客户，supplier-供应商，users-成员
     */
    var deal_user_type: String? = null,

    /**
     * 客户ID
     */
    var deal_user_id: String? = null,

    var pay_user_id: String? = null,

    /**
     * 店铺ID
     */
    var shop_id: String? = null,

    /**
     * 上账日期，如：2017-02-14 08:13:18
     */
    var tdate: String? = null,

    var type: String? = null,

    /**
     * 明细资金账号信息
     */
    var accounts: java.util.ArrayList<Account>? = null,

    /**
     * 上传图片
     */
    var images: java.util.ArrayList<UploadImageEntity>? = null,

    /**
     * 销售订单ID
     */
    var orders: java.util.ArrayList<MultiDebitNote>? = null,

    var note: String? = null,

    var discount_amount: String? = null,
    var total_prepare_used_amount: String? = null,
    var prepare_type: String? = null,
    var prepareOrders: List<CustomerReceiptsBody.PrepareOrdersEntity>? = null

)
