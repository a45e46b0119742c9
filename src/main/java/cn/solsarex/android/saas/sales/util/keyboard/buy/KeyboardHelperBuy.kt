/*
 * Shows a bottom-sheet dialog where a purchase line is edited with a custom number keyboard:
 * count, weight, unit price, commission, guidance price, source code and subtotal.
 * showDialogForBuy builds the dialog, fills the fields from a GoodsItem and wires text watchers,
 * focus listeners and keyboard callbacks; show() then opens it and focuses the first field.
 * Editing count, weight, price or commission recomputes the subtotal through count(), and typing
 * into the subtotal back-computes the unit price through countPrice(). All state lives in the
 * singleton's fields, so one dialog is handled at a time, and the dismiss listener clears the
 * fields again.
 */
package cn.solsarex.android.saas.sales.util.keyboard.buy

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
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
import com.orhanobut.dialogplus.ViewHolder

/**
 * The object is its own focus listener for every input field, so a focus change is what moves the
 * shared keyboard from field to field.
 */
object KeyboardHelperBuy : View.OnFocusChangeListener {

    /**
     * Used only by show() to hide the system soft keyboard; cleared on dismiss.
     */
    private var mContext: Activity? = null
    /**
     * Created anew on each showDialogForBuy call. Its tag is compared against the same "1".."8"
     * codes that touch() maps to fields, both for keyboard navigation and for the subtotal
     * watcher.
     */
    private var helperBase: KeyboardHelper_Base? = null
    /**
     * The field references below are bound in showDialogForBuy and set back to null when their
     * dialog is dismissed, so every use goes through a null-safe call.
     */
    private var etCount: EditText? = null
    private var etWeight: EditText? = null
    private var etPrice: EditText? = null
    private var etSourceCode: EditText? = null
    private var etSubtotal: EditText? = null
    private var etCommission: EditText? = null
    private var etGuidancePriceOne: EditText? = null
    private var etGuidancePrice: EditText? = null

    /**
     * Mirrors whether the item's is_commission is "1"; when true, count() adds count × commission
     * to the subtotal and countPrice() subtracts it.
     */
    private var isCommission = false

    /**
     * 用来控制小计跟单价输入之后互跟的是否监听
     */
    private var isPriceChangeListener = true
    /**
     * Guards the subtotal watcher. The watcher lowers it around its own clearing of the subtotal
     * so that the clear does not re-enter the watcher.
     */
    private var isTotalChangeListener = true

