/*
 * Handles taps in the share dialog, using the summary, title, link and image URL given at
 * construction. The WeChat friend, WeChat Moments and QQ buttons each set the matching platform
 * name, call ShareUtil.share and dismiss the dialog. Cancel only dismisses, and any other view id
 * does nothing.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.view.View

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.util.ShareUtil

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener

class ShareDialogClickListener(private val summary: String, private val title: String, private val url: String, private val imgUrl: String):
  OnClickListener {

  override fun onClick(dialog: DialogPlus, v: View) {
    // A new order is built on every tap, even for cancel, so no platform choice carries over from
    // an earlier tap.
    val order = ShareOwedOrder()
    order.content = summary
    order.title = title
    order.url = url
    order.img_url = imgUrl
    when (v.id) {
      R.id.tv_wx_friend -> {
        order.platformName = Wechat.NAME
        ShareUtil.share(order)
        dialog.dismiss()
      }
      R.id.tv_wx_circle -> {
        order.platformName = WechatMoments.NAME
        ShareUtil.share(order)
        dialog.dismiss()
      }
      R.id.tv_wx_qq -> {
        order.platformName = QQ.NAME
        ShareUtil.share(order)
        dialog.dismiss()
      }
      R.id.tv_cancel -> dialog.dismiss()
    }
  }
}
