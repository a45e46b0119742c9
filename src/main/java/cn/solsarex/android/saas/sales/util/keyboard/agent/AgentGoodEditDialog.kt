/*
 * Runs a bottom-sheet form for editing one goods line. The form covers source code, package count,
 * weight, cost price, subtotal, share fee, suggested price, and agent, sell and rebate commissions
 * with their units. showDialogForAgent must run first: it copies the item's flags, inflates the
 * layout, has initView bind views, filters and recalculation watchers, has initData fill the
 * fields, and for new items fetches default commission rules. Package, weight and price edits
 * recompute the subtotal in count(), and subtotal edits recompute the price in countPrice(). On
 * confirm, setConfirmData validates, converts units and passes everything to
 * OnClickListener.onConfirm.
 */
package cn.solsarex.android.saas.sales.util.keyboard.agent

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentCommissionSet
import cn.solsarex.android.saas.sales.entity.AgentSet
import cn.solsarex.android.saas.sales.entity.CommissionEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductCommissionSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * Acts as its own focus listener and shared text watcher for the editable fields, so one
 * onFocusChange and one afterTextChanged drive every clear icon. The expected call order is
 * showDialogForAgent, then setOnClickListener, then show.
 */
class AgentGoodEditDialog : View.OnFocusChangeListener, TextWatcher {

    /**
     * All view fields are lateinit and are bound only in initView, so touching any of them before
     * showDialogForAgent has run throws.
     */
    private lateinit var llRoot: LinearLayout
    private lateinit var tvGoodsName: TextView
    private lateinit var tvDelete: TextView
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var llSourceCode: LinearLayout
    private lateinit var etSourceCode: EditText
    private lateinit var llPackage: LinearLayout
    private lateinit var tvPackageLabel: TextView
    private lateinit var etPackage: EditText
    private lateinit var llWeight: LinearLayout
    private lateinit var tvWeightUnit: TextView
    private lateinit var ivWeightSub: ImageView
    private lateinit var etWeight: EditText
    private lateinit var ivWeightAdd: ImageView
    private lateinit var llPrice: LinearLayout
    private lateinit var etPrice: EditText
    private lateinit var llTotal: LinearLayout
    private lateinit var etSubtotal: EditText
    private lateinit var llShareAmount: LinearLayout
    private lateinit var etShareAmount: EditText
    private lateinit var llSuggestPrice: LinearLayout
    private lateinit var etSuggestPrice: EditText
    private lateinit var llAgentCom: LinearLayout
    private lateinit var tvAgentComSelect: TextView
    private lateinit var etAgentCom: EditText
    private lateinit var llSellCom: LinearLayout
    private lateinit var tvSellComSelect: TextView
    private lateinit var etSellCom: EditText
    private lateinit var llRebatePrice: LinearLayout
    private lateinit var tvRebatePriceUnitSelect: TextView
    private lateinit var etRebatePrice: EditText

    /**
     * Clear icons, one per clearable field; each is visible only while its own field is focused
     * and non-empty.
     */
    private lateinit var ivDeleteSourceCode: ImageView
    private lateinit var ivDeletePrice: ImageView
    private lateinit var ivDeleteSubtotal: ImageView
    private lateinit var ivDeleteShareAmount: ImageView
    private lateinit var ivDeleteSuggestPrice: ImageView
    private lateinit var ivDeleteAgentCom: ImageView
    private lateinit var ivDeleteSellCom: ImageView
    private lateinit var ivDeleteRebatePrice: ImageView

    private lateinit var mContext: BaseActivity
    /**
     * Each unit holds Constant.KG, Constant.PACKAGE_ or Constant.PERCENT. initData, the default
     * commission rules or the unit popup set it, and setConfirmData passes it on with a non-null
     * assertion.
     */
    private var agentComUnit: String? = null
    private var sellComUnit: String? = null
    private var agentRebateUnit: String? = null

    /**
     * Receives onConfirm after validation passes, and onDelete from the delete button.
     */
    var onClickListener: OnClickListener? = null
    private var product: GoodsItem? = null
    private var dialog: DialogPlus? = null
    /**
     * Read once when the instance is created, so a settings change later doesn't affect an
     * instance that already exists.
     */
    private var isAgentRebate = SystemSettingsUtils.isAgentRebate()
    /**
     * Re-entrancy guards: code that writes etPrice or etSubtotal turns the matching flag off
     * first, so that field's watcher doesn't recompute the other field and loop between price and
     * subtotal.
     */
    private var isPriceChangeListener = true
    private var isTotalChangeListener = true

    /**
     * With type 2, the price, subtotal and share rows are shown and the subtotal range check runs
     * on confirm. With type 1, the sheet is 75% of the screen height.
     */
    private var mType = 1
    /**
     * When true and the item already has an id, the multi-unit selector is locked in initData.
     */
    private var isModify = false
    /**
     * Current multi-unit selection, taken from item.unit_list in initData or from the unit popup,
     * and returned in onConfirm.
     */
    private var unitId: String? = null
    private var unitLevel: String? = null
    private var unitName: String? = null
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    private var isShowShareFee = false
    /**
     * Compared with each rule's owner_id in getCommissionRule.
     */
    private var ownId: String? = null
    private var isSplitGoodEdit: Boolean = false
    private var commissionSet: AgentCommissionSet? = null

    /**
     * Per-field change markers copied from the item. This class only ever sets them to "1", on
     * focus, a stepper tap or a unit pick, and onConfirm returns them unchanged otherwise.
     */
    private var isSourceChange: String? = null
    private var isPackageChange: String? = null
    private var isWeightChange: String? = null
    private var isSuggestPriceChange: String? = null
    private var isAgentCommissionChange: String? = null
    private var isSellCommissionChange: String? = null

