package cn.solsarex.android.saas.sales.entity

/**
 * 店铺数据明细返回的totalItem类
 */
data class StoreDealDataResultTotal(
    var package_unit_name: String? = null,    //包装单位名，null
    var total_amount: String? = null,         //店铺总金额
    var total_package: String? = null,        //包装单位的数量
    var total_weight: String? = null,         //总重量
    var weight_unit_name: String? = null      //重量单位名
)
