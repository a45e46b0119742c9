/*
 * Handles a click that leaves the new purchase order screen for BuyOrderListActivity. With no
 * goods or boards added, it navigates at once. Otherwise a MaterialDialog asks first: only the
 * positive button navigates, and the negative button just dismisses. In both paths the current
 * activity is finished after the list screen starts.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Intent
import android.view.View

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class BuyOrderClickListener(activity: PurchaseOrderNewActivity) : View.OnClickListener {
    private val activity = activity

    override fun onClick(view: View?) {
        // Both lists must be empty to skip the prompt; a single item in either one brings up the
        // dialog.
        if (activity.goodsList.isEmpty() && activity.boardList.isEmpty()) {
            val intent = Intent(activity, BuyOrderListActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        } else {
            MaterialDialog.Builder(activity)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive(object : MaterialDialog.SingleButtonCallback {
                        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                            val intent = Intent(activity, BuyOrderListActivity::class.java)
                            activity.startActivity(intent)
                            activity.finish()
                        }
                    })
                    .build()
                    .show()
        }
    }
}
