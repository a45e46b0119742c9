/*
 * A shared singleton filter for the media picker that hides no item, because onFilter returns
 * false for every media entry, including null.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener

object MediaQueryFilter : OnQueryFilterListener{
    override fun onFilter(localMedia: LocalMedia?): Boolean {
        //返回true则代表当前多媒体已被过滤掉，不显示出来
        return false
    }
}
