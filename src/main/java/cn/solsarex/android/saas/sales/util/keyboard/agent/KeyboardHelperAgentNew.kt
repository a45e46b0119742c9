/*
 * Builds and runs a bottom-sheet dialog for editing one agent-sale goods line, typed on a custom
 * numeric keyboard. showDialogForAgent inflates the layout, stores its inputs in this singleton's
 * properties, prefills them from the GoodsItem and wires the keyboard callbacks; show then opens
 * the dialog and focuses the first field. Focus moves by tags "1" to "6" through touch, and
 * onFocusChange attaches the shared KeyboardHelper_Base to whichever input gains focus. The finish
 * key validates and scales the values, then hands them to the OnClickListener set through
 * setOnClickListener_2. State lives in the object, so showDialogForAgent must run before show,
 * touch or any focus event, and each call replaces the previous dialog's views.
 */
package cn.solsarex.android.saas.sales.util.keyboard.agent

import android.app.Activity
import android.graphics.Color
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.MoneyValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * Registered as the focus listener of all six inputs, so focus alone decides which EditText the
 * keyboard types into.
 */
object KeyboardHelperAgentNew : View.OnFocusChangeListener {
    private var mContext: Activity? = null
    private var vgCount: ViewGroup? = null
    private var vgWeight: ViewGroup? = null
    private var vgPrice: ViewGroup? = null
    private var vgCommissionAgent: ViewGroup? = null
    private var vgCommissionSell: ViewGroup? = null

    private var etCount: EditText? = null
    /**
     * Copy of item.ifFixed for show and for the tag "6" branch of onNext, which run after
     * showDialogForAgent returns; both dereference it with !!, so a null ifFixed fails there.
     */
    private var ifFixed: String? = null
    private var etWeight: EditText? = null
    private var etPrice: EditText? = null
    private var etAgentCom: EditText? = null
    private var etSellCom: EditText? = null
    private var etSourceCode: EditText? = null

    private var dialog: DialogPlus? = null
    /**
     * When null, the finish key neither reports values nor dismisses the dialog, and the dialog's
     * btn_finish click does nothing.
     */
    var onClickListener: KeyboardHelperAgentNew.OnClickListener? = null
    /**
     * Recreated on every showDialogForAgent; onSub and onNext branch on its tag using the same
     * numbering as touch.
     */
    private var helperBase: KeyboardHelper_Base? = null

