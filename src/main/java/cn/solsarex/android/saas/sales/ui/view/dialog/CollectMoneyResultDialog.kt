/*
 * Shows a summary after money is collected, listing the goods category count and the total price.
 * Button taps are turned into integer codes for OnClickListener. newInstance puts the two values
 * into the arguments, and onCreateView makes the window titleless, transparent and full width
 * before inflating. initView fills in the text and wires the clicks. The dialog is not cancellable
 * and none of its handlers dismiss it, so closing depends on the listener.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import com.blankj.utilcode.util.SizeUtils

class CollectMoneyResultDialog : DialogFragment() {

    companion object {
        fun newInstance(category: Int, totalAmount: String?): CollectMoneyResultDialog {
            return CollectMoneyResultDialog().also {
                it.arguments = Bundle().apply {
                    putInt("category", category)
                    putString("totalAmount", totalAmount)
                }
            }
        }
    }

    private var onClickListener: CollectMoneyResultDialog.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The side padding is 40 dp, while the 5 at top and bottom is in raw pixels, not
            // converted from dp.
            it.decorView.setPadding(SizeUtils.dp2px(40f), 5, SizeUtils.dp2px(40f), 5)
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
        }
        return inflater.inflate(R.layout.layout_collect_money_result_dialog, container).also {
            initView(it)
        }
    }

    private fun initView(contentView: View) {
        isCancelable = false
        val tvCategory: TextView = contentView.findViewById(R.id.tv_category)
        val tvTotalAmount: TextView = contentView.findViewById(R.id.tv_total_price)
        // If arguments is null, these show "null" inside the text, because the nullable values are
        // concatenated as strings.
        tvCategory.text = "货品种类：" + arguments?.getInt("category") + "种"
        tvTotalAmount.text = "总价：" + arguments?.getString("totalAmount") + "元"

        val tvSecond: TextView = contentView.findViewById(R.id.tv_second)
        val tvFirst: TextView = contentView.findViewById(R.id.tv_first)
        val layoutCart: FrameLayout = contentView.findViewById(R.id.fl_cart)
        val ivClose: ImageView = contentView.findViewById(R.id.iv_close)
        // tv_second sends 0 and tv_first sends 1, so the codes do not follow the view names; the
        // close icon also sends 1, and the cart frame sends 2.
        tvSecond.setOnClickListener {
            onClickListener?.onClick(0)
        }
        tvFirst.setOnClickListener {
            onClickListener?.onClick(1)
        }
        layoutCart.setOnClickListener {
            onClickListener?.onClick(2)
        }
        ivClose.setOnClickListener {
            onClickListener?.onClick(1)
        }
    }

    fun setOnClickListener(onClickListener: CollectMoneyResultDialog.OnClickListener) {
        this.onClickListener = onClickListener
    }

    interface OnClickListener {
        /** 0 print, 1 finish, 2 share; by default 1 and 2 go on to onFinish and onShare. */
        fun onClick(type: Int) {
            // Type 0, and any type outside 0 to 2, falls through with no action unless onClick is
            // overridden.
            when (type) {
                1 -> onFinish()
                2 -> onShare()
            }
        }

        fun onFinish() {}

        fun onShare() {}
    }

}
