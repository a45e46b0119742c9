/*
 * Shows a non-cancelable prompt listing a shop's address, contact person and phone number, with
 * cancel, confirm and a "don't prompt again" checkbox. The `ShopDetail` comes through the
 * arguments. `onCreateView` styles the window and then calls `initView` to bind labels and
 * listeners. Toggling the checkbox persists its state through `SpUtils` right away, whether the
 * user then cancels or confirms. Confirm only notifies the `RightListener`, so the code that set
 * the listener is responsible for closing the dialog.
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
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShopDetail

import com.blankj.utilcode.util.SizeUtils

class ShopSetDefaultAddressDialog : DialogFragment() {

    companion object {
        /**
         * A null `shopDetail` is accepted and stored; each label then reads its field through a
         * safe call, and the template shows "null" after the label text.
         */
        fun newInstance(shopDetail: ShopDetail?): ShopSetDefaultAddressDialog {
            val fragment = ShopSetDefaultAddressDialog()
            val bundle = Bundle()
            bundle.putSerializable("shopDetail", shopDetail)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var rightListener: RightListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The vertical padding of 5 is raw pixels, while the horizontal 32 is converted from
            // dp.
            decorView.setPadding(SizeUtils.dp2px(32f), 5, SizeUtils.dp2px(32f), 5)
            val lp = attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_shop_set_default_address_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        isCancelable = false
        val tvAddress = view.findViewById<TextView>(R.id.tv_shop_address_set_default_address)
        val tvContact = view.findViewById<TextView>(R.id.tv_user_contact_set_default_address)
        val tvPhone = view.findViewById<TextView>(R.id.tv_phone_number_set_default_address)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val box = view.findViewById<CheckBox>(R.id.cb_no_prompt_again)
        // The cast is to a nullable type, so missing arguments give null instead of throwing.
        val shopDetail = arguments?.getSerializable("shopDetail") as ShopDetail?


        tvAddress.text = "门店地址：${shopDetail?.address}"
        tvContact.text = "联系人：${shopDetail?.charge_user_name}"
        tvPhone.text = "手机号码：${shopDetail?.tel}"

        tvCancel.setOnClickListener { dismiss() }
        // Unlike cancel, this does not dismiss; with no listener set, tapping confirm has no
        // effect.
        tvConfirm.setOnClickListener { rightListener?.onClick() }

        // Writes "sp_no_prompt_again" on every check change. If the box is never touched, nothing
        // is written and any earlier stored value stays.
        box.setOnCheckedChangeListener { _, b ->
            SpUtils.put("sp_no_prompt_again", b)
        }
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick()
    }
}