    fun showDialogForAgent(context: Activity, item:GoodsItem, isCabinet: Boolean): KeyboardHelperAgentNew {
        mContext = context
        this.ifFixed = item.ifFixed
        val contentView = View.inflate(context, R.layout.layout_keyboard_agent_new, null)

        val base = contentView.findViewById<KeyBoardView_Base>(R.id.cpv_keyboard)

        helperBase = KeyboardHelper_Base(context, base)

        val rtvVip = contentView.findViewById(R.id.rtv_vip) as RoundTextView
        val ivActiveIcon = contentView.findViewById(R.id.iv_active_icon) as ImageView
        val tvTitle = contentView.findViewById(R.id.tv_title) as TextView
        val tvUnit = contentView.findViewById(R.id.tv_unit) as TextView

        val rbAgentCount = contentView.findViewById(R.id.rb_agent_count) as RadioButton
        val rbAgentWeight = contentView.findViewById(R.id.rb_agent_weight) as RadioButton
        val rbSellCount = contentView.findViewById(R.id.rb_sell_count) as RadioButton
        val rbSellWeight = contentView.findViewById(R.id.rb_sell_weight) as RadioButton
        vgCount=contentView.findViewById(R.id.vg_count)
        vgWeight=contentView.findViewById(R.id.vg_weight)
        vgPrice=contentView.findViewById(R.id.vg_price)
        etSourceCode=contentView.findViewById(R.id.et_source_code)
        vgCommissionAgent=contentView.findViewById(R.id.vg_commission_agent)
        vgCommissionSell=contentView.findViewById(R.id.vg_commission_sell)
        etCount=contentView.findViewById(R.id.et_count)
        etWeight=contentView.findViewById(R.id.et_weight)
        etPrice=contentView.findViewById(R.id.et_price)
        etAgentCom=contentView.findViewById(R.id.et_agent_com)
        etSellCom=contentView.findViewById(R.id.et_sell_com)
        val rgAgentUnit=contentView.findViewById(R.id.rg_agent_unit) as RadioGroup
        val rgSellUnit=contentView.findViewById(R.id.rg_sell_unit) as RadioGroup

        // In cabinet mode the agent commission row is hidden, but onNext still routes through tag
        // "5", and etAgentCom is still read on finish.
        vgCommissionAgent!!.visibility=if(isCabinet) View.GONE else View.VISIBLE
        etCount!!.setOnFocusChangeListener(this)
        etWeight!!.setOnFocusChangeListener(this)
        etPrice!!.setOnFocusChangeListener(this)
        etAgentCom!!.setOnFocusChangeListener(this)
        etSellCom!!.setOnFocusChangeListener(this)
        etSourceCode!!.setOnFocusChangeListener(this)

        // Count takes an integer filter, and weight takes a money filter with two digits; price
        // and both commissions share one floor filter array with two digits.
        etCount!!.filters = arrayOf<InputFilter>(IntegerValueFilter())
        etWeight!!.filters = arrayOf<InputFilter>(MoneyValueFilter().setDigits(2))
        val floorFilters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etPrice!!.filters = floorFilters
        etAgentCom!!.filters = floorFilters
        etSellCom!!.filters = floorFilters

        GoodUtil.setGoodFix(context, item.ifFixed, rtvVip)
        ivActiveIcon.visibility=if(item.isAgent) View.VISIBLE else View.GONE
        tvTitle.setText(item.name?.trim())
        tvUnit.setText(SystemSettingsUtils.getWeightUnit())

        rbAgentWeight.setText(String.format("元/%s", SystemSettingsUtils.getWeightUnit()))
        rbSellWeight.setText(String.format("元/%s", SystemSettingsUtils.getWeightUnit()))

        // The ifFixed kind picks the layout: multi-unit shows count only and locks weight, bulk
        // shows weight only and keeps it editable, fixed shows both but locks weight with the
        // color_ef background, and any other value shows both editable.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            vgCount!!.visibility=View.VISIBLE
            vgWeight!!.visibility=View.GONE
            rbAgentCount.visibility=View.VISIBLE
            rbAgentWeight.visibility=View.GONE
            rbSellCount.visibility=View.VISIBLE
            rbSellWeight.visibility=View.GONE

            etWeight!!.isEnabled = false
            etWeight!!.setBackgroundColor(Color.TRANSPARENT)
        } else if (TransformUtil.isBulk(item.ifFixed!!)) {

            vgCount!!.visibility=View.GONE
            vgWeight!!.visibility=View.VISIBLE
            rbAgentCount.visibility=View.GONE
            rbAgentWeight.visibility=View.VISIBLE
            rbSellCount.visibility=View.GONE
            rbSellWeight.visibility=View.VISIBLE

            etWeight!!.isEnabled = true
            etWeight!!.setBackgroundColor(Color.TRANSPARENT)
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            vgCount!!.visibility=View.VISIBLE
            vgWeight!!.visibility=View.VISIBLE
            rbAgentCount.visibility=View.VISIBLE
            rbAgentWeight.visibility=View.VISIBLE
            rbSellCount.visibility=View.VISIBLE
            rbSellWeight.visibility=View.VISIBLE

            etWeight?.isEnabled = false
            etWeight?.setBackgroundColor(mContext!!.resources.getColor(R.color.color_ef))
        } else {
            vgCount!!.visibility=View.VISIBLE
            vgWeight!!.visibility=View.VISIBLE
            rbAgentCount.visibility=View.VISIBLE
            rbAgentWeight.visibility=View.VISIBLE
            rbSellCount.visibility=View.VISIBLE
            rbSellWeight.visibility=View.VISIBLE

            etWeight!!.isEnabled = true
            etWeight!!.setBackgroundColor(Color.TRANSPARENT)
        }

        // Only positive values are prefilled, so a zero or unparsable packageValue, weight or
        // price leaves its field empty.
        if (NumberUtils.toDouble(item.packageValue) > 0) {
            etCount!!.setText(NumberUtils.toString(item.packageValue, 0))
        }

        if (NumberUtils.toDouble(item.weight) > 0) {
            etWeight!!.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        }

