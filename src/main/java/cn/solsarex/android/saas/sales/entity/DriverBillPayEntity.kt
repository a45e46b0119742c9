/*
 * Carries only the cashier URL for a driver bill payment.
 */
package cn.solsarex.android.saas.sales.entity

class DriverBillPayEntity {
    var cashier_url: String? = null
}
