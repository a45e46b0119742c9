/*
 * Holds the serializable filter values for searching sales gift transfer outbound orders:
 * customer, warehouse, order number and a date range.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

/**
 * 功能：销售赠送转出库检索实体
 */
class GiveOrderSearch : Serializable {
    var customId: String? = null       //客户ID
    var customName: String? = null      //客户名字
    var warehouseId: String? = ""       //仓库ID
    var warehouseName: String? = ""     //仓库名字
    var orderNo: String = ""          //订单号
    /**
     * Both date defaults read the stored sp_tdate value when the object is constructed, so a later
     * change to that value doesn't affect an existing search.
     */
    var beginDate: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")          //订单开始日期
    var endDate: String? = SpUtils.getString("sp_tdate")            //订单结束日期
}