    /**
     * Builds the dialog for item and returns this for chaining; it doesn't show it. isCabinet
     * hides the agent commission row, and isNew triggers a fetch of default commission rules.
     * isSplitGoodEdit hides the quantity, weight, price and total rows and shrinks the sheet to
     * 60% of the screen height.
     */
    fun showDialogForAgent(context: BaseActivity, item: GoodsItem?, isCabinet: Boolean, isSelect: Boolean, type: Int, isNew: Boolean = false, ownId: String? = null, isModify: Boolean = false, isShowShareFee: Boolean = false, isSplitGoodEdit: Boolean = false): AgentGoodEditDialog {
        mContext = context
        mType = type
        product = item
        this.ownId = ownId
        this.isModify = isModify
        this.isShowShareFee = isShowShareFee

        isSourceChange = item?.isSourceChange
        isPackageChange = item?.isPackageChange
        isWeightChange = item?.isWeightChange
        isSuggestPriceChange = item?.isSuggestPriceChange
        isAgentCommissionChange = item?.isAgentCommissionChange
        isSellCommissionChange = item?.isCommissionChange

        this.isSplitGoodEdit = isSplitGoodEdit
        // An empty or null unit_level becomes "1". This has to happen before initView, which reads
        // unitLevel for the suggested-price row, and before initData, which uses it to pick the
        // unit and the package filter.
        unitLevel = if (item?.unit_level.isNullOrEmpty()) "1" else item?.unit_level

        val rootView = View.inflate(context, R.layout.layout_agent_good_edit_dialog, null)
        initView(rootView, isCabinet, isSelect)
        // initData runs before the focus listeners and the shared text watcher below are attached,
        // so filling the fields doesn't toggle clear icons. The count() watchers from initView are
        // already active at this point, though.
        initData(item)
        // The request is asynchronous, so default commissions may overwrite the fields after the
        // dialog is already visible.
        if (isNew) {
            getAgentCommissionSet()
        }
        etSourceCode.onFocusChangeListener = this
        etPackage.onFocusChangeListener = this
        etWeight.onFocusChangeListener = this
        etPrice.onFocusChangeListener = this
        etSubtotal.onFocusChangeListener = this
        etShareAmount.onFocusChangeListener = this
        etSuggestPrice.onFocusChangeListener = this
        etAgentCom.onFocusChangeListener = this
        etSellCom.onFocusChangeListener = this
        etRebatePrice.onFocusChangeListener = this

        // etPackage and etWeight are left out because they have no clear icon; their own watchers
        // come from initView.
        etSourceCode.addTextChangedListener(this)
        etPrice.addTextChangedListener(this)
        etSubtotal.addTextChangedListener(this)
        etShareAmount.addTextChangedListener(this)
        etSuggestPrice.addTextChangedListener(this)
        etAgentCom.addTextChangedListener(this)
        etSellCom.addTextChangedListener(this)
        etRebatePrice.addTextChangedListener(this)

        // Not cancelable, so tapping outside does nothing; only the back key, cancel, delete or a
        // successful confirm closes the sheet.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.transparent))
                .setOnClickListener { dialog: DialogPlus, view: View ->
                    when (view.id) {
                        // Notifies the owner and hides the keyboard before dismissing. The delete
                        // button starts hidden in initView and nothing here makes it visible.
                        R.id.tv_delete -> {
                            onClickListener?.onDelete()
                            SoftKeyboardUtils.hideSoftInput(mContext)
                            dialog.dismiss()
                        }
                        // Doesn't dismiss here; setConfirmData dismisses only after its checks
                        // pass.
                        R.id.tv_confirm -> setConfirmData(item?.ifFixed)
                        R.id.tv_cancel -> dialog.dismiss()
                        // Clearing a field fires its watchers. For example, clearing price makes
                        // count() blank the subtotal, and clearing subtotal runs the
                        // back-calculation, which the zero-quantity check may block.
                        R.id.iv_delete_source_code -> {
                            etSourceCode.setText(null)
                        }
                        R.id.iv_delete_price -> {
                            etPrice.setText(null)
                        }
                        R.id.iv_delete_subtotal -> {
                            etSubtotal.setText(null)
                        }
                        R.id.iv_delete_share_amount -> {
                            etShareAmount.setText(null)
                        }
                        R.id.iv_delete_suggest_price -> {
                            etSuggestPrice.setText(null)
                        }
                        R.id.iv_delete_agent_com -> {
                            etAgentCom.setText(null)
                        }
                        R.id.iv_delete_sell_com -> {
                            etSellCom.setText(null)
                        }
                        R.id.iv_delete_rebate_price -> {
                            etRebatePrice.setText(null)
                        }
                        // GoodUtil.calculationNumber steps the package value up or down, and the
                        // resulting text change triggers count().
                        R.id.iv_package_add -> {
                            isPackageChange = "1"
                            GoodUtil.calculationNumber(etPackage, true)
                        }
                        R.id.iv_package_sub -> {
                            isPackageChange = "1"
                            GoodUtil.calculationNumber(etPackage, false)
                        }
                        // For fixed goods the weight is derived from the package count in the
                        // etPackage watcher, so the weight steppers are ignored.
                        R.id.iv_weight_add -> {
                            if (TransformUtil.isFixed(item?.ifFixed)) {
                                return@setOnClickListener
                            }
                            isWeightChange = "1"
                            GoodUtil.calculationNumber(etWeight, true)
                        }
                        R.id.iv_weight_sub -> {
                            if (TransformUtil.isFixed(item?.ifFixed)) {
                                return@setOnClickListener
                            }
                            isWeightChange = "1"
                            GoodUtil.calculationNumber(etWeight, false)
                        }
                        R.id.tv_multi_unit_name -> {
                            showMultiUnitPopup(item)
                        }
                        // The type argument selects the target: 1 is the agent commission unit, 2
                        // the sell commission unit, and 3 the rebate unit.
                        R.id.tv_agent_com_select -> {
                            showComListDialog(1, item?.ifFixed)
                        }
                        R.id.tv_sell_com_select -> {
                            showComListDialog(2, item?.ifFixed)
                        }
                        R.id.tv_rebate_price_unit_select -> {
                            showComListDialog(3, item?.ifFixed)
                        }
                    }
                }
                .setOnBackPressListener(OnBackPressListener {
                    // Back press just dismisses, with no callback to the owner.
                    dialog?.dismiss()
                })
                .create()

        return this
    }

