/*
 * Holds the details of one payment record: order number, time, entry type, amounts, state, voucher
 * images, handler, account lines and related debit notes.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.UploadImageEntity

import java.util.ArrayList

/**
 * All amounts are Strings, so a caller must parse them before any arithmetic. The three lists
 * default to null rather than empty, so each needs a null check before iteration. prepare_pay_list
 * and order_list share the MultiDebitNote type.
 */
data class OwnerLogPayDetailEntity(
    var id: String? = null,
    var order_no: String? = null,  // 采购单号
    var tdate: String? = null,  // 时间
    var type: String? = null,  // 入账类型
    var note: String? = null,  // 备注
    var discount_amount: String? = null,
    var total_amount: String? = null,
    var amount_payable: String? = null,  // 应收金额
    var state: String? = null,  // 单据状态
    var images: ArrayList<UploadImageEntity>? = null,  // 凭证图片
    var prepare_pay_amount: String? = null,  // 预计入账
    var pay_user_name: String? = null,  // 收款类型
    var shop_name: String? = null,  // 供应商名
    var deal_user_name: String? = null,  // 最后处理人
    var type_name: String? = null,
    var pay_detail: ArrayList<LogPayAccountEntity>? = null, // 收款账户
    var prepare_pay_list: ArrayList<MultiDebitNote>? = null, // 单据
    var order_list: ArrayList<MultiDebitNote>? = null, // 单号列表
    var amount_paid: String? = null, // 实际金额
    var account_name: String? = null // 收款类型

)
