/*
 * Drives a bottom-sheet editor for one quotation line. It inflates a layout into a DialogPlus,
 * pairs a custom on-screen keyboard (KeyboardHelper_Base) with the quantity, weight, price and
 * total fields, and writes the edited values back into a QuotationGoodEntity. initDialog builds
 * the views, watchers and dialog; setGoodData (directly or through setGoodItemData) fills them
 * from the entity; show focuses a starting field and opens the sheet. The keyboard helper's tag
 * records which field is active, touch moves focus and highlighting between fields, and text
 * watchers recompute the total. Confirming validates the four fields, copies them with unit, gift
 * flag, note and short name into the entity, and reports it through OnClickListener.onConfirm.
 */
package cn.solsarex.android.saas.sales.util.keyboard.delivery

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.QuotationGoodEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.NoteAndImageInputDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ShortNameInputDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.pop.CommonFilterSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * All dialog state lives in mutable fields, so one instance edits one entity at a time. Every view
 * field stays null until initDialog runs, and most methods dereference them with !!, so calling
 * them earlier throws.
 */
class KeyboardHelperQuotation {
    private var onClickListener: OnClickListener? = null

    /**
     * Returns this so the call can be chained with initDialog and show; the listener receives the
     * confirm and delete events.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): KeyboardHelperQuotation {
        this.onClickListener = onClickListener
        return this
    }

    /**
     * Invoked from the DialogPlus dismiss callback, whichever path closed the sheet.
     */
    var onDismissListener: OnDismissListener? = null
    private var dialog: DialogPlus? = null
    private var activity: BaseActivity? = null
    private var keyboardHelperBase: KeyboardHelper_Base? = null
    private var entity: QuotationGoodEntity? = null
    /**
     * Unit currently chosen for the line: seeded by setGoodData, changed by showPriceUnitDialog,
     * and copied into the entity on confirm.
     */
    private var unitId: String? = null
    /**
     * Level of the selected multi-unit entry. It defaults to "1" when the entity has none, and
     * level "1" makes setNumberInputFilter allow integers only for multi-unit goods.
     */
    private var unitLevel: String? = null
    private var unitName: String? = null
    /**
     * When true the delete button is shown and the gift/normal switch is hidden.
     */
    private var isSelect = false
    /**
     * Gift flag kept as a string. "1" marks a gift line, whose price and amount are cleared on
     * confirm; the normal button sets "0"; any other value, including null from the entity, is
     * styled as a normal line.
     */
    private var isGift: String? = null

    /**
     * Set in setGoodData. While false, modes 3 and 4 make the price row refuse touches, give it
     * the locked background and make the next key skip it.
     */
    private var isQuotationOrder = false
    /**
     * Chooses the keyboard layout in initView: the entity-less initDialog sets it true for
     * keyboard_quotation, the other sets it false for keyboardnumber2.
     */
    private var isShowNext = false
    /**
     * Mode number passed by the caller. In mode 1 price is required, the total row is hidden and
     * the watchers never recompute the total; modes 2 to 4 show the gift switch; modes 3 and 4
     * lock price unless isQuotationOrder.
     */
    private var showType = 1
    private var imgProduct: ImageView? = null
    private var tvNote: TextView? = null
    private var tvDelete: TextView? = null
    private var llType: RoundLinearLayout? = null
    private var tvTypeOne: RoundTextView? = null
    private var tvTypeTwo: RoundTextView? = null
    private var tvName: TextView? = null
    private var tvShortName: TextView? = null
    private var tvUnit: TextView? = null
    private var llNumber: LinearLayout? = null
    private var etNumber: EditText? = null
    private var tvUnitNumber: TextView? = null
    private var llWeight: LinearLayout? = null
    private var etWeight: EditText? = null
    private var tvUnitWeight: TextView? = null
    private var llOne: LinearLayout? = null
    private var llPrice: LinearLayout? = null
    private var tvPrice: TextView? = null
    private var etPrice: EditText? = null
    private var tvUnitPrice: TextView? = null
    private var llTotal: LinearLayout? = null
    private var etTotal: EditText? = null
    private var keyBoardView: KeyBoardView_Base? = null
    private var tvNumber: TextView? = null
    /**
     * Guards that mute a watcher while code writes its field, so a programmatic setText doesn't
     * start the fixed-weight derivation or a total recount.
     */
    private var isNumberChangeListener = true
    private var isWeightChangeListener = true
    private var isPriceChangeListener = true

