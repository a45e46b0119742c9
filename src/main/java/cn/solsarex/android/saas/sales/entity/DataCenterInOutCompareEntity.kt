/*
 * Income and expense series, kept as two separate nullable DataEntity lists.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterInOutCompareEntity {
    var in_data: List<DataEntity>? = null
    var out_data: List<DataEntity>? = null
}
