/*
 * Builds and drives a bottom-sheet dialog for editing one purchase line: quantity, weight, tare,
 * price, commission, suggested price, subtotal, share fee, source code and, for multi-unit goods,
 * the unit. showDialogForPurchase must run first. It copies the item and flags into fields and
 * inflates the layout. initView then wires filters and calculation watchers, initData fills the
 * inputs, and only after that is the instance registered as focus listener and delete-icon
 * watcher. Edits to package, weight, tare, price or commission recompute the subtotal through
 * count(), while a hand-edited subtotal recomputes the price through countPrice(); two boolean
 * guards stop these writes from re-triggering each other. Confirm runs setConfirmData, which
 * validates the inputs, converts display units back and passes twenty values to the onConfirm
 * callback that setOnClickListener stores.
 */
package cn.solsarex.android.saas.sales.util.keyboard.buy

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class PurchaseGoodEditDialog : View.OnFocusChangeListener,
    TextWatcher {
    // Input that last gained focus: 0 package/weight/tare, 1 source code, 2 price, 3 commission,
    // 4 suggest price, 5 subtotal, 6 share fee; drives the delete icons
    private var clickPosition = 0
    /**
     * Line being edited; canGoodsPackageValueBeZero compares it against goodsSelectedListExclude
     * to find the same good.
     */
    var currentItem: GoodsItem? = null
    private var dialog: DialogPlus? = null
    private lateinit var etCommission: EditText
    private lateinit var etPackage: EditText
    private lateinit var etPrice: EditText
    private lateinit var etShareFee: EditText
    private lateinit var etSourceCode: EditText
    private lateinit var etSubtotal: EditText
    private lateinit var etSuggestPrice: EditText
    private lateinit var etTare: EditText
    private lateinit var etWeight: EditText
    /**
     * The is…Change flags start from the item's stored values and are set to "1" when the user
     * focuses the matching field or taps its step buttons, not only when the text really changes;
     * setConfirmData forwards them as they are.
     */
    var isAmountChange: String? = null
    private var isBatchOn = false
    private var isCanEditAmount = false
    private var isCanEditShareFee = false
    var isCommissionChange: String? = null
    /**
     * Kind code of the product (item.ifFixed); every branch between fixed, fixed multi-unit, bulk
     * and calibration behaviour tests this value through TransformUtil.
     */
    private var isFixed: String? = null
    /**
     * When true and batch mode is off, most inputs and the step buttons are locked by initView and
     * initData.
     */
    private var isModify = false
    var isPackageChange: String? = null
    var isPriceChange: String? = null
    private var isShowShareFee = false
    var isSourceChange: String? = null
    var isSuggestPriceChange: String? = null
    var isTareChange: String? = null
    var isWeightChange: String? = null
    private lateinit var ivDeleteCommission: ImageView
    private lateinit var ivDeletePrice: ImageView
    private lateinit var ivDeleteShareFee: ImageView
    private lateinit var ivDeleteSourceCode: ImageView
    private lateinit var ivDeleteSubtotal: ImageView
    private lateinit var ivDeleteSuggestPrice: ImageView
    private lateinit var llCommission: LinearLayout
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var llPackage: LinearLayout
    private lateinit var llRoot: LinearLayout
    private lateinit var llShareFee: LinearLayout
    private lateinit var llSourceCode: LinearLayout
    private lateinit var llSubtotal: LinearLayout
    private lateinit var llSuggestPrice: LinearLayout
    private lateinit var llTare: LinearLayout
    private lateinit var llWeight: LinearLayout
    private lateinit var mContext: Activity
    /**
     * Confirm callback. Its arguments arrive in this order: count, weight, tare, price,
     * commission, suggest price, source code, subtotal, unit id, unit level, unit name, share fee,
     * then the eight change flags from source to amount.
     */
    private var onConfirm: ((String, String, String, String, String, String, String, String, String?, String?, String?, String, String?, String?, String?, String?, String?, String?, String?, String?) -> Unit)? = null
    private var onDelete: (() -> Unit)? = null
    private lateinit var tvCommissionUnt: TextView
    private lateinit var tvDelete: TextView
    private lateinit var tvGoodsName: TextView
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var tvPackageAdd: TextView
    private lateinit var tvPackageLabel: TextView
    private lateinit var tvPackageSub: TextView
    private lateinit var tvTareAdd: TextView
    private lateinit var tvTareSub: TextView
    private lateinit var tvTareUnit: TextView
    private lateinit var tvWeightAdd: TextView
    private lateinit var tvWeightSub: TextView
    private lateinit var tvWeightUnit: TextView
    /**
     * Selected unit of a multi-unit product. initData fills it from the unit_list entry matching
     * unitLevel, and the unit popup replaces it; unitRelationMaster is the old side of the
     * commission rescaling ratio.
     */
    private var unitId: String? = null
    private var unitLevel: String? = null
    private var unitName: String? = null
    private var unitRelationMaster: String? = null
    /**
     * Re-entrancy guard: cleared while code writes etPrice, so the price watcher does not call
     * count() and overwrite the subtotal the user just typed.
     */
    private var isPriceChangeListener = true
    /**
     * Re-entrancy guard: cleared while code writes etSubtotal, so the subtotal watcher does not
     * treat a computed total as user input and recompute the price.
     */
    private var isTotalChangeListener = true
    var goodsSelectedListExclude: List<GoodsItem> = ArrayList()
    /**
     * Read once when the dialog object is created; initData uses it to decide whether fixed goods
     * show their derived weight row.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Entry point that must be called before show(). It returns this so callers can chain
     * setOnClickListener and show. The lateinit views are assigned inside it, so no other method
     * may run before it.
     */
    fun showDialogForPurchase(context: Activity, item: GoodsItem?, isBatchOn: Boolean, isCanEditAmount: Boolean, isSelect: Boolean, isModify: Boolean, isCanEditShareFee: Boolean, isShowShareFee: Boolean, goodsSelectedListExclude: List<GoodsItem> = ArrayList()): PurchaseGoodEditDialog {

        this.mContext = context
        this.currentItem = item
        this.goodsSelectedListExclude = goodsSelectedListExclude
        this.isBatchOn = isBatchOn
        this.isCanEditAmount = isCanEditAmount
        this.isModify = isModify
        this.isCanEditShareFee = isCanEditShareFee
        this.isShowShareFee = isShowShareFee
        // Restoring the item's flags keeps earlier edits marked when the same line is opened
        // again.
        isSourceChange = item?.isSourceChange
        isPackageChange = item?.isPackageChange
        isWeightChange = item?.isWeightChange
        isTareChange = item?.isTareChange
        isCommissionChange = item?.isCommissionChange
        isPriceChange = item?.isPriceChange
        isSuggestPriceChange = item?.isSuggestPriceChange
        isAmountChange = item?.isAmountChange
        this.isFixed = item?.ifFixed
        // A missing or empty level is treated as the base unit "1". That level enables suggest
        // price and, for multi-unit goods, restricts quantity to integers.
        unitLevel = if (item?.unit_level.isNullOrEmpty()) "1" else item?.unit_level

        val view = View.inflate(context, R.layout.layout_purchase_good_edit_dialog, null)
        // initView must run before initData. It registers the calculation watchers, so the values
        // initData writes already trigger count().
        initView(view, isSelect, item?.fixed_weight)
        initData(item)

        // Focus and delete-icon listeners are attached only after initData, so filling the fields
        // at start does not mark anything changed or flash delete icons.
        etSourceCode.onFocusChangeListener = this
        etPackage.onFocusChangeListener = this
        etWeight.onFocusChangeListener = this
        etTare.onFocusChangeListener = this
        etPrice.onFocusChangeListener = this
        etCommission.onFocusChangeListener = this
        etSuggestPrice.onFocusChangeListener = this
        etSubtotal.onFocusChangeListener = this
        etShareFee.onFocusChangeListener = this

        // Only these six fields feed afterTextChanged; package, weight and tare have no delete
        // icon.
        etSourceCode.addTextChangedListener(this)
        etPrice.addTextChangedListener(this)
        etCommission.addTextChangedListener(this)
        etSuggestPrice.addTextChangedListener(this)
        etSubtotal.addTextChangedListener(this)
        etShareFee.addTextChangedListener(this)

        // Back press dismisses the dialog even though it is not cancelable. Clicks on every child
        // view are routed through the single listener below by view id.
        dialog = DialogPlus.newDialog(context)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setCancelable(false)
            .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.color_transparent))
            .setOnClickListener { plus, v ->
                when (v.id) {
                    // Hides the soft keyboard before dismissing, so it does not stay open over the
                    // screen below.
                    2131362742 -> {
                        SoftKeyboardUtils.hideSoftInput(mContext)
                        plus.dismiss()
                    }
                    R.id.iv_delete_commission -> etCommission.setText(null)
                    R.id.iv_delete_price -> etPrice.setText(null)
                    R.id.iv_delete_share_fee -> etShareFee.setText(null)
                    R.id.iv_delete_source_code -> etSourceCode.setText(null)
                    R.id.iv_delete_subtotal -> etSubtotal.setText(null)
                    R.id.iv_delete_suggest_price -> etSuggestPrice.setText(null)
                    // The fast double-click guard keeps one tap from confirming twice and invoking
                    // onConfirm twice.
                    2131365390 -> {
                        if (!ClickUtils.isFastDoubleClick(2131365390)) {
                            setConfirmData()
                        }
                    }
                    // The callback runs before the dialog closes; removing the line itself is left
                    // to the caller.
                    R.id.tv_delete -> {
                        onDelete?.invoke()
                        SoftKeyboardUtils.hideSoftInput(mContext)
                        plus.dismiss()
                    }
                    R.id.tv_multi_unit_name -> showMultiUnitPopup(item)
                    // The step buttons flag the field as changed and let
                    // GoodUtil.calculationNumber raise or lower the value; the field's own watcher
                    // then recomputes the subtotal.
                    R.id.tv_package_add -> {
                        isPackageChange = "1"
                        GoodUtil.calculationNumber(etPackage, true)
                    }
                    R.id.tv_package_sub -> {
                        isPackageChange = "1"
                        GoodUtil.calculationNumber(etPackage, false)
                    }
                    R.id.tv_tare_add -> {
                        isTareChange = "1"
                        GoodUtil.calculationNumber(etTare, true)
                    }
                    R.id.tv_tare_sub -> {
                        isTareChange = "1"
                        GoodUtil.calculationNumber(etTare, false)
                    }
                    R.id.tv_weight_add -> {
                        isWeightChange = "1"
                        GoodUtil.calculationNumber(etWeight, true)
                    }
                    R.id.tv_weight_sub -> {
                        isWeightChange = "1"
                        GoodUtil.calculationNumber(etWeight, false)
                    }
                }
            }
            .setOnBackPressListener {
                dialog?.dismiss()
            }
            .create()

        return this
    }

    /**
     * Looks up every view and applies the filters and enabled/visible states that depend on the
     * mode flags. It also registers the watchers that keep subtotal and price in step. A null root
     * leaves the lateinit views unset.
     */
    private fun initView(rootView: View?, isSelect: Boolean, fixedWeight: String?) {
        if (rootView == null) return
        llRoot = rootView.findViewById(R.id.ll_root)
        tvGoodsName = rootView.findViewById(R.id.tv_goods_name)
        tvDelete = rootView.findViewById(R.id.tv_delete)
        llMultiUnit = rootView.findViewById(R.id.ll_multi_unit)
        tvMultiUnitLabel = rootView.findViewById(R.id.tv_multi_unit_label)
        tvMultiUnitName = rootView.findViewById(R.id.tv_multi_unit_name)
        llSourceCode = rootView.findViewById(R.id.ll_source_code)
        etSourceCode = rootView.findViewById(R.id.et_source_code)
        llPackage = rootView.findViewById(R.id.ll_package)
        tvPackageLabel = rootView.findViewById(R.id.tv_package_label)
        tvPackageSub = rootView.findViewById(R.id.tv_package_sub)
        etPackage = rootView.findViewById(R.id.et_package)
        tvPackageAdd = rootView.findViewById(R.id.tv_package_add)
        llWeight = rootView.findViewById(R.id.ll_weight)
        tvWeightUnit = rootView.findViewById(R.id.tv_weight_unit)
        tvWeightSub = rootView.findViewById(R.id.tv_weight_sub)
        etWeight = rootView.findViewById(R.id.et_weight)
        tvWeightAdd = rootView.findViewById(R.id.tv_weight_add)
        llTare = rootView.findViewById(R.id.ll_tare)
        tvTareUnit = rootView.findViewById(R.id.tv_tare_unit)
        tvTareSub = rootView.findViewById(R.id.tv_tare_sub)
        etTare = rootView.findViewById(R.id.et_tare)
        tvTareAdd = rootView.findViewById(R.id.tv_tare_add)
        etPrice = rootView.findViewById(R.id.et_price)
        llCommission = rootView.findViewById(R.id.ll_commission)
        tvCommissionUnt = rootView.findViewById(R.id.tv_commission_unt)
        etCommission = rootView.findViewById(R.id.et_commission)
        llSuggestPrice = rootView.findViewById(R.id.ll_suggest_price)
        etSuggestPrice = rootView.findViewById(R.id.et_suggest_price)
        llSubtotal = rootView.findViewById(R.id.ll_subtotal)
        etSubtotal = rootView.findViewById(R.id.et_subtotal)
        llShareFee = rootView.findViewById(R.id.ll_share_fee)
        etShareFee = rootView.findViewById(R.id.et_share_fee)
        ivDeleteSourceCode = rootView.findViewById(R.id.iv_delete_source_code)
        ivDeletePrice = rootView.findViewById(R.id.iv_delete_price)
        ivDeleteCommission = rootView.findViewById(R.id.iv_delete_commission)
        ivDeleteSuggestPrice = rootView.findViewById(R.id.iv_delete_suggest_price)
        ivDeleteSubtotal = rootView.findViewById(R.id.iv_delete_subtotal)
        ivDeleteShareFee = rootView.findViewById(R.id.iv_delete_share_fee)

        SpanUtil.setTextColorSpan(tvMultiUnitLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
        etSourceCode.filters = arrayOf<InputFilter>(EmojiInputFilter())
        // Editable unless the line is being modified outside batch mode: isModify false gives
        // enabled, isModify true with batch on gives enabled, and isModify true with batch off
        // gives disabled.
        etSourceCode.isEnabled = !isModify or isBatchOn
        etPackage.isEnabled = !isModify or isBatchOn
        // One shared FloorValueFilter instance, limited to two decimals, serves all the numeric
        // fields; package gets its own filter later from setNumberInputFilter.
        val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etWeight.filters = filters
        etTare.filters = filters
        etPrice.filters = filters
        etCommission.filters = filters
        etCommission.isEnabled = !isModify or isBatchOn
        etSuggestPrice.filters = filters
        // Suggest price is editable only on the base unit, and only under the same modify/batch
        // rule.
        etSuggestPrice.isEnabled = (!isModify or isBatchOn) and (unitLevel == "1")
        etSubtotal.filters = filters
        etShareFee.filters = filters
        tvDelete.visibility = if ((!isModify or isBatchOn) and isSelect) View.VISIBLE else View.GONE
        llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(isFixed)) View.VISIBLE else View.GONE
        llSourceCode.visibility = if (isBatchOn and PurchaseSettingsUtils.isOpenSourceCode()) View.VISIBLE else View.GONE
        // Step buttons are hidden under the same modify-without-batch condition that disables the
        // fields.
        tvPackageSub.visibility = if (!isBatchOn and isModify) View.GONE else View.VISIBLE
        tvPackageAdd.visibility = if (!isBatchOn and isModify) View.GONE else View.VISIBLE
        tvWeightSub.visibility = if (!isBatchOn and isModify) View.GONE else View.VISIBLE
        tvWeightAdd.visibility = if (!isBatchOn and isModify) View.GONE else View.VISIBLE
        tvTareSub.visibility = if (!isBatchOn and isModify) View.GONE else View.VISIBLE
        tvTareAdd.visibility = if (!isBatchOn and isModify) View.GONE else View.VISIBLE
        llSuggestPrice.visibility = if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice() && unitLevel == "1") View.VISIBLE else View.GONE
        llShareFee.visibility = if (isShowShareFee) View.VISIBLE else View.GONE

        // Dialog takes three quarters of the screen height
        val metrics = DisplayMetrics()
        mContext.windowManager.defaultDisplay.getMetrics(metrics)
        // A 2000-pixel-tall screen gives a root height of 1500 pixels.
        llRoot.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (metrics.heightPixels * 0.75).toInt())

        etSubtotal.isEnabled = isCanEditAmount
        etShareFee.isEnabled = isCanEditShareFee

        // Package changes always recompute the total first. For fixed goods the weight is then
        // rewritten, but the weight watcher skips recomputing for that kind, so the total is
        // computed once.
        etPackage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count()
                if (TransformUtil.isFixed(isFixed)) {
                    // Fixed goods: weight follows package count times fixed weight
                    val weight = NumberUtils.toString(NumberUtils.mul(NumberUtils.toString(etPackage), NumberUtils.toString(fixedWeight)))
                    etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weight)))
                }
            }
        })
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Fixed goods compute totals from package times price, and their weight is only
                // written by the package watcher, so recomputing here would be redundant.
                if (TransformUtil.isFixed(isFixed)) return
                count()
            }
        })
        etTare.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count()
            }
        })
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isPriceChangeListener) return
                count()
            }
        })
        etCommission.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count()
            }
        })
        // Typing a subtotal runs backwards: when the quantity or net weight allows it, the price
        // is derived from the subtotal; otherwise the subtotal is cleared, and checkTotalEnable
        // has already shown a toast.
        etSubtotal.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isTotalChangeListener) return
                // Runs only while etSubtotal reports isFocusable.
                if (etSubtotal.isFocusable) {
                    if (checkTotalEnable()) {
                        // Subtotal edited by hand: derive the price from it
                        isPriceChangeListener = false
                        // Price is written with its watcher muted; otherwise count() would rewrite
                        // the subtotal being typed.
                        countPrice(NumberUtils.toString(s))
                        isPriceChangeListener = true
                    } else {
                        // Clearing is done with this watcher muted so the empty text is not
                        // processed again.
                        isTotalChangeListener = false
                        etSubtotal.setText(null)
                        etSubtotal.setSelection(etSubtotal.length())
                        isTotalChangeListener = true
                    }
                }
            }
        })
    }

    /**
     * Records which field holds focus in clickPosition for afterTextChanged and shows that field's
     * delete icon when it has text. Gaining focus alone sets the matching change flag. Losing
     * focus hides the icon.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.et_source_code -> if (hasFocus) {
                clickPosition = 1
                ivDeleteSourceCode.visibility = if (etSourceCode.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                isSourceChange = "1"
            } else {
                ivDeleteSourceCode.visibility = View.GONE
            }
            R.id.et_package -> if (hasFocus) {
                clickPosition = 0
                isPackageChange = "1"
            }
            R.id.et_weight -> if (hasFocus) {
                clickPosition = 0
                isWeightChange = "1"
            }
            R.id.et_tare -> if (hasFocus) {
                clickPosition = 0
                isTareChange = "1"
            }
            R.id.et_price -> if (hasFocus) {
                clickPosition = 2
                ivDeletePrice.visibility = if (etPrice.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                // When the amount can be edited, focusing price is recorded as an amount change
                // rather than a price change.
                if (isCanEditAmount) {
                    isAmountChange = "1"
                } else {
                    isPriceChange = "1"
                }
            } else {
                ivDeletePrice.visibility = View.GONE
            }
            R.id.et_commission -> if (hasFocus) {
                clickPosition = 3
                ivDeleteCommission.visibility = if (etCommission.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                isCommissionChange = "1"
            } else {
                ivDeleteCommission.visibility = View.GONE
            }
            R.id.et_suggest_price -> if (hasFocus) {
                clickPosition = 4
                ivDeleteSuggestPrice.visibility = if (etSuggestPrice.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                isSuggestPriceChange = "1"
            } else {
                ivDeleteSuggestPrice.visibility = View.GONE
            }
            R.id.et_subtotal -> if (hasFocus) {
                clickPosition = 5
                ivDeleteSubtotal.visibility = if (etSubtotal.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                isAmountChange = "1"
            } else {
                ivDeleteSubtotal.visibility = View.GONE
            }
            // The share fee has no change flag of its own; only the delete icon follows its focus.
            R.id.et_share_fee -> if (hasFocus) {
                clickPosition = 6
                ivDeleteShareFee.visibility = if (etShareFee.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            } else {
                ivDeleteShareFee.visibility = View.GONE
            }
        }
    }

    /**
     * One handler for the six registered fields. s is the text of whichever field changed, and
     * only the icon matching clickPosition can become visible. With clickPosition 0 (package,
     * weight or tare focused) every icon here is hidden.
     */
    override fun afterTextChanged(s: Editable?) {
        ivDeleteSourceCode.visibility = if (clickPosition == 1 && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
        ivDeletePrice.visibility = if (clickPosition == 2 && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
        ivDeleteCommission.visibility = if (clickPosition == 3 && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The suggest price icon also requires the base unit, matching when that field is
        // editable.
        ivDeleteSuggestPrice.visibility = if (clickPosition == 4 && !s.isNullOrEmpty() && unitLevel == "1") View.VISIBLE else View.GONE
        ivDeleteSubtotal.visibility = if (clickPosition == 5 && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
        ivDeleteShareFee.visibility = if (clickPosition == 6 && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Fills the inputs from the item according to its kind: fixed multi-unit, bulk, fixed, or any
     * other kind. For bulk and other kinds, prices go into display units. Zero values stay empty
     * so hints show. A null item leaves every field at its layout default.
     */
    private fun initData(item: GoodsItem?) {
        if (item == null) return
        tvGoodsName.text = item.name
        val price: String?
        val suggestPrice: String?
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.GONE
            etWeight.isEnabled = false
            llTare.visibility = View.GONE
            price = item.price
            suggestPrice = item.suggest_price
            tvMultiUnitName.isEnabled = !isModify
            val arrowRes = if (isModify) 0 else R.mipmap.ic_arrow_right_small
            tvMultiUnitName.setTextColor(ContextCompat.getColor(mContext, if (isModify) R.color.color_30 else R.color.color_26))
            tvMultiUnitName.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowRes, 0)
            // Takes the first unit whose level equals unitLevel. If none matches, the unit fields
            // stay null and the label keeps its layout text.
            for (entity in item.unit_list) {
                if (entity.level == unitLevel) {
                    unitId = entity.unit_id
                    unitName = entity.name
                    unitRelationMaster = entity.relation_master
                    tvMultiUnitName.text = unitName
                    tvPackageLabel.text = "数量（$unitName）"
                    break
                }
            }
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            llPackage.visibility = View.GONE
            llWeight.visibility = View.VISIBLE
            // Same lock rule as initView: disabled only when modifying without batch mode.
            etWeight.isEnabled = !(!isBatchOn and isModify)
            llTare.visibility = if (PurchaseSettingsUtils.isOpenTare()) View.VISIBLE else View.GONE
            etTare.isEnabled = !(!isBatchOn and isModify)
            // Bulk and the remaining kinds convert stored prices to the display unit with the
            // non-fixed flag. setConfirmData reverses this with getPriceWithUnitInverse, passing
            // the same flag.
            price = UnitUtils.getPriceWithUnit(false, item.price)
            suggestPrice = UnitUtils.getPriceWithUnit(false, item.suggest_price)
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            llPackage.visibility = View.VISIBLE
            // Fixed goods may show their weight as read-only derived text, with no step buttons,
            // right-aligned and without a field background.
            if (isOpenFixedWeight) {
                llWeight.visibility = View.VISIBLE
                tvWeightSub.visibility = View.GONE
                tvWeightAdd.visibility = View.GONE
                etWeight.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                etWeight.setBackgroundResource(R.color.transparent)
            } else {
                llWeight.visibility = View.GONE
            }
            etWeight.isEnabled = false
            llTare.visibility = View.GONE
            tvPackageLabel.text = "数量（${item.package_unit_name}）"
            price = item.price
            suggestPrice = item.suggest_price
        } else {
            llPackage.visibility = View.VISIBLE
            llWeight.visibility = View.VISIBLE
            etWeight.isEnabled = !(!isBatchOn and isModify)
            llTare.visibility = if (PurchaseSettingsUtils.isOpenTare()) View.VISIBLE else View.GONE
            tvPackageLabel.text = "数量（${item.package_unit_name}）"
            etTare.isEnabled = !(!isBatchOn and isModify)
            price = UnitUtils.getPriceWithUnit(false, item.price)
            suggestPrice = UnitUtils.getPriceWithUnit(false, item.suggest_price)
        }
        etSourceCode.setText(item.source_code)
        // Applied before the package text is set, so the stored value passes through the filter
        // matching the unit level.
        setNumberInputFilter()
        if (NumberUtils.toDouble(item.packageValue) != 0.0) {
            etPackage.setText(NumberUtils.toStringDecimal(item.packageValue))
        }
        if (NumberUtils.toDouble(item.weight) != 0.0) {
            // The test uses the stored weight but the field shows weightWithUnit, the value in the
            // display unit.
            etWeight.setText(NumberUtils.toStringDecimal(item.weightWithUnit))
        }
        tvWeightUnit.text = "重量（${SystemSettingsUtils.getWeightUnit()}）"
        if (NumberUtils.toDouble(item.tare) != 0.0) {
            etTare.setText(NumberUtils.toStringDecimal(item.tareWithUnit))
        }
        tvTareUnit.text = "去皮（${SystemSettingsUtils.getWeightUnit()}）"
        // Price is written with its watcher muted so filling the form does not recompute the
        // subtotal from a half-filled form.
        if (NumberUtils.toDouble(item.price) > 0.0) {
            isPriceChangeListener = false
            etPrice.setText(NumberUtils.toStringDecimal(price))
            isPriceChangeListener = true
        }
        // Bulk goods never show commission, even when the setting is on.
        llCommission.visibility = if (PurchaseSettingsUtils.isOpenCommission() && !TransformUtil.isBulk(item.ifFixed)) View.VISIBLE else View.GONE
        if (NumberUtils.toDouble(item.buy_commission) != 0.0 && PurchaseSettingsUtils.isOpenCommission()) {
            // This write triggers count(). The subtotal written further down runs after it, so the
            // stored amount is what remains.
            etCommission.setText(item.buy_commission)
        }
        if (NumberUtils.toDouble(item.suggest_price) > 0.0) {
            etSuggestPrice.setText(suggestPrice)
        } else if (!etSuggestPrice.isEnabled) {
            etSuggestPrice.setText("0")
        }
        // With the subtotal watcher muted, the stored amount goes in without being turned back
        // into a price. It also replaces whatever the earlier count() calls wrote.
        isTotalChangeListener = false
        if (NumberUtils.toDouble(item.amount) != 0.0) {
            etSubtotal.setText(NumberUtils.toStringDecimal(item.amount))
        } else if (isCanEditAmount) {
            etSubtotal.setText(null)
        } else {
            etSubtotal.setText("0")
        }
        isTotalChangeListener = true
        // Share fee follows the subtotal pattern, except that when it is read-only and zero the
        // hint is removed and the field stays empty.
        if (NumberUtils.toDouble(item.share_fee) != 0.0) {
            etShareFee.setText(NumberUtils.toStringDecimal(item.share_fee))
        } else if (isCanEditShareFee) {
            etShareFee.setText(null)
        } else {
            etShareFee.hint = null
        }
    }

    /**
     * Recomputes the subtotal from the current fields. Fixed and fixed multi-unit kinds use
     * package times price plus commission. Other kinds use net weight times price, both converted
     * back from display units, plus commission. The result is written with the subtotal watcher
     * muted.
     */
    private fun count() {
        val packageValue = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val tare = NumberUtils.toString(etTare)
        val price = NumberUtils.toString(etPrice)
        // Commission is entered per package, so it is multiplied by the package count: 3 packages
        // at 2 give 6.
        val commission = NumberUtils.toString(NumberUtils.mul(packageValue, NumberUtils.toString(etCommission)))
        val netWeight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weight, tare)))
        // For example, a fixed item with 3 packages at price 10 and commission 2 gives 30 + 6 =
        // 36.
        val total = if (TransformUtil.isFixed(isFixed) or TransformUtil.isFixedMultiUnit(isFixed)) {
            NumberUtils.add(NumberUtils.mul(packageValue, price), commission)
        } else {
            NumberUtils.add(NumberUtils.mul(netWeight, UnitUtils.getPriceWithUnitInverse(false, price)), commission)
        }
        isTotalChangeListener = false
        // A zero total clears the field so its hint shows instead of "0".
        if (NumberUtils.toDouble(total) != 0.0) {
            etSubtotal.setText(NumberUtils.toStringDecimal(total))
        } else {
            etSubtotal.setText(null)
        }
        isTotalChangeListener = true
    }

    /**
     * Reverse of count(): price is (subtotal − package count × commission) divided by the package
     * count for fixed kinds, or by the net weight for the others. The result is converted to the
     * display price unit. checkTotalEnable has confirmed a positive divisor for the fixed,
     * multi-unit, calibration and bulk kinds.
     */
    private fun countPrice(subTotal: String) {
        val packageValue = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val tare = NumberUtils.toString(etTare)
        val commission = NumberUtils.toString(NumberUtils.mul(packageValue, NumberUtils.toString(etCommission)))
        val netWeight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weight, tare)))
        val price = if (TransformUtil.isFixed(isFixed) or TransformUtil.isFixedMultiUnit(isFixed)) {
            // For example, subtotal 36 with 3 packages and commission 2 gives (36 − 6) / 3 = 10.
            NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.sub(subTotal, commission), packageValue))
        } else {
            NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(NumberUtils.div(NumberUtils.sub(subTotal, commission), netWeight).toString()))
        }
        // The price watcher is muted so writing the derived price does not recompute the subtotal
        // the user is typing.
        isPriceChangeListener = false
        etPrice.setText(price)
        isPriceChangeListener = true
    }

    /**
     * Multiplies the commission by the given unit ratio. When the product is zero, the text is
     * left as it is and only the hint is set to "0.00".
     */
    private fun countCommission(relationMaster: String?) {
        val commission = NumberUtils.toString(etCommission)
        val mul = NumberUtils.mul(NumberUtils.toString(relationMaster), commission)
        if (mul != 0.0) {
            etCommission.setText(NumberUtils.toStringDecimal(mul))
        } else {
            etCommission.hint = "0.00"
        }
    }

    /**
     * Shows the unit chooser with the current unit marked. Choosing another level rescales the
     * commission and updates the unit fields, label, suggest price state and package filter, then
     * recomputes the total. Choosing the current level only closes the popup.
     */
    private fun showMultiUnitPopup(item: GoodsItem?) {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val list = ArrayList<ProductMultiUnitEntity>()
        item?.unit_list?.forEach { entity ->
            val unit = ProductMultiUnitEntity()
            unit.unit_id = entity.unit_id
            unit.name = entity.name
            unit.level = entity.level
            unit.cost_price = entity.cost_price
            unit.relation_master = entity.relation_master
            list.add(unit)
        }
        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(llMultiUnit)
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val selected = baseAdapter.getItem(position) as ProductMultiUnitEntity?
            if (unitLevel == selected?.level) {
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }
            // Rescale the commission by the ratio between the old and the new unit
            val ratio = NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toString(unitRelationMaster), NumberUtils.toString(selected?.relation_master)))
            countCommission(ratio)
            unitLevel = selected?.level
            unitId = selected?.unit_id
            unitRelationMaster = selected?.relation_master
            unitName = selected?.name
            tvPackageLabel.text = "数量（$unitName）"
            // Switching to the base unit clears the package count, because that unit accepts only
            // integers; other units lock suggest price at "0".
            if ("1" == unitLevel) {
                etPackage.setText(null)
                etSuggestPrice.isEnabled = true
            } else {
                etSuggestPrice.isEnabled = false
                etSuggestPrice.setText("0")
            }
            llSuggestPrice.visibility = if (!(isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice()) || unitLevel != "1") View.GONE else View.VISIBLE
            // Must follow the unitLevel update so the package field gets the filter for the new
            // level.
            setNumberInputFilter()
            tvMultiUnitName.text = selected?.name
            count()
            spinnerPop.dismiss()
        }
    }

    /**
     * Replaces the package field's filters as a whole. It runs on first fill and after every unit
     * change, so the integer rule tracks the selected level.
     */
    private fun setNumberInputFilter() {
        // Base unit of a multi-unit product only accepts whole numbers
        val filters: Array<InputFilter> = if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(isFixed)) {
            arrayOf(IntegerValueFilter())
        } else {
            arrayOf(FloorValueFilter().setDigits(2))
        }
        etPackage.filters = filters
    }

    /**
     * Fixed kinds need a count above zero, while calibration and bulk need a weight minus tare
     * above zero.
     * The remaining kinds always pass.
     */
    private fun checkTotalEnable(): Boolean {
        if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
            if (NumberUtils.toDouble(etPackage.text.toString()) <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品数量不能为0！")
                return false
            }
        }
        if (TransformUtil.isCalibration(isFixed) || TransformUtil.isBulk(isFixed)) {
            // Uses the display values: weight 5 with tare 5 gives 0, which is rejected with a
            // toast.
            if (NumberUtils.toDouble(etWeight.text.toString()) - NumberUtils.toDouble(etTare.text.toString()) <= 0) {
                ToastUtils.showShort("使用小计功能时候，商品重量不能为0！")
                return false
            }
        }
        return true
    }

    /**
     * Validates in order: weight present and greater than tare for bulk and calibration, subtotal
     * within range, then count or weight above zero. Any failure shows a toast and keeps the
     * dialog open. On success, weight, tare, price and suggest price go back from display units,
     * and the values reach onConfirm before the dialog closes.
     */
    private fun setConfirmData() {
        if (etWeight.text.isNullOrEmpty() && (TransformUtil.isBulk(isFixed) || TransformUtil.isCalibration(isFixed))) {
            ToastUtils.showShort("商品重量不能为0")
            return
        }
        if (NumberUtils.toDouble(etWeight) <= NumberUtils.toDouble(etTare) && (TransformUtil.isBulk(isFixed) || TransformUtil.isCalibration(isFixed))) {
            ToastUtils.showShort("商品重量不能小于去皮")
            return
        }
        // GoodUtil.isBeyond returning false rejects the subtotal as outside the allowed numeric
        // range.
        if (!GoodUtil.isBeyond(etSubtotal)) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }
        val count = NumberUtils.toDouble(etPackage)
        val weight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight))
        val tare = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etTare))
        // Fixed kinds pass true to the price inverse conversion, matching initData, which left
        // their prices unconverted.
        val isFixedUnit = TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)
        val price = UnitUtils.getPriceWithUnitInverse(isFixedUnit, NumberUtils.toString(etPrice))
        val commission = NumberUtils.toString(etCommission)
        val suggestPrice = UnitUtils.getPriceWithUnitInverse(isFixedUnit, NumberUtils.toString(etSuggestPrice))
        if (!isFixedUnit) {
            // A calibration line may have a zero count only when another selected line of the same
            // good already carries a non-zero count.
            if (TransformUtil.isCalibration(isFixed) && !canGoodsPackageValueBeZero() && count <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
            if (NumberUtils.toDouble(weight) <= 0) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        } else if (count <= 0) {
            ToastUtils.show("商品数量不能为0")
            return
        }
        onConfirm?.invoke(
            NumberUtils.toStringDecimal(count),
            NumberUtils.toString(weight),
            NumberUtils.toString(tare),
            NumberUtils.toString(price),
            commission,
            NumberUtils.toString(suggestPrice),
            etSourceCode.text.toString(),
            NumberUtils.toString(etSubtotal),
            unitId,
            unitLevel,
            unitName,
            etShareFee.text.toString(),
            isSourceChange,
            isPackageChange,
            isWeightChange,
            isTareChange,
            isCommissionChange,
            isPriceChange,
            isSuggestPriceChange,
            isAmountChange
        )
        // Reached only after every check passes, so a rejected confirm leaves the user's input in
        // place.
        dialog?.dismiss()
    }

    /**
     * Does nothing until showDialogForPurchase has built the dialog.
     */
    fun show() {
        dialog?.show()
    }

    /**
     * Returns true when any line in goodsSelectedListExclude is the same good as currentItem and
     * has a non-zero package value. An empty list gives false.
     */
    fun canGoodsPackageValueBeZero(): Boolean {
        for (item in goodsSelectedListExclude) {
            if (GoodUtil.isSameGood(item, currentItem) && NumberUtils.toDouble(item.packageValue) != 0.0) {
                return true
            }
        }
        return false
    }

    /**
     * Stores both callbacks and returns this for chaining; either may be null, and a null
     * onConfirm still lets confirm dismiss the dialog.
     */
    fun setOnClickListener(
        onConfirm: ((String, String, String, String, String, String, String, String, String?, String?, String?, String, String?, String?, String?, String?, String?, String?, String?, String?) -> Unit)?,
        onDelete: (() -> Unit)?
    ): PurchaseGoodEditDialog {
        this.onConfirm = onConfirm
        this.onDelete = onDelete
        return this
    }

    /**
     * Left empty; only afterTextChanged is used from TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
