/*
 * Carries a single nullable borrow_id string.
 */
package cn.solsarex.android.saas.sales.entity

class LoanAddReturnEntity {
    var borrow_id: String? = null
}
