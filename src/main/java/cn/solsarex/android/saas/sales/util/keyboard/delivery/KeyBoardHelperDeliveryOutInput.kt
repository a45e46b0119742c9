/*
 * Shows a bottom-sheet dialog with a custom numeric keyboard for entering a delivery-out package
 * count and weight for one goods batch. Call initDialog first: it inflates the layout, wires the
 * views and keyboard keys, then picks which rows are visible from the good's ifFixed type and
 * prefills them from the batch. Then show() points the keyboard at the starting field. Touching a
 * row, or pressing the keyboard's next key, moves the keyboard to another field through touch().
 * The finish key checks both fields, passes their text to onConfirm and dismisses the dialog.
 */
package cn.solsarex.android.saas.sales.util.keyboard.delivery

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryOutGoodBatchEntity
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

class KeyBoardHelperDeliveryOutInput {

    /**
     * Every lateinit field is set inside initDialog, so calling show() or dismiss() before it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: BaseActivity
    private lateinit var dialog: DialogPlus
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    private lateinit var entity: QuotationGoodEntity
    private lateinit var batchItem: DeliveryOutGoodBatchEntity

    private lateinit var llNumber: LinearLayout
    private lateinit var tvNumber: TextView
    private lateinit var etNumber: EditText
    private lateinit var tvUnitNumber: TextView
    private lateinit var llWeight: LinearLayout
    private lateinit var etWeight: EditText
    private lateinit var tvUnitWeight: TextView
    private lateinit var keyBoardView: KeyBoardView_Base

    /**
     * Nullable; if no listener is set, the confirm key still dismisses the dialog but the entered
     * values are dropped.
     */
    private var onClickListener: OnClickListener? = null

    /**
     * Returns this so it can be chained with initDialog and show.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): KeyBoardHelperDeliveryOutInput {
        this.onClickListener = onClickListener
        return this
    }
    /**
     * Called from the dialog's own dismiss callback, so it fires for the back key, the close icon,
     * confirm and dismiss() alike.
     */
    var onDismissListener: OnDismissListener? = null

    /**
     * Filled by setGoodData from the matching unit_list entry or from the entity's own unit
     * fields; only unitLevel is read later, to choose the count input filter.
     */
    private var unitId: String? = null
    private var unitLevel: String? = null
    private var unitName: String? = null
    /**
     * Cleared while code writes into etNumber, so the watcher does not recompute the weight from a
     * prefilled count.
     */
    private var isNumberChangeListener = true
    private var isWeightChangeListener = true

    /**
     * The order matters: initView creates the views and keyboard helper that initKeyboard and
     * setGoodData then use.
     */
    fun initDialog(activity: BaseActivity, entity: QuotationGoodEntity, batchItem: DeliveryOutGoodBatchEntity): KeyBoardHelperDeliveryOutInput {
        this.activity = activity
        this.entity = entity
        this.batchItem = batchItem

        // Inflated with no parent because DialogPlus hosts the view through its ViewHolder.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_delivery_out_input, null)
        initView(view)
        initKeyboard()
        setGoodData()
        return this
    }

