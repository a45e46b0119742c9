/*
 * Handles clicks in a share dialog. The tapped view picks WeChat friends, WeChat Moments or QQ as
 * the target platform. A copy of the given share data goes to ShareUtil, and the dialog closes.
 * The cancel view only closes it.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.view.View

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener

internal class ShareDialogClickListener(private val share: ShareOwedOrder) : OnClickListener {

    override fun onClick(dialogPlus: DialogPlus, view: View) {
        // Builds a fresh order on every click. The summary goes into content, so the passed-in
        // share object is never changed.
        val order = ShareOwedOrder()
        order.content = share.summary
        order.title = share.title
        order.url = share.url
        order.img_url = share.img_url

        when (view.id) {
            R.id.tv_wx_friend -> {
                order.platformName = Wechat.NAME
                ShareUtil.share(order)
                dialogPlus.dismiss()
            }
            R.id.tv_wx_circle -> {
                order.platformName = WechatMoments.NAME
                ShareUtil.share(order)
                dialogPlus.dismiss()
            }
            R.id.tv_wx_qq -> {
                order.platformName = QQ.NAME
                ShareUtil.share(order)
                dialogPlus.dismiss()
            }
            // Clicks on any other view do nothing and leave the dialog open.
            R.id.tv_cancel -> dialogPlus.dismiss()
        }
    }
}
