/*
 * Shows a bottom-sheet dialog with a custom numeric keyboard for entering one client sale line:
 * quantity, weight, unit price and total amount of a ClientSellGoodEntity.
 * showDialogForClientSaleInput stores the activity, item and mode, builds the views, wires the
 * keyboard and fills the fields, then creates the DialogPlus. show() must come after it because it
 * reads the lateinit context. The four input blocks are tagged "1" to "4". touch() moves the
 * keyboard and highlight between them, while text watchers keep price and amount in step for the
 * field being edited. On finish the values are checked, converted and passed to onConfirm, and
 * then the form either resets for another entry or closes.
 */
package cn.solsarex.android.saas.sales.util.keyboard.client_sell

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class KeyboardHelperClientSaleInput {

    /**
     * Receives the result of onFinish in this order: quantity text, weight text after any halving,
     * price after UnitUtils.getPriceWithUnitInverse, amount text, and then the current unit and
     * board fields of this helper. If it is null, finishing still runs the reset or dismiss step.
     */
    private var onConfirm: ((number: String,
                             weight: String,
                             price: String?,
                             amount: String,
                             unitId: String?,
                             unitLevel: String?,
                             unitName: String?,
                             boardId: String?,
                             boardNumber: String?) -> Unit)? = null
    /**
     * Runs from the delete button, which is visible only when isSelect is true, just before the
     * dialog is dismissed.
     */
    private var onDelete: (() -> Unit)? = null

    private lateinit var mContext: Activity
    private lateinit var helperBase: KeyboardHelper_Base
    /**
     * May be null. Every read goes through ?., so a null item leaves the name, batch and defaults
     * unset, and each TransformUtil check gets a null is_fixed.
     */
    private var entity: ClientSellGoodEntity? = null

    private lateinit var tvGoodsName: TextView
    private lateinit var tvDelete: TextView
    private lateinit var tv_goods_fixed: RoundTextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var tvBoardNumber: TextView
    private lateinit var vgNumber: LinearLayout
    private lateinit var tvNumber: TextView
    private lateinit var etNumber: EditText
    private lateinit var flClickUnit: FrameLayout
    private lateinit var tvUnitNumber: TextView
    private lateinit var vgWeight: LinearLayout
    private lateinit var tvWeight: TextView
    private lateinit var etWeight: EditText
    private lateinit var tvUnitWeight: TextView
    private lateinit var vgPrice: LinearLayout
    private lateinit var tvPrice: TextView
    private lateinit var etPrice: EditText
    private lateinit var tvUnitPrice: TextView
    private lateinit var vgAmount: LinearLayout
    private lateinit var tvAmount: TextView
    private lateinit var etAmount: EditText
    private lateinit var tvUnitAmount: TextView

    private lateinit var viewLine1: LinearLayout
    private lateinit var viewLine2: LinearLayout

    private var dialog: DialogPlus? = null
    /**
     * Chooses between the two modes. When true, the delete button shows, touch() loads
     * R.xml.keyboardnumber and finishing closes the dialog. When false, touch() loads
     * R.xml.keyboardnumber_input and finishing clears the form for the next entry.
     */
    private var isSelect: Boolean = false

    /**
     * Holds the unit level as a string. "1" gives etNumber an IntegerValueFilter, and any other
     * value gives a two-digit FloorValueFilter (see setNumberInputFilter). It is set from the
     * entity, from the popup, or reset to "1" after a confirm in add mode.
     */
    private var unitLevel: String? = null
    private var unitId: String? = null
    private var unitName: String? = null
    /**
     * Copied unchanged from the entity in initData and passed back through onConfirm, together
     * with boardNumber.
     */
    private var boardId: String? = null
    private var boardNumber: String? = null

    /**
     * Sets mContext, entity and isSelect first because initView reads all three, and initView must
     * run before initKeyboard because that is where helperBase is created. Returns this, so
     * setOnClickListener and show can be chained.
     */
    fun showDialogForClientSaleInput(context: Activity,
                                     item: ClientSellGoodEntity?,
                                     isSelect: Boolean): KeyboardHelperClientSaleInput {
        this.mContext = context
        this.entity = item
        this.isSelect = isSelect

        val view = View.inflate(context, R.layout.layout_client_sale_input_edit_dialog, null)
        initView(view)
        initKeyboard()
        initData()

        // setCancelable(false) stops an outside tap from closing the sheet, so it closes only
        // through the confirm, delete or back handlers and onFinish in select mode.
        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setBackgroundColorResId(ContextCompat.getColor(mContext, R.color.color_transparent))
                .setOnClickListener { dialog, v ->
                    when (v.id) {
                        // The unit frame and its label both open the unit popup. initView enables
                        // them only for fixed multi-unit goods, so for other goods these clicks
                        // never arrive.
                        R.id.fl_click_unit,
                        R.id.tv_unit_number -> {
                            showMultiUnitPopup()
                        }
                        // This dismiss uses the lambda's dialog parameter, not the field of the
                        // same name, so it closes the sheet that received the click.
                        R.id.tv_confirm -> dialog.dismiss()
                        // The callback fires before the dismiss, so the caller can remove the line
                        // while the sheet is still showing.
                        R.id.tv_delete -> {
                            onDelete?.invoke()
                            dialog?.dismiss()
                        }
                    }
                }
                .setOnBackPressListener { dialog?.dismiss() }
                .create()
        return this
    }

    private fun initView(rootView: View?) {
        // The views are found by id here. helperBase is built from the keyboard view, which is why
        // initKeyboard must follow this method.
        if (rootView == null) return
        tvGoodsName = rootView.findViewById(R.id.tv_goods_name)
        tvDelete = rootView.findViewById(R.id.tv_delete)
        tv_goods_fixed = rootView.findViewById(R.id.tv_goods_fixed)
        tvBatchNumber = rootView.findViewById(R.id.tv_batch_number)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        vgNumber = rootView.findViewById(R.id.vg_number)
        tvNumber = rootView.findViewById(R.id.tv_number)
        etNumber = rootView.findViewById(R.id.et_number)
        flClickUnit = rootView.findViewById(R.id.fl_click_unit)
        tvUnitNumber = rootView.findViewById(R.id.tv_unit_number)
        vgWeight = rootView.findViewById(R.id.vg_weight)
        tvWeight = rootView.findViewById(R.id.tv_weight)
        etWeight = rootView.findViewById(R.id.et_weight)
        tvUnitWeight = rootView.findViewById(R.id.tv_unit_weight)
        vgPrice = rootView.findViewById(R.id.vg_price)
        tvPrice = rootView.findViewById(R.id.tv_price)
        etPrice = rootView.findViewById(R.id.et_price)
        tvUnitPrice = rootView.findViewById(R.id.tv_unit_price)
        vgAmount = rootView.findViewById(R.id.vg_amount)
        tvAmount = rootView.findViewById(R.id.tv_amount)
        etAmount = rootView.findViewById(R.id.et_amount)
        tvUnitAmount = rootView.findViewById(R.id.tv_unit_amount)
        viewLine1 = rootView.findViewById(R.id.view_line1)
        viewLine2 = rootView.findViewById(R.id.view_line2)

        val kbView = rootView.findViewById<KeyBoardView_Base>(R.id.keyboardview)

        //初始化键盘
        helperBase = KeyboardHelper_Base(mContext, kbView)

        //初始化数值
        val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Weight accepts at most two decimals, whatever the unit level. etNumber gets its own
        // filter later through setNumberInputFilter.
        etWeight.filters = filters

        //是否可以删除
        tvDelete.visibility = if (isSelect) View.VISIBLE else View.GONE
        //单位按钮是否可以点击
        if (TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
            flClickUnit.isEnabled = true
            tvUnitNumber.apply {
                isEnabled = true
                gravity = Gravity.CENTER
                setPadding(UiUtils.dp2px(10f), 0, UiUtils.dp2px(10f), 0)
                setBackgroundResource(R.drawable.shape_rec_str_e8_fa_r25)
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_multi_unit_open, 0)
            }
        } else {
            flClickUnit.isEnabled = false
            tvUnitNumber.apply {
                isEnabled = false
                gravity = Gravity.BOTTOM or Gravity.END
                setPadding(0, 0, 0, 0)
                setBackgroundResource(0)
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        //板块绑定
        vgNumber.setOnTouchListener { v, event -> touch("1"); false }
        vgWeight.setOnTouchListener { v, event -> touch("2"); false }
        vgPrice.setOnTouchListener { v, event -> touch("3"); false }
        vgAmount.setOnTouchListener { v, event -> touch("4"); false }

        //总金额输入监听
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Each watcher acts only when helperBase.tag names its own field. When the number
                // watcher writes etAmount while the tag is "1", this watcher returns at once, so
                // amount and price do not keep recomputing each other.
                if (helperBase.tag != "4") return

                // Typing an amount works the price backwards. For calibration and bulk goods it
                // divides by weight, and for all other goods by quantity. A zero divisor leaves
                // etPrice unchanged.
                if (TransformUtil.isCalibration(entity?.is_fixed) || TransformUtil.isBulk(entity?.is_fixed)) {
                    val amount = NumberUtils.toDouble(etAmount.text.toString())
                    val weight = NumberUtils.toDouble(etWeight.text.toString())
                    if (weight != 0.0) {
                        val price = NumberUtils.div(amount, weight)
                        etPrice.setText(NumberUtils.toStringDecimal(price))
                    }
                } else {
                    val amount = NumberUtils.toDouble(etAmount.text.toString())
                    val number = NumberUtils.toDouble(etNumber.text.toString())
                    if (number != 0.0) {
                        val price = NumberUtils.div(amount, number)
                        etPrice.setText(NumberUtils.toStringDecimal(price))
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        //件数输入监听
        etNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (helperBase.tag != "1") return

                // Only fixed and fixed multi-unit goods price by quantity, so only they recompute
                // the amount here. For other goods the amount follows weight or price instead.
                if (TransformUtil.isFixed(entity?.is_fixed) || TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
                    val number = NumberUtils.toDouble(etNumber.text.toString())
                    val price = NumberUtils.toDouble(etPrice.text.toString())
                    val amount = NumberUtils.mul(number, price)
                    etAmount.setText(NumberUtils.toStringDecimal(amount))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        //重量输入监听
        etWeight.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (helperBase.tag != "2") return

                // Mirrors the number watcher for goods priced by weight: bulk and calibration
                // goods take amount = weight × price.
                if (TransformUtil.isBulk(entity?.is_fixed) || TransformUtil.isCalibration(entity?.is_fixed)) {
                    val weight = NumberUtils.toDouble(etWeight.text.toString())
                    val price = NumberUtils.toDouble(etPrice.text.toString())
                    val amount = NumberUtils.mul(weight, price)
                    etAmount.setText(NumberUtils.toStringDecimal(amount))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        //单价输入监听
        etPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (helperBase.tag != "3") return

                // The price multiplies quantity for fixed and fixed multi-unit goods and weight
                // for every other mode, matching how each mode's amount is built.
                if (TransformUtil.isFixed(entity?.is_fixed) || TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
                    val number = NumberUtils.toDouble(etNumber.text.toString())
                    val price = NumberUtils.toDouble(etPrice.text.toString())
                    val amount = NumberUtils.mul(number, price)
                    etAmount.setText(NumberUtils.toStringDecimal(amount))
                } else {
                    val weight = NumberUtils.toDouble(etWeight.text.toString())
                    val price = NumberUtils.toDouble(etPrice.text.toString())
                    val amount = NumberUtils.mul(weight, price)
                    etAmount.setText(NumberUtils.toStringDecimal(amount))
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Resets all four blocks to the grey frame and aa colour, then highlights the block named by
     * the tag and attaches the keyboard to its EditText. A tag outside "1" to "4" leaves every
     * block unselected. The keyboard layout is reloaded on every call, following isSelect.
     */
    fun touch(tag: String) {
        if (isSelect) {
            helperBase.setXml(R.xml.keyboardnumber)
        } else {
            helperBase.setXml(R.xml.keyboardnumber_input)
        }
        vgNumber.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        vgWeight.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        vgPrice.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        vgAmount.setBackgroundResource(R.drawable.shape_rec_str_2_dd_r4)
        tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))
        tvUnitAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_aa))

        when (tag) {
            "1" -> {
                vgNumber.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4)
                tvNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etNumber)
            }
            "2" -> {
                vgWeight.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4)
                tvWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitWeight.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etWeight)
            }
            "3" -> {
                vgPrice.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4)
                tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitPrice.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etPrice)
            }
            "4" -> {
                vgAmount.setBackgroundResource(R.drawable.shape_rec_str_2_f40c0c_r4)
                tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                tvUnitAmount.setTextColor(ContextCompat.getColor(mContext, R.color.color_36))
                helperBase.attachTo(etAmount)
            }
        }
    }

    private fun initKeyboard() {
        helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            // Next steps through the fields by tag. Calibration goods cycle 1→2→3→4→1, bulk goods
            // 2→3→4→2 (their quantity block is hidden), and all other goods 1→3→4→1, skipping
            // weight.
            override fun onNext() {
                when(helperBase.tag) {
                    "1" -> {
                        if (TransformUtil.isCalibration(entity?.is_fixed)) {
                            touch("2")
                        } else {
                            touch("3")
                        }
                    }
                    "2" -> {
                        touch("3")
                    }
                    "3" -> {
                        touch("4")
                    }
                    "4" -> {
                        if (TransformUtil.isBulk(entity?.is_fixed)) {
                            touch("2")
                        } else {
                            touch("1")
                        }
                    }
                }
            }

            // The arithmetic keys do nothing in this dialog.
            override fun onSub() {
            }

            override fun onAdd() {
            }

            override fun onMul() {
            }

            // The quantity is read as a formatted string and the weight as a double, so the weight
            // can be halved before it is formatted for the callback.
            override fun onFinish() {
                //件数
                val number = NumberUtils.toStringDecimal(etNumber.text)
                //重量
                var weight = NumberUtils.toDouble(etWeight)

                //验证件数
                if (NumberUtils.toDouble(number) == 0.0) {
                    // A zero quantity is allowed only for bulk goods, because their quantity block
                    // is hidden. Any other mode shows a toast and returns without calling
                    // onConfirm.
                    if (!TransformUtil.isBulk(entity?.is_fixed)) {
                        ToastUtils.show("请输入数量")
                        return
                    }
                }
                //验证重量
                if (NumberUtils.toDouble(weight) == 0.0) {
                    // A zero weight is allowed only for fixed and fixed multi-unit goods, whose
                    // weight block is hidden.
                    if (!TransformUtil.isFixed(entity?.is_fixed) && !TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
                        ToastUtils.show("请输入重量")
                        return
                    }
                }
                //未开启公斤单位时换算重量
                if (!SystemSettingsUtils.isOpenKg()) {
                    // With the kg setting off, the entered weight is halved before reporting: an
                    // entry of 10 is passed on as the formatted 5.0.
                    weight /= 2
                }
                //是否是固定单位或者固定多计量单位
                val isFixedAlone = TransformUtil.isFixed(entity?.is_fixed) || TransformUtil.isFixedMultiUnit(entity?.is_fixed)
                //要上传的单价
                val price = UnitUtils.getPriceWithUnitInverse(isFixedAlone, etPrice.text.toString())
                //金额
                val amount = NumberUtils.toStringDecimal(etAmount.text)

                // The unit and board values come from this helper's fields, not from the entity,
                // so a unit picked in the popup is reported here.
                onConfirm?.invoke(number, NumberUtils.toStringDecimal(weight), price, amount, unitId, unitLevel, unitName, boardId, boardNumber)

                if (!isSelect) {
                    //初始化输入
                    etNumber.setText(null)
                    // Filters act on typed input, not on text already set. Clearing the fields
                    // first and then resetting unitLevel to "1" with setNumberInputFilter lets the
                    // next entry start under the integer filter.
                    etWeight.setText(null)
                    etPrice.setText(null)
                    etAmount.setText(null)
                    //初始化为第一个单位
                    unitLevel = "1"
                    //限制输入位数
                    setNumberInputFilter()
                    //初始化单位
                    if (TransformUtil.isFixedMultiUnit(entity?.is_fixed)) {
                        // Restores the level "1" unit name on both labels. If the list has no
                        // level "1" entry, unitId and unitName keep their previous values. If
                        // several entries match, the last one wins.
                        entity?.unit_list?.forEach {
                            if (unitLevel == it.level) {
                                unitId = it.unit_id
                                unitName = it.name
                                tvUnitNumber.text = unitName
                                tvUnitPrice.text = "元/$unitName"
                            }
                        }
                    }
                    //初始化第一个输入框
                    if (TransformUtil.isBulk(entity?.is_fixed)) {
                        // Moves the keyboard back to the first visible field for the next entry,
                        // as show() does.
                        touch("2")
                    } else {
                        touch("1")
                    }
                    ToastUtils.show("录入成功")
                } else {
                    // In select mode a successful confirm closes the sheet, and the fields are not
                    // cleared.
                    dialog?.dismiss()
                }
            }
        })
    }

    /**
     * Copies the entity into the views and picks a layout from is_fixed. name and unit start as 件
     * and 元/件 and are overwritten by each mode branch before they reach the labels.
     */
    private fun initData() {
        entity?.apply {
            //初始化商品名称
            tvGoodsName.text = product_name
            //初始化批次
            var batchDesc = if (!batch_number.isNullOrEmpty()) batch_number.toString() else ""
            // The owner or supplier goes in front of the batch number with two spaces between
            // them, or stands alone when the batch number is empty.
            if (!ownerOrSupplier.isNullOrEmpty()) {
                batchDesc = "$ownerOrSupplier  $batchDesc"
            }
            tvBatchNumber.text = batchDesc
            boardId = board_id
            boardNumber = board_number
            //初始化板号
            val isOpenBoard = SystemSettingsUtils.isOpenBoard()
            // The board line shows only when the board setting is on and is_board is exactly "1".
            // If the board number is empty it is made visible but keeps its layout text.
            if (isOpenBoard && is_board == "1") {
                tvBoardNumber.visibility = View.VISIBLE
                if (!board_number.isNullOrEmpty()) {
                    tvBoardNumber.text = "板号：$board_number"
                }
            } else {
                tvBoardNumber.visibility = View.GONE
            }
            //单位级别
            unitLevel = if (!unit_level.isNullOrEmpty()) unit_level else "1"

            var name: String? = "件"
            var unit = "元/$name"
            //是否是校准
            if (TransformUtil.isCalibration(is_fixed)) {
                // For calibration goods, price and amount move onto the second row, leaving
                // quantity and weight on the first. The weight block's end margin is set to zero
                // so that it ends flush with the row.
                viewLine1.removeView(vgPrice)
                viewLine1.removeView(vgAmount)
                viewLine2.visibility = View.VISIBLE
                val params = vgWeight.layoutParams as LinearLayout.LayoutParams
                params.marginEnd = 0
                vgWeight.layoutParams = params
                viewLine2.addView(vgPrice)
                viewLine2.addView(vgAmount)
            } else {
                viewLine2.visibility = View.GONE
            }
            //不同的出售模式显示不同的布局
            if (TransformUtil.isFixedMultiUnit(is_fixed)) {
                vgNumber.visibility = View.VISIBLE
                vgWeight.visibility = View.GONE
                // Uses the saved unit level to find the matching entry in unit_list, and labels
                // quantity and price with that unit. The weight block is hidden because these
                // goods are priced per unit.
                entity?.unit_list?.forEach {
                    if (unitLevel == it.level) {
                        unitId = it.unit_id
                        unitName = it.name
                        tvUnitNumber.text = unitName
                        name = unitName
                        unit = "元/$unitName"
                    }
                }
            } else if (TransformUtil.isBulk(is_fixed)) {
                vgNumber.visibility = View.GONE
                vgWeight.visibility = View.VISIBLE
                // Bulk goods show only the weight block, and their price is labelled per the
                // configured weight unit.
                unit = "元/" + SystemSettingsUtils.getWeightUnit()
            } else if (TransformUtil.isFixed(is_fixed)){
                vgNumber.visibility = View.VISIBLE
                vgWeight.visibility = View.GONE
                name = package_unit_name
                unit = "元/$name"
            } else {
                // The remaining mode shows both quantity and weight. The quantity is in the
                // package unit, while the price follows the weight unit.
                vgNumber.visibility = View.VISIBLE
                vgWeight.visibility = View.VISIBLE
                name = package_unit_name
                unit = "元/" + SystemSettingsUtils.getWeightUnit()
            }
            //初始化是否是定量
            GoodUtil.setGoodFix(mContext, is_fixed, tv_goods_fixed)
            //初始化价格显示单位
            tvUnitPrice.text = unit
            //限制输入位数
            setNumberInputFilter()
            //初始化件数
            if (NumberUtils.toDouble(packageValue) != 0.0) etNumber.setText(NumberUtils.toStringDecimal(packageValue))
            // A zero or empty stored value leaves its field blank rather than showing 0. The same
            // rule applies to weight, price and amount below.
            tvUnitNumber.text = name
            //初始化重量
            if (NumberUtils.toDouble(weight) != 0.0) etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weight)))
            tvUnitWeight.text = SystemSettingsUtils.getWeightUnit()
            //初始化单价
            if (NumberUtils.toDouble(price) != 0.0) etPrice.setText(NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed), price)))
            //初始化总金额
            if (NumberUtils.toDouble(amount) != 0.0) etAmount.setText(NumberUtils.toStringDecimal(amount))
        }
    }

    /**
     * The popup lists copies of the entity's unit entries and marks the current unitId as
     * selected. It is anchored to the quantity unit label.
     */
    private fun showMultiUnitPopup() {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val unitList = arrayListOf<ProductMultiUnitEntity>()
        entity?.unit_list?.forEach {
            val item = ProductMultiUnitEntity()
            item.unit_id = it.unit_id
            item.name = it.name
            item.level = it.level
            unitList.add(item)
        }

        val adapter = ProductMultiUnitSelectAdapter(unitList)
        adapter.selectUnitId = unitId
        spinnerPop.adapter = adapter
        spinnerPop.show(tvUnitNumber)

        adapter.setOnItemClickListener { adapter, v, position ->
            val item = adapter.getItem(position) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {
                spinnerPop.dismiss()
                return@setOnItemClickListener
            }

            unitLevel = item?.level
            unitId = item?.unit_id
            unitName = item?.name
            // Switching to level "1" clears the quantity, because the integer filter set next
            // would not touch a fractional value already in the field.
            if ("1" == unitLevel) etNumber.setText(null)
            //限制输入位数
            setNumberInputFilter()
            tvUnitNumber.text = item?.name
            tvUnitPrice.text = String.format("元/%s", item?.name)
            spinnerPop.dismiss()
        }
    }

    /**
     * Level "1" allows only integers through IntegerValueFilter. Every other level, including
     * null, gets FloorValueFilter with two digits. Callers must run this after each change to
     * unitLevel.
     */
    private fun setNumberInputFilter() {
        val filters = if (unitLevel == "1") {
            arrayOf<InputFilter>(IntegerValueFilter())
        } else {
            arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        }
        etNumber.filters = filters
    }

    /**
     * Hides the system keyboard before showing the sheet, so only the custom keyboard is shown.
     * Bulk goods start on weight, because their quantity block is hidden, and all other goods
     * start on quantity.
     */
    fun show() {
        // 隐藏系统键盘
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        // 显示键盘
        dialog?.show()
        // 自动选中第一个输入框
        if (TransformUtil.isBulk(entity?.is_fixed)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    /**
     * Replaces both callbacks each time it is called, and either one may be null. Returns this for
     * chaining.
     */
    fun setOnClickListener(
            onConfirm: ((number: String,
                         weigh: String,
                         price: String?,
                         amount: String,
                         unitId: String?,
                         unitLevel: String?,
                         unitName: String?,
                         boardId: String?,
                         boardNumber: String?) -> Unit)?,
            onDelete: (() -> Unit)?
    ): KeyboardHelperClientSaleInput {
        this.onConfirm = onConfirm
        this.onDelete = onDelete
        return this
    }

}
