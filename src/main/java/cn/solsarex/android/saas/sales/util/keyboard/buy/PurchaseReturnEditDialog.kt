/*
 * Shows a bottom sheet for editing one purchase-return line (package count, weight and refund
 * amount) and reports the confirmed values through a callback. showDialogForPurchaseReturn must
 * run first: it binds the views, wires the custom number keyboard, fills the fields from the
 * GoodsBuyReturnItem and builds the DialogPlus, and show() then opens it and focuses a field. Each
 * edit goes through count(), which recomputes the refund amount and checks it against the item's
 * return limits. The keyboard's finish key runs checkData() before handing the values to
 * onConfirm. The product kind in isFixed decides which rows appear, how the subtotal is priced and
 * how the next key moves focus.
 */
package cn.solsarex.android.saas.sales.util.keyboard.buy

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder

/**
 * 采购管理退货列表编辑
 */
class PurchaseReturnEditDialog {
    /**
     * Built at the end of showDialogForPurchaseReturn, so show() does nothing visible if it runs
     * first.
     */
    private var dialog: DialogPlus? = null
    private lateinit var mContext: Activity
    private lateinit var helperBase: KeyboardHelper_Base
    /**
     * Receives package count, weight, refund amount, unitId, unitLevel and unitName, in that
     * order, when the keyboard's finish key passes validation.
     */
    private var onConfirm: ((String, String, String, String?, String?, String?) -> Unit)? = null
    private var entity: GoodsBuyReturnItem? = null
    /**
     * Copy of item.ifFixed; the TransformUtil checks on it choose between multi-unit, bulk,
     * fixed-price and weighed layouts and pricing.
     */
    private var isFixed: String? = null
    /**
     * Read once when the dialog object is created, not each time the dialog opens.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()
    /**
     * unitLevel, unitName and unitId hold the currently selected multi-unit entry; initData and
     * the unit popup set them, and count, checkData and onConfirm read them.
     */
    private var unitLevel: String? = null
    private var unitName: String? = null
    private var unitId: String? = null
    private lateinit var tvGoodsName: TextView
    private lateinit var tvReturnNumber: TextView
    private lateinit var llMultiUnit: LinearLayout
    private lateinit var tvMultiUnitLabel: TextView
    private lateinit var tvMultiUnitName: TextView
    private lateinit var llPackage: LinearLayout
    private lateinit var etPackage: EditText
    private lateinit var llWeight: LinearLayout
    private lateinit var etWeight: EditText
    private lateinit var llSubtotal: LinearLayout
    private lateinit var etSubtotal: EditText