    /**
     * Copy of item.ifFixed, read by count(), countPrice(), checkTotalEnable() and show(). It stays
     * empty until an item is passed, and dismiss does not reset it.
     */
    private var is_fixed = ""
    /**
     * The dismiss listener compares the dismissed dialog against this field, so a stale dialog's
     * dismiss does not wipe a newer dialog's state.
     */
    private var dialog: DialogPlus? = null
    /**
     * Receives the final values from onFinish. Dismiss clears it, so it has to be set again after
     * each showDialogForBuy, for example via setOnClickListener_2 in a chain.
     */
    private var onClickListener: OnClickListener? = null
    /**
     * Builds, but does not show, the dialog for one item and returns the object for chaining. With
     * a null item only the views are bound: no values, filters, watchers, focus listeners or
     * keyboard callbacks are set up.
     */
    fun showDialogForBuy(context: Activity, item: GoodsItem?, isBatchOn: Boolean, isCanEditAmount: Boolean): KeyboardHelperBuy {
        mContext = context
        val view = View.inflate(context, R.layout.layout_keyboard_buy, null)
        var tv_goods_fixed: RoundTextView? =  null
        var iv_agent: ImageView? = null
        var tv_goods_name: TextView? = null
        var vg_count: ViewGroup? = null
        var vg_weight: ViewGroup? = null
        var tv_weight_unit: TextView? = null
        var vg_commission: ViewGroup? = null
        var vg_source_code: ViewGroup? = null
        var vg_guidance_price1: ViewGroup? = null
        var vg_guidance_price: ViewGroup? = null
        if (view != null) {
            val view_keyboard: KeyBoardView_Base = view!!.findViewById(R.id.keyboard_view)
            // The keyboard controller is bound to this layout's keyboard view, so a new one is
            // needed for each inflated dialog.
            helperBase = KeyboardHelper_Base(context, view_keyboard)
            tv_goods_fixed = view!!.findViewById<RoundTextView>(R.id.tv_goods_fixed)
            iv_agent = view!!.findViewById<ImageView>(R.id.iv_agent)
            tv_goods_name = view!!.findViewById<TextView>(R.id.tv_goods_name)
            vg_count = view!!.findViewById<ViewGroup>(R.id.vg_count)
            etCount = view!!.findViewById<EditText>(R.id.et_count)
            vg_weight = view!!.findViewById<ViewGroup>(R.id.vg_weight)
            etWeight = view!!.findViewById<EditText>(R.id.et_weight)
            tv_weight_unit = view!!.findViewById<TextView>(R.id.tv_weight_unit)
            vg_commission = view!!.findViewById<ViewGroup>(R.id.vg_commission)
            etCommission = view!!.findViewById<EditText>(R.id.et_commission)

            val vg_price = view!!.findViewById<ViewGroup>(R.id.vg_price)
            etPrice = view!!.findViewById<EditText>(R.id.et_price)
            vg_source_code = view!!.findViewById<ViewGroup>(R.id.vg_source_code)
            etSourceCode = view!!.findViewById<EditText>(R.id.et_source_code)
            etSubtotal = view!!.findViewById<EditText>(R.id.et_subtotal)
            vg_guidance_price1 = view!!.findViewById<ViewGroup>(R.id.vg_guidance_price1)
            etGuidancePriceOne = view!!.findViewById<EditText>(R.id.et_guidance_price1)
            vg_guidance_price = view!!.findViewById<ViewGroup>(R.id.vg_guidance_price)
            etGuidancePrice = view!!.findViewById<EditText>(R.id.et_guidance_price)

        }

        if (item != null) {
            // The !! makes a null ifFixed throw here, before anything else is configured.
            is_fixed = item!!.ifFixed!!
            GoodUtil.setGoodFix(context, item!!.ifFixed, tv_goods_fixed)
            if (item!!.isAgent) {
                iv_agent?.setVisibility(View.VISIBLE)
            } else {
                iv_agent?.setVisibility(View.GONE)
            }
            tv_goods_name?.setText(item!!.name?.trim())
            // Only a positive package value is prefilled; zero or a value that does not parse as
            // positive leaves the count empty.
            if (NumberUtils.toDouble(item!!.packageValue) > 0) {
                etCount?.setText(NumberUtils.toString(item!!.packageValue, 0))
            }
            etCount?.setFilters(arrayOf<InputFilter>(IntegerValueFilter()))
            if (NumberUtils.toDouble(item!!.weightWithUnit) > 0) {
                etWeight?.setText(NumberUtils.toString(item!!.weightWithUnit, Constant.DEFAULT_SCALE))
            }
            etWeight?.setFilters(arrayOf<InputFilter>(MoneyValueFilter().setDigits(2)))
            tv_weight_unit?.setText(SystemSettingsUtils.getWeightUnit())
            // The commission row is shown only for commission items, and isCommission is set to
            // match for later recomputation.
            if ("1" == item!!.is_commission) {
                isCommission = true
                vg_commission?.setVisibility(View.VISIBLE)
                etCommission?.setVisibility(View.VISIBLE)
                etCommission?.setText(item!!.buy_commission)
            } else {
                isCommission = false
                vg_commission?.setVisibility(View.GONE)
                etCommission?.setVisibility(View.GONE)
            }
            // In batch mode the source code row appears along with one of two guidance price
            // fields, chosen by is_commission. onFinish reads from the same choice, so the two
            // branches must stay aligned.
            if (isBatchOn) {
                vg_source_code?.setVisibility(View.VISIBLE)
                if ("1" == item!!.is_commission) {
                    vg_guidance_price1?.setVisibility(View.GONE)
                    etGuidancePriceOne?.setVisibility(View.GONE)
                    vg_guidance_price?.setVisibility(View.VISIBLE)
                    etGuidancePrice?.setVisibility(View.VISIBLE)
                    // The suggested price is passed through getPriceWithUnit with a flag that is
                    // true for fixed or fixed-multi-unit items.
                    etGuidancePrice?.setText(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item!!.ifFixed!!) or TransformUtil.isFixedMultiUnit(item!!.ifFixed!!), item!!.suggest_price))
                } else {
                    vg_guidance_price1?.setVisibility(View.VISIBLE)
                    etGuidancePriceOne?.setText(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(item!!.ifFixed!!) or TransformUtil.isFixedMultiUnit(item!!.ifFixed!!), item!!.suggest_price))
                    etGuidancePriceOne?.setVisibility(View.VISIBLE)
                    vg_guidance_price?.setVisibility(View.GONE)
                    etGuidancePrice?.setVisibility(View.GONE)
                }
            } else {
                vg_source_code?.setVisibility(View.GONE)
            }

            //参数允许编辑
            etSubtotal?.setEnabled(isCanEditAmount)
            // A background of 0 clears the colour for an editable subtotal; a read-only one gets
            // color_ee, the same treatment the weight field gets for fixed items.
            etSubtotal?.setBackgroundColor(if (isCanEditAmount) 0 else context.getResources().getColor(R.color.color_ee))
            // Registering the focus listener is what lets touch() and taps move the keyboard:
            // onFocusChange attaches helperBase to whichever field gains focus.
            etCount?.setOnFocusChangeListener(this)
            etWeight?.setOnFocusChangeListener(this)
            etCommission?.setOnFocusChangeListener(this)
            etGuidancePriceOne?.setOnFocusChangeListener(this)
            etPrice?.setOnFocusChangeListener(this)
            etGuidancePrice?.setOnFocusChangeListener(this)
            etSourceCode?.setOnFocusChangeListener(this)
            etSubtotal?.setOnFocusChangeListener(this)

            etCommission?.setFilters(arrayOf<InputFilter>(MoneyValueFilter().setDigits(2)))

            // The price shown depends on the item class. Fixed-multi-unit uses the raw price and
            // hides weight. Bulk hides count and converts the price with getPriceWithUnit(false,
            // …). Fixed shows weight but disables it, because the count watcher derives it. Any
            // other class leaves both count and weight editable and converts the price.
            val price = if (TransformUtil.isFixedMultiUnit(item!!.ifFixed!!)) {
                vg_weight?.setVisibility(View.GONE)
                item!!.price!!
            } else if (TransformUtil.isBulk(item!!.ifFixed!!)) {
                vg_count?.setVisibility(View.GONE)
                etWeight?.setEnabled(true)
                etWeight?.setBackgroundColor(0)
                UnitUtils.getPriceWithUnit(false, item!!.price)
            } else {
                if (TransformUtil.isFixed(item!!.ifFixed!!)) {
                    vg_count?.setVisibility(View.VISIBLE)
                    vg_weight?.setVisibility(View.VISIBLE)
                    etWeight?.setEnabled(false)
                    etWeight?.setBackgroundColor(context.getResources().getColor(R.color.color_ee))
                    item!!.price!!
                } else {
                    vg_count?.setVisibility(View.VISIBLE)
                    vg_weight?.setVisibility(View.VISIBLE)
                    etWeight?.setEnabled(true)
                    etWeight?.setBackgroundColor(0)
                    UnitUtils.getPriceWithUnit(false, item!!.price)
                }
            }

            // Prefills happen before any text watcher is added below, so the initial texts do not
            // trigger count(), and the subtotal keeps item.amount rather than a recomputed value.
            etPrice?.setText(NumberUtils.toStringDecimal(price))
            etPrice?.setFilters(arrayOf<InputFilter>(FloorValueFilter().setDigits(2)))

            etSourceCode?.setText(item!!.source_code)
            etSubtotal?.setText(NumberUtils.toStringDecimal(item!!.amount))
            etSubtotal?.setFilters(arrayOf<InputFilter>(FloorValueFilter().setDigits(2)))

            // For isFixed items, weight follows count as fixedWeightWithUnit × count (2.5 × 4 =
            // 10). Setting the weight fires the weight watcher, so count() runs once from there
            // and once more below.
            etCount?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    val count = NumberUtils.toInt(s)
                    if (item!!.isFixed) {
                        val weight = NumberUtils.toDouble(item!!.fixedWeightWithUnit) * count
                        etWeight?.setText(NumberUtils.toString(weight, Constant.DEFAULT_SCALE))
                    }
                    KeyboardHelperBuy.count()
                }
            })
            etWeight?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count()
                }
            })
            // This watcher is muted while countPrice writes the price, so a subtotal the user
            // typed is not overwritten by count().
            etPrice?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    if (!isPriceChangeListener) {
                        return
                    }
                    count()
                }
            })
            etCommission?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count()
                }
            })
            // count() writes the subtotal while other fields are being edited; the tag check lets
            // this watcher react only when the subtotal ("8") is the field being typed in.
            etSubtotal?.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    //false 表示不是用户操作，是设置单价的时候通过代码修改了小计
                    if (!isTotalChangeListener) {
                        return
                    }
                    //处于单价/小计输入状态
                    if (!TextUtils.isEmpty(helperBase?.getTag()) && helperBase?.getTag() == "8") {
                        // checkTotalEnable stops the division in countPrice when count or weight
                        // is not positive; in that case the subtotal is cleared and the cursor is
                        // moved to its end.
                        if (checkTotalEnable()) {
                            //取消 单价的 监听
                            isPriceChangeListener = false
                            // The unit price is recomputed from the typed subtotal, with the price
                            // watcher off so the change does not loop back into count().
                            countPrice(NumberUtils.toString(s))
                            //打开 单价的 监听
                            isPriceChangeListener = true
                        } else {
                            isTotalChangeListener = false
                            etSubtotal?.setText("")
                            etSubtotal?.let {
                                etSubtotal!!.setSelection(etSubtotal!!.length())

                            }
                            isTotalChangeListener = true
                        }
                    }

                }
            })
            // Keyboard callbacks. onNext steps focus through the fields using the tag codes of
            // touch().
            helperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onNext() {

                    // The next field depends on item class, batch mode, commission and subtotal
                    // editability. A fixed item, not in batch mode, without commission and with an
                    // editable subtotal cycles 1 → 5 → 8 → 1. A bulk commission item in batch mode
                    // cycles 2 → 3 → 5 → 6 → 7 → 8 → 2.
                    when (helperBase?.getTag()) {
                        "1" -> if (item!!.isFixed || TransformUtil.isFixedMultiUnit(item!!.ifFixed!!)) {
                            if (isBatchOn) {
                                if ("1" == item!!.is_commission) {
                                    touch("3")
                                } else {
                                    touch("4")
                                }
                            } else {
                                if ("1" == item!!.is_commission) {
                                    touch("3")
                                } else {
                                    touch("5")
                                }
                            }
                        } else {
                            touch("2")
                        }
                        "2" -> if (isBatchOn) {
                            if ("1" == item!!.is_commission) {
                                touch("3")
                            } else {
                                touch("4")
                            }
                        } else {
                            if ("1" == item!!.is_commission) {
                                touch("3")
                            } else {
                                touch("5")
                            }
                        }
                        "3" -> if (isBatchOn) {
                            if ("1" == item!!.is_commission) {
                                touch("5")
                            } else {
                                touch("4")
                            }
                        } else {
                            touch("5")
                        }
                        "4" -> {
                            touch("5")
                        }
                        "5" -> if (isBatchOn) {
                            if ("1" == item!!.is_commission) {
                                touch("6")
                            } else {
                                touch("7")
                            }
                        } else {
                            if (isCanEditAmount) {
                                touch("8")
                            } else if (TransformUtil.isBulk(item!!.ifFixed!!)) {
                                touch("2")
                            } else {
                                touch("1")
                            }
                        }
                        "6" -> if (isBatchOn) {
                            touch("7")
                        } else {
                            if (isCanEditAmount) {
                                touch("8")
                            } else {
                                if (TransformUtil.isBulk(item!!.ifFixed!!)) {
                                    touch("2")
                                } else {
                                    touch("1")
                                }
                            }
                        }
                        "7" -> if (isCanEditAmount) {
                            touch("8")
                        } else {
                            if (TransformUtil.isBulk(item!!.ifFixed!!)) {
                                touch("2")
                            } else {
                                touch("1")
                            }
                        }
                        "8" -> if (TransformUtil.isBulk(item!!.ifFixed!!)) {
                            touch("2")
                        } else {
                            touch("1")
                        }
                    }
                }

                override fun onMul() {

                }

                // Only in the source code field (tag "7") does this key insert a "-". For other
                // tags it changes no text, and setIs_reset_text(false) is called in every case.
                override fun onSub() {
                    when (helperBase?.getTag()) {
                        "7" -> {
                            val cursor = etSourceCode!!.getSelectionStart()
                            val editable = etSourceCode!!.getEditableText()
                            // A cursor inside the text inserts the dash at that position. A cursor
                            // at the end (equal to the length) or a negative selection appends it
                            // instead.
                            if (cursor >= 0 && cursor < editable.length)
                                editable.insert(cursor, "-")
                            else
                                editable.append("-")
                        }
                        else -> {
                        }
                    }
                    helperBase?.setIs_reset_text(false)
                }


                // Validates the entry, converts the units and hands the values to onOkClick before
                // dismissing. A failed check shows a toast, focuses the offending field and
                // returns with the dialog still open.
                override fun onFinish() {
                    val count = NumberUtils.toInt(etCount)
                    var weight = NumberUtils.toDouble(etWeight)
                    var price = NumberUtils.toDouble(etPrice)
                    var commission = NumberUtils.toDouble(etCommission)
                    // The guidance price is read from whichever guidance field the batch setup
                    // made visible for this commission state.
                    var guidancePrice = if ("1" == item!!.is_commission) {
                        NumberUtils.toDouble(etGuidancePrice)
                    } else {
                        NumberUtils.toDouble(etGuidancePriceOne)
                    }
                    val sourceCode = etSourceCode?.text.toString()
                    // Count items (fixed or fixed-multi-unit) need a positive count. Every other
                    // class needs a positive weight.
                    if (item!!.isFixed or TransformUtil.isFixedMultiUnit(item!!.ifFixed!!)) {
                        if (count <= 0) {
                            ToastUtils.show("商品数量不能为0")
                            touch("1")
                            return
                        }

                    } else {
                        if (weight <= 0) {
                            ToastUtils.show("商品重量不能为0")
                            touch("2")
                            return
                        }
                    }
                    // When isOpenKg() is false, weight is divided by 2.0 and, for items that are
                    // neither fixed nor fixed-multi-unit, price and guidance price are multiplied
                    // by 2.0. The weight × price product is therefore unchanged: 10 × 3 becomes 5
                    // × 6, still 30.
                    if (!SystemSettingsUtils.isOpenKg()) {
                        weight /= 2.0
                    }
                    if (!item!!.isFixed and !TransformUtil.isFixedMultiUnit(item!!.ifFixed!!)) {
                        if (!SystemSettingsUtils.isOpenKg()) {
                            price *= 2.0
                        }
                        if (!SystemSettingsUtils.isOpenKg()) {
                            guidancePrice *= 2.0
                        }
                    }
                    // Commission is doubled only for agent items whose custom_commission_unit is
                    // "1", and only when isOpenKg() is false.
                    if (!SystemSettingsUtils.isOpenKg() && item!!.isAgent && item!!.custom_commission_unit == "1") {
                        commission *= 2.0
                    }
                    // The subtotal is passed as its raw text rather than parsed. Dismissing
                    // afterwards triggers the listener that nulls all fields.
                    onClickListener?.onOkClick(count, weight, price, commission, guidancePrice, sourceCode, etSubtotal?.text.toString())
                    dialog?.dismiss()
                }

                override fun onAdd() {

                }
            })

        }

        // Bottom-anchored and cancelable; back press dismisses through the same path, so the
        // cleanup below runs however the dialog closes.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setBackgroundColorResId(context.getResources().getColor(R.color.color_transparent))
                .setOnClickListener { dialog, view -> }
                .setOnBackPressListener {
                    dialog?.dismiss()
                }
                .setOnDismissListener { d ->
                    if (dialog === d) {
                        mContext = null
                        helperBase = null
                        etCount = null
                        etWeight = null
                        etPrice = null
                        etSourceCode = null
                        etSubtotal = null
                        etCommission = null
                        etGuidancePriceOne = null
                        etGuidancePrice = null
                        onClickListener = null
                        dialog = null
                    }
                }.create()
        return this
    }


    /**
     * Only gaining focus matters: the keyboard attaches to the field by view id, and ids not
     * listed here are ignored.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            when (view?.id) {
                R.id.et_count -> helperBase?.attachTo(etCount)
                R.id.et_weight -> helperBase?.attachTo(etWeight)
                R.id.et_commission -> helperBase?.attachTo(etCommission)
                R.id.et_guidance_price1 -> helperBase?.attachTo(etGuidancePriceOne)
                R.id.et_price -> helperBase?.attachTo(etPrice)
                R.id.et_guidance_price -> helperBase?.attachTo(etGuidancePrice)
                R.id.et_source_code -> helperBase?.attachTo(etSourceCode)
                R.id.et_subtotal -> helperBase?.attachTo(etSubtotal)
                else -> {
                }
            }
        }
    }


    /**
     * Reloads the keyboard_number_agent layout on every call, then requests focus; the focus
     * change attaches the keyboard through onFocusChange. An unknown tag only reloads the layout.
     */
    fun touch(tag: String) {
        helperBase?.setXml(R.xml.keyboard_number_agent)
        when (tag) {
            "1" -> etCount?.requestFocus()
            "2" -> etWeight?.requestFocus()
            "3" -> etCommission?.requestFocus()
            "4" -> etGuidancePriceOne?.requestFocus()
            "5" -> etPrice?.requestFocus()
            "6" -> etGuidancePrice?.requestFocus()
            "7" -> etSourceCode?.requestFocus()
            "8" -> etSubtotal?.requestFocus()
            else -> {
            }
        }
    }

    /**
     * Back-computes unit price from a subtotal. For fixed or fixed-multi-unit items price =
     * (subtotal − count × commission) / count: subtotal 100, count 4, commission 5 gives (100 −
     * 20) / 4 = 20. Otherwise the difference is divided by the weight after
     * getWeightWithUnitInverse and converted back with getPriceWithUnit. The commission term
     * always uses count, even for weighed items.
     */
    internal fun countPrice(subtotal: String) {
        val count = NumberUtils.toString(etCount)
        val weight = NumberUtils.toString(etWeight)
        val commission = NumberUtils.toString(etCommission)

        // Stays "0" for non-commission items, so the subtraction leaves the subtotal unchanged.
        var totalCommission = "0"
        if (isCommission) {
            totalCommission = NumberUtils.toString(NumberUtils.mul(count, commission))
        }
        val w = UnitUtils.getWeightWithUnitInverse(weight)
        var totalAmount = ""
        if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            totalAmount = NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.sub(subtotal, totalCommission), count))
        } else {
            totalAmount = NumberUtils.div(NumberUtils.sub(subtotal, totalCommission), w).toString()
            totalAmount = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(totalAmount))
        }
        etPrice?.setText(totalAmount)
    }

    /**
     * Forward calculation of the subtotal, the inverse of countPrice. Count items use count ×
     * price + count × commission (4 × 20 + 4 × 5 = 100). Others use converted weight ×
     * getPriceWithUnitInverse(false, price) + the commission total.
     */
    internal fun count() {
        val count = NumberUtils.toString(etCount)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)
        val commission = NumberUtils.toString(etCommission)

        var totalCommission = "0"
        if (isCommission) {
            totalCommission = NumberUtils.toString(NumberUtils.mul(count, commission))
        }
        val w = UnitUtils.getWeightWithUnitInverse(weight)

        var totalAmount = 0.0
        if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            totalAmount = NumberUtils.add(NumberUtils.mul(count, price), totalCommission)
        } else {
            val p = UnitUtils.getPriceWithUnitInverse(false, price)
            totalAmount = NumberUtils.add(NumberUtils.mul(w, p), totalCommission)
        }
        // Writing the subtotal fires its watcher, which returns early unless the keyboard tag is
        // "8".
        etSubtotal?.setText(NumberUtils.toStringDecimal(totalAmount))
    }


    /**
     * 小计判定
     */
    internal fun checkTotalEnable(): Boolean {
        // Count items need a positive count and calibration or bulk items a positive weight, which
        // keeps countPrice from dividing by zero. A class matching neither check passes.
        if (TransformUtil.isFixed(is_fixed) || TransformUtil.isFixedMultiUnit(is_fixed)) {
            val count = NumberUtils.toDouble(etCount?.getText().toString())
            if (count <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品数量不能为0！")
                return false
            }
        }
        //标准品跟散称 需要判断重量
        if (TransformUtil.isCalibration(is_fixed) || TransformUtil.isBulk(is_fixed)) {
            val weight = NumberUtils.toDouble(etWeight?.getText().toString())
            if (weight <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品重量不能为0！")
                return false
            }
        }
        return true
    }

    /**
     * The listener is cleared on dismiss, so this returns null between dialogs.
     */
    fun getOnClickListener(): OnClickListener? {
        return onClickListener
    }

    fun setOnClickListener(onClickListener: OnClickListener?) {
        this.onClickListener = onClickListener
    }

    /**
     * Same as setOnClickListener but returns the object so it can be chained between
     * showDialogForBuy and show().
     */
    fun setOnClickListener_2(onClickListener: OnClickListener): KeyboardHelperBuy {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * Must follow showDialogForBuy. It hides the system soft keyboard so only the custom one is
     * used, shows the dialog, then focuses weight for bulk items and count for all others.
     */
    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog?.show()
        if (TransformUtil.isBulk(is_fixed)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    /**
     * Receives the values after onFinish's unit conversion; amount is the subtotal text exactly as
     * shown.
     */
    interface OnClickListener {
        fun onOkClick(count: Int, weight: Double, price: Double, commission: Double, guidance_price: Double, sourceCode: String, amount: String)
    }
}
