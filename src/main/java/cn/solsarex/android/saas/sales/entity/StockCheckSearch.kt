/*
 * Holds the filters for a stock check search, is Serializable, and defaults its date range from
 * the stored sp_tdate value.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

class StockCheckSearch : Serializable {

    var warehouseId: String? = ""
    var warehouseName: String? = ""
    var orderNo: String = ""
    /**
     * Defaults to one month before the stored sp_tdate, read and written as yyyy-MM-dd, and is
     * fixed when the object is built.
     */
    var beginDate: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var endDate: String? = SpUtils.getString("sp_tdate")
}
