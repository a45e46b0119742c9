/*
 * Drives a bottom-sheet dialog for entering or editing one allot (调拨) goods line: count, weight,
 * tare, post-allot unit price, board number and sales unit, typed on a custom number keyboard.
 * createDialog stores the goods entity and permission flags, and then builds the views, the
 * keyboard callbacks and the initial field values in that order. Every field's text watcher calls
 * count(), which recomputes the shared subTotalAmount and the net weight. onFinish validates the
 * input, writes the fields back into the same AllotOrderGoods object and passes it to onConfirm.
 * createDialog must run before setBoardId, show or dismiss, because they use lateinit fields that
 * it sets.
 */
package cn.solsarex.android.saas.sales.util.keyboard.allot

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.TareMoreDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * @description 键盘工具类- 调拨
 */
class KeyboardHelperAllot {
    /**
     * The lateinit views and the dialog are assigned in initView and initDialog. Touching them
     * before createDialog throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: AppCompatActivity
    private lateinit var dialog: DialogPlus
    private lateinit var rootView: View

    private lateinit var tvName: TextView
    private lateinit var llBatch: LinearLayout
    private lateinit var tvOwner: TextView
    private lateinit var tvBatchNumber: TextView
    private lateinit var llSelectBoard: LinearLayout// 板号
    private lateinit var tvBoardNumber: TextView// 板号
    private lateinit var llMultiUnit: LinearLayout// 多规格商品-多单位-单位
    private lateinit var tvMultiUnitLabel: TextView// 多规格商品-多单位-单位
    private lateinit var tvMultiUnitName: TextView// 多规格商品-多单位-单位
    private lateinit var vgNumber: ViewGroup// 数量
    private lateinit var vgWeight: ViewGroup// 重量
    private lateinit var vgTare: TouchLinearLayout// 去皮
    private lateinit var vgNetWeight: ViewGroup// 净重
    private lateinit var vgPrice: ViewGroup
    private lateinit var vgSubtotal: ViewGroup// 调拨成本
    private lateinit var tvNumber: TextView// 数量标签
    private lateinit var tvWeight: TextView// 重量标签
    private lateinit var tvPrice: TextView// 调拨后单价标签
    private lateinit var tvTare: TextView// 去皮标签
    private lateinit var tvNotShowPrice: TextView// 无权限显示
    private lateinit var tvSubTotalLabel: TextView// 调拨成本标签
    private lateinit var tvNetWeightLabel: TextView// 净重标签
    private lateinit var etNumber: EditText
    private lateinit var etWeight: EditText
    private lateinit var etPrice: EditText// 调拨后单价
    private lateinit var etTare: EditText// 去皮
    private lateinit var tvSubTotal: TextView// 调拨成本
    private lateinit var tvNetWeight: TextView// 净重

    private lateinit var tvTareMore: TextView// 多次去皮

    /**
     * This is the very object passed to createDialog, not a copy. onFinish and the multi-tare
     * confirm write into it directly.
     */
    private lateinit var entity: AllotOrderGoods
    /**
     * When true, the remove button is shown, a multi-unit item keeps its own price and cost_price
     * instead of the unit's cost_price, and onFinish leaves entity.cost_price unchanged.
     */
    private var isSelect: Boolean = false// 是否已选中过
    var isModify: Boolean = false
    /**
     * unitId and unitName come from the unit_list entry whose level equals unitLevel, or from the
     * popup pick. They stay null if no entry matches, and onFinish copies them to the entity as
     * they are.
     */
    private var unitId: String? = null
    private var unitName: String? = null

    /**
     * This is recomputed by count() on every edit. onFinish checks it with GoodUtil.isBeyond
     * before accepting the input.
     */
    private var subTotalAmount = 0.00// 调拨成本

