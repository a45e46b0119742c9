/*
 * Query filter given to PictureSelector's gallery; onFilter returns false for every LocalMedia, so
 * it treats all media alike.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener

object NoMediaFilter : OnQueryFilterListener {
    override fun onFilter(media: LocalMedia): Boolean {
        return false
    }
}
