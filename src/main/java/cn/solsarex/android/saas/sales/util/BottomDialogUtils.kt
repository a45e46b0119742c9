/*
 * Shows an AlertDialog with the given layout, pinned to the bottom of the screen at full width.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog

/**
 * 从底部弹出的对话框
 */
object BottomDialogUtils {

    /**
     * 以 [layoutId] 为内容显示对话框, 贴底, 与屏幕同宽; 返回已显示的对话框
     */
    @JvmStatic
    fun showDialog(context: Context, layoutId: Int): AlertDialog {
        val dialog = AlertDialog.Builder(context).setView(layoutId).create()
        // The window is styled after show(), so these settings are applied on top of what the
        // dialog sets up when shown.
        dialog.show()
        dialog.window?.apply {
            // The transparent background and zero decor padding remove the default frame and side
            // margins, so the layout spans edge to edge.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            decorView.setPadding(0, 0, 0, 0)
        }
        return dialog
    }
}
