/*
 * Holds purchase document search filters, and is Serializable so instances can be written by Java
 * serialization. Every filter except typeIndex, beginDate and is_empty_price starts as null.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils
import java.io.Serializable

class BuySearch : Serializable {
    var is_finish: String? = null // 查询单据状态
    var supplierId: String? = null
    var supplierName: String? = null
    var warehouseId: String? = null// 仓库ID
    var warehouseName: String? = null
    var typeId: String? = null //单据类型
    var typeName: String? = null //单据类型
    /**
     * -1 means no dropdown item is selected.
     */
    var typeIndex = -1 //下拉框选中的索引
    var orderNo: String? = null  //单据号码
    /**
     * Set from DateUtils.getBeforeMonthToday in yyyy-MM-dd form, using the stored sp_tdate value,
     * once for each instance when it is created.
     */
    var beginDate: String = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"))
    var endDate: String? = null  //结束时间
    var createUserId: String? = null  //制单人
    var createUserName: String? = null  //制单人
    var batchNumberId: String? = null
    var batchNumberName: String? = null
    var product_id: String? = null  //商品ID
    var product_name: String? = null  //商品name
    var is_empty_price = "0"
}