    private fun initView(view: View) {
        llNumber = view.findViewById(R.id.ll_number)
        tvNumber = view.findViewById(R.id.tv_number)
        etNumber = view.findViewById(R.id.et_number)
        tvUnitNumber = view.findViewById(R.id.tv_unit_number)
        llWeight = view.findViewById(R.id.ll_weight)
        etWeight = view.findViewById(R.id.et_weight)
        tvUnitWeight = view.findViewById(R.id.tv_unit_weight)
        keyBoardView = view.findViewById(R.id.keyboard_view)
        keyboardHelperBase = KeyboardHelper_Base(activity, keyBoardView)
        keyboardHelperBase.setXml(R.xml.keyboardnumber2)
        // The weight field is limited to two decimals here; the count filter is set later, once
        // unitLevel is known.
        etWeight.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))

        //数量
        llNumber.setOnTouchListener(object : View.OnTouchListener {
            // Runs for every motion event on the row, not just the first; touch only resets
            // backgrounds and the keyboard target, so repeats do no harm. Returning false leaves
            // the event unconsumed.
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                touch("1")
                return false
            }
        })

        //重量
        llWeight.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                touch("2")
                return false
            }
        })
        etNumber.addTextChangedListener(object : SimpleTextWatcher() {
            // For fixed-pack goods the weight follows the count: fixed_weight 2.5 and count 4 give
            // 10.0, which is passed through UnitUtils.getWeightWithUnit and formatted before being
            // written to etWeight.
            override fun onTextChange(s: CharSequence?) {
                if (!isNumberChangeListener) {
                    return
                }
                if (TransformUtil.isFixed(entity.ifFixed)) {
                    isWeightChangeListener = false
                    val weightD =
                        NumberUtils.toDouble(entity.fixed_weight) * NumberUtils.toDouble(s)
                    etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weightD.toString())))
                    isWeightChangeListener = true
                }
            }
        })

        // Not cancelable, so taps outside do nothing; only the back key, the close icon or confirm
        // close it.
        dialog = DialogPlus.newDialog(activity)
                .setContentHolder(ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setContentBackgroundResource(ContextCompat.getColor(activity, R.color.transparent))
                .setOnBackPressListener(object : OnBackPressListener {
                    override fun onBackPressed(plus: DialogPlus) {
                        dialog.dismiss()
                    }
                })
                .setOnDismissListener(object : com.orhanobut.dialogplus.OnDismissListener {
                    override fun onDismiss(plus: DialogPlus) {
                        onDismissListener?.onDismiss()
                    }
                })
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(plus: DialogPlus, view: View) {
                        // Only the close icon is handled; other clickable views in the layout are
                        // ignored here.
                        if (view.id == R.id.ivClose) {
                            plus.dismiss()
                        }
                    }
                })
                .create()
    }

    private fun initKeyboard() {
        keyboardHelperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {

            override fun onNext() {
                // The helper's tag tells which field is active. From the count, calibration goods
                // move to weight and others stay on the count. From the weight, bulk goods stay on
                // weight and others go back to the count.
                when (keyboardHelperBase.tag) {
                    "1" -> {
                        if (TransformUtil.isCalibration(entity.ifFixed)) {
                            touch("2")
                        } else {
                            touch("1")
                        }
                    }

                    "2" -> {
                        if (TransformUtil.isBulk(entity.ifFixed)) {
                            touch("2")
                        } else {
                            touch("1")
                        }
                    }
                }
            }

            // The finish key is the only path that reports values to the caller.
            override fun onFinish() {
                setConfirmData()
            }

            // The arithmetic keys do nothing in this dialog.
            override fun onAdd() {

            }

            override fun onMul() {

            }

            override fun onSub() {

            }
        }
    }

    private fun setConfirmData() {
        // Both fields must pass GoodUtil.isBeyond2. If either fails, a toast is shown and the
        // dialog stays open with nothing reported.
        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etNumber))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }
        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etWeight))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        // A blank field is reported as null rather than an empty string, so the caller can tell
        // blank apart from zero.
        var number: String? = null
        if (!etNumber.text.isNullOrEmpty()) {
            number = NumberUtils.toString(etNumber)
        }

        var weight: String? = null
        if (!etWeight.text.isNullOrEmpty()) {
            weight = NumberUtils.toString(etWeight)
        }

        onClickListener?.onConfirm(number, weight)
        // Dismissing here also triggers onDismissListener through the dialog callback.
        dialog.dismiss()
    }

    /**
     * 设置 商品 数据
     */
    private fun setGoodData() {
        // Default labels: the count uses the package unit name and the weight label stays empty
        // unless a branch below replaces it.
        var numberUnitName = entity.package_unit_name
        var weightUnitName: String? = ""
        // Multi-unit goods show only the count row. The unit is the unit_list entry whose unit_id
        // equals entity.unit_id; if several match, the last one wins, and if none match, the
        // default labels stay.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            // 多单位
            llNumber.visibility = View.VISIBLE
            llWeight.visibility = View.GONE
            entity.unit_list?.let {
                for (item in it) {
                    if (item.unit_id == entity.unit_id) {
                        unitLevel = item.level
                        unitId = item.unit_id
                        unitName = item.name
                        numberUnitName = unitName
                        weightUnitName = unitName
                    }
                }
            }

        } else {
            // Bulk goods show only the weight row, with fixed fallbacks when the entity has no
            // unit id or name.
            if (TransformUtil.isBulk(entity.ifFixed)) {
                // 散货
                llNumber.visibility = View.GONE
                llWeight.visibility = View.VISIBLE
                unitId = entity.unit_id ?: "1"
                unitName = entity.unit_name ?: "斤"
                weightUnitName = unitName

            } else if (TransformUtil.isFixed(entity.ifFixed)) {
                // 定装
                llNumber.visibility = View.VISIBLE
                llWeight.visibility = View.GONE
                // Fixed-pack goods show only the count row, and the weight label uses the package
                // unit name.
                weightUnitName = entity.package_unit_name
            } else {
                // Any other type shows both rows and falls back to the same defaults as bulk.
                llNumber.visibility = View.VISIBLE
                llWeight.visibility = View.VISIBLE
                unitId = entity.unit_id ?: "1"
                unitName = entity.unit_name ?: "斤"
                weightUnitName = unitName
            }
        }

        // A positive out_package is formatted into the count. An explicit zero shows "0". Empty or
        // non-positive text leaves the field blank. The watcher is muted so this prefill does not
        // replace the stored weight.
        if (NumberUtils.toDouble(batchItem.out_package) > 0) {
            isNumberChangeListener = false
            etNumber.setText(NumberUtils.toStringDecimal(batchItem.out_package))
            isNumberChangeListener = true
        } else if (!TextUtils.isEmpty(batchItem.out_package) && NumberUtils.toDouble(batchItem.out_package) == 0.0) {
            isNumberChangeListener = false
            etNumber.setText("0")
            isNumberChangeListener = true
        }

        // The test uses the unit-converted weight, but the field is filled from the raw
        // out_weight. A zero or blank weight leaves the field empty.
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(batchItem.out_weight)) > 0) {
            isWeightChangeListener = false
            etWeight.setText(NumberUtils.toStringDecimal(batchItem.out_weight))
            isWeightChangeListener = true
        }

        tvUnitNumber.text = numberUnitName
        tvUnitWeight.text = weightUnitName

        // 筛选
        setNumberInputFilter()
    }


    /**
     * "1" highlights the count row and attaches the keyboard to etNumber, and "2" does the same
     * for weight. Any other value only clears both highlights and leaves the keyboard where it
     * was.
     */
    private fun touch(type: String) {
        when (type) {
            "1" -> {
                llNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                llWeight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                keyboardHelperBase.attachTo(etNumber)
            }
            "2" -> {
                llNumber.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                llWeight.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(etWeight)
            }
            else -> {
                llNumber.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                llWeight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
            }
        }
    }

    private fun setNumberInputFilter() {
        // The count takes whole numbers only for a level "1" unit of a multi-unit good; every
        // other case allows two decimals.
        etNumber.filters = if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            //整数
            arrayOf<InputFilter>(IntegerValueFilter())
        } else {
            //支持两位小数
            arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        }
    }

    fun show() {
        // Hides the system keyboard so it does not cover the custom one. Bulk goods start on
        // weight, and all others start on the count.
        KeyboardHelper_Base.hideSoftKeyboard(activity)
        if (TransformUtil.isBulk(entity.ifFixed)) {
            touch("2")
        } else {
            touch("1")
        }
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    interface OnClickListener {
        /**
         * Each value is the field's text, or null when that field is blank or its row is hidden
         * and untouched.
         */
        fun onConfirm(packageValue: String?, weight: String?)
    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
