/*
 * Overall totals plus two CustomerDealAmountEntity breakdowns, one by amount and one by customer
 * count.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterCustomerDealProportionEntity {
    var total_amount: String? = null//总共多少钱
    var total_num: String? = null//总共多少客户
    var amount_data: CustomerDealAmountEntity? = null//总额
    var num_data: CustomerDealAmountEntity? = null//客户
}
