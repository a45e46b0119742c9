/*
 * Presents a full-width, cancellable chooser with one entry per coupon type. Tapping an entry
 * closes the dialog and opens StoreCouponNewAndEditActivity with the matching type constant, while
 * the close icon only dismisses. onCreateView styles the window before inflating, and initView
 * then attaches all click handlers to views found by id in the inflated layout.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.store.StoreCouponNewAndEditActivity

class StoreCouponNewDialog : DialogFragment() {

    var maxNum: Int? = null
    var hint: String? = null

    companion object {
        fun newInstance(): StoreCouponNewDialog {
            val bundle = Bundle()
            val dialog = StoreCouponNewDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            // Zero decor padding with MATCH_PARENT width lets the content span the full screen
            // width, unlike the 32 dp side insets used by the reject, success and tips dialogs.
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }

        return inflater.inflate(R.layout.dialog_store_coupon_new, container).apply {
            initView(this)
        }
    }

    private fun initView(view: View) {
        view.findViewById<ImageView>(R.id.iv_close_storeCouponNewDialog).setOnClickListener {
            dismiss()
        }

        // Each option dismisses before starting the activity. dismiss() commits the fragment
        // removal asynchronously, so requireContext() still resolves within the same click
        // callback.
        view.findViewById<LinearLayout>(R.id.ll_all_storeCouponNewDialog).setOnClickListener {
            dismiss()
            StoreCouponNewAndEditActivity.star(requireContext(), StoreCouponNewAndEditActivity.CouponType_Normal)
        }

        view.findViewById<LinearLayout>(R.id.ll_new_storeCouponNewDialog).setOnClickListener {
            dismiss()
            StoreCouponNewAndEditActivity.star(requireContext(), StoreCouponNewAndEditActivity.CouponType_New)
        }

        view.findViewById<LinearLayout>(R.id.ll_only_storeCouponNewDialog).setOnClickListener {
            dismiss()
            StoreCouponNewAndEditActivity.star(requireContext(), StoreCouponNewAndEditActivity.CouponType_Only)
        }
    }

}
