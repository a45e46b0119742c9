/*
 * Collects a loan's date, handler, shop, borrower, account lines, remark and images; every field
 * starts null.
 */
package cn.solsarex.android.saas.sales.entity

class LoanSaveBody {
    var tdate: String? = null
    var deal_user_type: String? = null
    var deal_user_id: String? = null
    var shop_id: String? = null
    var borrow_user_id: String? = null
    var borrows: List<LoanAccountEntity>? = null
    var remark: String? = null
    var images: List<UploadImageParams>? = null
}