    /**
     * Loads the agent sell settings, bound to the activity's lifecycle so the result is dropped
     * after destroy. A default owner set fills the agent commission, and a default custom set
     * fills the sell commission. A rule whose unit doesn't suit the goods type leaves the values
     * initData wrote in place.
     */
    private fun getAgentCommissionSet() {
        StockService.getAgentSellSet()
                .compose(ResponseTransformer.transform<AgentCommissionSet>())
                .compose(mContext.bindUntilDestroy<AgentCommissionSet>())
                .subscribe(object : HttpObserver<AgentCommissionSet>() {
                    override fun onSucceed(t: AgentCommissionSet) {
                        commissionSet = t
                        commissionSet?.let {
                            // Only a set flagged is_default "1" is applied; getCommissionRule then
                            // picks one rule from it.
                            if (t.owner_agent_set?.is_default == "1") {
                                val rule = getCommissionRule(t.owner_agent_set)
                                rule?.let {
                                    // A KG rule is skipped for fixed multi-unit goods and its
                                    // value goes through getOwnerCommissionWithUnit. A PACKAGE_
                                    // rule is skipped for bulk goods. PERCENT always applies.
                                    if (it.commission_unit == Constant.KG && !TransformUtil.isFixedMultiUnit(product?.ifFixed)) {// kg
                                        agentComUnit = Constant.KG
                                        tvAgentComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
                                        etAgentCom.setText(NumberUtils.toString(UnitUtils.getOwnerCommissionWithUnit(Constant.KG, it.commission
                                                ?: ""), 2))
                                    } else if (it.commission_unit == Constant.PACKAGE_ && !TransformUtil.isBulk(product?.ifFixed)) {
                                        agentComUnit = Constant.PACKAGE_
                                        tvAgentComSelect.text = "元/" + UnitUtils.getFixedUnitSting(product?.ifFixed, product?.package_unit_name)
                                        etAgentCom.setText(NumberUtils.toString(it.commission, 2))
                                    } else if (it.commission_unit == Constant.PERCENT) {
                                        agentComUnit = Constant.PERCENT
                                        tvAgentComSelect.text = "%"
                                        etAgentCom.setText(NumberUtils.toString(it.commission, 2))
                                    }
                                }
                            }
                            // Same selection as for the owner set, but written to the sell
                            // commission unit and field.
                            if (t.custom_agent_set?.is_default == "1") {
                                val rule = getCommissionRule(t.custom_agent_set)
                                rule?.let {
                                    if (it.commission_unit == Constant.KG && !TransformUtil.isFixedMultiUnit(product?.ifFixed)) {// kg
                                        sellComUnit = Constant.KG
                                        tvSellComSelect.text = "元/" + SystemSettingsUtils.getWeightUnit()
                                        etSellCom.setText(NumberUtils.toString(UnitUtils.getOwnerCommissionWithUnit(Constant.KG, it.commission
                                                ?: ""), 2))
                                    } else if (it.commission_unit == Constant.PACKAGE_ && !TransformUtil.isBulk(product?.ifFixed)) {
                                        sellComUnit = Constant.PACKAGE_
                                        tvSellComSelect.text = "元/" + UnitUtils.getFixedUnitSting(product?.ifFixed, product?.package_unit_name)
                                        etSellCom.setText(NumberUtils.toString(it.commission, 2))
                                    } else if (it.commission_unit == Constant.PERCENT) {
                                        sellComUnit = Constant.PERCENT
                                        tvSellComSelect.text = "%"
                                        etSellCom.setText(NumberUtils.toString(it.commission, 2))
                                    }
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Picks one rule according to assign_type and returns null when none fits. For "0" there must
     * be exactly one rule. For "1" the owner must match, for "2" both owner and product, and
     * otherwise only the product. Because forEach keeps overwriting, the last matching rule wins.
     */
    private fun getCommissionRule(agentSet: AgentSet?): AgentSet.Rule? {
        var rule: AgentSet.Rule? = null
        agentSet?.let {
            // Example: two rules under "0" give null, because there is no fallback to the first
            // rule.
            if (it.assign_type == "0") {
                it.rules?.let { rs ->
                    if (rs.size == 1) {
                        rule = rs[0]
                    }
                }
            } else if (it.assign_type == "1") {
                // A null or empty ownId never selects a rule, even if a rule's owner_id is also
                // null.
                it.rules?.forEach { r ->
                    if (r.owner_id == ownId) {
                        if (!ownId.isNullOrEmpty()) {
                            rule = r
                        }
                    }
                }
            } else if (it.assign_type == "2") {
                it.rules?.forEach { r ->
                    if (r.owner_id == ownId) {
                        if (!ownId.isNullOrEmpty()) {
                            if (r.product_id == product?.product_id) {
                                rule = r
                            }
                        }
                    }
                }
            } else {
                // Any other assign_type, including null, matches on product_id alone.
                it.rules?.forEach { r ->
                    if (r.product_id == product?.product_id) {
                        rule = r
                    }
                }
            }
        }
        return rule
    }

    /**
     * Binds every view, sizes the sheet, installs input filters, sets initial row visibility and
     * attaches the recalculation watchers. It relies on mType, unitLevel, isSplitGoodEdit and
     * product already being set.
     */
    private fun initView(rootView: View?, isCabinet: Boolean, isSelect: Boolean) {
        rootView?.run {
            llRoot = findViewById(R.id.ll_root)
            tvGoodsName = findViewById(R.id.tv_goods_name)
            tvDelete = findViewById(R.id.tv_delete)
            llMultiUnit = findViewById(R.id.ll_multi_unit)
            tvMultiUnitLabel = findViewById(R.id.tv_multi_unit_label)
            tvMultiUnitName = findViewById(R.id.tv_multi_unit_name)
            llSourceCode = findViewById(R.id.ll_source_code)
            etSourceCode = findViewById(R.id.et_source_code)
            llPackage = findViewById(R.id.ll_package)
            tvPackageLabel = findViewById(R.id.tv_package_label)
            etPackage = findViewById(R.id.et_package)
            llWeight = findViewById(R.id.ll_weight)
            tvWeightUnit = findViewById(R.id.tv_weight_unit)
            ivWeightSub = findViewById(R.id.iv_weight_sub)
            etWeight = findViewById(R.id.et_weight)
            ivWeightAdd = findViewById(R.id.iv_weight_add)
            llPrice = findViewById(R.id.ll_price)
            etPrice = findViewById(R.id.et_price)
            llTotal = findViewById(R.id.ll_total)
            etSubtotal = findViewById(R.id.et_subtotal)
            llShareAmount = findViewById(R.id.ll_share_amount)
            etShareAmount = findViewById(R.id.et_share_amount)
            llSuggestPrice = findViewById(R.id.ll_suggest_price)
            etSuggestPrice = findViewById(R.id.et_suggest_price)

            llAgentCom = findViewById(R.id.ll_agent_com)
            tvAgentComSelect = findViewById(R.id.tv_agent_com_select)
            etAgentCom = findViewById(R.id.et_agent_com)
            llSellCom = findViewById(R.id.ll_sell_com)
            tvSellComSelect = findViewById(R.id.tv_sell_com_select)
            etSellCom = findViewById(R.id.et_sell_com)
            llRebatePrice = findViewById(R.id.ll_rebate_price)
            tvRebatePriceUnitSelect = findViewById(R.id.tv_rebate_price_unit_select)
            etRebatePrice = findViewById(R.id.et_rebate_price)

            ivDeleteSourceCode = findViewById(R.id.iv_delete_source_code)
            ivDeletePrice = findViewById(R.id.iv_delete_price)
            ivDeleteSubtotal = findViewById(R.id.iv_delete_subtotal)
            ivDeleteShareAmount = findViewById(R.id.iv_delete_share_amount)
            ivDeleteSuggestPrice = findViewById(R.id.iv_delete_suggest_price)
            ivDeleteAgentCom = findViewById(R.id.iv_delete_agent_com)
            ivDeleteSellCom = findViewById(R.id.iv_delete_sell_com)
            ivDeleteRebatePrice = findViewById(R.id.iv_delete_rebate_price)

            val displayMetrics = DisplayMetrics()
            mContext.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Example: with a 2000-pixel screen height and mType 1, the root becomes 1500 pixels
            // tall; in split mode it becomes 1200.
            val d: Double = if (isSplitGoodEdit) 0.6 else if (mType == 1) 0.75 else 0.95
            llRoot.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (displayMetrics.heightPixels * d).toInt())
            SpanUtil.setTextColorSpan(tvMultiUnitLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")

            // One filter array, built by FloorValueFilter with two digits, is shared by all the
            // decimal fields; etPackage gets its own filter in setNumberInputFilter.
            val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            etWeight.filters = filters
            etPrice.filters = filters
            etSubtotal.filters = filters
            etShareAmount.filters = filters
            llSuggestPrice.visibility = if (unitLevel == "1") View.VISIBLE else View.GONE
            etSuggestPrice.filters = filters
            // Unlike the other fields, the agent commission accepts a minus sign as well as digits
            // and a dot.
            etAgentCom.keyListener = DigitsKeyListener.getInstance("0123456789.-")
            etAgentCom.filters = filters
            etSellCom.filters = filters
            etRebatePrice.filters = filters

            // display
            tvDelete.visibility = View.GONE
            // In split mode these rows keep their layout defaults here, and initData later hides
            // the quantity, weight, price and total rows.
            if (!isSplitGoodEdit) {
                llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(product?.ifFixed)) View.VISIBLE else View.GONE
                llAgentCom.visibility = if (isCabinet) View.GONE else View.VISIBLE
                llPrice.visibility = if (mType == 2) View.VISIBLE else View.GONE
                llTotal.visibility = if (mType == 2) View.VISIBLE else View.GONE
                llShareAmount.visibility = if (mType == 2 && isShowShareFee) View.VISIBLE else View.GONE
            }
            llRebatePrice.visibility = if (isAgentRebate) View.VISIBLE else View.GONE

            // package count changed: recalculate subtotal, and weight for fixed-weight goods
            etPackage.addTextChangedListener(object : SimpleTextWatcher() {
                // count() runs first. For fixed goods the weight is then rebuilt as fixed_weight ×
                // package count, so 2.5 × 4 gives 10.0 before getWeightWithUnit converts it for
                // display. The weight watcher returns early for fixed goods, so this doesn't
                // trigger a second count().
                override fun onTextChange(s: CharSequence?) {
                    count()
                    if (TransformUtil.isFixed(product?.ifFixed)) {
                        val total = NumberUtils.toDouble(product?.fixed_weight) * NumberUtils.toDouble(s)
                        etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(total.toString())))
                    }
                }
            })

            // weight changed: recalculate subtotal
            etWeight.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    if (TransformUtil.isFixed(product?.ifFixed)) {
                        return
                    }
                    count()
                }
            })

            // price changed: recalculate subtotal
            etPrice.addTextChangedListener(object : SimpleTextWatcher() {
                // Skipped while countPrice or initData writes the price, so a back-calculated
                // price doesn't immediately overwrite the subtotal the user typed.
                override fun onTextChange(s: CharSequence?) {
                    if (!isPriceChangeListener) {
                        return
                    }
                    count()
                }
            })

            // subtotal changed: derive the price back from it
            etSubtotal.addTextChangedListener(object : SimpleTextWatcher() {
                // Skipped while count() or initData writes the subtotal. Otherwise it derives the
                // price from the subtotal when checkTotalEnable allows it. When it doesn't, it
                // clears the subtotal with its own guard off, so clearing doesn't re-enter this
                // watcher.
                override fun onTextChange(s: CharSequence?) {
                    if (!isTotalChangeListener) {
                        return
                    }
                    if (etSubtotal.isFocusable) {
                        if (checkTotalEnable()) {
                            isPriceChangeListener = false
                            countPrice(NumberUtils.toString(s))
                            isPriceChangeListener = true
                        } else {
                            isTotalChangeListener = false
                            etSubtotal.setText(null)
                            etSubtotal.setSelection(etSubtotal.length())
                            isTotalChangeListener = true
                        }
                    }
                }
            })
        }
    }

    /**
     * Tracks which field was focused last: 1 source code, 2 suggested price, 3 agent commission, 4
     * sell commission, 5 rebate, 6 price, 7 subtotal and 8 share amount. Package and weight set it
     * to 0, which hides every clear icon.
     */
    private var clickPosition: Int = 0

    /**
     * On focus, this records clickPosition and shows the clear icon only if the field already has
     * text; on blur it hides the icon. Focusing a tracked field also marks it changed, even if its
     * text is never edited.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.et_source_code -> {
                if (hasFocus) {
                    clickPosition = 1
                    ivDeleteSourceCode.visibility = if (etSourceCode.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    isSourceChange = "1"
                } else {
                    ivDeleteSourceCode.visibility = View.GONE
                }
            }
            R.id.et_package -> {
                if (hasFocus) {
                    // Package and weight have no clear icon, so they only reset clickPosition and
                    // set their change flag.
                    clickPosition = 0
                    isPackageChange = "1"
                }
            }
            R.id.et_weight -> {
                if (hasFocus) {
                    clickPosition = 0
                    isWeightChange = "1"
                }
            }
            R.id.et_suggest_price -> {
                if (hasFocus) {
                    clickPosition = 2
                    ivDeleteSuggestPrice.visibility = if (etSuggestPrice.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    isSuggestPriceChange = "1"
                } else {
                    ivDeleteSuggestPrice.visibility = View.GONE
                }
            }
            R.id.et_agent_com -> {
                if (hasFocus) {
                    clickPosition = 3
                    ivDeleteAgentCom.visibility = if (etAgentCom.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    isAgentCommissionChange = "1"
                } else {
                    ivDeleteAgentCom.visibility = View.GONE
                }
            }
            R.id.et_sell_com -> {
                if (hasFocus) {
                    clickPosition = 4
                    ivDeleteSellCom.visibility = if (etSellCom.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                    isSellCommissionChange = "1"
                } else {
                    ivDeleteSellCom.visibility = View.GONE
                }
            }
            // The rebate, price, subtotal and share fields carry no change flag.
            R.id.et_rebate_price -> {
                if (hasFocus) {
                    clickPosition = 5
                    ivDeleteRebatePrice.visibility = if (etRebatePrice.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                } else {
                    ivDeleteRebatePrice.visibility = View.GONE
                }
            }
            R.id.et_price -> {
                if (hasFocus) {
                    clickPosition = 6
                    ivDeletePrice.visibility = if (etPrice.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                } else {
                    ivDeletePrice.visibility = View.GONE
                }
            }
            R.id.et_subtotal -> {
                if (hasFocus) {
                    clickPosition = 7
                    ivDeleteSubtotal.visibility = if (etSubtotal.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                } else {
                    ivDeleteSubtotal.visibility = View.GONE
                }
            }
            R.id.et_share_amount -> {
                if (hasFocus) {
                    clickPosition = 8
                    ivDeleteShareAmount.visibility = if (etShareAmount.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                } else {
                    ivDeleteShareAmount.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Shared by all fields that got this watcher, so s is the text of whichever field changed.
     * Each icon shows only when clickPosition names its field and s is non-empty, and all other
     * icons are hidden. Example: typing in the sell commission with clickPosition 4 shows only
     * ivDeleteSellCom.
     */
    override fun afterTextChanged(s: Editable?) {
        if (clickPosition == 1 && !s.isNullOrEmpty()) {
            ivDeleteSourceCode.visibility = View.VISIBLE
        } else {
            ivDeleteSourceCode.visibility = View.GONE
        }
        // The suggested-price icon additionally needs unitLevel "1", the only level whose
        // suggested-price row is visible.
        if (clickPosition == 2 && !s.isNullOrEmpty() && unitLevel == "1") {
            ivDeleteSuggestPrice.visibility = View.VISIBLE
        } else {
            ivDeleteSuggestPrice.visibility = View.GONE
        }
        if (clickPosition == 3 && !s.isNullOrEmpty()) {
            ivDeleteAgentCom.visibility = View.VISIBLE
        } else {
            ivDeleteAgentCom.visibility = View.GONE
        }
        if (clickPosition == 4 && !s.isNullOrEmpty()) {
            ivDeleteSellCom.visibility = View.VISIBLE
        } else {
            ivDeleteSellCom.visibility = View.GONE
        }
        if (clickPosition == 5 && !s.isNullOrEmpty()) {
            ivDeleteRebatePrice.visibility = View.VISIBLE
        } else {
            ivDeleteRebatePrice.visibility = View.GONE
        }
        if (clickPosition == 6 && !s.isNullOrEmpty()) {
            ivDeletePrice.visibility = View.VISIBLE
        } else {
            ivDeletePrice.visibility = View.GONE
        }
        if (clickPosition == 7 && !s.isNullOrEmpty()) {
            ivDeleteSubtotal.visibility = View.VISIBLE
        } else {
            ivDeleteSubtotal.visibility = View.GONE
        }
        if (clickPosition == 8 && !s.isNullOrEmpty()) {
            ivDeleteShareAmount.visibility = View.VISIBLE
        } else {
            ivDeleteShareAmount.visibility = View.GONE
        }
    }

    /**
     * Recomputes the subtotal from the current fields. Fixed and fixed multi-unit goods use count
     * × price, for example 3 × 12.5 = 37.5. Other goods multiply the weight, converted back
     * through getWeightWithUnitInverse, by the price converted through
     * getPriceWithUnitInverse(false, …).
     */
    private fun count() {
        val count = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)
        val weightKg = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(weight))

