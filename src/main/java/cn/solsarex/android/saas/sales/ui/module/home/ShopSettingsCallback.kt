/*
 * Singleton function object, not an HttpObserver, that saves a non-null shop settings entity under
 * sp_shop_settings and ignores null.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ShopSetEntity

internal object ShopSettingsCallback : (ShopSetEntity?) -> Unit{
    override fun invoke(entity: ShopSetEntity?) {
        entity?.run {
            SpUtils.put("sp_shop_settings",entity)
        }
    }
}
