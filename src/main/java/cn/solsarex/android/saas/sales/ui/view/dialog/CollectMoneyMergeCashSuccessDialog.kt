/*
 * Presents the result of a merged cash collection: the number of goods categories, the receivable
 * amount with its order count, and the amount received. newInstance stores those four values in
 * the fragment arguments. onCreateView sets up a titleless, transparent, full-width window and
 * inflates the layout, and initView reads the arguments back into the text views. Button taps are
 * reported as an integer through ClickListener. The dialog cannot be cancelled and never dismisses
 * itself, so the listener decides what happens next.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.blankj.utilcode.util.SizeUtils

class CollectMoneyMergeCashSuccessDialog : DialogFragment() {

    companion object {
        fun newInstance(
            goodCategoryCount: Int,
            orderNoCount: Int,
            amountReceivable: String?,
            receiveAmount: String?
        ): CollectMoneyMergeCashSuccessDialog {
            // The values go into arguments rather than fields so they are still there if the
            // fragment is recreated.
            return CollectMoneyMergeCashSuccessDialog().also {
                it.arguments = Bundle().apply {
                    putInt("goodCategoryCount", goodCategoryCount)
                    putInt("orderNoCount", orderNoCount)
                    putString("amountReceivable", amountReceivable)
                    putString("receiveAmount", receiveAmount)
                }
            }
        }
    }

    /**
     * Kept only in memory, unlike the arguments, so it has to be set again on a recreated
     * instance.
     */
    private var onClickListener: CollectMoneyMergeCashSuccessDialog.ClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both window calls are skipped when dialog is null; the title feature is requested before
        // the layout is inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Full width combined with 32 dp of side padding leaves a 32 dp margin on each edge.
            it.decorView.setPadding(SizeUtils.dp2px(32f), 0, SizeUtils.dp2px(32f), 0)
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
        }

        return inflater.inflate(
            R.layout.layout_collect_money_merge_cash_success_dialog,
            container
        ).also {
            initView(it)
        }
    }

    private fun initView(contentView: View) {
        // Back presses and outside touches are ignored, and no click handler calls dismiss, so
        // closing is left to the listener.
        isCancelable = false
        val ivClose: ImageView = contentView.findViewById(R.id.iv_close)
        val tvCategoryCount: TextView = contentView.findViewById(R.id.tv_category_count_collectMoneyMergeCashSuccessDialog)
        val tvOrderCount: TextView = contentView.findViewById(R.id.tv_settle_order_count_collectMoneyMergeCashSuccessDialog)
        val tvAmount: TextView = contentView.findViewById(R.id.tv_amount_collectMoneyMergeCashSuccessDialog)
        val rtvFirst: RoundTextView = contentView.findViewById(R.id.tv_first)
        val tvSecond: TextView = contentView.findViewById(R.id.tv_second)
        val tvThird: TextView = contentView.findViewById(R.id.tv_third_collectMoneyMergeCashSuccessDialog)

        // A missing key defaults to 0; for example, goodCategoryCount 3 reads as "3种".
        tvCategoryCount.text = "${arguments?.getInt("goodCategoryCount", 0)}种"
        tvOrderCount.text = "${NumberUtils.toStringDecimal(arguments?.getString("amountReceivable")).formatMoneyText(false)}元(${arguments?.getInt("orderNoCount")}单)"
        tvAmount.text = "${NumberUtils.toStringDecimal(arguments?.getString("receiveAmount")).formatMoneyText(false)}元"

        // The close icon and the first button report the same code, 0; the second button reports 1
        // and the third reports 2.
        ivClose.setOnClickListener {
            onClickListener?.onClick(0)
        }
        rtvFirst.setOnClickListener {
            onClickListener?.onClick(0)
        }
        tvSecond.setOnClickListener {
            onClickListener?.onClick(1)
        }
        tvThird.setOnClickListener {
            onClickListener?.onClick(2)
        }
    }

    fun setClickListener(onClickListener: CollectMoneyMergeCashSuccessDialog.ClickListener) {
        this.onClickListener = onClickListener
    }

    interface ClickListener {
        fun onClick(type: Int)
    }
}
