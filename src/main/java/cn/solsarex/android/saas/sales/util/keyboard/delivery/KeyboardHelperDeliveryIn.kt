package cn.solsarex.android.saas.sales.util.keyboard.delivery

import android.graphics.Paint
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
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
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.pop.CommonFilterSelectPop
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import java.util.ArrayList

class KeyboardHelperDeliveryIn {

    /**
     * Host activity, used for the inflater, colours, the unit popup, the image preview and hiding
     * the system keyboard.
     */
    private lateinit var activity: BaseActivity

    /**
     * Built once at the end of initView; show and dismiss both act on this instance.
     */
    private lateinit var dialog: DialogPlus

    private var isSelect: Boolean = false

    /**
     * Helper that drives the custom keyboard; touch() re-attaches it to the active box, and onNext
     * switches on its tag using the same "1" to "4" codes that touch() takes.
     */
    private lateinit var keyboardHelperBase: KeyboardHelper_Base
    private lateinit var keyBoardView: KeyBoardView_Base

    private var showType = 1
    /**
     * Chooses which keyboard XML initView loads, so each initDialog overload sets it before
     * calling initView.
     */
    private var isShowNext = false

    // data
    private lateinit var entity: QuotationGoodEntity
    /**
     * Unit the price is quoted in. For fixed and calibration goods "0" means the package unit and
     * totals use the count; any other id is a weight unit and totals use the weight. It is copied
     * from the entity on load and written back to it only in setConfirmData.
     */
    private var receivedPriceUnitId: String? = null
    private var receivedPriceUnitName: String? = null
    /**
     * Level of the chosen unit for multi-unit goods; setGoodData defaults it to "1", and
     * setNumberInputFilter reads it to decide whether the count takes decimals.
     */
    private var unitLevel: String? = null


    private lateinit var imgProduct: ImageView

    private lateinit var tvName: TextView

    private lateinit var tv_out_number: TextView


    private lateinit var tvUnit: TextView

    private lateinit var llNumber: LinearLayout

    private lateinit var tvNumber: TextView

    private lateinit var etNumber: EditText

    private lateinit var tvUnitNumber: TextView

    private lateinit var llWeight: LinearLayout

    private lateinit var etWeight: EditText

    private lateinit var tvUnitWeight: TextView


    private lateinit var llOne: LinearLayout

    private lateinit var llDiscount: LinearLayout

    private lateinit var etDiscount: EditText

    private lateinit var llPrice: LinearLayout

    private lateinit var tvPrice: TextView

    private lateinit var etPrice: EditText

    private lateinit var tvUnitPrice: TextView


    private lateinit var llTotal: LinearLayout

    private lateinit var tv_total: TextView

    private lateinit var tv_discount_total: TextView

    /**
     * Guards for the four text watchers: code that fills a box sets the matching flag to false
     * around setText, so the watcher returns early, then sets it back to true. A flag left false
     * would stop that box from refreshing the totals.
     */
    private var isNumberChangeListener = true
    private var isWeightChangeListener = true
    private var isPriceChangeListener = true
    private var isDiscountChangeListener = true


    /**
     * Receives the confirmed entity; when it is null, confirming still updates the entity and
     * closes the dialog unless isNext is set.
     */
    private var onClickListener: OnClickListener? = null

    /**
     * Returns this so the call can be chained with initDialog and setGoodItemData.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): KeyboardHelperDeliveryIn {
        this.onClickListener = onClickListener
        return this
    }


    /**
     * Sets up the dialog for a known goods line: it stores the entity, builds the views, copies
     * the received unit and fills every box. isShowNext is forced to false before initView, so
     * keyboardnumber2 is the layout loaded.
     */
    fun initDialog(
        activity: BaseActivity,
        entity: QuotationGoodEntity,
        isSelect: Boolean
    ): KeyboardHelperDeliveryIn {
        this.activity = activity
        this.entity = entity
        this.isSelect = isSelect
        this.showType = showType
        this.isShowNext = false

        val dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_delivery_in, null)
        initView(dialogView)
        initKeyboard()

        // The units must be copied before setGoodData, which reads them to pick labels and the
        // per-package or per-weight display.
        receivedPriceUnitId = entity.received_price_unit
        receivedPriceUnitName = entity.received_price_unit_name