    /**
     * This is read once when the helper is built. Its is_tare, is_net_weight and is_multiple_tare
     * fields, compared with "1", decide whether the tare, net weight and multi-tare controls are
     * shown for weighed goods.
     */
    var shopSet = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)//门店设置
    var onClickListener: OnClickListener? = null
    private lateinit var helperBase: KeyboardHelper_Base
    var isAllotPriceEnable = false
    var isShowEditPrice = false
    private var boardNumber: String? = null
    private var boardId: String? = null
    /**
     * Defaults to "1" in setGoodData when the entity has none. Level "1" on a fixed multi-unit
     * item makes the count field integer-only.
     */
    private var unitLevel: String? = null

    var isShowCostPriceAuth = true
    /**
     * While this is false, the tare watcher keeps form_tare and entity.manyTareCounter. It is
     * switched off only around programmatic writes to etTare.
     */
    private var isTareChangeListener = true

    /**
     * Both settings are read once per helper instance, so a settings change applies only to
     * helpers built after it.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()//板号影响
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Holds the multi-tare breakdown handed to TareMoreDialog. It is cleared whenever the tare is
     * typed by hand.
     */
    var form_tare: String? = ""//多次去皮

    /**
     * onConfirm receives the mutated entity after validation. onRemove is only forwarded, and the
     * dialog stays open.
     */
    interface OnClickListener {
        fun onConfirm(goodsItem: AllotOrderGoods)
        fun onRemove()
    }

    /**
     * Lets a caller set the board for the current item. A costPrice above zero replaces the price
     * field, converted with the fixed-or-fixed-multi-unit flag that onFinish later uses to convert
     * it back. Any other costPrice clears the price. Needs createDialog first, because it uses
     * entity and the views.
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tvBoardNumber.text = this.boardNumber
        if (NumberUtils.toDouble(costPrice) > 0) {
            etPrice.setText(NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed), costPrice)))
        } else {
            etPrice.setText(null)
        }
        // The price watcher has already recounted. This call also covers the case where setText
        // leaves the text unchanged.
        count()
    }

    // 创建商品录入Dialog
    fun createDialog(
        context: AppCompatActivity, good: AllotOrderGoods, warehouseId: String?,
        isSelect: Boolean, isAllotPriceEnable: Boolean, isShowEditPrice: Boolean, isModify: Boolean, isShowCostPriceAuth: Boolean = false
    ): KeyboardHelperAllot {
        // All flags are stored before initDialog, because initView and setGoodData read isSelect,
        // isModify, isShowEditPrice and isAllotPriceEnable while building the views.
        mContext = context
        entity = good
        this.isAllotPriceEnable = isAllotPriceEnable
        this.isShowEditPrice = isShowEditPrice
        this.isShowCostPriceAuth = isShowCostPriceAuth
        this.isModify = isModify
        this.isSelect = isSelect
        initDialog(warehouseId)
        return this
    }

    private fun initDialog(warehouseId: String?) {
        // The order matters: initView creates helperBase, which initKeyboard registers on, and
        // setGoodData fills the views that initView looked up.
        initView()
        initKeyboard()
        setGoodData()
        // Touches outside cannot close the sheet because it is not cancelable, but back press
        // dismisses it. Clicks on child views are routed by view id in the listener below.
        dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(ViewHolder(rootView))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setContentBackgroundResource(ContextCompat.getColor(mContext, R.color.transparent))
                .setOnBackPressListener { dialog.dismiss() }
                .setOnClickListener { plus, view ->
                    when (view.id) {
                        R.id.iv_close -> plus.dismiss()
                        R.id.tv_board_number -> {
                            // Agent goods identify their stock by container_no and other goods by
                            // batch_number. The current boardNumber is passed along as well.
                            BoardSelectActivity.start(mContext, entity.agent_sell_id, if (entity.isAgent()) entity.container_no else entity.batch_number, warehouseId, entity.product_id, boardNumber)
                        }
                        R.id.tv_multi_unit_name -> showMultiUnitPopup()
                        R.id.tv_tare_more -> showTareMoreDialog()
                        // The dialog is not dismissed here, so closing it after a remove is up to
                        // the listener.
                        R.id.tv_remove -> onClickListener?.onRemove()
                    }
                }
                .create()
    }


    private fun initView() {
        // Inflated without a parent, because DialogPlus wraps rootView in its own holder.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_keyboard_allot, null)
        tvName = rootView.findViewById(R.id.tv_name)
        val tvRemove = rootView.findViewById<TextView>(R.id.tv_remove)
        llBatch = rootView.findViewById(R.id.ll_batch)
        tvOwner = rootView.findViewById(R.id.tv_owner)
        tvBatchNumber = rootView.findViewById(R.id.tv_batch_number)
        llSelectBoard = rootView.findViewById(R.id.ll_select_board)
        tvBoardNumber = rootView.findViewById(R.id.tv_board_number)
        llMultiUnit = rootView.findViewById(R.id.ll_multi_unit)
        tvMultiUnitLabel = rootView.findViewById(R.id.tv_multi_unit_label)
        tvMultiUnitName = rootView.findViewById(R.id.tv_multi_unit_name)
        vgNumber = rootView.findViewById(R.id.vg_number)
        vgWeight = rootView.findViewById(R.id.vg_weight)
        vgTare = rootView.findViewById(R.id.vg_tare)
        vgNetWeight = rootView.findViewById(R.id.vg_net_weight)
        vgPrice = rootView.findViewById(R.id.vg_price)
        vgSubtotal = rootView.findViewById(R.id.vg_subtotal)
        tvNumber = rootView.findViewById(R.id.tv_number)
        tvWeight = rootView.findViewById(R.id.tv_weight)
        tvPrice = rootView.findViewById(R.id.tv_price)
        tvTare = rootView.findViewById(R.id.tv_tare)
        tvNotShowPrice = rootView.findViewById(R.id.tv_not_show_price)
        tvSubTotalLabel = rootView.findViewById(R.id.tv_sub_total_label)
        tvNetWeightLabel = rootView.findViewById(R.id.tv_net_weight_label)
        etNumber = rootView.findViewById(R.id.et_number)
        etWeight = rootView.findViewById(R.id.et_weight)
        etPrice = rootView.findViewById(R.id.et_price)
        etTare = rootView.findViewById(R.id.et_tare)
        tvSubTotal = rootView.findViewById(R.id.tv_sub_total)
        tvNetWeight = rootView.findViewById(R.id.tv_net_weight)
        tvTareMore = rootView.findViewById(R.id.tv_tare_more)
        vgTare.setNeedTouchView(tvTareMore)
        val base = rootView.findViewById<KeyBoardView_Base>(R.id.keyboard)
        // The keyboard helper exists only from this point on, which is why initKeyboard must run
        // after initView.
        helperBase = KeyboardHelper_Base(mContext, base)
        if (isSelect) {
            tvRemove.visibility = View.VISIBLE
        } else {
            tvRemove.visibility = View.GONE
        }
        // In modify mode the board cannot be changed, so the arrow is dropped and the text is grey
        // (color_30) instead of red. The field is also disabled further down.
        tvBoardNumber.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isModify) 0 else R.mipmap.ic_arrow_right_small, 0)
        if (isModify) {
            tvBoardNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_30))
        } else {
            tvBoardNumber.setTextColor(ContextCompat.getColor(mContext, R.color.color_F40C0C))
        }
        // The unit row appears only for fixed multi-unit goods. The other kinds have a single
        // unit.
        llMultiUnit.visibility = if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) View.VISIBLE else View.GONE
        var rightRes = R.mipmap.ic_arrow_right_small
        var textColor = R.color.color_F40C0C
        // In modify mode, the unit stays selectable only for a line that has no id yet. This
        // matches the isEnabled rule set for tvMultiUnitName below.
        if (isModify && !entity.id.isNullOrEmpty()) {
            rightRes = 0
            textColor = R.color.color_30
        }
        tvMultiUnitName.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightRes, 0)
        tvMultiUnitName.setTextColor(ContextCompat.getColor(mContext, textColor))
        // Each touch listener returns false, so the event is not consumed and the EditText still
        // handles it after the keyboard is pointed at it.
        vgNumber.setOnTouchListener { _, _ ->
            touch("1")
            false
        }
        vgWeight.setOnTouchListener { _, _ ->
            touch("2")
            false
        }
        vgPrice.setOnTouchListener { _, _ ->
            if (!entity.isAgent()) {
                // The price can be focused either for a new line with edit and allot-price
                // permission, or for a modified line with edit permission. Agent goods are
                // excluded by the check above.
                if (isShowEditPrice.and(!isModify).and(isAllotPriceEnable).or(isModify.and(isShowEditPrice))) {
                    touch("3")
                }
            }
            false
        }
        vgTare.setOnTouchListener { _, _ ->
            touch("4")
            false
        }
        etNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                count()
                // For fixed goods the weight is derived as fixed_weight times count; for example,
                // 2.5 × 4 gives 10.0 before UnitUtils.getWeightWithUnit. The weight watcher
                // returns early for fixed goods, so this write does not trigger a second count.
                if (TransformUtil.isFixed(entity.ifFixed)) {
                    etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit((NumberUtils.toDouble(entity.fixed_weight) * NumberUtils.toDouble(s)).toString())))
                }
            }
        })

        etWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // The weight of fixed goods is derived from the count, and their subtotal uses
                // count × price, so a recount here would add nothing.
                if (TransformUtil.isFixed(entity.ifFixed)) return
                count()
            }
        })
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                count()
            }
        })
        etTare.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // A tare typed by hand replaces any multi-tare breakdown, so the stored form is
                // cleared. This is skipped while showTareMoreDialog writes its own sum and while
                // setGoodData fills the saved tare.
                if (isTareChangeListener) {
                    form_tare = ""
                    entity.manyTareCounter = ""
                }
                count()
            }
        })
        // These labels are fixed here, regardless of any text in the layout.
        tvPrice.text = "调拨后单价"
        tvSubTotalLabel.text = "调拨成本"
        // Modify mode: the board is locked, and the price can be edited with the show-price
        // permission alone, except for agent goods. Without that permission, a placeholder
        // replaces the field.
        if (isModify) {
            tvBoardNumber.isEnabled = false
            tvMultiUnitName.isEnabled = entity.id.isNullOrEmpty()
            if (isShowEditPrice) {
                etPrice.visibility = View.VISIBLE
                tvNotShowPrice.visibility = View.GONE
                if (!entity.isAgent()) {
                    vgPrice.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
                    etPrice.isEnabled = true
                } else {
                    vgPrice.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
                    etPrice.isEnabled = false
                }
            } else {
                etPrice.visibility = View.GONE
                tvNotShowPrice.visibility = View.VISIBLE
                vgPrice.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
            }
        } else {
            // New entry: the board and unit are selectable, and the price is editable only with
            // both show and allot-price permission, and again not for agent goods.
            tvBoardNumber.isEnabled = true
            tvMultiUnitName.isEnabled = true
            if (isShowEditPrice) {
                etPrice.visibility = View.VISIBLE
                tvNotShowPrice.visibility = View.GONE
                if (isAllotPriceEnable) {
                    if (!entity.isAgent()) {
                        vgPrice.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white))
                        etPrice.isEnabled = true
                    } else {
                        vgPrice.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
                        etPrice.isEnabled = false
                    }
                } else {
                    vgPrice.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
                    etPrice.isEnabled = false
                }
            } else {
                etPrice.visibility = View.GONE
                tvNotShowPrice.visibility = View.VISIBLE
                vgPrice.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_f5))
                etPrice.isEnabled = false
            }
        }

        // A single FloorValueFilter instance with two digits is shared by the weight, price and
        // tare fields. The count field gets its own filter in setNumberInputFilter, which depends
        // on the unit level.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = FloorValueFilter().setDigits(2)
        etWeight.filters = filters
        etPrice.filters = filters
        etTare.filters = filters
    }

    // 1：数量，2：重量，3：单价，4：去皮
    fun touch(tag: String) {
        // The number layout is reloaded on every switch. The target field then gets focus, its
        // cursor is moved to the end when it has text, and the keyboard is attached. An unknown
        // tag does nothing.
        helperBase.setXml(R.xml.keyboardnumber)
        when (tag) {
            "1" -> {
                etNumber.requestFocus()
                if (!TextUtils.isEmpty(etNumber.text)) etNumber.setSelection(etNumber.length())
                helperBase.attachTo(etNumber)
            }
            "2" -> {
                etWeight.requestFocus()
                if (!TextUtils.isEmpty(etWeight.text)) etWeight.setSelection(etWeight.length())
                helperBase.attachTo(etWeight)
            }
            "3" -> {
                etPrice.requestFocus()
                if (!TextUtils.isEmpty(etPrice.text)) etPrice.setSelection(etPrice.length())
                helperBase.attachTo(etPrice)
            }
            "4" -> {
                etTare.requestFocus()
                if (!TextUtils.isEmpty(etTare.text)) etTare.setSelection(etTare.length())
                helperBase.attachTo(etTare)
            }
            else -> {
            }
        }
    }

    private fun initKeyboard() {
        // The add, subtract and multiply keys are deliberately empty callbacks here. Only next and
        // finish carry behaviour.
        this.helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onSub() {}
            override fun onAdd() {}
            override fun onMul() {}
            override fun onNext() {
                // Next walks the fields in a loop. For example, a non-fixed, non-bulk item with
                // price permission goes count → weight → tare (if shown) → price → count. Bulk
                // goods, which have no count row, fall back to weight. A fixed item with no price
                // permission stays on count.
                when (helperBase.tag) {
                    "1" -> if (TransformUtil.isFixed(entity.ifFixed).or(TransformUtil.isFixedMultiUnit(entity.ifFixed))) if (isModify.and(isShowEditPrice).and(!entity.isAgent())) {
                        touch("3")
                    } else if (isShowEditPrice.and(!isModify).and(isAllotPriceEnable).and(!entity.isAgent())) {
                        touch("3")
                    } else touch("1") else touch("2")
                    "2" -> if (vgTare.visibility == View.VISIBLE) {
                        touch("4")
                    } else
                        if (isModify.and(isShowEditPrice).and(!entity.isAgent())) {
                            touch("3")
                        } else if (isShowEditPrice.and(!isModify).and(isAllotPriceEnable).and(!entity.isAgent())) {
                            touch("3")
                        } else {
                            if (!TransformUtil.isBulk(entity.ifFixed)) touch("1") else touch("2")
                        }
                    "3" -> if (!TransformUtil.isBulk(entity.ifFixed)) touch("1") else touch("2")
                    "4" -> {
                        if (isModify.and(isShowEditPrice).and(!entity.isAgent())) {
                            touch("3")
                        } else if (isShowEditPrice.and(!isModify).and(isAllotPriceEnable).and(!entity.isAgent())) {
                            touch("3")
                        } else {
                            if (!TransformUtil.isBulk(entity.ifFixed)) touch("1") else touch("2")
                        }
                    }
                    else -> {
                    }
                }
            }

            override fun onFinish() {
                // Checks run in this order: a required board, the subtotal range, then weight
                // against tare. Each failure shows a toast and leaves the dialog open.
                if (isOpenBoard && "1" == entity.is_board && TextUtils.isEmpty(boardNumber)) {
                    ToastUtils.showShort("请选择板号")
                    return
                }
                if (!GoodUtil.isBeyond(subTotalAmount)) {
                    ToastUtils.showShort("已超出数值范围！")
                    return
                }
                // Applies only to bulk and calibration goods, and a weight equal to the tare is
                // rejected too; for example, weight 5 with tare 5 fails.
                if (NumberUtils.toDouble(etWeight) <= NumberUtils.toDouble(etTare) && (TransformUtil.isBulk(entity.ifFixed) || TransformUtil.isCalibration(entity.ifFixed))) {
                    ToastUtils.showShort("商品重量不能小于去皮")
                    return
                }
                val count = etNumber.text.toString()
                // Weight and tare are read in display units and converted back with
                // getWeightWithUnitInverse before they are stored.
                val weight = UnitUtils.getWeightWithUnitInverse(etWeight.text.toString())
                val tare = UnitUtils.getWeightWithUnitInverse(etTare.text.toString())
                // An empty count is stored as "0", except for fixed goods, where the empty text is
                // kept. Empty weight, price and tare are stored as "0".
                entity.packageValue = if (TextUtils.isEmpty(count) && !TransformUtil.isFixed(entity.ifFixed)) "0" else count
                entity.weight = if (TextUtils.isEmpty(etWeight.text)) "0" else weight
                // The price is converted back with the same fixed flag that setBoardId uses to
                // display it.
                entity.price = if (TextUtils.isEmpty(etPrice.text)) "0" else UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(entity.ifFixed).or(TransformUtil.isFixedMultiUnit(entity.ifFixed)), etPrice.text.toString())
                entity.board_id = boardId
                entity.board_number = boardNumber
                entity.unit_id = unitId
                entity.unit_level = unitLevel
                entity.unit_name = unitName
                entity.tare = if (TextUtils.isEmpty(etTare.text)) "0" else tare

                // For multi-unit goods, cost_price is taken from the unit_list entry of the chosen
                // level, but only for a line that was not already selected. If several entries
                // match, the last one wins.
                if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                    val unitList = entity.unit_list
                    if (unitList != null) {
                        for (item in unitList) {
                            if (item?.level == unitLevel) {
                                entity.cost_price = if (isSelect) entity.cost_price else item?.cost_price
                            }
                        }
                    }
                }
                // The listener receives the entity before the dialog closes.
                onClickListener?.onConfirm(entity)
                dialog.dismiss()
            }
        })
    }

    private fun setGoodData() {
        tvName.text = entity.name
        if (entity.isAgent()) {
            // The batch row is hidden only when all three texts are empty. Agent goods show owner
            // and container, and other goods show category and batch.
            llBatch.visibility = if (entity.owner_name.isNullOrEmpty() && entity.container_no.isNullOrEmpty() && entity.board_number.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvOwner.text = entity.owner_name
            tvBatchNumber.text = entity.container_no
        } else {
            llBatch.visibility = if (entity.cat_name.isNullOrEmpty() && entity.batch_number.isNullOrEmpty() && entity.board_number.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvOwner.text = entity.cat_name
            tvBatchNumber.text = entity.batch_number
        }
        boardNumber = entity.board_number
        boardId = entity.board_id
        // The board row is shown when boards are enabled and either the item requires a board or
        // already has one.
        if (isOpenBoard && ("1" == entity.is_board || !TextUtils.isEmpty(boardNumber))) {
            llSelectBoard.visibility = View.VISIBLE
            tvBoardNumber.text = entity.board_number
        } else {
            llSelectBoard.visibility = View.GONE
        }
        unitLevel = if (TextUtils.isEmpty(entity.unit_level)) "1" else entity.unit_level
        var price: String? = ""
        // There are four layouts. Fixed multi-unit goods show count and unit only. Bulk goods show
        // weight and optional tare and net weight. Fixed goods show count, plus a disabled weight
        // row when fixed weight is on. Other goods show count, weight and the optional rows.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            vgNumber.visibility = View.VISIBLE
            vgWeight.visibility = View.GONE
            vgTare.visibility = View.GONE
            vgNetWeight.visibility = View.GONE
            val unitList = entity.unit_list
            if (unitList != null) {
                for (item in unitList) {
                    if (item?.level == unitLevel) {
                        unitId = item?.unit_id
                        unitName = item?.name
                        tvMultiUnitName.text = unitName
                        // A line that was already selected keeps its stored price. Otherwise the
                        // matching unit's cost_price becomes the starting price.
                        price = if (isSelect) entity.price else item?.cost_price
                    }
                }
            }
        } else if (TransformUtil.isBulk(entity.ifFixed)) {
            vgNumber.visibility = View.GONE
            vgWeight.visibility = View.VISIBLE
            vgTare.visibility = if (shopSet.is_tare == "1") View.VISIBLE else View.GONE
            vgNetWeight.visibility = if (shopSet.is_net_weight == "1") View.VISIBLE else View.GONE
            tvTareMore.visibility = if (shopSet.is_multiple_tare == "1") View.VISIBLE else View.GONE
            // The bulk and default branches pass entity.price through getPriceWithUnit, while the
            // fixed branch uses it raw.
            price = UnitUtils.getPriceWithUnit(entity.price)
        } else if (TransformUtil.isFixed(entity.ifFixed)) {
            vgNumber.visibility = View.VISIBLE
            if (isOpenFixedWeight) {
                vgWeight.visibility = View.VISIBLE
                vgWeight.isEnabled = false
            } else {
                vgWeight.visibility = View.GONE
            }
            vgTare.visibility = View.GONE
            price = entity.price
            vgNetWeight.visibility = View.GONE
        } else {
            vgNumber.visibility = View.VISIBLE
            vgWeight.visibility = View.VISIBLE
            vgTare.visibility = if (shopSet.is_tare == "1") View.VISIBLE else View.GONE
            vgNetWeight.visibility = if (shopSet.is_net_weight == "1") View.VISIBLE else View.GONE
            tvTareMore.visibility = if (shopSet.is_multiple_tare == "1") View.VISIBLE else View.GONE
            price = UnitUtils.getPriceWithUnit(entity.price)
        }
        // A positive count is formatted, an explicit zero is shown as "0", and an empty or
        // non-numeric value leaves the field blank.
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            etNumber.setText(NumberUtils.toStringDecimal(entity.packageValue))
        } else if (!TextUtils.isEmpty(entity.packageValue) && NumberUtils.toDouble(entity.packageValue) == 0.0) {
            etNumber.setText("0")
        }
        // The weight, tare and net weight labels carry the unit returned by
        // SystemSettingsUtils.getWeightUnit.
        tvWeight.text = "重量" + "（%s）".format(SystemSettingsUtils.getWeightUnit())
        tvTare.text = "去皮" + "（%s）".format(SystemSettingsUtils.getWeightUnit())
        tvNetWeight.text = "净重" + "（%s）".format(SystemSettingsUtils.getWeightUnit())
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            etWeight.setText(NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.weight)))
        }
        // The condition tests entity.price, but the text written is the branch's price value.
        // Agent goods with no positive price show "0".
        if (NumberUtils.toDouble(UnitUtils.getPriceWithUnit(entity.price)) > 0) {
            etPrice.setText(NumberUtils.toStringDecimal(price))
        } else {
            if (entity.isAgent()) {
                etPrice.setText("0")
            }
        }
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.tare)) > 0) {
            // The watcher is muted so that loading the saved tare does not wipe the stored
            // multi-tare breakdown.
            isTareChangeListener = false
            etTare.setText(NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.tare)))
            isTareChangeListener = true
        }
        // The count filter is set only now, once unitLevel is known. The final count() fills the
        // subtotal and net weight for the loaded values.
        setNumberInputFilter()
        count()
    }

    private fun count() {
        val count = NumberUtils.toString(etNumber)
        val weight = NumberUtils.toString(etWeight)
        val price = NumberUtils.toString(etPrice)
        val tare = NumberUtils.toString(etTare)
        // Fixed and multi-unit goods use count × price. Other goods use (weight − tare) × price;
        // for example, weight 10, tare 1.5 and price 4 give 34. The inputs are the displayed,
        // unit-converted texts.
        subTotalAmount = if (TransformUtil.isFixed(entity.ifFixed).or(TransformUtil.isFixedMultiUnit(entity.ifFixed))) {
            NumberUtils.mul(count, price)
        } else {
            NumberUtils.mul(NumberUtils.sub(weight, tare), price)
        }

        // Without the cost permission only "-" is shown, but subTotalAmount is still computed and
        // checked in onFinish.
        if (isShowCostPriceAuth) {
            tvSubTotal.text = NumberUtils.toStringDecimal(subTotalAmount)
        } else {
            tvSubTotal.text = "-"
        }

        // The net weight text is refreshed only while its row is visible.
        if (vgNetWeight.visibility == View.VISIBLE)
            tvNetWeight.text = NumberUtils.toStringDecimal(NumberUtils.sub(weight, tare))
    }

    /**
     * 选择多单位
     */
    private fun showMultiUnitPopup() {
        // Each unit_list entry is copied into a ProductMultiUnitEntity for the popup adapter. The
        // current unitId marks the preselected row.
        val pop = ProductMultiUnitSelectPop(mContext)
        val list = mutableListOf<ProductMultiUnitEntity>()
        val unitList = entity.unit_list
        if (unitList != null) {
            for (item in unitList) {
                val multiUnit = ProductMultiUnitEntity()
                multiUnit.unit_id = item!!.unit_id
                multiUnit.name = item.name
                multiUnit.level = item.level
                multiUnit.cost_price = item.cost_price
                list.add(multiUnit)
            }
        }

        val adapter = ProductMultiUnitSelectAdapter(list)
        adapter.selectUnitId = unitId
        pop.setAdapter(adapter)
        pop.show(llMultiUnit)
        adapter.setOnItemClickListener { baseQuickAdapter, _, i ->
            val item = baseQuickAdapter.getItem(i) as ProductMultiUnitEntity?
            if (unitLevel == item?.level) {
                pop.dismiss()
                return@setOnItemClickListener
            }
            unitLevel = item?.level
            unitId = item?.unit_id
            unitName = item?.name
            tvMultiUnitName.text = unitName
            // A new unit clears the count and loads that unit's cost_price as the price. The count
            // filter is then rebuilt for the new level, and the totals are recounted.
            etNumber.setText(null)
            etPrice.setText(NumberUtils.toStringDecimal(item?.cost_price))
            setNumberInputFilter()
            count()
            pop.dismiss()
        }
    }

    private fun setNumberInputFilter() {
        val filters = arrayOfNulls<InputFilter>(1)
        // Only the level "1" unit of fixed multi-unit goods takes whole numbers. Every other case
        // allows two decimals. The new array replaces any earlier filter on etNumber.
        filters[0] = if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(entity.ifFixed)) IntegerValueFilter() else FloorValueFilter().setDigits(2)
        etNumber.filters = filters
    }

    fun show() {
        // The system soft keyboard is hidden so that only the custom keyboard is used. Focus
        // starts on weight for bulk goods and on count for all others.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog.show()
        if (TransformUtil.isBulk(entity.ifFixed)) {
            touch("2")
        } else {
            touch("1")
        }
    }

    fun dismiss() {
        // Does nothing when the dialog is not showing, so it can be called repeatedly.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun showTareMoreDialog() {
        // The breakdown is seeded in this order: the current form_tare, then
        // entity.manyTareCounter, then the tare text typed so far.
        if (form_tare.isNullOrEmpty()) {
            if (!entity.manyTareCounter.isNullOrEmpty()) {
                form_tare = entity.manyTareCounter
            } else {
                form_tare = etTare.text.toString()
            }
        }
        val tareMoreDialog = TareMoreDialog.newInstance(
                entity.tare, form_tare, 1)
        tareMoreDialog.onClickListener = object : TareMoreDialog.OnClickListener {
            override fun onConfirm(tag: Int?, form: String?, sum: String?) {
                // The breakdown is stored on both the entity and form_tare, and the entity is
                // flagged as changed. The sum is written with the watcher muted so that this new
                // breakdown is not cleared.
                entity.manyTareCounter = form
                form_tare = form
                entity.isManyTareChange = true
                isTareChangeListener = false
                etTare.setText(sum)
                isTareChangeListener = true
                if (!sum.isNullOrEmpty()) {
                    etTare.setSelection(sum.length)
                }
                tareMoreDialog.dismiss()
            }

            override fun toProduct() {
                // Leaving through toProduct only closes the dialog and keeps the current tare.
                tareMoreDialog.dismiss()
            }
        }
        tareMoreDialog.show(mContext.supportFragmentManager, "fee")
    }
}
