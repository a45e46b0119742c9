/*
 * Request body for saving a supplier payment: header fields, total amounts, and nullable lists of
 * accounts, images and orders, so any part left unset stays null.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class SupplierLogPaySaveBody {
    var type: String? = null //1代表抹零付款 2录账日期付款 不传或其他的代表发生额付款
    var deal_user_type: String? = null // 1 供货商
    var shop_id: String? = null
    var deal_user_id: String? = null
    var note: String? = null
    var pay_user_id: String? = null
    var tdate: String? = null
    var amount_payable: String? = null //总金额
    var discount_amount: String? = null //总优惠
    var accounts: ArrayList<Account>? = null
    var images: ArrayList<UploadImageEntity>? = null
    var orders: ArrayList<MultiDebitNote>? = null
}
