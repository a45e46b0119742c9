package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Lists the goods of an order that have no data. isSubTotal true: their subtotal is 0 and "继续"
 * saves anyway; false: they are invalid and "确定" removes them. The right listener does the work.
 */
class SalesOrderNoDataDialog : DialogFragment() {

    interface PositiveListener {
        fun OnClick()
    }

    private var rightListener: PositiveListener? = null

    fun setRightListener(listener: PositiveListener?): SalesOrderNoDataDialog {
        rightListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val isSubTotal = args.getBoolean("isSubTotal")
        val names = args.getStringArrayList("names").orEmpty().joinToString("\n")
        return AlertDialog.Builder(requireContext())
                .setTitle(if (isSubTotal) "以下商品小计为0，是否继续？" else "以下商品数据无效，将从订单中移除")
                .setMessage(names)
                .setPositiveButton(if (isSubTotal) "继续" else "确定") { _, _ -> rightListener?.OnClick() }
                .setNegativeButton("取消", null)
                .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(names: List<String?>, isSubTotal: Boolean): SalesOrderNoDataDialog {
            return SalesOrderNoDataDialog().apply {
                arguments = Bundle().apply {
                    putStringArrayList("names", ArrayList(names.filterNotNull()))
                    putBoolean("isSubTotal", isSubTotal)
                }
            }
        }
    }
}
