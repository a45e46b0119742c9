/*
 * Carries the filters for a settled agent batch search as a Serializable data class; every field
 * is nullable and can be changed after construction.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.SpUtils
import java.io.Serializable

data class AgentSettledListSearchEntity(var batch_number: String? = null, //订单编号代码
                                        var batch_number_name: String? = null,//订单编号
                                        var owner_id: String? = null,
                                        var owner_name: String? = null,
                                        var start_date: String? = DateUtils.getLastDays(90, "yyyy-MM-dd", SpUtils.getString("sp_tdate"), "yyyy-MM-dd"), //开始日期
                                        var end_date: String? = SpUtils.getString("sp_tdate")) : Serializable