        val subtotal: Double = if (TransformUtil.isFixed(product?.ifFixed) || TransformUtil.isFixedMultiUnit(product?.ifFixed)) {
            NumberUtils.mul(count, price)
        } else {
            NumberUtils.mul(weightKg, UnitUtils.getPriceWithUnitInverse(false, price))
        }

        // The subtotal guard stays off while writing, so the subtotal watcher doesn't feed back
        // into countPrice.
        isTotalChangeListener = false
        // A zero result, including one caused by an empty count, weight or price, blanks the
        // subtotal instead of showing 0.
        if (NumberUtils.toDouble(subtotal) != 0.0) {
            etSubtotal.setText(NumberUtils.toStringDecimal(subtotal))
        } else {
            etSubtotal.setText(null)
        }
        isTotalChangeListener = true
    }

    /**
     * Inverse of count(), called only after checkTotalEnable has confirmed a positive count or
     * weight. Example for fixed goods: a subtotal of 37.5 with a count of 3 gives a price of 12.5.
     * Other goods divide by the converted weight and convert the result back with
     * getPriceWithUnit.
     */
    private fun countPrice(subTotal: String) {
        val count = NumberUtils.toString(etPackage)
        val weight = NumberUtils.toString(etWeight)
        val weightKg = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(weight))

        val price: String = if (TransformUtil.isFixed(product?.ifFixed) || TransformUtil.isFixedMultiUnit(product?.ifFixed)) {
            NumberUtils.toStringDecimal(NumberUtils.div(subTotal, count))
        } else {
            NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(NumberUtils.div(subTotal, weightKg).toString()))
        }

        isPriceChangeListener = false
        etPrice.setText(price)
        isPriceChangeListener = true
    }

    /**
     * Fills every field from item and sets row visibility by goods type. A null item leaves the
     * fields empty, and only the split-mode hiding at the end still runs.
     */
    private fun initData(item: GoodsItem?) {
        item?.let { it ->
            tvGoodsName.text = item.name
            var costPrice: String? = null
            var price: String? = null
            when {
                // The branches are checked in order, so fixed multi-unit wins over the bulk and
                // fixed tests. In that branch only a package count is entered, and prices are used
                // as stored.
                TransformUtil.isFixedMultiUnit(it.ifFixed) -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.GONE
                    etWeight.isEnabled = false
                    costPrice = it.cost_price
                    price = it.price
                    // When modifying an item that has an id, the unit selector is disabled, greyed
                    // and shown without its arrow; new or unsaved items can change unit.
                    tvMultiUnitName.isEnabled = if (isModify) it.id.isNullOrEmpty() else true
                    val rightArrow = if (isModify && (!it.id.isNullOrEmpty())) 0 else R.mipmap.ic_arrow_right_small
                    tvMultiUnitName.setTextColor(ContextCompat.getColor(mContext, if (isModify && !it.id.isNullOrEmpty()) R.color.color_30 else R.color.color_26))
                    tvMultiUnitName.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightArrow, 0)
                    // The first unit whose level equals unitLevel is selected. If none matches,
                    // unitId and unitName stay null and the label keeps its layout text.
                    for (unitEntity in it.unit_list) {
                        if (unitEntity.level == unitLevel) {
                            unitId = unitEntity.unit_id
                            unitName = unitEntity.name
                            tvMultiUnitName.text = unitName
                            tvPackageLabel.text = "数量（${unitName}）*"
                            SpanUtil.setTextColorSpan(tvPackageLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
                            break
                        }
                    }
                }
                // Bulk goods have only weight, and both prices are converted through
                // getPriceWithUnit(false, …) for display.
                TransformUtil.isBulk(it.ifFixed) -> {
                    llPackage.visibility = View.GONE
                    llWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                    costPrice = UnitUtils.getPriceWithUnit(false, it.cost_price)
                    price = UnitUtils.getPriceWithUnit(false, it.price)
                }
                // For fixed goods the weight is never typed. It is shown read-only, without
                // steppers, only when fixed weight is enabled, and is otherwise hidden.
                TransformUtil.isFixed(it.ifFixed) -> {
                    llPackage.visibility = View.VISIBLE
                    if (isOpenFixedWeight){
                        llWeight.visibility = View.VISIBLE
                        ivWeightSub.visibility = View.GONE
                        ivWeightAdd.visibility = View.GONE
                        etWeight.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                        etWeight.setBackgroundResource(R.color.transparent)
                    }else{
                        llWeight.visibility = View.GONE
                    }
                    etWeight.isEnabled = false
                    costPrice = it.cost_price
                    price = it.price
                    tvPackageLabel.text = "数量（${it.package_unit_name}）*"
                }
                else -> {
                    llPackage.visibility = View.VISIBLE
                    llWeight.visibility = View.VISIBLE
                    etWeight.isEnabled = true
                    costPrice = UnitUtils.getPriceWithUnit(false, it.cost_price)
                    price = UnitUtils.getPriceWithUnit(false, it.price)
                    tvPackageLabel.text = "数量（${it.package_unit_name}）*"
                }
            }

            etSourceCode.setText(it.source_code)
            setNumberInputFilter()

            // Setting the package count fires the count() watcher while price is still empty,
            // which blanks the subtotal; the stored values set below then take over.
            if (NumberUtils.toDouble(it.packageValue) != 0.00) {
                etPackage.setText(NumberUtils.toStringDecimal(it.packageValue))
            }
            if (NumberUtils.toDouble(it.weight) != 0.00) {
                etWeight.setText(NumberUtils.toStringDecimal(it.weightWithUnit))
            }
            SpanUtil.setTextColorSpan(tvPackageLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
            tvWeightUnit.text = "重量（${SystemSettingsUtils.getWeightUnit()}）*"
            SpanUtil.setTextColorSpan(tvWeightUnit, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
            // etPrice shows the cost price and etSuggestPrice the sale price. Both are written
            // only when the item's raw value is positive, with the price guard off so this doesn't
            // trigger count().
            if (NumberUtils.toDouble(it.cost_price) > 0) {
                isPriceChangeListener = false
                etPrice.setText(NumberUtils.toStringDecimal(costPrice))
                isPriceChangeListener = true
            }
            // The subtotal is written last, after count and price, so the stored total_amount
            // survives the recalculations triggered above.
            isTotalChangeListener = false
            if (NumberUtils.toDouble(it.total_amount) != 0.0) {
                etSubtotal.setText(NumberUtils.toStringDecimal(it.total_amount))
            }
            isTotalChangeListener = true
            if (NumberUtils.toDouble(it.share_fee) != 0.0) {
                etShareAmount.setText(NumberUtils.toStringDecimal(it.share_fee))
            }
            if (NumberUtils.toDouble(it.price) > 0) {
                etSuggestPrice.setText(price)
            }
            // owner commission unit
            when {
                // An explicit unit on the item wins; otherwise bulk goods default to KG and all
                // others to PACKAGE_. The same precedence is used for the sell and rebate units
                // below.
                it.owner_commission_unit == Constant.KG -> {
                    agentComUnit = Constant.KG
                    tvAgentComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                it.owner_commission_unit == Constant.PACKAGE_ -> {
                    agentComUnit = Constant.PACKAGE_
                    tvAgentComSelect.text = "元/${UnitUtils.getFixedUnitSting(it.ifFixed, it.package_unit_name)}"
                }
                it.owner_commission_unit == Constant.PERCENT -> {
                    agentComUnit = Constant.PERCENT
                    tvAgentComSelect.text = "%"
                }
                TransformUtil.isBulk(it.ifFixed) -> {
                    agentComUnit = Constant.KG
                    tvAgentComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                else -> {
                    agentComUnit = Constant.PACKAGE_
                    tvAgentComSelect.text = "元/${UnitUtils.getFixedUnitSting(it.ifFixed, it.package_unit_name)}"
                }
            }
            // The value is filled only when both the unit and the commission are present, so a
            // default unit alone leaves the field empty for getAgentCommissionSet or the user.
            if (!it.owner_commission_unit.isNullOrEmpty() && !it.owner_commission.isNullOrEmpty()) {
                etAgentCom.setText(it.ownerCommissionWithUnit)
            }
            // sell commission unit
            when {
                it.custom_commission_unit == Constant.KG -> {
                    sellComUnit = Constant.KG
                    tvSellComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                it.custom_commission_unit == Constant.PACKAGE_ -> {
                    sellComUnit = Constant.PACKAGE_
                    tvSellComSelect.text = "元/${UnitUtils.getFixedUnitSting(it.ifFixed, it.package_unit_name)}"
                }
                it.custom_commission_unit == Constant.PERCENT -> {
                    sellComUnit = Constant.PERCENT
                    tvSellComSelect.text = "%"
                }
                TransformUtil.isBulk(it.ifFixed) -> {
                    sellComUnit = Constant.KG
                    tvSellComSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                else -> {
                    sellComUnit = Constant.PACKAGE_
                    tvSellComSelect.text = "元/${UnitUtils.getFixedUnitSting(it.ifFixed, it.package_unit_name)}"
                }
            }
            if (!it.custom_commission_unit.isNullOrEmpty() && !it.custom_commission.isNullOrEmpty()) {
                etSellCom.setText(it.customCommissionWithUnit)
            }
            // agent rebate unit
            when {
                it.agent_rebate_commission_unit == Constant.KG -> {
                    agentRebateUnit = Constant.KG
                    tvRebatePriceUnitSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                it.agent_rebate_commission_unit == Constant.PACKAGE_ -> {
                    agentRebateUnit = Constant.PACKAGE_
                    tvRebatePriceUnitSelect.text = "元/${UnitUtils.getFixedUnitSting(it.ifFixed, it.package_unit_name)}"
                }
                it.agent_rebate_commission_unit == Constant.PERCENT -> {
                    agentRebateUnit = Constant.PERCENT
                    tvRebatePriceUnitSelect.text = "%"
                }
                TransformUtil.isBulk(it.ifFixed) -> {
                    agentRebateUnit = Constant.KG
                    tvRebatePriceUnitSelect.text = "元/${SystemSettingsUtils.getWeightUnit()}"
                }
                else -> {
                    agentRebateUnit = Constant.PACKAGE_
                    tvRebatePriceUnitSelect.text = "元/${UnitUtils.getFixedUnitSting(it.ifFixed, it.package_unit_name)}"
                }
            }
            // A stored rebate of zero becomes an empty field rather than "0".
            if (!it.agent_rebate_commission_unit.isNullOrEmpty() && !it.agent_rebate_commission_price.isNullOrEmpty()) {
                if (NumberUtils.toDouble(it.agent_rebate_commission_price) != 0.00) {
                    etRebatePrice.setText(NumberUtils.toStringDecimal(UnitUtils.getCustomCommissionWithUnit(it.agent_rebate_commission_unit
                            ?: Constant.PACKAGE_, it.agent_rebate_commission_price ?: "")))
                } else {
                    etRebatePrice.setText(null)
                }
            }
        }
        // Split mode always ends with these rows hidden, overriding both the branch choices above
        // and the layout defaults.
        if (isSplitGoodEdit) {
            llMultiUnit.visibility = View.GONE
            llPackage.visibility = View.GONE
            llWeight.visibility = View.GONE
            llPrice.visibility = View.GONE
            llTotal.visibility = View.GONE
            llShareAmount.visibility = View.GONE
        }
    }

    /**
     * Opens the unit picker for the commission selected by type and shows the current unit of that
     * target as selected. Picking an item updates only the unit and its label; the typed value is
     * not converted.
     */
    private fun showComListDialog(type:Int, ifFixed: String?) {
        val list = ArrayList<CommissionEntity>()
        list.add(CommissionEntity("元/" + UnitUtils.getFixedUnitSting(product?.ifFixed, product?.package_unit_name), Constant.PACKAGE_))
        list.add(CommissionEntity("元/" + SystemSettingsUtils.getWeightUnit(), Constant.KG))
        list.add(CommissionEntity("%", Constant.PERCENT))
        // The list starts as PACKAGE_, KG, PERCENT. Fixed multi-unit goods drop KG at index 1 and
        // bulk goods drop PACKAGE_ at index 0, so each of those types is offered two choices.
        if (TransformUtil.isFixedMultiUnit(ifFixed)) {
            list.removeAt(1)
        } else if (TransformUtil.isBulk(ifFixed)) {
            list.removeAt(0)
        }
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val adapter = ProductCommissionSelectAdapter(list)
        adapter.selectUnit = if(type == 1) agentComUnit else if(type == 2) sellComUnit else agentRebateUnit
        spinnerPop.setAdapter(adapter)
        adapter.setOnItemClickListener(OnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, _: View, i: Int ->
            val item = baseQuickAdapter.getItem(i) as CommissionEntity
            if(type == 1) {
                isAgentCommissionChange = "1"
                agentComUnit = item.unit
                tvAgentComSelect.text = item.name
            } else if(type == 2) {
                isSellCommissionChange = "1"
                sellComUnit = item.unit
                tvSellComSelect.text = item.name
            } else {
                // Changing the rebate unit sets no change flag.
                agentRebateUnit = item.unit
                tvRebatePriceUnitSelect.text = item.name
            }
            spinnerPop.dismiss()
        })
        spinnerPop.setLabel("选择佣金单位")
        spinnerPop.show(tvGoodsName)
    }

    /**
     * Lists the item's units for selection and marks the current unitId. Picking a different level
     * updates the unit and its label and resets the quantity or suggested price; picking the
     * current level only closes the popup.
     */
    private fun showMultiUnitPopup(item: GoodsItem?) {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val list = ArrayList<ProductMultiUnitEntity>()
        item?.unit_list?.let { it ->
            for (unitEntity in it) {
                val entity = ProductMultiUnitEntity()
                entity.unit_id = unitEntity.unit_id
                entity.name = unitEntity.name
                entity.level = unitEntity.level
                entity.relation_master = unitEntity.relation_master
                list.add(entity)
            }
        }
        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(llMultiUnit)
        adapter.setOnItemClickListener(OnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, _: View, i: Int ->
            val productMultiUnitEntity = baseQuickAdapter.getItem(i) as ProductMultiUnitEntity?
            if (unitLevel == productMultiUnitEntity?.level) {
                spinnerPop.dismiss()
                return@OnItemClickListener
            }
            unitLevel = productMultiUnitEntity?.level
            unitId = productMultiUnitEntity?.unit_id
            unitName = productMultiUnitEntity?.name
            tvPackageLabel.text = "数量（${unitName}）*"
            SpanUtil.setTextColorSpan(tvPackageLabel, ContextCompat.getColor(mContext, R.color.color_ff0000), "*")
            // Switching to level "1" clears the package count. Any other level instead sets the
            // suggested price to "0" and hides its row, so a hidden suggested price is sent as
            // zero.
            if ("1" == unitLevel) {
                etPackage.setText(null)
            } else {
                etSuggestPrice.setText("0")
            }
            llSuggestPrice.visibility = if (unitLevel == "1") View.VISIBLE else View.GONE
            // Re-applied because the package filter depends on the new unit level.
            setNumberInputFilter()
            tvMultiUnitName.text = productMultiUnitEntity?.name
            spinnerPop.dismiss()
        })
    }

    /**
     * The package count accepts only integers for the base level "1" of fixed multi-unit goods;
     * every other case allows two decimal places.
     */
    private fun setNumberInputFilter() {
        var filters = if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(product?.ifFixed)) {
            arrayOf<InputFilter>(IntegerValueFilter())
        } else {
            arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        }
        etPackage.filters = filters
    }

    /**
     * Blocks the subtotal-to-price back-calculation when the divisor would be zero or negative.
     * Fixed and multi-unit goods need a positive package count, while calibrated and bulk goods
     * need a positive weight.
     */
    private fun checkTotalEnable(): Boolean {
        if (TransformUtil.isFixed(product?.ifFixed) || TransformUtil.isFixedMultiUnit(product?.ifFixed)) {
            if ((NumberUtils.toDouble(etPackage.text.toString()) <= 0)) {
                ToastUtils.showShort("使用小计功能时候，商品数量不能为0！")
                return false
            }
        }
        if (TransformUtil.isCalibration(product?.ifFixed) || TransformUtil.isBulk(product?.ifFixed)) {
            if ((NumberUtils.toDouble(etWeight.text.toString()) <= 0)) {
                ToastUtils.showShort("使用小计功能时候，商品重量不能为0！")
                return false
            }
        }
        return true
    }

    /**
     * Reads every field, applies unit conversions and validates them. Only on success does it call
     * onConfirm and dismiss; on any failure a toast is shown and the dialog stays open.
     */
    private fun setConfirmData(ifFixed: String?) {
        val count = NumberUtils.toDouble(etPackage)
        val weightKg = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(etWeight))
        // The inverse price conversion is told whether the goods are fixed or multi-unit, so
        // prices for the other goods types go through the weight-based conversion.
        val price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(ifFixed) || TransformUtil.isFixedMultiUnit(ifFixed), NumberUtils.toString(etPrice))
        val suggestPrice = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(ifFixed) || TransformUtil.isFixedMultiUnit(ifFixed), NumberUtils.toString(etSuggestPrice))
        var agentCom = etAgentCom.text.toString()
        var sellCom = etSellCom.text.toString()
        var rebatePrice = etRebatePrice.text.toString()
        val sourceCode = etSourceCode.text.toString()

        // per-weight values are doubled when the weight unit isn't kg
        if (agentComUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
            // Example: with unit KG and kg mode off, a typed 3 is sent as "6.0".
            agentCom = (NumberUtils.toDouble(etAgentCom) * 2).toString()
        }
        if (sellComUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
            sellCom = (NumberUtils.toDouble(etSellCom) * 2).toString()
        }
        if (agentRebateUnit == Constant.KG && !SystemSettingsUtils.isOpenKg()) {
            rebatePrice = (NumberUtils.toDouble(etRebatePrice) * 2).toString()
        }

        // Fixed and multi-unit goods need a positive count. Other goods need a positive weight,
        // and calibrated goods also need a positive count. Calibrated goods may skip the weight
        // when agent auto weight is enabled.
        if (TransformUtil.isFixed(ifFixed) || TransformUtil.isFixedMultiUnit(ifFixed)) {
            if (count <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
        } else {
            if (TransformUtil.isCalibration(ifFixed) && (count <= 0)) {
                ToastUtils.show("商品数量不能为0")
                return
            }
            // calibrated goods may be confirmed without weight when auto weight is enabled
            if (NumberUtils.toDouble(weightKg) <= 0 && !(TransformUtil.isCalibration(ifFixed) && SystemSettingsUtils.isAgentProductAutoWeight())) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        }
        // Only in type 2 does GoodUtil.isBeyond on the subtotal have to return true before the
        // values are sent.
        if (mType == 2) {
            if (!GoodUtil.isBeyond(etSubtotal)) {
                ToastUtils.showShort("已超出数值范围！")
                return
            }
        }
        // The weight is passed as kilograms from the inverse conversion, and the count as a
        // decimal string. The subtotal and share fee are passed as text and the suggested price as
        // a Double.
        onClickListener?.onConfirm(NumberUtils.toStringDecimal(count), NumberUtils.toDouble(weightKg), NumberUtils.toString(price), NumberUtils.toString(etSubtotal), etShareAmount.text.toString(), NumberUtils.toDouble(suggestPrice),
                agentCom, agentComUnit!!, sellCom, sellComUnit!!, rebatePrice, agentRebateUnit!!, sourceCode, unitId, unitLevel, unitName, isSourceChange, isPackageChange, isWeightChange, isSuggestPriceChange, isAgentCommissionChange, isSellCommissionChange)
        dialog?.dismiss()
    }

    /**
     * Does nothing until showDialogForAgent has created the dialog.
     */
    fun show() {
        dialog?.show()
    }

    fun setOnClickListener(onClickListener: OnClickListener): AgentGoodEditDialog {
        this.onClickListener = onClickListener
        return this
    }

    fun setOnClickListener_2(onClickListener: OnClickListener): AgentGoodEditDialog = setOnClickListener(onClickListener)

    /**
     * Callbacks the owning screen implements. onConfirm carries the edited values, their units,
     * the unit selection and the six change flags.
     */
    interface OnClickListener {
        fun onConfirm(count: String, weight: Double, costPrice: String, subTotal: String, shareFee: String, price: Double, agentCom: String, agentComUnit: String, sellCom: String, sellComUnit: String, agentRebatePrice: String, agentRebateUnit: String, sourceCode: String, unitId: String?, unitLevel: String?, unitName: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isSuggestPriceChange: String?, isAgentCommissionChange: String?, isSellCommissionChange: String?)
        fun onDelete()
    }
}