        if (NumberUtils.toDouble(item.price) > 0) {
            // Multi-unit and fixed goods show the stored price text as is; other kinds show it
            // converted by UnitUtils.getPriceWithUnit.
            etPrice!!.setText(if (TransformUtil.isFixedMultiUnit(item.ifFixed!!) || TransformUtil.isFixed(item.ifFixed!!)) item.price!! else NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, item.price)))
        }
        etSourceCode!!.setText(item.source_code)

        etCount!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                val pkgCnt = NumberUtils.toInt(s)
                if (item.isFixed) {
                    // For fixed goods, weight follows count: 3 packages at fixed_weight 2.5 give
                    // 7.5, which is passed through getWeightWithUnit before display, and setText
                    // overwrites any typed weight.
                    val weight = pkgCnt * NumberUtils.toDouble(item.fixed_weight)
                    etWeight!!.setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(weight.toString()), Constant.DEFAULT_SCALE))
                }
            }
        })

        // Agent commission is always prefilled, even when empty or zero, while sell commission
        // below is set only when positive.
        etAgentCom!!.setText(item.ownerCommissionWithUnit)

        // An explicit commission unit selects its radio button; with no known unit, bulk goods
        // default to per-weight and all others to per-count.
        val agentIndex = when {
            item.owner_commission_unit == Constant.KG-> R.id.rb_agent_weight
            item.owner_commission_unit == Constant.PACKAGE_-> R.id.rb_agent_count
            item.owner_commission_unit == Constant.PERCENT-> R.id.rb_agent_pct
            else-> if (TransformUtil.isBulk(item.ifFixed!!)) R.id.rb_agent_weight else R.id.rb_agent_count
        }
        rgAgentUnit.check(agentIndex)

        if (NumberUtils.toDouble(item.custom_commission) > 0) {
            etSellCom!!.setText(item.customCommissionWithUnit)
        }

        val sellIndex = when{
            item.custom_commission_unit == Constant.KG-> R.id.rb_sell_weight
            item.custom_commission_unit == Constant.PACKAGE_-> R.id.rb_sell_count
            item.custom_commission_unit == Constant.PERCENT-> R.id.rb_sell_pct
            else-> if (TransformUtil.isBulk(item.ifFixed!!)) R.id.rb_sell_weight else R.id.rb_sell_count
        }
        rgSellUnit.check(sellIndex)

        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(contentView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setBackgroundColorResId(context.resources.getColor(R.color.color_transparent))
                .setOnClickListener(com.orhanobut.dialogplus.OnClickListener { dialog, view ->
                    if (null != onClickListener) {
                        // Dismisses on btn_finish only, and only when an OnClickListener is set;
                        // values are not reported from this path.
                        if (view.id == R.id.btn_finish) {
                            dialog.dismiss()
                        }
                    }
                })
                .setOnBackPressListener(OnBackPressListener { dialog!!.dismiss() })
                .create()

        // Only onSub, onNext and onFinish do anything; the add and multiply keys are ignored.
        helperBase!!.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {

            override fun onAdd() {}

            override fun onMul() {}

            override fun onSub() {
                when (helperBase!!.tag) {
                    "4" -> {
                        // Inserts "-" at the cursor of the source code field, or appends it when
                        // the cursor is at the end or unset.
                        val index = etSourceCode!!.selectionStart
                        val editable = etSourceCode!!.editableText
                        if (index >= 0 && index < editable.length) {
                            editable.insert(index, "-")
                        } else {
                            editable.append("-")
                        }
                    }
                    "5" -> {
                        // In the agent commission field the minus key replaces the whole text with
                        // "-" and moves the cursor after it.
                        etAgentCom!!.setText("-")
                        etAgentCom!!.setSelection(etAgentCom!!.text.length)
                    }
                }

                // Cleared after every minus press, whichever field is attached.
                helperBase!!.setIs_reset_text(false)
            }

            // Next cycles the fields: count goes to price for fixed or multi-unit goods and to
            // weight otherwise; then price, source code, agent and sell commission follow, and
            // sell commission wraps to weight for bulk goods or to count for the rest.
            override fun onNext() {
                when (helperBase!!.tag) {
                    "1" -> {

                        if (item.isFixed || TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
                            touch("3")
                        } else {
                            touch("2")
                        }
                    }
                    "2" -> touch("3")
                    "3" -> touch("4")
                    "4" -> touch("5")
                    "5" -> touch("6")
                    "6" -> if (TransformUtil.isBulk(ifFixed!!)) touch("2") else touch("1")
                }
            }

            override fun onFinish() {
                val pkgCnt = NumberUtils.toInt(etCount)
                var weightWithUnit = NumberUtils.toDouble(etWeight)
                var price = NumberUtils.toDouble(etPrice)
                var agentCom = etAgentCom!!.text.toString()
                var sellCom = etSellCom!!.text.toString()
                var sourceCode=etSourceCode!!.text.toString()


                // The unit string is the tag of the checked radio button, so each button must
                // carry a String tag and one must be checked, as set by rgAgentUnit.check and
                // rgSellUnit.check above.
                var agentComUnit = rgAgentUnit.findViewById<RadioButton>(rgAgentUnit.checkedRadioButtonId).tag as String
                var sellComUnit = rgSellUnit.findViewById<RadioButton>(rgSellUnit.checkedRadioButtonId).tag as String

                //未开启公斤时换算重量
                val weight = if (SystemSettingsUtils.isOpenKg()) weightWithUnit else 0.5*NumberUtils.toDouble(etWeight)

                // With kg mode off, the weight sent is half the typed value (10 becomes 5.0), and
                // for goods that are neither fixed nor multi-unit the price sent is double the
                // typed value (3.5 becomes 7.0).
                if (!item.isFixed && !SystemSettingsUtils.isOpenKg() && !TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
                    price = 2 * NumberUtils.toDouble(etPrice) //关闭计量单位
                }

                //佣金单位为重量时，设置值
                if (agentComUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()){
                    // With kg mode off, a per-weight commission is doubled and sent back as a
                    // Double string; 1.5 becomes "3.0", and percent or per-count commissions pass
                    // through unchanged.
                    agentCom=(2*NumberUtils.toDouble(etAgentCom)).toString()
                }

                if (sellComUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()){
                    sellCom=(2*NumberUtils.toDouble(etSellCom)).toString()
                }

                // Weight-priced goods need a weight above zero and multi-unit or fixed goods need
                // a count above zero; on failure a toast is shown, focus returns to the empty
                // field and nothing is reported.
                if (!item.isFixed && !TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
                    if (weight <= 0) {
                        ToastUtils.show("商品重量不能为0")
                        touch("2")
                        return
                    }
                } else {
                    if (pkgCnt <= 0) {
                        ToastUtils.show("商品数量不能为0")
                        touch("1")
                        return
                    }
                }

                // The listener receives the scaled weight, price and commissions, but count and
                // source code exactly as typed.
                if (null != onClickListener) {
                    onClickListener!!.onConfirm(pkgCnt, weight, price, agentCom,agentComUnit, sellCom, sellComUnit,sourceCode)
                    dialog!!.dismiss()
                }
            }
        })
        return this
    }

    /**
     * Only gaining focus matters; losing focus leaves the keyboard attached until another input
     * gains focus.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            when (v!!.id) {
                R.id.et_count -> helperBase!!.attachTo(etCount)
                R.id.et_weight -> helperBase!!.attachTo(etWeight)
                R.id.et_price -> helperBase!!.attachTo(etPrice)
                R.id.et_agent_com -> helperBase!!.attachTo(etAgentCom)
                R.id.et_sell_com -> helperBase!!.attachTo(etSellCom)
                R.id.et_source_code  -> helperBase!!.attachTo(etSourceCode)
            }
        }
    }

    /**
     * Reloads the keyboard_number_agent key layout on every move, then requests focus so
     * onFocusChange attaches the keyboard to the target field; unknown tags only reload the
     * layout.
     */
    fun touch(tag: String) {
        helperBase!!.setXml(R.xml.keyboard_number_agent)
        when (tag) {
            "1" -> {
                etCount!!.requestFocus()
            }
            "2" -> {
                etWeight!!.requestFocus()
            }
            "3" -> {
                etPrice!!.requestFocus()
            }
            "4" -> {
                etSourceCode!!.requestFocus()
            }
            "5" -> {
                etAgentCom!!.requestFocus()
            }
            "6" -> {
                etSellCom!!.requestFocus()
            }
        }
    }

    /**
     * Returns the object so it can be chained between showDialogForAgent and show.
     */
    fun setOnClickListener_2(onClickListener: KeyboardHelperAgentNew.OnClickListener): KeyboardHelperAgentNew {
        this.onClickListener = onClickListener
        return this
    }


    /**
     * Hides the system soft keyboard first, so only the custom keyboard is shown; bulk goods start
     * on weight and all others on count.
     */
    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog!!.show()
        if (TransformUtil.isBulk(ifFixed!!)) {

            touch("2")

        } else {

            touch("1")

        }
    }

    /**
     * Called once per successful finish, after the zero checks and before the dialog is dismissed.
     */
    interface OnClickListener {
        fun onConfirm(count: Int, weight: Double, price: Double,agentCom:String,agentComUnit:String,sellCom:String,sellComUnit:String,sourceCode:String)
    }
}