    /**
     * Builds everything for a known entity and fills it at once. The fields are assigned before
     * initView because initView reads activity, isSelect and showType.
     */
    fun initDialog(
        activity: BaseActivity,
        showType: Int,
        entity: QuotationGoodEntity,
        isSelect: Boolean
    ): KeyboardHelperQuotation {
        this.activity = activity
        this.entity = entity
        this.isSelect = isSelect
        this.showType = showType
        isShowNext = false
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_quotation, null)
        initView(view)
        initKeyboard()
        // Runs after initView so every view and the dialog exist before the entity's values are
        // written.
        setGoodData()
        return this
    }

    /**
     * Builds the dialog without an entity, so setGoodItemData must run before show; show, the
     * watchers and the keyboard callbacks all dereference entity. showType keeps its previous
     * value, 1 on a fresh instance.
     */
    fun initDialog(
        activity: BaseActivity,
        isSelect: Boolean
    ): KeyboardHelperQuotation {
        this.activity = activity
        this.isSelect = isSelect
        isShowNext = true
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_quotation, null)
        initView(view)
        initKeyboard()
        return this
    }

    private fun initView(view: View) {
        imgProduct = view.findViewById(R.id.img_product)
        tvNote = view.findViewById(R.id.tv_note)
        tvDelete = view.findViewById(R.id.tv_delete)
        llType = view.findViewById(R.id.ll_type)
        tvTypeOne = view.findViewById(R.id.tv_type_one)
        tvTypeTwo = view.findViewById(R.id.tv_type_two)
        tvName = view.findViewById(R.id.tv_name)
        tvShortName = view.findViewById(R.id.tv_short_name)
        tvUnit = view.findViewById(R.id.tv_unit)
        llNumber = view.findViewById(R.id.ll_number)
        tvNumber = view.findViewById(R.id.tv_number)
        etNumber = view.findViewById(R.id.et_number)
        tvUnitNumber = view.findViewById(R.id.tv_unit_number)
        llWeight = view.findViewById(R.id.ll_weight)
        etWeight = view.findViewById(R.id.et_weight)
        tvUnitWeight = view.findViewById(R.id.tv_unit_weight)
        llOne = view.findViewById(R.id.ll_one)
        llPrice = view.findViewById(R.id.ll_price)
        tvPrice = view.findViewById(R.id.tv_price)
        etPrice = view.findViewById(R.id.et_price)
        tvUnitPrice = view.findViewById(R.id.tv_unit_price)
        llTotal = view.findViewById(R.id.ll_total)
        etTotal = view.findViewById(R.id.et_total)
        keyBoardView = view.findViewById(R.id.keyboard_view)
        // The helper is bound to the keyboard view here; touch later attaches it to whichever
        // EditText is active and sets its tag.
        keyboardHelperBase = KeyboardHelper_Base(
            activity!!,
            keyBoardView!!
        )
        if (isShowNext) {
            keyboardHelperBase!!.setXml(R.xml.keyboard_quotation)
        } else {
            keyboardHelperBase!!.setXml(R.xml.keyboardnumber2)
        }
        // One filter instance is shared by weight and price, limiting both to two decimals;
        // quantity gets its own filter from setNumberInputFilter.
        val floorValueFilter: InputFilter = FloorValueFilter().setDigits(2)
        etWeight!!.setFilters(arrayOf(floorValueFilter))
        etPrice!!.setFilters(arrayOf(floorValueFilter))
        // Mode 1 marks the price label as required by colouring its asterisk red, matching the
        // empty-price check in setConfirmData.
        if (showType == 1) {
            tvPrice!!.text = "单价*"
            SpanUtil.setTextColorSpan(tvPrice!!, ContextCompat.getColor(activity!!, R.color.color_ff0000), "*")
        } else {
            tvPrice!!.text = "单价"
        }
        tvDelete!!.visibility = if (isSelect) View.VISIBLE else View.GONE
        // The gift switch is hidden for selected lines and shown only in modes 2 to 4.
        llType!!.visibility = if (isSelect) {
            View.GONE
        } else {
            if (showType == 2 || showType == 3 || showType == 4) View.VISIBLE else View.GONE
        }
        // Each row listener returns false, so the row still handles the touch normally; touch runs
        // for every motion event, not only the first press.
        llNumber!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch("1")
                return false
            }
        })
        llWeight!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch("2")
                return false
            }
        })
        // Returning true consumes the event, so in modes 3 and 4 the price row cannot take focus
        // unless the line is an editable quotation-order line.
        llPrice!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                /* 非报价单以外的不能编辑 */
                if (!isQuotationOrder) {
                    if (showType == 3 || showType == 4) {
                        return true
                    }
                }
                touch("3")
                return false
            }
        })
        etNumber!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isNumberChangeListener) {
                    return
                }
                /* 固形 */
                if (TransformUtil.isFixed(entity!!.ifFixed)) {
                    // For fixed goods weight is derived from the count: fixed_weight times count,
                    // passed through UnitUtils into the weight unit. For example fixed_weight 2.5
                    // and count 4 gives 10 before conversion. The weight watcher is muted so this
                    // write doesn't run count a second time.
                    isWeightChangeListener = false
                    val weight = NumberUtils.toDouble(entity!!.fixed_weight) * NumberUtils.toDouble(s)
                    etWeight!!.setText(
                        NumberUtils.toStringDecimal(
                            UnitUtils.getWeightWithUnit(
                                weight.toString()
                            )
                        )
                    )
                    isWeightChangeListener = true
                }
                // Mode 1 never computes a total, since its total row is hidden.
                if (showType == 1) {
                    return
                }
                count()
            }
        })
        etWeight!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isWeightChangeListener) {
                    return
                }
                if (showType == 1) {
                    return
                }
                count()
            }
        })
        etPrice!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isPriceChangeListener) {
                    return
                }
                if (showType == 1) {
                    return
                }
                count()
            }
        })
        // Not cancelable by touches outside; back press dismisses explicitly, and one click
        // listener dispatches on the ids of views inside the content.
        dialog = DialogPlus.newDialog(activity!!)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setCancelable(false)
            .setContentBackgroundResource(ContextCompat.getColor(activity!!, R.color.transparent))
            .setOnBackPressListener { dialog!!.dismiss() }
            .setOnDismissListener { dialog ->
                if (onDismissListener != null) {
                    onDismissListener!!.onDismiss()
                }
            }
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    // Delete only forwards to the listener; the sheet stays open unless the caller
                    // dismisses it.
                    R.id.tv_delete -> {
                        if (onClickListener != null) {
                            onClickListener!!.onDelete()
                        }
                    }
                    R.id.tv_cancel -> {
                        dialog.dismiss()
                    }
                    R.id.tv_note -> {
                        showNoteInputDialog()
                    }
                    R.id.tv_short_name -> {
                        showShortNameInputDialog()
                    }
                    R.id.tv_type_one -> {
                        // Tapping the already active button does nothing, so colours and focus
                        // aren't reset.
                        if (isGift == "0") {
                            return@setOnClickListener
                        }
                        isGift = "0"
                        tvTypeOne!!.setRvBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.color_F40C0C
                            )
                        )
                        tvTypeOne!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_white))
                        tvTypeTwo!!.setRvBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.transparent
                            )
                        )
                        tvTypeTwo!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_6b7280))
                        // A normal line shows the price group llOne again.
                        llOne!!.visibility = View.VISIBLE
                    }
                    R.id.tv_type_two -> {
                        if (isGift == "1") {
                            return@setOnClickListener
                        }
                        isGift = "1"
                        tvTypeOne!!.setRvBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.transparent
                            )
                        )
                        tvTypeOne!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_6b7280))
                        tvTypeTwo!!.setRvBackgroundColor(
                            ContextCompat.getColor(
                                activity!!,
                                R.color.color_F40C0C
                            )
                        )
                        tvTypeTwo!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_white))
                        // A gift hides llOne. If the keyboard was on price, focus moves to weight
                        // for bulk goods or to quantity otherwise, so typing doesn't go into a
                        // hidden field.
                        llOne!!.visibility = View.GONE
                        if (keyboardHelperBase!!.tag == "3") {
                            if (TransformUtil.isBulk(entity!!.ifFixed)) {
                                touch("2")
                            } else {
                                touch("1")
                            }
                        }
                    }
                    R.id.tv_unit -> {
                        showPriceUnitDialog()
                    }
                }
            }
            .create()
    }

    private fun initKeyboard() {
        // onAdd and onSub do nothing; onMul confirms and keeps the sheet open, onFinish confirms
        // and closes it.
        keyboardHelperBase!!.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            override fun onAdd() {}
            override fun onSub() {}
            override fun onMul() {
                setConfirmData(true)
            }

            // The next key moves focus according to the keyboard's current tag: quantity and
            // weight normally go to price, and price goes back to weight for bulk goods or
            // quantity otherwise. Where price is a gift's or is locked, focus returns to a count
            // field instead.
            override fun onNext() {
                when (keyboardHelperBase!!.tag) {
                    "1" -> {
                        // For calibration goods next goes from quantity to weight first.
                        if (TransformUtil.isCalibration(entity!!.ifFixed)) {
                            touch("2")
                            return
                        }
                        if (showType == 2 || showType == 3 || showType == 4) {
                            /* 赠品 */
                            if (isGift == "1") {
                                touch("1")
                                return
                            }
                        }
                        /* 非报价单以外的不能编辑 */
                        if (!isQuotationOrder) {
                            if (showType == 3 || showType == 4) {
                                touch("1")
                                return
                            }
                        }
                        touch("3")
                    }
                    "2" -> {
                        if (showType == 2 || showType == 3 || showType == 4) {
                            /* 赠品 */
                            if (isGift == "1") {
                                // For example, a gift bulk line with focus on weight stays on
                                // weight, while a gift line of other goods jumps back to quantity.
                                if (TransformUtil.isBulk(entity!!.ifFixed)) {
                                    touch("2")
                                } else {
                                    touch("1")
                                }
                                return
                            }
                        }
                        /* 非报价单以外的不能编辑 */
                        if (!isQuotationOrder) {
                            if (showType == 3 || showType == 4) {
                                if (TransformUtil.isBulk(entity!!.ifFixed)) {
                                    touch("2")
                                } else {
                                    touch("1")
                                }
                                return
                            }
                        }
                        touch("3")
                    }
                    "3" -> {
                        if (TransformUtil.isBulk(entity!!.ifFixed)) {
                            touch("2")
                        } else {
                            touch("1")
                        }
                    }
                }
            }

            override fun onFinish() {
                setConfirmData(false)
            }
        }
    }

    private fun setConfirmData(isNext: Boolean) {
        // Each field is checked with GoodUtil.isBeyond2 and the first failure stops with a toast,
        // leaving the sheet open with the values untouched.
        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etNumber!!))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }
        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etWeight!!))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }
        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etPrice!!))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }
        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etTotal!!))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }
        // Mode 1 also rejects an empty price.
        if (showType == 1) {
            if (TextUtils.isEmpty(etPrice!!.text)) {
                ToastUtils.show("单价不能为空")
                return
            }
        }
        // Empty fields become null rather than an empty string, so the entity can tell an
        // unentered value from a typed one.
        var number: String? = null
        if (etNumber!!.text != null && etNumber!!.text.isNotEmpty()) {
            number = NumberUtils.toString(etNumber!!)
        }
        var weight: String? = null
        if (etWeight!!.text != null && etWeight!!.text.isNotEmpty()) {
            weight = NumberUtils.toString(etWeight!!)
        }
        var price: String? = null
        if (etPrice!!.text != null && etPrice!!.text.isNotEmpty()) {
            price = NumberUtils.toString(etPrice!!)
        }

        // unit_level is written only for multi-unit goods; other goods keep the entity's own
        // value.
        if (TransformUtil.isFixedMultiUnit(entity!!.ifFixed)) {
            entity!!.unit_level = unitLevel
        }
        entity!!.is_gift = isGift
        entity!!.unit_id = unitId
        entity!!.unit_name = unitName
        entity!!.packageValue = number
        entity!!.weight = weight
        // Gift lines clear price and amount whatever the fields hold; otherwise amount is the raw
        // total text, which can be empty.
        entity!!.price = if (isGift == "1") null else price
        val amount: String? = if (isGift == "1") null else etTotal!!.text.toString()
        entity!!.amount = amount
        entity!!.product_intro = tvShortName!!.text.toString()
        entity!!.note = tvNote!!.text.toString()
        // The listener receives the same entity instance it supplied, now mutated in place.
        if (onClickListener != null) {
            onClickListener!!.onConfirm(isNext, entity!!)
        }
        // With isNext the sheet stays open, and setGoodItemData can then refill it for another
        // line.
        if (!isNext) {
            dialog!!.dismiss()
        }
    }

    /* 赋值 */
    fun setGoodItemData(good: QuotationGoodEntity): KeyboardHelperQuotation {
        // Replaces the edited entity, moves focus to weight for bulk goods or quantity otherwise,
        // then refills every view from the new entity.
        entity = good
        if (TransformUtil.isBulk(entity!!.ifFixed)) {
            touch("2")
        } else {
            touch("1")
        }
        setGoodData()
        return this
    }

    private fun setGoodData() {
        var isUnit = false

        /* 辅助单位 */
        isUnit = if (TransformUtil.isFixedMultiUnit(entity!!.ifFixed)) {
            true
        } else {
            if (SystemSettingsUtils.isOpenDeliveryOutUnit()) {
                if (TransformUtil.isCalibration(entity!!.ifFixed)) {
                    true
                } else if (TransformUtil.isBulk(entity!!.ifFixed)) {
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        if (!isUnit) {
            tvUnit!!.isEnabled = false
            tvUnit!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_6b7280))
            tvUnit!!.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0
            )
        } else {
            tvUnit!!.isEnabled = true
            tvUnit!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_1A89FF))
            tvUnit!!.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.mipmap.ic_arrow_down10, 0
            )
        }
        // The gift and normal states are restyled here; anything other than "1" is a normal line.
        isGift = entity!!.is_gift
        if ("1" == isGift) {
            tvTypeOne!!.setRvBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            tvTypeOne!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_6b7280))
            tvTypeTwo!!.setRvBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_F40C0C))
            tvTypeTwo!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_white))
            llOne!!.visibility = View.GONE
        } else {
            tvTypeOne!!.setRvBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_F40C0C))
            tvTypeOne!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_white))
            tvTypeTwo!!.setRvBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            tvTypeTwo!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_6b7280))
        }
        // Price editing for modes 3 and 4 needs both the entity's quotation-order flag "1" and the
        // system setting.
        isQuotationOrder =
            "1" == entity!!.is_quotation_order && SystemSettingsUtils.isOpenQuotationEdit()
        // Mode 1 always shows the price group and hides the total, even for gifts; the other modes
        // hide the price group for gifts.
        if (showType == 1) {
            llOne!!.visibility = View.VISIBLE
            llTotal!!.visibility = View.GONE
        } else {
            if (isGift == "1") {
                llOne!!.visibility = View.GONE
            } else {
                llOne!!.visibility = View.VISIBLE
                llTotal!!.visibility = View.VISIBLE
            }
        }

        tvNote!!.text = entity!!.note
        // Placeholder and error both fall back to the default stock image.
        val imgProductUrl = ImageLoader.getInstance().load(entity!!.img_url)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
        imgProductUrl.into(imgProduct!!)
        // Tapping the image opens a full-screen preview of it, only when the entity has an image
        // URL.
        imgProduct!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (TextUtils.isEmpty(entity!!.img_url)) {
                    return
                }
                val selectList = ArrayList<LocalMedia>()
                val media = LocalMedia()
                media.path = entity!!.img_url
                selectList.add(media)
                PictureSelector.create(activity as AppCompatActivity?)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(0, false, selectList)
            }
        })
        tvName!!.text = entity!!.name
        tvShortName!!.text = entity!!.product_intro
        unitLevel =
            if (TextUtils.isEmpty(entity!!.unit_level)) "1" else entity!!.unit_level
        // defaultValue labels the quantity unit; defaultUnit labels weight, price and the unit
        // picker.
        var defaultValue: String? = entity!!.package_unit_name
        var defaultUnit: String? = ""

        /*辅助单位*/if (TransformUtil.isFixedMultiUnit(entity!!.ifFixed)) {
            // Multi-unit goods show only quantity. The unit comes from the unit_list entry whose
            // level matches unitLevel; if several match the last wins, and if none match unitId
            // and unitName keep what they held before and defaultUnit stays empty.
            llNumber!!.visibility = View.VISIBLE
            llWeight!!.visibility = View.GONE
            if (entity!!.unit_list != null) {
                for (p in entity!!.unit_list!!) {
                    if (p.level == unitLevel) {
                        unitId = p.unit_id
                        unitName = p.name
                        defaultValue = unitName
                        defaultUnit = defaultValue
                    }
                }
            }
        } else {
            // Bulk goods show only weight. A missing unit_id falls back to "2" when the kg setting
            // is on, else "1", the same ids offered by showPriceUnitDialog for goods that are not
            // multi-unit.
            if (TransformUtil.isBulk(entity!!.ifFixed)) {
                llNumber!!.visibility = View.GONE
                llWeight!!.visibility = View.VISIBLE
                // The local unitName holds the entity's unit_id and shadows the field, which is
                // why the name is assigned through this.unitName.
                val unitName = entity!!.unit_id
                unitId = unitName ?: if (SystemSettingsUtils.isOpenKg()) {
                    "2"
                } else {
                    "1"
                }
                this.unitName = entity!!.unit_name ?: SystemSettingsUtils.getWeightUnit()
                defaultUnit = this.unitName

            } else {
                /*固形*/if (TransformUtil.isFixed(entity!!.ifFixed)) {
                    // Fixed goods show only quantity; units come straight from the entity and the
                    // labels use package_unit_name.
                    llNumber!!.visibility = View.VISIBLE
                    llWeight!!.visibility = View.GONE
                    unitId = entity!!.unit_id
                    this.unitName = entity!!.unit_name
                    defaultUnit = entity!!.package_unit_name
                } else {
                    /*体重和件数都显示*/llNumber!!.visibility = View.VISIBLE
                    llWeight!!.visibility = View.VISIBLE
                    val unitName = entity!!.unit_id
                    unitId = unitName ?: if (SystemSettingsUtils.isOpenKg()) {
                        "2"
                    } else {
                        "1"
                    }
                    this.unitName = entity!!.unit_name ?: SystemSettingsUtils.getWeightUnit()
                    defaultUnit = this.unitName

                }
            }
        }
        /* 防止重复设置监听 */if (NumberUtils.toDouble(entity!!.packageValue) > 0) {
            // A positive count is shown formatted with its watcher muted. A non-empty value that
            // is neither positive nor zero leaves etNumber unchanged.
            isNumberChangeListener = false
            etNumber!!.setText(NumberUtils.toStringDecimal(entity!!.packageValue))
            isNumberChangeListener = true
        } else if (!TextUtils.isEmpty(entity!!.packageValue)) {
            // An explicit zero is shown as "0". An empty value clears etNumber in the else
            // branch below.
            if (NumberUtils.toDouble(entity!!.packageValue) == 0.0) {
                isNumberChangeListener = false
                etNumber!!.setText("0")
                isNumberChangeListener = true
            }
        } else {
            isNumberChangeListener = false
            etNumber!!.setText(null)
            isNumberChangeListener = true
        }
        /* 防止重复设置监听 */if (NumberUtils.toDouble(entity!!.weight) > 0) {
            // Unlike quantity, a zero weight clears the field instead of showing "0".
            isWeightChangeListener = false
            etWeight!!.setText(NumberUtils.toStringDecimal(entity!!.weight))
            isWeightChangeListener = true
        } else {
            isWeightChangeListener = false
            etWeight!!.setText(null)
            isWeightChangeListener = true
        }
        /* 防止重复设置监听 */if (NumberUtils.toDouble(entity!!.price) > 0) {
            isPriceChangeListener = false
            etPrice!!.setText(NumberUtils.toStringDecimal(entity!!.price))
            isPriceChangeListener = true
        } else {
            isPriceChangeListener = false
            etPrice!!.setText(null)
            isPriceChangeListener = true
        }
        // The total is written unguarded because etTotal has no watcher.
        if (NumberUtils.toDouble(entity!!.amount) > 0) {
            etTotal!!.setText(NumberUtils.toStringDecimal(entity!!.amount))
        } else {
            etTotal!!.setText(null)
        }
        // For example, a bulk line whose unit name is 公斤 shows the picker as 出库单位：公斤 and the price
        // unit as 元/公斤.
        tvUnit!!.text = "出库单位：$defaultUnit"
        tvUnitNumber!!.text = defaultValue
        tvUnitWeight!!.text = defaultUnit
        tvUnitPrice!!.text = "元/$defaultUnit"
        // Applied last because it depends on the unitLevel computed above.
        setNumberInputFilter()
    }

    /**
     * Resets quantity and weight to the idle border, gives price the locked style in modes 3 and 4
     * without quotation editing, then highlights the row for the tag and attaches the keyboard to
     * its field. Tags "1" to "4" map to quantity, weight, price and total; any other tag only
     * resets.
     */
    private fun touch(tag: String) {
        llNumber!!.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        llWeight!!.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        if (!isQuotationOrder &&
            (showType == 3 || showType == 4)
        ) {
            llPrice!!.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_f3f4f6_r8)
        } else {
            llPrice!!.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        }
        when (tag) {
            "1" -> {
                llNumber!!.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase!!.attachTo(etNumber!!)
            }
            "2" -> {
                llWeight!!.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase!!.attachTo(etWeight!!)
            }
            "3" -> {
                llPrice!!.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase!!.attachTo(etPrice!!)
            }
            "4" -> {
                llTotal!!.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase!!.attachTo(etTotal!!)
            }
        }
    }

    private fun showPriceUnitDialog() {
        val pop = CommonFilterSelectPop(activity!!)
        pop.setTitle("单价单位")
        val list: MutableList<CommonFilterSelectEntity> = ArrayList()
        // Multi-unit goods list their own units, carrying the level in value; all other goods get
        // two fixed options with ids "1" and "2".
        if (TransformUtil.isFixedMultiUnit(entity!!.ifFixed)) {
            if (entity!!.unit_list != null) {
                for (p in entity!!.unit_list!!) {
                    val item = CommonFilterSelectEntity()
                    item.id = p.unit_id
                    item.name = p.name
                    item.value = p.level
                    list.add(item)
                }
            }
        } else {
            list.add(CommonFilterSelectEntity("1", "斤"))
            list.add(CommonFilterSelectEntity("2", "公斤"))
        }
        val adapter = CommonFilterSelectAdapter(list)
        // Preselects the current unit so the list shows it as chosen.
        adapter.selectId = unitId
        pop.setAdapter(adapter)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter1: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter1.getItem(position) as CommonFilterSelectEntity
                // Picking the unit already in use just closes the pop-up.
                if (unitId == item.id) {
                    pop.dismiss()
                    return
                }
                unitId = item.id
                unitName = item.name
                tvUnit!!.text = "出库单位：$unitName"
                // A multi-unit change stores the new level, clears the quantity and reapplies the
                // filter, since level "1" allows integers only. Clearing the quantity fires its
                // watcher, so outside mode 1 the total is recomputed with an empty count.
                if (TransformUtil.isFixedMultiUnit(entity!!.ifFixed)) {
                    unitLevel = item.value
                    tvUnitNumber!!.text = unitName
                    etNumber!!.setText(null)
                    setNumberInputFilter()
                } else {
                    tvUnitWeight!!.text = unitName
                }
                tvUnitPrice!!.text = "元/$unitName"
                pop.dismiss()
            }
        })
        pop.show(tvUnitPrice!!)
    }

    /* 一级辅助单位只能输入整数，其余保留两位小数 */
    private fun setNumberInputFilter() {
        // Only multi-unit goods can get the integer filter; all other goods get two decimals even
        // though unitLevel defaults to "1".
        val valueFilter: InputFilter
        valueFilter = if (unitLevel == "1" &&
            TransformUtil.isFixedMultiUnit(entity!!.ifFixed)
        ) {
            IntegerValueFilter()
        } else {
            FloorValueFilter().setDigits(2)
        }
        etNumber!!.setFilters(arrayOf(valueFilter))
    }

    /**
     * Total is quantity times price for fixed and multi-unit goods, weight times price otherwise;
     * for example weight 3.5 and price 2 give 7. The non-short-circuit or evaluates both checks.
     */
    private fun count() {
        val number = NumberUtils.toString(etNumber!!)
        val weight = NumberUtils.toString(etWeight!!)
        val price = NumberUtils.toString(etPrice!!)
        val total: Double
        total = if (TransformUtil.isFixed(entity!!.ifFixed) or
            TransformUtil.isFixedMultiUnit(entity!!.ifFixed)
        ) {
            NumberUtils.mul(number, price)
        } else {
            NumberUtils.mul(weight, price)
        }
        etTotal!!.setText(NumberUtils.toStringDecimal(total))
    }

    fun show() {
        // Hides the system soft keyboard before focusing weight for bulk goods or quantity
        // otherwise, then opens the sheet; entity and dialog must already be set.
        KeyboardHelper_Base.hideSoftKeyboard(activity!!)
        if (TransformUtil.isBulk(entity!!.ifFixed)) {
            touch("2")
        } else {
            touch("1")
        }
        dialog!!.show()
    }

    fun dismiss() {
        dialog!!.dismiss()
    }

    private fun showNoteInputDialog() {
        // The dialog's result only updates tvNote, and its image list is ignored; the entity's
        // note changes only when setConfirmData copies tvNote.
        val note = tvNote!!.text.toString()
        val dialog = NoteAndImageInputDialog(activity!!, note, null, 2)
        dialog.setRightListener(object : NoteAndImageInputDialog.RightListener {
            override fun onClick(noteInput: String?, uploadImageListInput: ArrayList<UploadImageEntity>) {
                tvNote!!.text = noteInput
            }
        })
        dialog.show()
    }

    private fun showShortNameInputDialog() {
        // The input result only updates tvShortName; product_intro is written to the entity on
        // confirm.
        val inputDialog = ShortNameInputDialog.newInstance(tvShortName!!.text.toString(), 1)
        inputDialog.setRightListener(object : ShortNameInputDialog.RightListener {
            override fun onClick(inputName: String) {
                tvShortName!!.text = inputName
            }
        })
        inputDialog.show((activity as BaseActivity?)!!.supportFragmentManager, "dialog")
    }

    /**
     * Implemented by the caller: onConfirm gets the mutated entity and whether the sheet stays
     * open, onDelete gets the delete tap.
     */
    interface OnClickListener {
        fun onConfirm(isNext: Boolean, goodsItem: QuotationGoodEntity)
        abstract fun onDelete()
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OnDismissListener {
        fun onDismiss()
    }
}
