/*
 * Navigates from the new purchase order screen to SettingPurchaseActivity and finishes the current
 * screen. If goodsList or boardList holds anything, the user must first accept a MaterialDialog
 * warning. The negative button only closes the dialog and keeps the order.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Intent
import android.view.View

import cn.solsarex.android.saas.sales.ui.module.settings.SettingPurchaseActivity

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class ConfirmBackClickListener(activity: PurchaseOrderNewActivity) : View.OnClickListener {
    private val activity = activity

    override fun onClick(view: View?) {
        if (activity.goodsList.isEmpty() && activity.boardList.isEmpty()) {
            activity.startActivity(Intent(activity, SettingPurchaseActivity::class.java))
            // Calling finish() after startActivity removes the order screen from the back stack,
            // so pressing back from settings does not return here.
            activity.finish()
        } else {
            MaterialDialog.Builder(activity)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            activity.startActivity(Intent(activity, SettingPurchaseActivity::class.java))
                            activity.finish()
                        }
                    })
                    .build()
                    .show()
        }
    }
}
