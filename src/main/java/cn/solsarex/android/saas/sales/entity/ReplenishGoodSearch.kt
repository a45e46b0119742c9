/*
 * Serializable replenishment search filter holding supplier, warehouse, batch and creator as id
 * and name pairs.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.DateUtil
import java.io.Serializable

class ReplenishGoodSearch : Serializable {
    var supplierId: String? = null
    var supplierName: String? = null
    var warehouseId: String? = null
    var warehouseName: String? = null
    /**
     * Both dates are filled from DateUtil each time an instance is built.
     */
    var beginDate: String? = DateUtil.getFirstDayOfMonth()
    var endDate: String? = DateUtil.getDate()
    var batchNumberId: String? = null // 卖货批次
    var batchNumberName: String? = null // 卖货批次名称
    var createUserId:String? = null // 创建人
    var createUserName:String? = null // 创建人名称
}
