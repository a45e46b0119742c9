/*
 * Handles a permission result: on grant it stores agreement under a shared-preferences key and
 * opens SelectPicModeDialog, whose choice goes to a PicModeSelectListener; on denial it only shows
 * a short toast.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.ui.view.dialog.SelectPicModeDialog

import io.reactivex.functions.Consumer

class PermissionResultConsumer(val activity: AuthenticationActivity) : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (granted == true) {
            SpUtils.put("sp_is_album_permission_agree", true)
            val dialog = SelectPicModeDialog(activity)
            // The listener holds this consumer so it can reach the activity when a mode is picked.
            dialog.setListener(PicModeSelectListener(this))
            dialog.show()
        } else {
            ToastUtils.showShort("读取内存卡权限被拒绝")
        }
    }

}
