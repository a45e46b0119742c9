/*
 * Adapts a plain title to the FlycoTabLayout CustomTabEntity interface.
 */
package cn.solsarex.android.saas.sales.entity

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 只有标题、没有图标的tab
 */
class TabEntity(var title: String?) : CustomTabEntity {
    override fun getTabTitle(): String? = title

    /**
     * 0 is Android's null resource id, so both icon getters report no drawable.
     */
    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
