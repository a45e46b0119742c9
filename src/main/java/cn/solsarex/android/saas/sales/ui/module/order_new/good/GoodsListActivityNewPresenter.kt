/*
 * Fetches configuration for the goods list activity and saves it to preferences through SpUtils
 * instead of handing it to the activity. getSystemSettings stores the whole SystemConfig under one
 * key. getOpenFileState copies the fields of the open work record into separate keys one by one.
 * Any code that reads these values must use the exact key strings written here.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.SystemConfigService

class GoodsListActivityNewPresenter constructor(private val activity: GoodsListActivityNew) {

    /**
     * The SystemConfig object is stored as a single entry under "system_settings", and nothing is
     * passed back to the activity.
     */
    fun getSystemSettings() {
        SystemConfigService.systemSettings
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SystemConfig>() {
                    override fun onSucceed(systemConfig: SystemConfig?) {
                        SpUtils.put("system_settings", systemConfig)
                    }
                })
    }

    /**
     * Runs the work check and spreads the returned record across preference keys; the activity
     * receives nothing directly.
     */
    fun getOpenFileState() {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        // A null result leaves every previously stored value as it was.
                        if (t == null) {
                            return
                        }
                        // Keys mostly use "sp_" plus the field name, but not always: is_work goes
                        // to "sp_working", open_date goes to "sp_tdate" and open_id goes to
                        // "sp_open_id".
                        SpUtils.put("sp_working", t.is_work)
                        SpUtils.put("sp_tdate", t.open_date)
                        SpUtils.put("sp_open_id", t.open_id)
                        SpUtils.put("sp_open_is_first", t.is_first)
                        SpUtils.put("sp_print_set", t.print_set)
                        //打印联数
                        SpUtils.put("sp_print_num", t.print_num)
                        //打印佣金
                        SpUtils.put("print_commission_set", t.print_commission_set)
                        //打印价格
                        SpUtils.put("sp_print_price_set", t.print_price_set)
                        //打印金额
                        SpUtils.put("sp_print_total_set", t.print_total_set)
                        //打印批号
                        SpUtils.put("sp_print_batch_set", t.print_batch_set)
                        //打印等级
                        SpUtils.put("sp_print_level_set", t.print_level_set)
                        //打印产地
                        SpUtils.put("sp_print_source_set", t.print_source_set)
                        //打印货主
                        SpUtils.put("sp_print_owner_set", t.print_owner_set)
                        //打印小票页脚
                        SpUtils.put("sp_print_foot_set", t.print_foot_set)
                        //打印小票页头
                        SpUtils.put("sp_print_head_set", t.print_head_set)
                        // is_merge_goods sits among the print options and is stored under
                        // "sp_is_merge_goods". print_commission_set and is_show_profit, written
                        // nearby, are the only keys in this method without the "sp_" prefix.
                        SpUtils.put("sp_is_merge_goods", t.is_merge_goods)
                        //打印小票编号
                        SpUtils.put("sp_print_serial", t.print_serial)
                        //是否打印皮重
                        SpUtils.put("sp_print_tare_set", t.print_tare_set)
                        //打印利润
                        SpUtils.put("is_show_profit", t.is_show_profit)
                        // These two keys drop part of the field name: printer_type is stored as
                        // "sp_print_type" and is_show_product_short_name as "sp_print_short_name".
                        SpUtils.put("sp_print_type", t.printer_type)
                        SpUtils.put("sp_print_short_name", t.is_show_product_short_name)
                    }
                })
    }
}
