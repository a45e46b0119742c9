/*
 * Holds the filters for a complaint search as nullable strings, mostly id and display-name pairs.
 * It is Serializable, so it can be passed as one object. The date range starts from the DateUtil
 * values read when each instance is created.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.DateUtil
import java.io.Serializable

class ComplainSearchEntity : Serializable {
    // 供应商 id
    var supplierId: String? = null
    // 供应商
    var supplierName: String? = null
    // 处理状态
    var dealState: String? = null
    // 处理状态
    var dealStateName: String? = null
    // 商品
    var product_id: String? = null
    // 商品名
    var product_name: String? = null
    // 批次号
    var batchNumberId: String? = null
    // 批次号名称
    var batchNumberName: String? = null
    // 开始时间
    var beginDate: String? = DateUtil.getFirstDayOfMonth()
    // 结束时间
    var endDate: String? = DateUtil.getDate()

    var complainUserId: String? = null

    var complainUserName: String? = null

    /**
     * orderNo and buyOrderNo are separate filters and stay null unless they are set.
     */
    var orderNo: String? = null

    var buyOrderNo: String? = null

}
