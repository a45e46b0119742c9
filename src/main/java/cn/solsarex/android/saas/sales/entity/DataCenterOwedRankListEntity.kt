/*
 * One customer row in the owed ranking, with its amount and share.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterOwedRankListEntity {
    var custom_id: String? = null//客户id
    var name: String? = null//客户名称
    var owed_amount: String? = null//欠款金额
    var radio: String? = null//占比
}
