/*
 * Fetches two server payloads for GoodsListActivityNew and caches them through SpUtils: the system
 * configuration as one object under one key, and the open-file work state spread over many
 * separate keys. Both requests are unwrapped by ResponseTransformer and bound to the activity
 * through bindUntilDestroy before subscribing. getSystemSettings calls back into the activity when
 * its request finishes. getOpenFileState writes storage and makes no callback, so code reading
 * those keys sees earlier values until its success handler has run. The two methods share no state
 * and can be called in either order.
 */
package cn.solsarex.android.saas.sales.ui.module.order.good

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver

class GoodsListActivityNewPresenter(private val activity: GoodsListActivityNew) {
    //获取系统设置
    fun getSystemSettings() {
        SystemConfigService.systemSettings
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SystemConfig>() {
                    override fun onSucceed(t: SystemConfig?) {
                        // The whole SystemConfig object goes under a single key, so readers fetch
                        // it back as one object, not field by field.
                        SpUtils.put("system_settings", t)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // The activity is notified from onFinish, not onSucceed, so the callback
                        // is tied to the end of the request rather than to a non-null body.
                        activity.returnSystemSettingResult()
                    }
                })
    }

    fun getOpenFileState() {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(bean: OpenFileWork?) {
                        // A null body writes nothing, leaving any values stored by an earlier call
                        // in place.
                        bean?: return
                        // Key names do not follow one pattern: most start with "sp_", but
                        // print_commission_set and is_show_profit do not, and printer_type and
                        // is_show_product_short_name are stored under sp_print_type and
                        // sp_print_short_name, so readers must use these exact strings.
                        SpUtils.put("sp_working", bean.is_work)
                        SpUtils.put("sp_tdate", bean.open_date)
                        SpUtils.put("sp_open_id", bean.open_id)
                        SpUtils.put("sp_open_is_first", bean.is_first)
                        SpUtils.put("sp_print_set",bean.print_set)
                        SpUtils.put("sp_print_num",bean.print_num)
                        SpUtils.put("print_commission_set", bean.print_commission_set)
                        SpUtils.put("sp_print_price_set", bean.print_price_set)
                        SpUtils.put("sp_print_total_set", bean.print_total_set)
                        SpUtils.put("sp_print_batch_set", bean.print_batch_set)
                        SpUtils.put("sp_print_level_set", bean.print_level_set)
                        SpUtils.put("sp_print_source_set", bean.print_source_set)
                        SpUtils.put("sp_print_owner_set", bean.print_owner_set)
                        SpUtils.put("sp_print_foot_set", bean.print_foot_set)
                        SpUtils.put("sp_print_head_set", bean.print_head_set)
                        SpUtils.put("sp_is_merge_goods", bean.is_merge_goods)
                        SpUtils.put("sp_print_serial", bean.print_serial)
                        SpUtils.put("sp_print_tare_set", bean.print_tare_set)
                        SpUtils.put("is_show_profit", bean.is_show_profit)
                        SpUtils.put("sp_print_type", bean.printer_type)
                        SpUtils.put("sp_print_short_name", bean.is_show_product_short_name)

                    }
                })
    }

}
