/*
 * Groups outgoing expense figures by category, each in the same InOutExpensesChildEntity shape and
 * left null when absent.
 */
package cn.solsarex.android.saas.sales.entity

class OutExpensesEntity {
    var buy: InOutExpensesChildEntity? = null
    var sell_return: InOutExpensesChildEntity? = null
    var buy_payment: InOutExpensesChildEntity? = null
    var agent_sell_goods_payment: InOutExpensesChildEntity? = null
    var deposit_return: InOutExpensesChildEntity? = null
    var other_out: InOutExpensesChildEntity? = null
}
