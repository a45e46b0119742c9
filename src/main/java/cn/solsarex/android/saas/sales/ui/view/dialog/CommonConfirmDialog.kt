/*
 * Builds a confirmation dialog whose texts, labels and flags are packed into the fragment
 * arguments by newInstance and read back when the view is created. The listeners live only in
 * fields, not in the arguments. onCreateView applies cancelability and the window layout, inflates
 * the layout and hands it to initView, which binds texts and clicks. Confirm calls onConfirm
 * without dismissing. Cancel calls onCancel and then dismisses. The close icon only dismisses.
 * Every dismissal reaches onDismissListener.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DensityUtil

class CommonConfirmDialog : DialogFragment() {

    interface OnClickListener {
        fun onConfirm()
    }

    interface OnCancelClickListener {
        fun onCancel()
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    private var onDismissListener: OnDismissListener? = null
    private var cancelListener: OnCancelClickListener? = null
    private var listener: OnClickListener? = null

    companion object {

        /**
         * Nullable flags fall back when null: cancel=null and isNewConfirmBg=null are stored as
         * true, and isShowCloseIcon=null is stored as false. A null title is stored as given and
         * later hides the title view.
         */
        fun newInstance(title: String?,
                        content: String?,
                        showNegative: Boolean = true,
                        gravity: Int = Gravity.CENTER,
                        confirmText: String = "确定",
                        cancel: Boolean? = true,
                        cancelText: String = "取消",
                        isNewConfirmBg: Boolean? = true,
                        isShowCloseIcon: Boolean? = false): CommonConfirmDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("content", content)
            args.putBoolean("showNegative", showNegative)
            args.putInt("gravity", gravity)
            args.putBoolean("cancel", cancel ?: true)
            args.putString("confirmText", confirmText)
            args.putString("cancelText", cancelText)
            args.putBoolean("isNewConfirmBg", isNewConfirmBg ?: true)
            args.putBoolean("isShowCloseIcon", isShowCloseIcon ?: false)
            val fragment = CommonConfirmDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // One flag controls both back-press cancelling and outside-touch cancelling. getBoolean
        // returns false for a missing key, so the true fallback applies only when arguments is
        // null.
        val cancel = arguments?.getBoolean("cancel") ?: true
        dialog?.setCancelable(cancel)
        dialog?.setCanceledOnTouchOutside(cancel)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Adds 32dp of padding on each side and sets only the width to match_parent; the
            // height is left as the window's own.
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            val wlp = attributes
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = wlp
        }
        val view = inflater.inflate(R.layout.layout_confirm_dialog2, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvMessage: TextView = view.findViewById(R.id.tv_message)
        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val rtvConfirm: RoundTextView = view.findViewById(R.id.rtv_confirm)

        val title = arguments?.getString("title")
        val content = arguments?.getString("content")
        val showNegative = arguments?.getBoolean("showNegative") ?: true
        val gravity = arguments?.getInt("gravity", Gravity.CENTER) ?: Gravity.CENTER
        // Comparing with true turns a null arguments bundle into false, which hides the close
        // icon.
        val isShowCloseIcon = arguments?.getBoolean("isShowCloseIcon", false) == true
        ivClose.visibility = if (isShowCloseIcon) View.VISIBLE else View.GONE
        ivClose.setOnClickListener {
            dismiss()
        }
        if (title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }

        tvMessage.text = content
        tvMessage.gravity = gravity
        val confirmText = arguments?.getString("confirmText")
        // An empty label passed by the caller still gets the default, so confirmText "" shows the
        // built-in confirm text rather than a blank button.
        if (confirmText.isNullOrEmpty()) {
            rtvConfirm.text = "确定"
        } else {
            rtvConfirm.text = confirmText
        }
        // This does not dismiss the dialog; onConfirm has to call dismiss if the dialog should
        // close.
        rtvConfirm.setOnClickListener { listener?.onConfirm() }


        // Hiding the cancel view does not change back-press or outside-touch behaviour, which the
        // separate "cancel" argument controls.
        tvCancel.visibility = if (showNegative) View.VISIBLE else View.GONE
        val cancelText = arguments?.getString("cancelText")
        if (cancelText.isNullOrEmpty()) {
            tvCancel.text = "取消"
        } else {
            tvCancel.text = cancelText
        }

        if (arguments?.getBoolean("isNewConfirmBg") == true) {
            rtvConfirm.setRvBackgroundColor(ContextCompat.getColor(context!!, R.color.color_F40C0C))
        } else {
            rtvConfirm.setRvBackgroundColor(ContextCompat.getColor(context!!, R.color.color_F40C0C))
        }

        // onCancel runs while the dialog is still showing; dismiss then triggers onDismiss, so a
        // listener on both sees onCancel first.
        tvCancel.setOnClickListener {
            cancelListener?.onCancel()
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // super runs first, so the fragment's own dismissal finishes before the listener is told.
        onDismissListener?.onDismiss()
    }

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Shares the listener field with setOnClickListener; the setter is renamed on the JVM because
     * its signature would otherwise clash with that method's.
     */
    var onClickListener: OnClickListener?
        get() = listener
        @JvmName("assignOnClickListener") set(value) {
            listener = value
        }

    fun setOnCancelClickListener(listener: OnCancelClickListener) {
        this.cancelListener = listener
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        this.onDismissListener = listener
    }

}
