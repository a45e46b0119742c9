/*
 * Extends the common flowable HttpObserver so that API error codes trigger app-wide reactions
 * after the base handling has run. Code 999 shows an update tip on the calling activity. The other
 * codes are handled only when a top activity exists and it is not LoginActivity, so the login
 * screen does not act on them again. Several codes log the user out and open LoginActivity with a
 * message, while others show dialogs on CommonUtils.appCompatActivity. A SaasSalesApp flag and a
 * 5000 ms click throttle stop repeated failures from stacking dialogs.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.ui.module.LoginActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ExpirePromptDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.LimitUseDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.RenewNewDialog
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper
import com.blankj.utilcode.util.ActivityUtils

/**
 * http响应
 */
abstract class HttpObserver<T> : cn.solsarex.android.common.http.flowable.HttpObserver<T>() {
    /**
     * 套餐到期提示框
     */
    private var renewNewDialog: RenewNewDialog? = null

    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: T?) {
        // The base class handles the error first; the branches below only add app-specific
        // reactions.
        super.onApiException(context, code, errMsg, t)
        // code = 999时，显示更新提示。
        if (code != null && code == 999) {
            // The update tip needs an activity, so with a null context a 999 code gets no tip
            // here.
            if (context != null) {
                (context as BaseActivity?)?.showUpdateTipDialog(errMsg)
            }
        } else if (ActivityUtils.getTopActivity() != null && ActivityUtils.getTopActivity().javaClass.name.isNotEmpty() && ActivityUtils.getTopActivity().javaClass.name != LoginActivity::class.java.name) {
            // Codes not listed below get no extra handling.
            when (code) {
                103 -> { // 验证失效
                    // Logout sequence: delete the push alias, clear SpUtils storage (which holds
                    // the sp_auth value HttpUtils sends as Auth), then open LoginActivity with the
                    // server's message.
                    TagAliasOperatorHelper.setDeleteAlias()
                    SpUtils.clear()
                    LoginActivity.startForInvalid(UiUtils.getContext(), errMsg)
                }
                106 -> { // 无权限
                    TagAliasOperatorHelper.setDeleteAlias()
                    SpUtils.clear()
                    // Same logout sequence as 103, but with a fixed message instead of errMsg.
                    LoginActivity.startForInvalid(UiUtils.getContext(), "您没有权限访问此客户端，需要联系管理人员开通")
                }
                117 -> { // 切换门店，数据更新
                    TagAliasOperatorHelper.setDeleteAlias()
                    SpUtils.clear()
                    LoginActivity.startForInvalid(
                        UiUtils.getContext(),
                        "您已切换所属门店，数据已更新，请知悉！"
                    )
                }
                129 -> { // 店铺被禁用
                    val commonConfirmDialog =
                        CommonConfirmDialog.newInstance(
                            "您的店铺已被禁用！",
                            "您的店铺涉及到违规内容，如有疑问请联系示例公司销售人员或拨打官方电话400-000-0000",
                            false
                        )
                    // The dialog is shown on the activity held by CommonUtils, not on the context
                    // passed in.
                    commonConfirmDialog.show(CommonUtils.appCompatActivity.supportFragmentManager, "common")

                    commonConfirmDialog.setOnClickListener(object :
                        CommonConfirmDialog.OnClickListener {
                        // Confirm only closes the dialog, and the user stays on the current
                        // screen.
                        override fun onConfirm() {
                            commonConfirmDialog.dismiss()
                        }
                    })
                }
                155 -> { // 套餐使用期限已到
                    // The flag is set before the dialog is shown, so repeated 155 responses open
                    // only one ExpirePromptDialog; nothing here resets it.
                    if (CommonUtils.appCompatActivity != null && !SaasSalesApp.isShowingExpirePromptDialog) {
                        SaasSalesApp.isShowingExpirePromptDialog = true
                        ExpirePromptDialog(CommonUtils.appCompatActivity, 1).show()
                    }
                }
                180 -> { // 使用数量超过限制
                    // ClickUtils.isFastLongClick with a 5000 ms window acts as a throttle on
                    // repeated limit dialogs.
                    if (CommonUtils.appCompatActivity != null && !ClickUtils.isFastLongClick(5000L)) {
                        val limitUseDialog = LimitUseDialog.newInstance(errMsg)
                        // commitAllowingStateLoss still adds the dialog after the activity has
                        // saved its state, where commit would throw.
                        CommonUtils.appCompatActivity.supportFragmentManager.beginTransaction()
                            .add(limitUseDialog, "limitUseDialog")
                            .commitAllowingStateLoss()
                    }
                }
                // Both codes use the logout sequence with the server's message.
                188, 189 -> {
                    TagAliasOperatorHelper.setDeleteAlias()
                    SpUtils.clear()
                    LoginActivity.startForInvalid(UiUtils.getContext(), errMsg)
                }
            }
        }
    }
}
