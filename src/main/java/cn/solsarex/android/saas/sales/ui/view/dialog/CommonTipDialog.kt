/*
 * Shows a tip dialog with only a confirm button, whose title and message are chosen by an integer
 * type. newInstance stores the type in the argument Bundle, and initView reads it and fills both
 * text views from fixed cases 0 to 12. The confirm view calls the listener set through
 * setOnClickListener, if any, and then dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DensityUtil

class CommonTipDialog : DialogFragment() {

    /**
     * When null, confirm only dismisses.
     */
    private var listener: OnClickListener? = null

    interface OnClickListener {
        fun onConfirm()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No title bar, a transparent background and full width. Equal left and right decor
        // padding from DensityUtil.dip2px(context, 32f) keeps the content inset from both screen
        // edges.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(DensityUtil.dip2px(context, 32f), 0, DensityUtil.dip2px(context, 32f), 0)
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        val view = inflater.inflate(R.layout.layout_common_tip_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {

        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)

        // If arguments exist but lack "type", getInt returns 0 and case 0 is shown. With no
        // arguments, or with a type outside 0..12, no branch matches and the layout's own texts
        // stay.
        when (arguments?.getInt("type")) {
            0 -> {
                tvTitle.text = "销售改单时间限制"
                tvMessage.text = "移动端销售单创建时间如果超出设置的时间，将会隐藏改单按钮。"
            }
            1 -> {
                tvTitle.text = "允许0件数有重量的商品出库"
                tvMessage.text = "仅生效于自营批次且开启了先进先出功能"
            }
            2 -> {
                tvTitle.text = "代卖非标定商品到货重量自动赋值"
                // Multi-line messages put \n between the numbered points inside one TextView.
                tvMessage.text = "1、该设置不能和代卖批次先进先出同时开启\n" +
                        "2、开启设置后，非标定商品到货重量=净销售重量+其它出库重量\n" +
                        "3、开启设置后到货非标定商品的重量无需填写"
            }
            3 -> {
                tvTitle.text = "四舍五入类型"
                tvMessage.text = "单据金额：对整张单据金额进行四舍五入取整\n" +
                        "商品明细金额：是对每一个商品金额进行四舍五入取整"
            }
            4 -> {
                tvTitle.text = "固定非标定商品批次到货重量值"
                tvMessage.text = "设置开启后，代卖非标定商品批次的到货重量不会根据每件均重倒推赋值到货重量，当批次剩余库存有件数0重量时，将无法出库"
            }
            5 -> {
                tvTitle.text = "总欠款"
                tvMessage.text = "只生效于分享代卖结算单"
            }
            6 -> {
                tvTitle.text = "付款方式"
                tvMessage.text = "1. 收银台支付：买家下单后系统将自动生成预售单，转到收银台收款\n" +
                        "2. 微信支付：买家下单需要进行线上支付才会生成订单\n" +
                        "3. 货到付款：买家下单时可赊销付款"
            }
            7 -> {
                tvTitle.text = "关联客户"
                tvMessage.text = "对账、收款时，客户的应收余额将包含所关联客户的应收余额之和"
            }
            8 -> {
                tvTitle.text = "仅客户本人可查看账单"
                tvMessage.text = "开启设置后，客户在小程序查看账单必须先登录且登录的手机号和预留手机号必须一致"
            }
            9 -> {
                tvTitle.text = "限制赊账"
                tvMessage.text = "开启设置后客户不能赊账"
            }
            10 -> {
                tvTitle.text = "欠款额度"
                tvMessage.text = "客户的最大欠款额度，超过该额度客户将不能进行欠款。"
            }
            11 -> {
                tvTitle.text = "预警周期"
                tvMessage.text = "客户含有超出预警周期的欠款单，将进入预警状态。"
            }
            12 -> {
                tvTitle.text = "结算周期"
                tvMessage.text = "结算周期指商家给客户的账期时间，超过账期未付款的销售单，显示为逾期状态。"
            }
        }

        // The listener runs first, then the dialog dismisses.
        tvConfirm.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }

    /**
     * Replaces any earlier listener, which is held only in this field and not in the arguments.
     */
    fun setOnClickListener(l: OnClickListener) {
        listener = l
    }

    companion object {
        /**
         * Wraps the type in the arguments Bundle so it is restored along with the fragment.
         * Showing the dialog and attaching a listener are left to the caller.
         */
        @SuppressWarnings("WeakerAccess")
        fun newInstance(type: Int): CommonTipDialog {
            val args = Bundle().apply {
                putInt("type", type)
            }
            return CommonTipDialog().apply {
                arguments = args
            }
        }
    }
}
