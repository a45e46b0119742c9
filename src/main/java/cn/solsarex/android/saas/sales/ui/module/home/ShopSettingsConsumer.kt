/*
 * Saves a non-null shop settings entity to SpUtils under "sp_shop_settings"; null is ignored and
 * any stored value is kept.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ShopSetEntity

internal object ShopSettingsConsumer : (ShopSetEntity?) -> Unit {

    override fun invoke(shopSetEntity: ShopSetEntity?) {
        if (shopSetEntity != null) {
            SpUtils.put("sp_shop_settings", shopSetEntity)
        }
    }
}
