/*
 * A selectable payment-account row that inflates its layout into itself and shows the account's
 * icon, name, amount and, optionally, sales-fee details. setData sets the name and icon, then
 * calls setSaleFeeAmount. setSaleFeeAmount can also be called alone to refresh the amount, fee and
 * subtotal after they change. Selection is a boolean toggled by setSelect and read by isSelect.
 * The host wires clicks on the row and on the fee-edit icon through the two listener setters.
 */
package cn.solsarex.android.saas.sales.ui.view.item

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText

/**
 * A mType of 0 picks the white rounded background, and any other value picks the bordered grey
 * one. The same choice is made in init and again whenever the price resets to zero.
 */
class MultipleAccountItem3 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        private val mType: Int = 0
) : LinearLayout(context, attrs) {

    private lateinit var rlRoot: RelativeLayout
    private lateinit var tvAccountName: TextView
    private lateinit var ivAccountFlag: ImageView
    private lateinit var tvAmount: TextView

    private lateinit var tvSaleFee: TextView
    private lateinit var imgModifyFee: ImageView
    private lateinit var rlSaleFee: RelativeLayout
    private lateinit var tvSaleFeeAmount: TextView

    private lateinit var imgSelect: ImageView
    private lateinit var tvSubTotal: TextView

    /**
     * Read once, at construction, from the stored shop settings. It is true only when
     * is_fee_can_change equals "1", and missing settings give false.
     */
    private val canModifyFee = "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change

    /**
     * This runs after the field initializers above it and before viewLine's initializer below. So
     * the inflated layout is added as the first child and the red line is appended beneath it.
     */
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.item_account_select_multi, this)

        rlRoot = root.findViewById(R.id.rl_root)
        tvAccountName = root.findViewById(R.id.tv_account_name)
        ivAccountFlag = root.findViewById(R.id.iv_account_flag)

        tvAmount = root.findViewById(R.id.tv_amount)
        tvSaleFee = root.findViewById(R.id.tv_sale_fee)
        imgModifyFee = root.findViewById(R.id.img_modify_fee)
        rlSaleFee = root.findViewById(R.id.rl_sale_fee)
        tvSaleFeeAmount = root.findViewById(R.id.tv_sale_fee_amount)
        imgSelect = root.findViewById(R.id.img_select)
        tvSubTotal = root.findViewById(R.id.tv_sub_total)
        if (mType == 0) {
            rlRoot.setBackgroundResource(R.drawable.shape_rec_white_r8)
        } else {
            rlRoot.setBackgroundResource(R.drawable.shape_rec_str_e5e7eb_f9fafb_r8)
        }
    }

    fun setData(isOpenSaleFee: Boolean, item: Account) {
        tvAccountName.text = item.name
        // Account type ids "4" and "7" share one icon, as do "5" and "8". "more" has its own icon,
        // and any other id, including null, falls back to the generic icon.
        val iconId = when (item.accountTypeId) {
            "1" -> R.mipmap.ic_account_type_cash2
            "2" -> R.mipmap.ic_account_type_bank_card2
            "4" -> R.mipmap.ic_account_type_wx_pay2
            "5" -> R.mipmap.ic_account_type_ali2
            "7" -> R.mipmap.ic_account_type_wx_pay2
            "8" -> R.mipmap.ic_account_type_ali2
            "more" -> R.mipmap.ic_account_type_more2
            else -> R.mipmap.ic_account_type_other2
        }
        ivAccountFlag.setImageResource(iconId)
        setSaleFeeAmount(isOpenSaleFee, item)
    }

    fun setSaleFeeAmount(isOpenSaleFee: Boolean, item: Account) {
        // A nonzero price shows the formatted amount at 22sp. A zero price clears the text, drops
        // to 15sp and restores the base background. The nonzero branch leaves the background as it
        // is.
        if (NumberUtils.toDouble(item.price) != 0.0) {
            tvAmount.textSize = 22f
            tvAmount.text = item.price.formatMoneyText()
        } else {
            tvAmount.textSize = 15f
            tvAmount.text = null
            if (mType == 0) {
                rlRoot.setBackgroundResource(R.drawable.shape_rec_white_r8)
            } else {
                rlRoot.setBackgroundResource(R.drawable.shape_rec_str_e5e7eb_f9fafb_r8)
            }
        }
        if (isOpenSaleFee) {
            // The rate label is hidden when the fee is zero, and the fee-amount row is hidden when
            // the price is zero. The edit icon also needs the shop setting.
            tvSaleFee.visibility = if (NumberUtils.toDouble(item.fee) != 0.0) View.VISIBLE else View.GONE
            tvSaleFee.text = "手续费率：" + NumberUtils.toStringDecimal(item.fee) + "%"
            rlSaleFee.visibility = if (NumberUtils.toDouble(item.price) != 0.0) View.VISIBLE else View.GONE
            imgModifyFee.visibility = if (canModifyFee) View.VISIBLE else View.GONE
            tvSaleFeeAmount.text = NumberUtils.toStringDecimal(item.service_amount).formatMoneyText() + '元'
            // The subtotal is service_amount plus price: for example, a price of 100 with a
            // service amount of 0.6 gives 100.6. It is shown in bold dark text.
            val subTotal = NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toString(item.service_amount), NumberUtils.toString(item.price)))
            tvSubTotal.text = Html.fromHtml("合计金额: <strong><font color='#111928'>${subTotal.formatMoneyText()}元</font><strong>")
        } else {
            // With fees off, only the two fee views are hidden, and tvSubTotal keeps whatever text
            // it had.
            tvSaleFee.visibility = View.GONE
            rlSaleFee.visibility = View.GONE
        }
    }

    /** Line under the row that callers show while the account is selected. */
    val viewLine: View = View(context).also {
        // Here orientation belongs to this row, not the new view. It is set to vertical so the 2px
        // line stacks under the inflated layout instead of beside it.
        orientation = VERTICAL
        it.setBackgroundResource(R.color.color_F40C0C)
        it.visibility = View.GONE
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, 2))
    }
    /**
     * Starts unselected, and only setSelect changes it.
     */
    private var select = false

    /** Flips the selection of the row and its check mark. */
    fun setSelect() {
        // Each call inverts the state, so two calls return to the start. viewLine is not touched
        // here.
        select = !select
        imgSelect.isSelected = select
    }

    fun isSelect(): Boolean = select

    fun setOnItemClickListener(onClickListener: OnClickListener) {
        // Attached to the inflated root, so a tap anywhere on the card fires it, but not on the
        // line below.
        rlRoot.setOnClickListener(onClickListener)
    }

    fun setModifyFeeOnClickListener(onClickListener: OnClickListener) {
        imgModifyFee.setOnClickListener(onClickListener)
    }
}