    /**
     * 创建该Dialog
     */
    fun showDialogForPurchaseReturn(context: Activity, item: GoodsBuyReturnItem?): PurchaseReturnEditDialog {
        // mContext and isFixed are assigned before initView, because the keyboard helper and the
        // multi-unit row visibility use them there.
        mContext = context
        entity = item
        isFixed = item?.ifFixed
        val holder = ViewHolder(View.inflate(context, R.layout.layout_purchase_return_edit_dialog, null))
        // Order matters: initView creates helperBase, which initKeyboard needs, and initData
        // writes into the views that initView binds.
        initView(holder.inflatedView)
        initKeyboard()
        initData(item)
        // setCancelable(false) stops outside taps from closing the sheet, so only the close icon,
        // back press or a confirmed finish dismiss it.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.color_transparent))
                .setOnClickListener(object : OnClickListener {
                    override fun onClick(plus: DialogPlus, view: View) {
                        when (view.id) {
                            R.id.iv_close -> plus.dismiss()
                            R.id.tv_multi_unit_name -> showMultiUnitPopup()
                        }
                    }
                })
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onBackPressed(plus: DialogPlus) {
                        dialog?.dismiss()
                    }
                })
                .create()

        // Returned so callers can chain setOnClickListener and show.
        return this
    }

    private fun initView(rootView: View?) {
        // If the inflated view is null, nothing is bound and later use of the lateinit views
        // throws.
        rootView?.let {
            tvGoodsName = it.findViewById(R.id.tv_goods_name)
            tvReturnNumber = it.findViewById(R.id.tv_return_number)
            llMultiUnit = it.findViewById(R.id.ll_multi_unit)
            tvMultiUnitLabel = it.findViewById(R.id.tv_multi_unit_label)
            tvMultiUnitName = it.findViewById(R.id.tv_multi_unit_name)
            llPackage = it.findViewById(R.id.ll_package)
            etPackage = it.findViewById(R.id.et_package)
            llWeight = it.findViewById(R.id.ll_weight)
            etWeight = it.findViewById(R.id.et_weight)
            llSubtotal = it.findViewById(R.id.ll_subtotal)
            etSubtotal = it.findViewById(R.id.et_subtotal)

            val baseKeyboardView = it.findViewById<KeyBoardView_Base>(R.id.keyboard_base)
            // The single keyboard helper is shared by all three inputs; touch() reattaches it to
            // whichever field is active.
            helperBase = KeyboardHelper_Base(mContext, baseKeyboardView)

            // Weight and refund amount allow at most two decimals; the package field gets its own
            // filter in setNumberInputFilter, based on the unit level.
            val filters = arrayOf(FloorValueFilter().setDigits(2))
            etWeight.filters = filters
            etSubtotal.filters = filters
            // The unit picker row appears only for multi-unit products.
            llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(isFixed)) View.VISIBLE else View.GONE

            //整件
            llPackage.setOnTouchListener { _, _ ->
                touch("1")
                // Returning false leaves the touch event unconsumed, so the row still gets its
                // normal touch handling after the keyboard is attached.
                false
            }

            //重量
            llWeight.setOnTouchListener { _, _ ->
                touch("2")
                false
            }

            //退款金额
            llSubtotal.setOnTouchListener { _, _ ->
                touch("3")
                false
            }

        }
    }

    /**
     * Tags "1", "2" and "3" mean package, weight and refund amount; onNext and show() reuse the
     * same tags to move focus.
     */
    fun touch(tag: String) {
        // The keyboard layout is reset to the numeric XML on every switch, before the helper is
        // attached.
        helperBase.setXml(R.xml.keyboardnumber)
        when (tag) {
            "1" -> {
                etPackage.requestFocus()
                if (etPackage.text.isNullOrEmpty()) {
                }else{
                    // Places the caret after any existing text so typed digits append to it.
                    etPackage.setSelection(etPackage.length())
                }
                helperBase.attachTo(etPackage, false)
            }
            "2" -> {
                etWeight.requestFocus()
                if (etWeight.text.isNullOrEmpty())  {
                }else{
                    etWeight.setSelection(etWeight.length())
                }
                helperBase.attachTo(etWeight, false)
            }
            "3" -> {
                etSubtotal.requestFocus()
                if (etSubtotal.text.isNullOrEmpty())  {
                }else{
                    etSubtotal.setSelection(etSubtotal.length())
                }
                helperBase.attachTo(etSubtotal, false)
            }
        }
    }

    private fun initKeyboard() {
        helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onFinish() {
                // Any failed limit check shows a toast and focuses the offending field, and the
                // dialog stays open.
                if (!checkData()) {
                    return
                }
                val packageStr = NumberUtils.toStringDecimal(etPackage.text)
                val weight = NumberUtils.toDouble(etWeight)
                val subtotal = NumberUtils.toStringDecimal(etSubtotal.text)
                // Without the kg setting the weight is halved before reporting, e.g. 3 entered
                // gives "1.5" to onConfirm.
                val outWeight = if (SystemSettingsUtils.isOpenKg()) {
                    weight
                } else {
                    (weight / 2)
                }
                onConfirm?.invoke(packageStr, NumberUtils.toString(outWeight), subtotal, unitId, unitLevel, unitName)
                // Dismisses only after the callback has received the values.
                dialog?.dismiss()
            }

            // Routes the next key by the helper's current tag: fixed and multi-unit go package →
            // amount → package; bulk goes weight → amount → weight; weighed goes package → weight
            // → amount → package.
            override fun onNext() {
                when (helperBase.tag) {
                    "1" -> {
                        //定价或多单位跳到退款金额，其余跳到重量
                        if (TransformUtil.isFixed(isFixed) || TransformUtil.isFixedMultiUnit(isFixed)) {
                            touch("3")
                        } else {
                            touch("2")
                        }
                    }
                    "3" -> {
                        if (TransformUtil.isBulk(isFixed)) {
                            touch("2")
                        } else {
                            touch("1")
                        }
                    }
                    "2" -> {
                        touch("3")
                    }
                }
            }

            // Arithmetic keys are ignored in this dialog.
            override fun onAdd() {
            }

            override fun onMul() {
            }

            override fun onSub() {
            }

        })
    }

    private fun initData(item: GoodsBuyReturnItem?) {
        item?.let {
            tvGoodsName.text = it.name
            // A missing unit level defaults to "1", which setNumberInputFilter treats as the
            // whole-unit level for multi-unit products.
            unitLevel = if (item.unit_level.isNullOrEmpty()) "1" else item.unit_level
            //可退数量
            val canReturn = if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                // If several entries share the level, the last match wins for unitId, unitName and
                // the label.
                entity?.return_unit_list?.let { list ->
                    for (unit in list) {
                        if (unitLevel == unit.level) {
                            unitId = unit.unit_id
                            unitName = unit.name
                            tvMultiUnitName.text = unitName
                        }
                    }
                }
                it.max_return_package
            } else if (TransformUtil.isBulk(it.ifFixed)) {
                llPackage.visibility = View.GONE
                llWeight.visibility = View.VISIBLE
                it.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit()
            } else if (TransformUtil.isFixed(it.ifFixed)) {
                //定价
                llPackage.visibility = View.VISIBLE
                // With fixed weight enabled the weight row is visible but not editable; count()
                // fills it from fixed_weight times the package count.
                if (isOpenFixedWeight) {
                    llWeight.visibility = View.VISIBLE
                    llWeight.isEnabled = false
                    etWeight.isEnabled = false
                } else {
                    llWeight.visibility = View.GONE
                }
                "${it.max_return_package}${it.package_unit_name}"
            } else {
                //称重
                llPackage.visibility = View.VISIBLE
                llWeight.visibility = View.VISIBLE
                it.max_return_package + it.package_unit_name + it.maxReturnWeightWithUnit + SystemSettingsUtils.getWeightUnit()
            }

            tvReturnNumber.text = "可退数量：$canReturn"

            //设置数据
            setNumberInputFilter()
            // Zero stored values leave the fields empty instead of showing "0".
            if (NumberUtils.toDouble(it.packageValue) != 0.0) {
                etPackage.setText(NumberUtils.toStringDecimal(it.packageValue))
            }
            if (NumberUtils.toDouble(it.weight) != 0.0) {
                // The test uses weight, but the field shows weightWithUnit, the unit-adjusted
                // value.
                etWeight.setText(NumberUtils.toStringDecimal(it.weightWithUnit))
            }
            if (NumberUtils.toDouble(it.amount) != 0.0) {
                etSubtotal.setText(NumberUtils.toStringDecimal(it.amount))
            }

            //设置监听
            etPackage.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count(1)
                }
            })
            etWeight.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count(2)
                }
            })
            etSubtotal.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence) {
                    count(3)
                }
            })
        }
    }

    /**
     * 计算
     */
    private fun count(type: Int) {
        //可退数量
        val packageInput = NumberUtils.toString(etPackage)
        // Resolves the returnable package count for the current unit, then, unless the refund
        // amount itself was edited, reprices the subtotal, and finally checks the edited field
        // against its limit.
        var canBack = .0
        // Multi-unit products take the limit from the return_unit_list entry matching unitLevel;
        // if none matches, the limit stays 0.
        if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            entity?.return_unit_list?.let { list ->
                for (unit in list) {
                    if (unit.level == unitLevel) {
                        canBack = NumberUtils.toDouble(unit.can_return_num)
                    }
                }
            }
        } else {
            canBack = NumberUtils.toDouble(entity?.max_return_package)
        }

        val weight = NumberUtils.toString(etWeight)
        var canBackWeight = NumberUtils.toDouble(entity?.maxReturnWeightWithUnit)
        //修改的不是退款金额
        if (type != 3) {
            // Pricing per kind: fixed price is commission plus package × price; multi-unit uses
            // the selected unit's price and commission; other kinds price by weight.
            var subtotal = .0
            when {
                TransformUtil.isFixed(entity?.ifFixed) -> {
                    subtotal = NumberUtils.add(entity?.getCommission(packageInput), NumberUtils.mul(packageInput, NumberUtils.toString(entity?.price)))
                    //定价时修改了整件后需要按定重修改重量
                    if (type == 1 && TransformUtil.isFixed(entity?.ifFixed)) {
                        // Clearing the package field sets the derived weight to "0" rather than
                        // leaving it blank.
                        if (etPackage.text.isNullOrEmpty()) {
                            etWeight.text = null
                            etWeight.setText("0")
                        } else {
                            // For example, fixed_weight 2.5 and 4 packages gives 10, which is then
                            // converted by UnitUtils.getWeightWithUnit for display.
                            val w = NumberUtils.mul(NumberUtils.toString(entity?.fixed_weight), packageInput)
                            etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(w.toString())))
                        }
                    }
                }
                TransformUtil.isFixedMultiUnit(entity?.ifFixed) -> {
                    var price = .0
                    var commission = .0
                    entity?.return_unit_list?.let { list ->
                        for (unit in list) {
                            if (unit.level == unitLevel) {
                                price = NumberUtils.toDouble(unit.price)
                                commission = NumberUtils.toDouble(unit.commission)
                            }
                        }
                    }
                    // Commission is charged per unit, e.g. 3 units at price 10 with commission 0.5
                    // gives 1.5 + 30 = 31.5.
                    subtotal = NumberUtils.add(NumberUtils.mul(packageInput, commission), NumberUtils.mul(packageInput, price))
                }
                else -> {
                    // The displayed weight is converted back with getWeightWithUnitInverse before
                    // it is multiplied by the price.
                    subtotal = NumberUtils.add(entity?.getCommission(packageInput), NumberUtils.mul(UnitUtils.getWeightWithUnitInverse(weight), NumberUtils.toString(entity?.price)))
                }
            }
            // The subtotal is capped at max_return_amount, e.g. a computed 120 against a limit of
            // 100 writes 100; zero or negative clears the field.
            if (subtotal > 0) {
                if (subtotal >= NumberUtils.toDouble(entity?.max_return_amount)) {
                    etSubtotal.setText(NumberUtils.toStringDecimal(entity?.max_return_amount))
                } else {
                    etSubtotal.setText(NumberUtils.toStringDecimal(subtotal))
                }
            } else {
                etSubtotal.setText(null)
            }
        }

        // Limit checks run after the subtotal update, so an over-limit edit has already repriced
        // the amount before the field is reset to its limit.
        when (type) {
            1 -> {
                if (NumberUtils.toDouble(packageInput) > canBack) {
                    touch("1")
                    var unit: String? = null
                    unit = if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
                        unitName
                    } else {
                        entity?.package_unit_name
                    }
                    ToastUtils.show("退货数量不能大于${NumberUtils.toStringDecimal(canBack)}$unit")
                    // Resets the package count to the maximum returnable count for the current
                    // unit.
                    etPackage.setText(NumberUtils.toStringDecimal(canBack))
                    return
                }
            }
            2 -> {
                if (NumberUtils.toDouble(weight) > canBackWeight) {
                    touch("2")
                    ToastUtils.show("退货重量不能大于${NumberUtils.toStringDecimal(canBackWeight)}${SystemSettingsUtils.getWeightUnit()}")
                    etWeight.setText(NumberUtils.toStringDecimal(canBackWeight))
                    return
                }
            }
            3 -> {
                //退款金额
                val subtotal = NumberUtils.toDouble(etSubtotal)
                // An over-limit refund amount only shows a warning here and the text is kept;
                // checkData blocks confirmation later.
                if (subtotal > NumberUtils.toDouble(entity?.max_return_amount)) {
                    ToastUtils.show("退款金额不能大于${NumberUtils.toStringDecimal(entity?.max_return_amount)}元")
                    return
                }
            }
        }
    }

    /**
     * Copies the return units into ProductMultiUnitEntity objects for the picker adapter and marks
     * the current unitId as selected.
     */
    private fun showMultiUnitPopup() {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val list = arrayListOf<ProductMultiUnitEntity>()
        entity?.return_unit_list?.let { originalList ->
            for (original in originalList) {
                val new = ProductMultiUnitEntity()
                new.unit_id = original.unit_id
                new.name = original.name
                new.level = original.level
                new.price = original.price
                new.commission = original.commission
                new.can_return_num = original.can_return_num
                list.add(new)
            }
        }

        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(llMultiUnit)
        adapter.setOnItemClickListener { baseAdapter, _, i ->
            val item = baseAdapter.getItem(i) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }
            unitLevel = item?.level
            unitId = item?.unit_id
            unitName = item?.name
            // Switching to level "1" clears the package count, since that level will accept
            // integers only after the filter change.
            if ("1" == unitLevel) {
                etPackage.text = null
            }
            // The filter is swapped before repricing, so the package field matches the newly
            // chosen unit level.
            setNumberInputFilter()
            tvMultiUnitName.text = item?.name
            // Reprices as if the package count changed, using the new unit's price, commission and
            // limit.
            count(1)
            spinnerPop.dismiss()
        }
    }

    /**
     * 设置整数和小数输入范围
     */
    private fun setNumberInputFilter() {
        // Integers only for the level-"1" unit of multi-unit products; every other case allows two
        // decimals.
        if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            //如果是整单位需要都设置成整数
            etPackage.filters = arrayOf(IntegerValueFilter())
        } else {
            etPackage.filters = arrayOf(FloorValueFilter().setDigits(2))
        }
    }

    fun show() {
        // Hides the system soft keyboard so it does not overlap the custom keyboard inside the
        // sheet.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog?.show()
        // Bulk products have no package row, so focus starts on weight; every other kind starts on
        // the package count.
        if (TransformUtil.isBulk(isFixed)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    /**
     * 检查数据
     */
    private fun checkData(): Boolean {
        // Checks package count, then weight (skipped for multi-unit), then refund amount; the
        // first failure focuses that field and returns false.
        val input = NumberUtils.toDouble(etPackage)
        //可退数量
        var canBack = .0
        if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            entity?.return_unit_list?.let { list ->
                for (unit in list) {
                    if (unit.level == unitLevel) {
                        canBack = NumberUtils.toDouble(unit.can_return_num)
                    }
                }
            }
        } else {
            canBack = NumberUtils.toDouble(entity?.max_return_package)
        }
        if (input > canBack) {
            touch("1")
            var unit: String? = null
            unit = if (TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
                unitName
            } else {
                entity?.package_unit_name
            }
            ToastUtils.show("退货数量不能大于${NumberUtils.toStringDecimal(canBack)}$unit")
            return false
        }

        // 多单位不管重量
        if (!TransformUtil.isFixedMultiUnit(entity?.ifFixed)) {
            val weight = NumberUtils.toDouble(etWeight)
            val canBackWeight = NumberUtils.toDouble(entity?.maxReturnWeightWithUnit)
            if (weight > canBackWeight) {
                touch("2")
                ToastUtils.show("退货重量不能大于${NumberUtils.toStringDecimal(canBackWeight)}${SystemSettingsUtils.getWeightUnit()}")
                return false
            }
        }

        //退款金额
        val subtotal = NumberUtils.toDouble(etSubtotal)
        if (subtotal > NumberUtils.toDouble(entity?.max_return_amount)) {
            // The limit is formatted with Constant.DEFAULT_SCALE before it is shown in the toast.
            val amount = NumberUtils.toString(entity?.max_return_amount, Constant.DEFAULT_SCALE)
            touch("3")
            ToastUtils.show("退款金额不能大于${NumberUtils.toStringDecimal(amount)}元")
            return false
        }
        return true
    }


    /**
     * Must be set before the user confirms; otherwise finishing only dismisses the dialog and
     * reports nothing.
     */
    fun setOnClickListener(onConfirm: ((String, String, String, String?, String?, String?) -> Unit)?): PurchaseReturnEditDialog {
        this.onConfirm = onConfirm
        return this
    }

}
