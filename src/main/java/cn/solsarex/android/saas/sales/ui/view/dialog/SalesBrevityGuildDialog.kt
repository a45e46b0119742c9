/*
 * Shows a full-screen guide dialog that the user can only close with one of its two buttons, and
 * records on the server that the tip has been shown. The flow in onCreateView is fixed: configure
 * the window, inflate the layout, then initView wires the buttons and immediately calls
 * updateSalesSettings. That call sets is_show_tip to "1" on the settings from SalesSettingsUtils
 * and uploads them. Only a successful response sets the local flag through setSellShowTip(true).
 * "View" opens the sale bill mode settings screen and then dismisses; the close button only
 * dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.settings.SettingSaleBillModeActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * 简洁版引导弹窗
 */
class SalesBrevityGuildDialog : DialogFragment() {
    companion object {
        fun newInstance(): SalesBrevityGuildDialog {
            return SalesBrevityGuildDialog()
        }
    }

    /**
     * The window is styled before inflation. If dialog or window is null, the styling is skipped
     * and only the view is built.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A transparent background with 34dp side padding on the decor view, stretched to
            // MATCH_PARENT both ways, leaves the layout filling the screen except for 34dp side
            // margins.
            window.decorView.setPadding(SizeUtils.dp2px(34f), 0, SizeUtils.dp2px(34f), 0)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        val contentView = inflater.inflate(R.layout.layout_sales_brevity_guild_dialog, container)
        initView(contentView)
        return contentView
    }

    private fun initView(contentView: View) {
        // When not cancelable, back presses and outside touches are ignored, so only the two
        // buttons can close the dialog.
        isCancelable = false
        val tvLook = contentView.findViewById<TextView>(R.id.tv_look)
        val btnClose = contentView.findViewById<RoundTextView>(R.id.tv_cancel)
        tvLook.setOnClickListener {
            SettingSaleBillModeActivity.start(activity)
            dismiss()
        }
        btnClose.setOnClickListener {
            dismiss()
        }
        // This runs each time the view is created, so a recreated dialog sends the update again.
        updateSalesSettings()
    }

    // Marks the guide as shown on the server so it is not displayed again
    private fun updateSalesSettings() {
        // The flag is a string, and "1" is the value sent for "shown".
        val salesSettings = SalesSettingsUtils.systemSettings
        salesSettings.is_show_tip = "1"
        SystemConfigService
            .updateSalesSettings(salesSettings)
            .compose(ResponseTransformer.transform())
            .subscribe(object : HttpObserver<Any>() {
                // Failures reach only HttpObserver's own handling, so the local show-tip flag is
                // left as it was.
                override fun onSucceed(data: Any) {
                    SalesSettingsUtils.setSellShowTip(true)
                }
            })
    }
}
