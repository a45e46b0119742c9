/*
 * Filters media queries by returning false for every LocalMedia, regardless of the item.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener

object ProductAddMediaFilter : OnQueryFilterListener {
    override fun onFilter(media: LocalMedia): Boolean {
        return false
    }
}
