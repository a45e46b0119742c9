/*
 * Saves a non-null assemble settings entity to SpUtils under "sp_assemble_settings"; a null
 * argument is ignored and any stored value is kept.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.AssembleSetEntity

internal object AssembleSettingsConsumer : (AssembleSetEntity?) -> Unit {

    override fun invoke(assembleSetEntity: AssembleSetEntity?) {
        if (assembleSetEntity != null) {
            SpUtils.put("sp_assemble_settings", assembleSetEntity)
        }
    }
}
