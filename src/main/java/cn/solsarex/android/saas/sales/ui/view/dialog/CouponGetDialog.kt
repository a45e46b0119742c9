/*
 * Dialog that shows a coupon image loaded with Glide from a URL passed in its arguments, with a
 * claim button that notifies a listener and a close button. Both buttons dismiss it, and every
 * dismissal stores false under "sp_is_first_hll_coupon" through SpUtils.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R

import com.bumptech.glide.Glide

/**
 * <pre>
 *     desc   : 优惠券领取弹窗
 * </pre>
 */
class CouponGetDialog : DialogFragment() {

    companion object {
        /**
         * Stores the URL under "imgUrl", the key initView reads when loading the image.
         */
        fun newInstance(url: String?): CouponGetDialog {
            val fragment = CouponGetDialog()
            val b = Bundle()
            b.putString("imgUrl", url)
            fragment.arguments = b
            return fragment
        }
    }

    private var rightListener: RightListener? = null

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 16dp side padding with MATCH_PARENT width makes the dialog full width, inset from
            // both screen edges.
            decorView.setPadding(UiUtils.dp2px(16f), 0, UiUtils.dp2px(16f), 0)
            val layoutParams = attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = layoutParams
        }
        val root = inflater.inflate(R.layout.layout_coupon_get_dialog, container)
        initView(root)
        return root
    }

    /**
     * Runs on every dismissal, from either button, so the flag is written whichever button the
     * user taps.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        SpUtils.put("sp_is_first_hll_coupon", false)
    }


    private fun initView(root: View) {
        // Back press and outside touches are ignored, so the dialog closes only through the two
        // buttons.
        isCancelable = false
        val img = root.findViewById<ImageView>(R.id.iv_img)
        val get = root.findViewById<TextView>(R.id.tv_get)
        val close = root.findViewById<ImageView>(R.id.iv_close)

        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(arguments?.getString("imgUrl")).into(img)

        // The listener is notified before the dialog closes; without a listener, tapping claim
        // only closes it.
        get.setOnClickListener {
            rightListener?.onClick()
            dismiss()
        }
        close.setOnClickListener {
            dismiss()
        }
    }


    /**
     * Callback for the claim button.
     */
    interface RightListener {
        fun onClick()
    }
}
