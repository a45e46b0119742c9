/*
 * One trend point: a date plus two amounts, each a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterOwedTrendEntity {

    var date: String? = null

    var owed_amount: String? = null

    var payback_amount: String? = null
}
