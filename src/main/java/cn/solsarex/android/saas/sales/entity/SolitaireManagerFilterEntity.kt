/*
 * Holds a date range for filtering orders. Both ends are worked out from the stored sp_tdate
 * value, in yyyy-MM-dd, when the object is built.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils

import java.io.Serializable

/**
 * 订单筛选信息
 */
class SolitaireManagerFilterEntity : Serializable {
    var beginDate: String? = DateUtils.getBeforeMonthToday("yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd")
    var endDate: String? = SpUtils.getString("sp_tdate")
}
