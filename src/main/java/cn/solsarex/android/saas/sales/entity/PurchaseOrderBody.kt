/*
 * Holds one purchase order as a single mutable value: most fields are nullable strings, even
 * amounts, flags and dates, next to nullable lists of nested entities such as products, boards,
 * charges, choices and uploaded images.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

/**
 * Every property is a var that defaults to null, so an empty instance can be built and filled in
 * step by step; equals, hashCode, toString and copy cover every property, and copy shares the same
 * list objects rather than duplicating them.
 */
data class PurchaseOrderBody(
    var buy_id: String? = null,
    var warehouse_id: String? = null,
    var supplier_id: String? = null,
    var buy_user_id: String? = null,
    var create_user_id: String? = null,
    var paid_amount: String? = null,
    var note: String? = null,
    var is_can_edit_amount: String? = null,
    var state: String? = null,
    var tdate: String? = null,
    var discount_type: String? = null,
    var discount_value: String? = null,
    var floor_amount: String? = null,
    var images: ArrayList<UploadImageEntity>? = null,
    var is_open_board: String? = null,
    var products: List<PurchaseGoodItemParams>? = null,
    var board_list: List<PurchasePlateNumberParams>? = null,
    var metarials: List<PlasticBox>? = null,
    var otherAmount: List<PurchaseChargeEntity>? = null,
    var buy_others: List<PurchaseExtraChargeEntity>? = null,
    var batch_number: String? = null,
    var account_id: String? = null,                      //  	采购账户id		string
    var moreAccountFlag: String? = null,                   //                 是否启用多账户模式			string
    var choose: List<SalesOrder.Choose>?= null,//账号金额
    var car_number: String? = null, //车牌号码
    var container_no: String? = null,                   //  	柜号		 string
    var is_share_cost: String? = null,                   //                 是否均摊费用			string
    var is_share_cost_buy: String? = null,
    var modify_order_content: String? = null
)
