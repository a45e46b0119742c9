/*
 * Bottom-sheet keypad dialog for one goods line, built from the view_keyboard_allot layout with
 * the tare, price, net weight and multi-unit rows hidden. KeyboardHelper_Base drives a custom
 * keypad attached to whichever field touch() focuses. Each text change re-runs count(), which
 * recomputes the cost subtotal. Board number, board id and cost price are held in fields until
 * confirm() validates the entry. confirm() then writes the values into the same GoodsItem given to
 * createDialog, calls the listener and dismisses. The calls must run in order: createDialog first,
 * then setOnClickListener and show. setBoardId also needs createDialog to have run, because
 * tvBoardNumber is lateinit.
 */
package cn.solsarex.android.saas.sales.util.keyboard.loss

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * @description 键盘工具类- 报损 (also used by the give-away order). Edits the count, weight and board
 * of one goods line; the cost subtotal is shown only with cost permission.
 */
class KeyboardHelper_Loss {
    private lateinit var mContext: AppCompatActivity
    private lateinit var dialog: DialogPlus
    private lateinit var helperBase: KeyboardHelper_Base
    private lateinit var entity: GoodsItem
    private lateinit var tvBoardNumber: TextView
    private lateinit var etNumber: EditText
    private lateinit var etWeight: EditText
    private lateinit var tvSubTotal: TextView
    private var onClickListener: OnClickListener? = null
    /**
     * isShowCostPrice decides whether the subtotal is shown or replaced by "-".
     */
    private var isShowCostPrice = true
    /**
     * hasNumber and hasWeight are set in createDialog from the goods type. They drive which fields
     * are visible, keypad navigation and confirm checks.
     */
    private var hasNumber = true
    private var hasWeight = true
    /**
     * Working values for the board and cost price. They are written to the entity only in
     * confirm(), so closing the dialog discards a board picked meanwhile.
     */
    private var boardId: String? = null
    private var boardNumber: String? = null
    private var costPrice: String? = null
    /**
     * Both settings are read once, when this helper is constructed.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    interface OnClickListener {
        // onRemove does not close the dialog here; closing is left to the listener.
        fun onRemove()
        fun onConfirm(goodsItem: GoodsItem?)
    }

    fun setOnClickListener(listener: OnClickListener) {
        onClickListener = listener
    }

    /**
     * Result of the board picker (request 4356). A positive cost price replaces the line's one.
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        // A cost price that converts to zero or less keeps the current one. For example, "0" keeps
        // it, while "12.5" replaces it.
        if (NumberUtils.toDouble(costPrice) > 0) this.costPrice = costPrice
        tvBoardNumber.text = boardNumber
        // The subtotal is recomputed right away, so a new cost price shows immediately.
        count()
    }

    fun createDialog(context: AppCompatActivity?, good: GoodsItem, warehouseId: String?, isSelect: Boolean, isShowCostPrice: Boolean): KeyboardHelper_Loss {
        // A null context throws at this point.
        mContext = context!!
        entity = good
        this.isShowCostPrice = isShowCostPrice
        boardId = good.board_id
        boardNumber = good.board_number
        costPrice = good.cost_price
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_allot, null)
        rootView.findViewById<TextView>(R.id.tv_name).text = good.name
        rootView.findViewById<View>(R.id.tv_remove).visibility = if (isSelect) View.VISIBLE else View.GONE
        // Agent goods show the container number and owner name; other goods show the batch number
        // and category name.
        rootView.findViewById<TextView>(R.id.tv_batch_number).text = if (good.isAgent) good.container_no else good.batch_number
        rootView.findViewById<TextView>(R.id.tv_owner).text = if (good.isAgent) good.owner_name else good.cat_name
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        tvBoardNumber.text = boardNumber
        // The board row is visible only when the board feature is on and the goods has is_board
        // "1". confirm() applies the same condition.
        rootView.findViewById<View>(R.id.ll_select_board).visibility = if (isOpenBoard && "1" == good.is_board) View.VISIBLE else View.GONE
        etNumber = rootView.findViewById(R.id.et_number)
        etWeight = rootView.findViewById(R.id.et_weight)
        tvSubTotal = rootView.findViewById(R.id.tv_sub_total)
        for (id in intArrayOf(R.id.ll_multi_unit, R.id.vg_tare, R.id.vg_net_weight, R.id.vg_price, R.id.tv_tare_more)) {
            rootView.findViewById<View>(id).visibility = View.GONE
        }
        // Fixed goods are counted, bulk goods weighed, the rest take both.
        val fixed = TransformUtil.isFixed(good.ifFixed) || TransformUtil.isFixedMultiUnit(good.ifFixed)
        // hasNumber is false only for goods TransformUtil treats as bulk. hasWeight is false only
        // for fixed goods while the fixed-weight setting is off. For example, fixed goods with the
        // setting off show only the count field.
        hasNumber = !TransformUtil.isBulk(good.ifFixed)
        hasWeight = !fixed || isOpenFixedWeight
        rootView.findViewById<View>(R.id.vg_number).visibility = if (hasNumber) View.VISIBLE else View.GONE
        rootView.findViewById<View>(R.id.vg_weight).visibility = if (hasWeight) View.VISIBLE else View.GONE
        rootView.findViewById<TextView>(R.id.tv_number).text = "数量(${good.package_unit_name ?: ""})"
        rootView.findViewById<TextView>(R.id.tv_weight).text = "重量(${SystemSettingsUtils.getWeightUnit()})"
        etNumber.setText(good.packageValue)
        // Weight is prefilled only when positive, converted to the display unit. count() and
        // confirm() convert it back with getWeightWithUnitInverse.
        if (NumberUtils.toDouble(good.weight) > 0) etWeight.setText(UnitUtils.getWeightWithUnit(good.weight))
        val watcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                count()
            }
        }
        etNumber.addTextChangedListener(watcher)
        etWeight.addTextChangedListener(watcher)
        // The touch listener returns false, so normal touch handling still runs after the keypad
        // is moved to this field.
        rootView.findViewById<View>(R.id.vg_number).setOnTouchListener { _, _ -> touch(etNumber); false }
        rootView.findViewById<View>(R.id.vg_weight).setOnTouchListener { _, _ -> touch(etWeight); false }

        helperBase = KeyboardHelper_Base(mContext, rootView.findViewById<KeyBoardView_Base>(R.id.keyboard))
        helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            // Plus, minus and multiply keys are ignored in this dialog.
            override fun onSub() {}
            override fun onAdd() {}
            override fun onMul() {}
            override fun onNext() {
                // The next key moves from count to weight when weight exists; otherwise it goes
                // back to count, or stays on weight. Example: with both fields and focus on
                // weight, etNumber lacks focus and hasNumber is true, so focus moves to count.
                touch(if (etNumber.hasFocus() && hasWeight) etWeight else if (hasNumber) etNumber else etWeight)
            }

            override fun onFinish() {
                confirm()
            }
        })
        // setCancelable(false) stops outside taps from closing the sheet; only the close icon, the
        // back key or confirm close it.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setContentBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
                .setOnBackPressListener { dialog.dismiss() }
                .setOnClickListener { plus, view ->
                    when (view.id) {
                        R.id.iv_close -> plus.dismiss()
                        R.id.tv_remove -> onClickListener?.onRemove()
                        // The picker receives the agent sale id, batch or container number,
                        // warehouse, product and current board number.
                        R.id.tv_board_number -> BoardSelectActivity.start(mContext, good.agent_sell_id,
                                if (good.isAgent) good.container_no else good.batch_number, warehouseId, good.product_id, boardNumber)
                    }
                }
                .create()
        // count() runs once so the subtotal already shows the prefilled values before any typing.
        count()
        return this
    }

    private fun touch(editText: EditText) {
        // The number layout is set again on every call, then the field is focused with the cursor
        // at the end before the keypad is attached.
        helperBase.setXml(R.xml.keyboardnumber)
        editText.requestFocus()
        editText.setSelection(editText.length())
        helperBase.attachTo(editText)
    }

    private fun count() {
        // The subtotal uses the count for fixed goods and the converted weight for other goods.
        // Example: a count of 3 at cost price 10 gives 30.
        val weight = UnitUtils.getWeightWithUnitInverse(etWeight.text.toString())
        val fixed = TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(entity.ifFixed)
        val subtotal = NumberUtils.mul(if (fixed) etNumber.text.toString() else weight, costPrice)
        tvSubTotal.text = if (isShowCostPrice) NumberUtils.toStringDecimal(subtotal) else "-"
    }

    private fun confirm() {
        // The board check comes first, so a missing board is reported before the quantity is
        // checked.
        if (isOpenBoard && "1" == entity.is_board && TextUtils.isEmpty(boardNumber)) {
            ToastUtils.showShort("请选择板号")
            return
        }
        val number = NumberUtils.toDouble(etNumber.text.toString())
        val weight = NumberUtils.toDouble(etWeight.text.toString())
        // When the count is shown, it must be positive even if a weight is entered. Weight-only
        // goods need a positive weight instead. The weight check reads the text in the display
        // unit.
        if ((hasNumber && number <= 0) || (!hasNumber && weight <= 0)) {
            ToastUtils.showShort("请输入报损数量")
            return
        }
        // Hidden fields are stored as "0". Weight is also stored as "0" when it is zero or less,
        // and is converted back from the display unit otherwise.
        entity.packageValue = if (hasNumber) etNumber.text.toString() else "0"
        entity.weight = if (hasWeight && weight > 0) UnitUtils.getWeightWithUnitInverse(etWeight.text.toString()) else "0"
        entity.board_id = boardId
        entity.board_number = boardNumber
        entity.cost_price = costPrice
        // The entity is changed in place before the listener sees it, and the dialog closes after
        // the callback returns.
        onClickListener?.onConfirm(entity)
        dialog.dismiss()
    }

    fun show() {
        // Hiding the system keyboard first leaves only the custom keypad. touch() runs after show
        // so the first visible field gets focus.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog.show()
        touch(if (hasNumber) etNumber else etWeight)
    }

    fun dismiss() {
        // The isShowing check avoids dismissing a sheet that is already closed.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