        setGoodData()

        return this
    }

    /**
     * Variant that only builds the views, with the keyboard_quotation layout. entity stays
     * uninitialised here, so setGoodItemData must run before show, touch or any tap on a box.
     */
    fun initDialog(activity: BaseActivity): KeyboardHelperDeliveryIn {
        this.activity = activity
        this.isShowNext = true

        val dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_delivery_in, null)
        initView(dialogView)
        initKeyboard()

        return this
    }

    /**
     * Binds every view, picks the keyboard layout from isShowNext, installs the input filters,
     * touch handlers and text watchers, and creates the DialogPlus. The listeners read entity only
     * when they fire, so entity may be set later, as long as that happens before the user can
     * interact.
     */
    private fun initView(dialogView: View) {

        imgProduct = dialogView.findViewById(R.id.img_product) as ImageView
        tvName = dialogView.findViewById(R.id.tv_name) as TextView

        tv_out_number = dialogView.findViewById(R.id.tv_out_number) as TextView

        tvUnit = dialogView.findViewById(R.id.tv_unit) as TextView

        llNumber = dialogView.findViewById(R.id.ll_number) as LinearLayout
        tvNumber = dialogView.findViewById(R.id.tv_number) as TextView
        etNumber = dialogView.findViewById(R.id.et_number) as EditText
        tvUnitNumber = dialogView.findViewById(R.id.tv_unit_number) as TextView

        llWeight = dialogView.findViewById(R.id.ll_weight) as LinearLayout
        etWeight = dialogView.findViewById(R.id.et_weight) as EditText
        tvUnitWeight = dialogView.findViewById(R.id.tv_unit_weight) as TextView


        llOne = dialogView.findViewById(R.id.ll_one) as LinearLayout

        llDiscount = dialogView.findViewById(R.id.ll_discount) as LinearLayout
        etDiscount = dialogView.findViewById(R.id.et_discount) as EditText

        llPrice = dialogView.findViewById(R.id.ll_price) as LinearLayout
        tvPrice = dialogView.findViewById(R.id.tv_price) as TextView
        etPrice = dialogView.findViewById(R.id.et_price) as EditText
        tvUnitPrice = dialogView.findViewById(R.id.tv_unit_price) as TextView

        llTotal = dialogView.findViewById(R.id.ll_total) as LinearLayout
        tv_total = dialogView.findViewById(R.id.tv_total) as TextView
        tv_discount_total = dialogView.findViewById(R.id.tv_discount_total) as TextView

        keyBoardView = dialogView.findViewById(R.id.keyboard_view) as KeyBoardView_Base


        // The helper wraps the keyboard view from this layout; its key XML is chosen right after,
        // from isShowNext.
        keyboardHelperBase = KeyboardHelper_Base(activity, keyBoardView)

        if (isShowNext) {
            keyboardHelperBase.setXml(R.xml.keyboard_quotation)
        }else{
            keyboardHelperBase.setXml(R.xml.keyboardnumber2)
        }

        // One two-decimal floor filter instance is shared by the weight, price and discount boxes;
        // the count box gets its filter later from setNumberInputFilter.
        val priceFilter = FloorValueFilter().setDigits(2)
        etWeight.filters = arrayOf(priceFilter)
        etPrice.filters = arrayOf(priceFilter)
        etDiscount.filters = arrayOf(priceFilter)

        // 包数
        llNumber.setOnTouchListener { _, event ->
            if (TransformUtil.isFixed(entity.ifFixed) && receivedPriceUnitId != "0") {
                // For fixed goods the count box can be tapped only when the price unit is the
                // package ("0"), and the weight box below uses the opposite rule, so just one of
                // the two can be chosen by tapping.
                return@setOnTouchListener false
            }
            touch("1")

            // Returning false leaves the touch unconsumed, so the layout's own touch handling
            // still runs.
            return@setOnTouchListener false
        }

        // 实称
        llWeight.setOnTouchListener { _, event ->
            if (TransformUtil.isFixed(entity.ifFixed) && receivedPriceUnitId == "0") {
                return@setOnTouchListener false
            }
            touch("2")

            return@setOnTouchListener false
        }

        // 单价
        llPrice.setOnTouchListener { _, event ->
            touch("3")

            return@setOnTouchListener false
        }

        // 折扣百分比
        llDiscount.setOnTouchListener { _, event ->
            touch("4")

            return@setOnTouchListener false
        }




        // When the count changes for fixed goods, the weight is derived as fixed_weight × count
        // and written with the weight watcher muted, so count() runs once here rather than twice.
        // Example: fixed_weight 2.5 and count 4 give 10.0, which is then passed through
        // UnitUtils.getWeightWithUnit before it is shown.
        etNumber.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {

                if (!isNumberChangeListener) return
                if (TransformUtil.isFixed(entity.ifFixed)) {
                    isWeightChangeListener = false
                    val weight = NumberUtils.toDouble(entity.fixed_weight) * NumberUtils.toDouble(s)
                    etWeight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(weight.toString())))
                    isWeightChangeListener = true

                }
                count()

            }
        })

        // The weight, price and discount watchers only refresh the totals; none of them changes
        // another box.
        etWeight.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {

                if (!isWeightChangeListener) return
                count()
            }
        })

        etPrice.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {
                if (!isPriceChangeListener) return
                count()
            }
        })

        etDiscount.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {
                if (!isDiscountChangeListener) return
                count()
            }
        })



        //创建DialogPlus
        dialog = DialogPlus.newDialog(activity)
            .setContentHolder(ViewHolder(dialogView))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setCancelable(false)
            .setContentBackgroundResource(ContextCompat.getColor(activity, R.color.transparent))
            .setOnBackPressListener {
                // setCancelable(false) blocks dismissal by outside taps, while the back key still
                // closes the dialog through this explicit dismiss.
                dialog.dismiss()
            }
            .setOnDismissListener {

                // Runs after the dialog is dismissed, whether by the cancel view, the back key or
                // a finished confirm, so the caller hears of each close through one callback.
                onDismissListener?.onDismiss()
            }
            .setOnClickListener { dialog, view ->
                when (view.id) {
                    R.id.tv_cancel -> {
                        dialog?.dismiss()
                    }
                    // The unit label opens the price-unit picker; for bulk goods setGoodData
                    // disables tvUnit and removes its arrow.
                    R.id.tv_unit -> {
                        showPriceUnitDialog()
                    }
                }
            }
            .create()

    }


    /**
     * Maps keyboard callbacks to actions: onMul confirms with isNext true so the dialog stays
     * open, onFinish confirms and closes, and onNext moves the highlight on in a fixed cycle.
     */
    private fun initKeyboard() {

        keyboardHelperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            override fun onMul() {
                setConfirmData(true)
            }

            override fun onNext() {

                // Cycle of box codes (1 count, 2 weight, 3 price, 4 discount). Non-gift items go
                // count, then weight (calibration goods only), then price, then discount, then
                // back to count or weight by the same rule setGoodItemData uses. For gift items,
                // setGoodData hides llOne and the totals, and next stays on count and weight:
                // calibration goods alternate between 1 and 2, and other goods stay on their
                // current box.
                when (keyboardHelperBase.tag) {
                    "1" -> {
                        // 包数
                        if (TransformUtil.isCalibration(entity.ifFixed)) {
                            touch("2")
                        } else {
                            if(entity.is_gift == "1"){
                                touch("1")
                            }else {
                                touch("3")
                            }
                        }
                    }
                    "2" -> {
                        // 实称
                        if (entity.is_gift == "1") {
                            if (TransformUtil.isCalibration(entity.ifFixed)) {
                                touch("1")
                            } else {
                                touch("2")
                            }
                            return
                        }
                        touch("3")
                    }
                    "3" -> {
                        // 单价
                        touch("4")
                    }
                    "4" -> {
                        if (TransformUtil.isFixed(entity.ifFixed)) {
                            if (receivedPriceUnitId == "0") {
                                touch("1")
                            } else {
                                touch("2")
                            }
                        } else {
                            if (TransformUtil.isBulk(entity.ifFixed)) {
                                touch("2")
                            } else {
                                touch("1")
                            }
                        }
                    }
                }
            }

            override fun onAdd() {

            }

            override fun onSub() {

            }

            override fun onFinish() {
                setConfirmData(false)
            }

        }
    }

    // 提交数据
    private fun setConfirmData(isNext: Boolean) {

        // Validates the input, computes the same totals as count() and stores them on entity
        // before passing it to onConfirm. Count, weight and price must each pass
        // GoodUtil.isBeyond2, and a discount above 100 is refused; on any failure a toast is shown
        // and nothing is saved. isNext true keeps the dialog open, and false closes it.
        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etNumber))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etWeight))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        if (!GoodUtil.isBeyond2(NumberUtils.toDouble(etPrice))) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        if(NumberUtils.toDouble(etDiscount)>100){
            ToastUtils.show("扣点不能大于100")
            return

        }


        // Empty boxes are saved as "0" rather than left blank.
        val number: String = if (etNumber.text.isNullOrEmpty()) "0" else NumberUtils.toString(etNumber)

        val weight: String = if (etWeight.text.isNullOrEmpty()) "0" else NumberUtils.toString(etWeight)

        val price: String = if (etPrice.text.isNullOrEmpty()) "0" else NumberUtils.toString(etPrice)

        // 100-x
        val discountReverse = NumberUtils.mul(100 - NumberUtils.toDouble(etDiscount.text), price) * 0.01

        // 原价合计
        var amount_before = 0.0
        // 折后价合计
        var amount = 0.0

        // discountReverse is the discounted unit price, price × (100 − discount) × 0.01, so price
        // 20 with discount 15 gives 17.0. Multi-unit goods, and fixed or calibration goods priced
        // per package ("0"), multiply by the count; all other cases multiply by the weight. With
        // weight 12.5 this gives 250.0 before the discount and 212.5 after it. This choice must
        // stay identical to the one in count(), or the saved total will differ from the total
        // shown.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            amount_before = NumberUtils.mul(number, price)
            amount = NumberUtils.mul(number, discountReverse)
        } else {
            if (TransformUtil.isFixed(entity.ifFixed)) {
                if (receivedPriceUnitId == "0") {
                    amount_before = NumberUtils.mul(number, price)
                    amount = NumberUtils.mul(number, discountReverse)
                } else {
                    amount_before = NumberUtils.mul(weight, price)
                    amount = NumberUtils.mul(weight, discountReverse)
                }
            } else {
                if (TransformUtil.isCalibration(entity.ifFixed)) {
                    if (receivedPriceUnitId == "0") {
                        amount_before = NumberUtils.mul(number, price)
                        amount = NumberUtils.mul(number, discountReverse)
                    } else {
                        amount_before = NumberUtils.mul(weight, price)
                        amount = NumberUtils.mul(weight, discountReverse)
                    }
                } else {
                    amount_before = NumberUtils.mul(weight, price)
                    amount = NumberUtils.mul(weight, discountReverse)
                }
            }
        }


        // Only multi-unit goods carry their unit level back into the entity.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            entity.unit_level = unitLevel
        }

        entity.received_price_unit = receivedPriceUnitId
        entity.received_price_unit_name = receivedPriceUnitName

        // entity.price holds the discounted unit price and before_price holds the typed one. Gift
        // items keep their count and weight, but every price and amount field is set to null.
        entity.packageValue = number
        entity.weight = weight
        entity.price = if (entity.is_gift == "1") null else NumberUtils.toStringDecimal(discountReverse)
        entity.discount = if (entity.is_gift == "1") null else etDiscount.text.toString()
        entity.before_price = if (entity.is_gift == "1") null else price
        entity.before_amount = if (entity.is_gift == "1") null else NumberUtils.toStringDecimal(amount_before)
        entity.amount = if (entity.is_gift == "1") null else NumberUtils.toStringDecimal(amount)

        // The listener receives the same entity object that was passed in, already modified.
        onClickListener?.onConfirm(isNext, entity)
        if (!isNext) {
            dialog.dismiss()
        }
    }


    /**
     * Loads another goods line into a dialog that is already built. It replaces entity, reloads
     * its units, highlights the starting box (fixed goods: count when priced per package,
     * otherwise weight; bulk goods: weight; all others: count) and then refills every field.
     */
    fun setGoodItemData(good: QuotationGoodEntity): KeyboardHelperDeliveryIn {
        entity = good

        receivedPriceUnitId = entity.received_price_unit
        receivedPriceUnitName = entity.received_price_unit_name

        if (TransformUtil.isFixed(entity.ifFixed)) {
            if (receivedPriceUnitId == "0") {
                touch("1")
            } else {
                touch("2")
            }
        } else {
            if (TransformUtil.isBulk(entity.ifFixed)) {
                touch("2")
            } else {
                touch("1")
            }
        }

        setGoodData()

        return this
    }

    /**
     * Fills the views from entity and receivedPriceUnitId. Every edit-box setText here runs with
     * its watcher muted, so loading never calls count(); the totals shown come from the stored
     * before_amount and amount, except in the per-package calibration case below.
     */
    private fun setGoodData() {

        // Bulk goods cannot change their price unit, so the unit label is disabled, greyed and
        // loses its arrow icon.
        if (TransformUtil.isBulk(entity.ifFixed)) {
            tvUnit.isEnabled = false
            tvUnit.setTextColor(ContextCompat.getColor(activity, R.color.color_6b7280))
            tvUnit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            tvUnit.isEnabled = true
            tvUnit.setTextColor(ContextCompat.getColor(activity, R.color.color_1A89FF))
            tvUnit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down10, 0)
        }

        // Gift lines hide llOne and the totals, which matches setConfirmData clearing their price
        // fields.
        if (entity.is_gift == "1") {
            llOne.visibility = View.GONE
            llTotal.visibility = View.GONE
        } else {
            llOne.visibility = View.VISIBLE
            llTotal.visibility = View.VISIBLE
        }


        ImageLoader.getInstance().load(entity.img_url).placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(this.imgProduct)

        // The preview opens only when an image URL exists, and it shows that single path at index
        // 0.
        imgProduct.setOnClickListener {
            if (TextUtils.isEmpty(entity.img_url)) return@setOnClickListener
            val selectList = ArrayList<LocalMedia>()

            val item = LocalMedia()
            item.path = entity.img_url
            selectList.add(item)

            PictureSelector.create(activity as AppCompatActivity?)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .startActivityPreview(0, false, selectList)
        }


        if (entity.product_intro.isNullOrEmpty()) {
            tvName.text = entity.name
        } else {
            val nameStr = StringBuilder()
                .append(entity.name)
                .append("(")
                .append(entity.product_intro)
                .append(")")
            tvName.text = nameStr
        }


        // An empty unit level falls back to "1", which setNumberInputFilter treats as whole
        // numbers only for multi-unit goods.
        unitLevel = if (TextUtils.isEmpty(entity.unit_level)) "1" else entity.unit_level

        val unitName = StringBuilder()
        var unit = entity.package_unit_name

        // 重量单位
        var weightUnit = if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isCalibration(entity.ifFixed)) {
            // For fixed and calibration goods priced per package, the weight box is labelled with
            // the system weight unit; otherwise the chosen price unit is a weight unit and serves
            // as the label itself.
            if (receivedPriceUnitId == "0") {
                SystemSettingsUtils.getWeightUnit()
            } else {
                receivedPriceUnitName
            }
        } else {
            receivedPriceUnitName
        }

        // Builds the stock-out text and shows the boxes each kind of goods needs: multi-unit goods
        // show only the count, labelled with the price unit; bulk goods show only the weight;
        // fixed and other goods show both. For fixed goods the text joins the package count,
        // unit_name, the weight and the system weight unit with no separators.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            unitName
                .append(NumberUtils.toStringDecimal(entity.out_package))
                .append(entity.unit_name)

            llNumber.visibility = View.VISIBLE
            llWeight.visibility = View.GONE

            // 开单单位
            unit = receivedPriceUnitName

        } else if (TransformUtil.isBulk(entity.ifFixed)) {
            unitName
                .append(NumberUtils.toStringDecimal(entity.out_weight))
                .append(entity.unit_name)

            llNumber.visibility = View.GONE
            llWeight.visibility = View.VISIBLE
        } else if (TransformUtil.isFixed(entity.ifFixed)) {
            unitName
                .append(NumberUtils.toStringDecimal(entity.out_package))
                .append(entity.unit_name)
                .append(NumberUtils.toStringDecimal(entity.out_weight))
                .append(SystemSettingsUtils.getWeightUnit())

            llNumber.visibility = View.VISIBLE
            llWeight.visibility = View.VISIBLE
        } else {
            unitName
                .append(NumberUtils.toStringDecimal(entity.out_package))
                .append(entity.package_unit_name)
                .append(NumberUtils.toStringDecimal(entity.out_weight))
                .append(entity.unit_name)

            llNumber.visibility = View.VISIBLE
            llWeight.visibility = View.VISIBLE
        }

        tv_out_number.text = "出库量：" + unitName

        // A positive package count is shown as is, and an explicit zero is shown as "0". An empty
        // value clears the count box.
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            this.isNumberChangeListener = false
            etNumber.setText(NumberUtils.toStringDecimal(entity.packageValue))
            this.isNumberChangeListener = true
        } else {
            // A non-empty value that parses below zero matches neither branch and leaves the box's
            // previous text in place.
            if (!TextUtils.isEmpty(entity.packageValue)) {
                if (NumberUtils.toDouble(entity.packageValue) == 0.0) {
                    this.isNumberChangeListener = false
                    etNumber.setText("0")
                    this.isNumberChangeListener = true
                }
            } else {
                this.isNumberChangeListener = false
                etNumber.setText(null)
                this.isNumberChangeListener = true
            }
        }

        // The positive check uses the unit-converted weight, while the box shows entity.weight as
        // stored.
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            this.isWeightChangeListener = false
            etWeight.setText(NumberUtils.toStringDecimal(entity.weight))
            this.isWeightChangeListener = true
        } else {
            this.isWeightChangeListener = false
            etWeight.setText(null)
            this.isWeightChangeListener = true
        }

        if (NumberUtils.toDouble(entity.before_price) > 0) {
            this.isPriceChangeListener = false
            etPrice.setText(NumberUtils.toStringDecimal(entity.before_price))
            this.isPriceChangeListener = true
        } else {
            this.isPriceChangeListener = false
            etPrice.setText(null)
            this.isPriceChangeListener = true
        }

        // The struck-through original total shows only when there is a discount; count() applies
        // the same rule while the user types.
        if (NumberUtils.toDouble(entity.discount) > 0) {
            this.isDiscountChangeListener = false
            etDiscount.setText(NumberUtils.toStringDecimal(entity.discount))
            this.isDiscountChangeListener = true
            tv_total.visibility = View.VISIBLE
        } else {
            this.isDiscountChangeListener = false
            etDiscount.setText(null)
            this.isDiscountChangeListener = true
            tv_total.visibility = View.GONE
        }

        tv_total.text = NumberUtils.toStringDecimal(entity.before_amount) + "元"

        // 显示删除线
        tv_total.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        // For standard goods priced per package, the second total is recomputed as packageValue ×
        // before_price, less the discount, instead of using the stored amount.
        if (TransformUtil.isCalibration(entity.ifFixed) && entity.received_price_unit == "0") {//标准货，且按包装单位收货

            // Example: packageValue 3, before_price 20 and discount 10 give 60 × 90 × 0.01 = 54.
            tv_discount_total.text = NumberUtils.toStringDecimal(
                NumberUtils.mul(
                    NumberUtils.toDouble(entity.packageValue),
                    NumberUtils.toDouble(entity.before_price)
                ) * (100 - NumberUtils.toDouble(entity.discount)) * 0.01
            ) + "元"

        } else {

            tv_discount_total.text = NumberUtils.toStringDecimal(entity.amount) + "元"

        }

        // Labels are set last because unit and weightUnit were settled above; the count filter is
        // refreshed because unitLevel may have changed.
        tvUnit.text = "收货单位：" + this.receivedPriceUnitName
        tvUnitNumber.text = unit
        tvUnitWeight.text = weightUnit
        tvUnitPrice.text = "元/" + this.receivedPriceUnitName

        // 件数过滤处理
        setNumberInputFilter()
    }

    /**
     * Moves the highlight and the custom keyboard to one box: "1" count, "2" weight, "3" price,
     * "4" discount; any other tag only resets the backgrounds. For fixed goods the box that cannot
     * be tapped (weight when priced per package, count otherwise) gets a different drawable from
     * the selectable one. It reads entity, so an entity must already be loaded.
     */
    private fun touch(tag: String) {

        if (TransformUtil.isFixed(entity.ifFixed)) {
            if (receivedPriceUnitId == "0") {
                llNumber.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                llWeight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_f3f4f6_r8)
            } else {
                llNumber.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_f3f4f6_r8)
                llWeight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
            }
        } else {
            llNumber.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
            llWeight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        }
        llPrice.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        llDiscount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)

        when (tag) {
            "1" -> {
                // 包数
                llNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(etNumber)
            }
            "2" -> {
                // 实称
                llWeight.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(etWeight)
            }
            "3" -> {
                // 单价
                llPrice.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(etPrice)
            }
            "4" -> {
                // 折扣百分比
                llDiscount.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(etDiscount)
            }
        }
    }

    // 单价单位
    private fun showPriceUnitDialog() {
        // Opens the price-unit picker, anchored on the price unit label. Multi-unit goods list
        // entity.unit_list with each level as the value; fixed and calibration goods get the
        // package unit as id "0" plus two weight units with ids "1" and "2"; all other goods get
        // only those two weight units. The current id is preselected.
        val pop = CommonFilterSelectPop(activity)
        pop.setTitle("单价单位")


        val list = ArrayList<CommonFilterSelectEntity>()
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            entity.unit_list?.let {
                for (unitEntity in it) {
                    val filterEntity = CommonFilterSelectEntity()
                    filterEntity.id = unitEntity.unit_id
                    filterEntity.name = unitEntity.name
                    filterEntity.value = unitEntity.level
                    list.add(filterEntity)
                }
            }
        } else {
            if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isCalibration(entity.ifFixed)) {

                val package_unit_name = entity.package_unit_name

                list.add(CommonFilterSelectEntity("0", package_unit_name))
                list.add(CommonFilterSelectEntity("1", "斤"))
                list.add(CommonFilterSelectEntity("2", "公斤"))
            } else {
                list.add(CommonFilterSelectEntity("1", "斤"))
                list.add(CommonFilterSelectEntity("2", "公斤"))
            }

        }

        val adapter = CommonFilterSelectAdapter(list)
        adapter.selectId = receivedPriceUnitId
        pop.setAdapter(adapter)

        var tmpUnitName: String

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) as CommonFilterSelectEntity
            // Picking the unit already in use changes nothing and just closes the popup.
            if (receivedPriceUnitId == item.id) {
                pop.dismiss()
                return@setOnItemClickListener
            }
            receivedPriceUnitId = item.id
            receivedPriceUnitName = item.name

            tvUnit.text = "收货单位：" + receivedPriceUnitName

            // unitLevel is stored first because setNumberInputFilter reads it. Clearing the count
            // is not muted, so the count watcher runs and count() refreshes the totals.
            if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                // 多单位，切换单位
                unitLevel = item.value
                tmpUnitName = receivedPriceUnitName ?: ""
                tvUnitNumber.text = tmpUnitName

                etNumber.setText(null)

                setNumberInputFilter()
            } else {

                if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isCalibration(entity.ifFixed)) {
                    // 标准货、定量货
                    if (receivedPriceUnitId == "0") {
                        touch("1")
                        this.isWeightChangeListener = false
                        etWeight.setText(NumberUtils.toStringDecimal(entity.weight))
                        this.isWeightChangeListener = true

                        tvUnitWeight.text = SystemSettingsUtils.getWeightUnit()

                    } else {
                        touch("2")

                        tvUnitWeight.text = receivedPriceUnitName
                    }
                    count()
                } else {
                    // 散货
                    tvUnitWeight.text = receivedPriceUnitName
                }
            }


            // The new unit id and name reach the entity only when the user confirms.
            tvUnitPrice.text = "元/" + receivedPriceUnitName
            pop.dismiss()
        }
        pop.show(tvUnitPrice)
    }

    // 数量输入过滤
    private fun setNumberInputFilter() {
        // The count takes whole numbers only for multi-unit goods at level "1"; in every other
        // case it allows up to two decimals. Assigning a new array replaces any filter set
        // earlier.
        var filters: Array<InputFilter> =
            arrayOf(IntegerValueFilter())

        if (!(unitLevel == "1" && TransformUtil.isFixedMultiUnit(entity.ifFixed))) {
            filters = arrayOf(FloorValueFilter().setDigits(2))
        }

        etNumber.filters = filters
    }

    /**
     * Recomputes both totals from the four boxes while the user types, without validating anything
     * or writing to entity. Its choice of count or weight as the basis must match setConfirmData.
     * Example: count 4 and price 20 with no discount on per-package goods give 80 for both totals,
     * and the original total stays hidden because the discount is not above zero.
     */
    private fun count() {

        val number: String = NumberUtils.toString(etNumber)

        val weight: String = NumberUtils.toString(etWeight)

        val price: String = NumberUtils.toString(etPrice)

        val discount = NumberUtils.toString(etDiscount)
        if (NumberUtils.toDouble(discount) > 0) {
            tv_total.visibility = View.VISIBLE
        } else {
            tv_total.visibility = View.GONE
        }

        // 100-x
        val discountReverse = NumberUtils.mul(100 - NumberUtils.toDouble(discount), price) * 0.01

        // 原价合计
        var amount_before = 0.0
        // 折后价合计
        var amount = 0.0
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            amount_before = NumberUtils.mul(number, price)
            amount = NumberUtils.mul(number, discountReverse)
        } else {
            if (TransformUtil.isFixed(entity.ifFixed)) {
                if (receivedPriceUnitId == "0") {
                    amount_before = NumberUtils.mul(number, price)
                    amount = NumberUtils.mul(number, discountReverse)
                } else {
                    amount_before = NumberUtils.mul(weight, price)
                    amount = NumberUtils.mul(weight, discountReverse)
                }
            } else {
                if (TransformUtil.isCalibration(entity.ifFixed)) {
                    if (receivedPriceUnitId == "0") {
                        amount_before = NumberUtils.mul(number, price)
                        amount = NumberUtils.mul(number, discountReverse)
                    } else {
                        amount_before = NumberUtils.mul(weight, price)
                        amount = NumberUtils.mul(weight, discountReverse)
                    }
                } else {
                    amount_before = NumberUtils.mul(weight, price)
                    amount = NumberUtils.mul(weight, discountReverse)
                }
            }
        }

        tv_total.text = NumberUtils.toStringDecimal(amount_before) + "元"
        // 显示删除线
        tv_total.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG


        tv_discount_total.text = NumberUtils.toStringDecimal(amount) + "元"

    }


    /**
     * Hides the system keyboard so it does not cover the custom one, highlights the starting box
     * and opens the dialog. Calibration goods start on the count when priced per package and on
     * the weight otherwise; setGoodItemData, by contrast, starts calibration goods on the count in
     * both cases.
     */
    fun show() {
        KeyboardHelper_Base.hideSoftKeyboard(activity)

        if (!TransformUtil.isFixed(entity.ifFixed)) {
            if (!TransformUtil.isCalibration(entity.ifFixed)) {
                if (TransformUtil.isBulk(entity.ifFixed)) {
                    // 散货
                    touch("2")
                } else {
                    touch("1")
                }
            } else {
                if (receivedPriceUnitId == "0") {
                    touch("1")
                } else {
                    touch("2")
                }
            }
        } else {
            if (receivedPriceUnitId == "0") {
                touch("1")
            } else {
                touch("2")
            }
        }

        dialog.show()
    }

    /**
     * Closing here also fires the dismiss listener set in initView.
     */
    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * onConfirm is called from setConfirmData, with isNext true after onMul and false after
     * onFinish.
     */
    interface OnClickListener {
        fun onConfirm(isNext: Boolean, goodsItem: QuotationGoodEntity)
    }

    /**
     * Called from the DialogPlus dismiss callback each time the dialog closes.
     */
    private var onDismissListener: OnDismissListener? = null

    interface OnDismissListener {
        fun onDismiss()
    }

    fun getOnDismissListener(): OnDismissListener? {
        return onDismissListener
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener?) {
        this.onDismissListener = onDismissListener
    }

}
