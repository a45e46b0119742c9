/*
 * Groups three InOutExpensesChildEntity values for old, new and other customers, and any of them
 * may be null.
 */
package cn.solsarex.android.saas.sales.entity

class CustomerDealAmountEntity {
    var old_custom_data: InOutExpensesChildEntity? = null
    var new_custom_data: InOutExpensesChildEntity? = null
    var other_custom_data: InOutExpensesChildEntity? = null
}
