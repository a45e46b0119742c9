/*
 * Shows a bottom dialog where a purchase line for one goods item is entered on an in-dialog
 * numeric keyboard, then hands the values to a listener. show() copies the item's change flags and
 * unit level, and initView() builds the header and keyboard. refreshInputView() then lays out up
 * to eight input rows on as many as three horizontal lines, picking rows by the item's metering
 * type and the purchase settings. Text watchers copy each input into a stored string and call
 * count() or countPrice(), so subtotal and unit price recompute from each other; two boolean
 * guards stop that loop. The keyboard's next key cycles through showContentTagList, and its finish
 * key runs setConfirmData(), which validates, converts units and calls OnClickListener.onConfirm
 * before dismissing.
 */
package com.solsarex.saas.util.keyboard.purchase

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.bumptech.glide.Glide
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import android.content.Context
import androidx.core.content.ContextCompat
import java.util.ArrayList
import android.text.InputFilter
import android.view.MotionEvent
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.blankj.utilcode.util.SizeUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitEntity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductMultiUnitSelectAdapter
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 进货商品键盘弹窗
 *
 * Purchase input dialog with one field per value. Each field gets the shared keyboard through
 * helperBase, and a red outline marks the field in focus.
 *
 * A null context throws here, despite the nullable parameter type.
 */
// Purchase keyboard dialog. It holds the input field views, their background layouts,
// and the stored values and edit flags for the purchase entry fields, along with the
// source code display refresh.
class PurchaseKeyboardHelper(
    var mContext: RxAppCompatActivity,
    var item: GoodsItem?,
    var isBatchOn: Boolean,
    var isCanEditAmount: Boolean,
    /**
     * isSelect    是否是点选
     * isModify    是否修改模式
     */
    var isSelect: Boolean,
    var isModify: Boolean,
    var isCanEditShareFeeTemp: Boolean,
    var goodsSelectedListExclude: List<GoodsItem> = ArrayList()
) : AlertDialog(mContext, R.style.BottomDialog), View.OnFocusChangeListener {

    /**
     * The change flags are passed as strings; this class sets them to "1" when a field changes and
     * otherwise passes on the item's values.
     *
     * Values come back as strings. Each is*Change argument travels alongside its value, so the
     * caller can tell which inputs were touched.
     */
    interface OnClickListener {
        /**
         * Called at most once per confirm, and only after every check in setConfirmData passes.
         * Weight, tare, price and suggestPrice come back through the UnitUtils inverse
         * conversions. Commission and amount are the field text as NumberUtils.toString reads it,
         * and shareFee is et_share_fee's raw text. count is the package count re-formatted by
         * NumberUtils.toStringDecimal. unitId and unitName are null unless the item went through
         * the multi-unit branch or the unit popup.
         */
        fun onConfirm(
            count: String, weight: String, tare: String, price: String, commission: String,
            suggestPrice: String, sourceCode: String, amount: String, unitId: String?, unitLevel: String?,
            unitName: String?, shareFee: String?, isSourceChange: String?, isPackageChange: String?,
            isWeightChange: String?, isTareChange: String?, isCommissionChange: String?, isPriceChange: String?,
            isSuggestPriceChange: String?, isAmountChange: String?
        )
    }

    /**
     * Inflated again on every show(). refreshInputView looks up ll_item_content inside it, so it
     * must be assigned before that call.
     */
    lateinit var rootView: View
    lateinit var tv_source_code: TextView
    /**
     * Shows share fee plus subtotal. Every share-fee and subtotal watcher rewrites it; for
     * example, share fee 5 and subtotal 61.5 give 66.5. The watchers write to it even when its row
     * is hidden.
     */
    lateinit var tv_cost: TextView
    /**
     * Unit label on the package row. In the multi-unit branch, outside modify mode, it becomes the
     * tap target that opens showMultiUnitPopup.
     */
    lateinit var rtv_unit_package: RoundTextView

    //输入框
    lateinit var et_package: EditText
    /**
     * Every et_* field is reassigned to a freshly inflated view by each refreshInputView call.
     * Watchers and filters attached to an earlier instance stop mattering once the unit is
     * switched.
     */
    lateinit var et_weight: EditText
    lateinit var et_tare: EditText
    lateinit var et_price: EditText
    lateinit var et_commission: EditText
    lateinit var et_suggest_price: EditText
    lateinit var et_share_fee: EditText
    lateinit var et_subtotal: EditText

    /**
     * touch() repaints all eight row backgrounds on every call. A row is grey when it is not
     * editable, and the focused row gets a red stroke. Each row forwards its touches to touch()
     * with its own tag.
     */
    lateinit var ll_bg_package: TouchLinearLayout
    lateinit var ll_bg_weight: TouchLinearLayout
    lateinit var ll_bg_tare: TouchLinearLayout
    lateinit var ll_bg_price: TouchLinearLayout
    lateinit var ll_bg_commission: TouchLinearLayout
    lateinit var ll_bg_suggest_price: TouchLinearLayout
    lateinit var ll_bg_share_fee: TouchLinearLayout
    lateinit var ll_bg_subtotal: TouchLinearLayout

    /**
     * Stays null until setOnClickListener runs. A confirm without a listener still validates and
     * dismisses, but reports nothing.
     */
    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        onClickListener = listener
    }
    /**
     * Tag of the row last chosen through touch() or focused through onFocusChange. onNext uses it
     * to find the next row, and setConfirmData re-touches it. It stays null until the first
     * touch(), which refreshInputView issues whenever any row is editable.
     */
    private var currentFocusTag: String? = null


    //当前商品
    var currentItem: GoodsItem? = null

    /**
     * setConfirmData reads every one of these, so each must be assigned before confirming.
     * Otherwise it throws UninitializedPropertyAccessException.
     */
    // 产地/批次号改变
    var isSourceChange: String? = null

    // 件数改变
    var isPackageChange: String? = null

    // 重量改变
    var isWeightChange: String? = null

    // 皮重改变
    var isTareChange: String? = null

    // 进货价改变
    var isCommissionChange: String? = null

    // 结算价改变
    var isPriceChange: String? = null

    /**
     * These change flags are only ever set to "1" here and never cleared, so null means the field
     * has not been focused or touched in this dialog.
     */
    // 建议售价改变
    var isSuggestPriceChange: String? = null

    // 数量改变
    var isAmountChange: String? = null


    /**
     * Metering type copied from item.ifFixed in initDialog. count, countPrice, setConfirmData and
     * setNumberInputFilter branch on it, while refreshInputView and checkTotalEnable read
     * item?.ifFixed directly.
     */
    private var is_fixed: String? = "0"

    /**
     * Set from the entry in item.unit_list whose level equals unitLevel in the multi-unit branch,
     * and replaced by showMultiUnitPopup. For other metering types it stays null. It is passed to
     * onConfirm and preselects the popup's current unit.
     */
    private var unitId: String? = null
    /**
     * Rows depend on level "1": suggested price is shown and editable only there. After a unit
     * switch, a fixed multi-unit package count at that level accepts only integers.
     */
    private var unitLevel: String? = null
    private var unitName: String? = null

    /**
     * 商品单位换算关系
     */
    private var unitRelationMaster: String? = null

    /**
     * Created in initView around the layout's KeyBoardView_Base. touch() attaches it to one
     * EditText at a time, and refreshInputView hides its keyboard view when no row is editable.
     */
    private lateinit var helperBase: KeyboardHelper_Base

    /**
     * Cleared while countPrice writes et_price. This stops the price watcher from calling count()
     * and overwriting the subtotal the user is typing.
     */
    private var isPriceChangeListener = true
    /**
     * Cleared while count() or the reset to "0" writes et_subtotal. This stops the subtotal
     * watcher from turning that program write into a countPrice() call.
     */
    private var isTotalChangeListener = true
    /**
     * Read once when the dialog is constructed. It decides whether fixed-spec goods show their
     * read-only weight row.
     */
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    init {
        // requestWindowFeature has to run before content is set, which happens later inside show()
        // through initView's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }


    /**
     * super.show() runs first, then initDialog builds and sets the content, and the window
     * settings follow so they apply to the visible dialog. Each show() rebuilds every view and
     * re-reads the change flags and unit level from item. Stored strings such as packageNum or
     * price keep values from an earlier showing, because they are filled from item only while
     * empty.
     */
    override fun show() {
        super.show()
        initDialog()

        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(0))
            // AlertDialog can set FLAG_ALT_FOCUSABLE_IM on its window. Clearing it lets the
            // EditTexts take input focus, and hideSoftKeyboard below keeps the system keyboard
            // away so only the in-dialog keyboard is used.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        KeyboardHelper_Base.hideSoftKeyboard(mContext as Activity?)

    }

    /**
     * Resets per-showing state from item before initView runs. With a null item, every change flag
     * and is_fixed become null and unitLevel becomes "1".
     */
    private fun initDialog() {
        currentItem = item
        isSourceChange = item?.isSourceChange
        isPackageChange = item?.isPackageChange
        isWeightChange = item?.isWeightChange
        isTareChange = item?.isTareChange
        isCommissionChange = item?.isCommissionChange
        isPriceChange = item?.isPriceChange
        isSuggestPriceChange = item?.isSuggestPriceChange
        isAmountChange = item?.isAmountChange
        is_fixed = item?.ifFixed
        // For example, an item level of null or "" gives "1", and "2" stays "2".
        // refreshInputView's multi-unit lookup and the suggested-price rules read this value.
        unitLevel = if (!item?.unit_level.isNullOrEmpty()) item?.unit_level else "1"
        initView()
    }

    /**
     * Set this before calling refreshSourceCode, which picks its display from whether this is
     * empty.
     */
    // 产地 批号
    var source_code: String = ""
        private set

    /**
     * The stored inputs hold text in display units. Each is taken from item only while empty, so
     * values typed before a unit switch survive the refreshInputView that follows.
     */
    private var packageNum: String? = ""

    private var packageUnit: String? = ""
    /**
     * Every edit flag starts true and is recomputed per branch in refreshInputView. touch() reads
     * all of them to choose backgrounds, including rows the current branch never added to the
     * layout.
     */
    private var canEditPackage = true
    private var weight: String? = ""

    // 是否可以编辑重量
    private var canEditWeight = true

    private var tare: String? = ""

    // 是否可以编辑皮重
    private var canEditTare = true

    private var price: String? = ""

    // 是否可以编辑进货价
    private var canEditPrice = true

    private var commission: String? = ""

    // 是否可以编辑结算价
    private var canEditCommission = true

    private var suggest_price: String? = ""

    // 是否可以编辑建议售价
    private var canEditSuggestPrice = true

    /**
     * Share fee does not feed count(). It only adds to subtotal for the tv_cost total, and
     * onConfirm receives et_share_fee's text rather than this field.
     */
    private var share_fee: String? = ""

    // 是否可以编辑运费分摊
    private var canEditShareFee = true
    /**
     * Filled from item.amount on first layout, then kept equal to et_subtotal by the subtotal
     * watcher. tv_cost adds it to share_fee.
     */
    private var subtotal: String? = ""

    // 是否可以编辑小计
    private var canEditSubtotal = true

    /**
     * Tags of rows that are both laid out and editable, in the order refreshInputView added them.
     * That order is the next-key order, and its first entry is focused after each rebuild.
     */
    var showContentTagList = ArrayList<String>()
        private set

    /**
     * Tag values set on each row view and passed to touch(), so a row can be found by its field.
     */
    // 各输入框的焦点标记
    private val Touch_package = "package"
    private val Touch_weight = "weight "
    private val Touch_tare = "tare"
    private val Touch_price = "price"
    private val Touch_commission = "commission "
    private val Touch_suggest_price = "suggest_price"
    private val Touch_share_fee = "share_fee"
    private val Touch_amount = "amount"

    /**
     * Builds the header (image, name, type icon, source code, cost), wires the keyboard callbacks,
     * then runs refreshInputView and finally setContentView. It must run after initDialog, because
     * refreshInputView reads unitLevel and is_fixed through count().
     */
    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        rootView = inflater.inflate(R.layout.layout_keyboard_purchase, null)
        val img_head: ImageView = rootView.findViewById(R.id.iv_goods_head)
        // A missing or failing image URL falls back to the default stock image, both while loading
        // and on error.
        Glide.with(context).load(item?.img_url)
            .placeholder(R.mipmap.ic_stock_image_default)
            .error(R.mipmap.ic_stock_image_default)
            .into(img_head)


        val tv_name: TextView = rootView.findViewById(R.id.tv_name)
        tv_name.text = item?.name
        val ivProductType = rootView.findViewById<ImageView>(R.id.iv_product_type)
        GoodUtil.setGoodIcon(item?.ifFixed, ivProductType)
        tv_source_code = rootView.findViewById(R.id.tv_source_code)
        // The source-code label shows only when batch mode and the source-code setting are both
        // on; otherwise it stays gone, though source_code is still sent on confirm.
        tv_source_code.visibility =
            if (isBatchOn and PurchaseSettingsUtils.isOpenSourceCode()) View.VISIBLE else View.GONE
        if (!item?.source_code.isNullOrEmpty()) {
            source_code = item?.source_code!!
        }
        // refreshSourceCode runs before the watcher below is attached, so showing the stored code
        // does not set isSourceChange. Only a later rewrite of the label does.
        refreshSourceCode()
        tv_source_code.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Set by any label rewrite after the watcher is attached. It is never cleared
                // within this dialog.
                isSourceChange = "1"
            }

        })

        tv_source_code.setOnClickListener {

            val builder = AlertDialog.Builder(mContext)
            // The title and hint reuse the label text. That is the placeholder word when no code
            // is set, and the code itself otherwise.
            builder.setTitle("编辑${tv_source_code.text.toString()}")
            val viewInflated: View = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_common_input_view,
                mContext.window.decorView.rootView as ViewGroup,
                false
            )
            // Set up the input
            val et_input: EditText = viewInflated.findViewById(R.id.et_input)
            val tv_tip: TextView = viewInflated.findViewById(R.id.tv_tip)
            tv_tip.visibility = View.GONE
            et_input.hint = "编辑${tv_source_code.text.toString()}"
            // Prefilled with the stored code, not the label, so an empty code starts with an empty
            // input.
            et_input.setText(source_code)

            // Specify the type of input expected
            et_input.inputType = InputType.TYPE_CLASS_TEXT
            builder.setView(viewInflated)

            // Set up the buttons
            builder.setPositiveButton(
                "确定"
            ) { _, _ ->
                source_code = et_input.text.toString()
                // An empty entry is accepted. It switches the label back to the placeholder style,
                // and onConfirm then receives an empty source_code.
                refreshSourceCode()
            }
            builder.setNegativeButton(
                "取消"
            ) { dialog, _ -> dialog.cancel() }

            builder.show()
        }

        val ll_cost = rootView.findViewById<LinearLayout>(R.id.ll_cost)
        tv_cost = rootView.findViewById(R.id.tv_cost)

        // The cost row needs both share-fee editing and batch mode. It starts from
        // item.total_cost_amount, and the watchers later replace that with share fee plus
        // subtotal.
        if (isCanEditShareFeeTemp && isBatchOn) {
            ll_cost.visibility = View.VISIBLE
            tv_cost.text = NumberUtils.toStringDecimal(item?.total_cost_amount)
                .formatMoneyText(false, isShowSymbol = false)
        } else {
            ll_cost.visibility = View.GONE
        }


        val iv_delete: ImageView = rootView.findViewById(R.id.iv_delete)
        iv_delete.apply {
            setOnClickListener {
                // Closing here skips setConfirmData, so the listener is not called and nothing
                // typed is reported.
                dismiss()
            }
        }
        val mKeyboardView: KeyBoardView_Base = rootView.findViewById(R.id.KeyBoardView_new)
        // The keyboard is built from the keyboardnumber2 layout. Its callbacks below are the only
        // paths from key presses into this dialog's logic.
        helperBase = KeyboardHelper_Base(mContext, mKeyboardView)
        helperBase.setXml(R.xml.keyboardnumber2)
        helperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            // Moves focus to the next entry of showContentTagList, wrapping from last to first.
            // With no current tag it starts at the first entry. Example: with [package, price,
            // commission, amount] and the current tag commission, Next goes to amount; from amount
            // it wraps to package.
            override fun onNext() {
                if (showContentTagList.isNotEmpty()) {
                    if (currentFocusTag.isNullOrEmpty()) {
                        touch(showContentTagList[0])
                    } else {
                        // 跳到下一个输入项，最后一项则回到第一项
                        for (i in showContentTagList.indices) {
                            // A current tag that is not in the list matches nothing, so Next then
                            // does nothing.
                            if (showContentTagList[i] == currentFocusTag) {
                                if (i != (showContentTagList.size - 1)) {
                                    touch(showContentTagList[i + 1])
                                } else {
                                    touch(showContentTagList[0])
                                }
                                break
                            }
                        }
                    }
                }
            }

            // These keys have no effect in this dialog.
            override fun onAdd() {

            }

            override fun onSub() {

            }

            override fun onMul() {

            }

            // The finish key confirms through the same validation path; the dialog stays open if
            // any check fails.
            override fun onFinish() {
                setConfirmData()
            }
        }
        // Must run before setContentView, since it fills rootView's row container and sets the
        // initial focus.
        refreshInputView()

        setContentView(rootView)
    }

    /**
     * 刷新溯源码的显示
     */
    fun refreshSourceCode() {
        // An empty code shows the placeholder word in blue with the edit icon on the left. A set
        // code shows in dark text with the icon moved to the right.
        if(source_code.isEmpty()) {
            tv_source_code.text = "溯源码"
            tv_source_code.setTextColor(ContextCompat.getColor(context, R.color.color_1A89FF))
            tv_source_code.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_edit_flag3, 0, 0, 0)
        }
        else {
            tv_source_code.text = source_code
            tv_source_code.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            tv_source_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edit_flag3, 0)
        }
    }

    /**
     * 刷新界面
     * 按照显示的顺序添加view
     */
    private fun refreshInputView() {
        // Clearing the list and the container lets this run again after a unit switch. Each call
        // inflates eight new rows and reassigns every et_* and ll_bg_* field.
        showContentTagList.clear()
        val ll_item_content:LinearLayout=rootView.findViewById(R.id.ll_item_content)
        ll_item_content.removeAllViews()

        //设置输入框的小数点后2位
        val filter: FloorValueFilter = FloorValueFilter().setDigits(2)
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = filter


        //数量
        val view1: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view1.setTag(Touch_package)
        val tv_title1:TextView=view1.findViewById(R.id.tv_title)
        tv_title1.text = "数量"
        et_package=view1.findViewById(R.id.et_value)
        et_package.tag="package"
        // Each value in this section is set before any watcher is attached in the branches below,
        // so filling a field does not trigger count() or countPrice().
        if(packageNum.isNullOrEmpty()){
            packageNum=NumberUtils.toStringDecimal(item?.packageValue)
        }
        et_package.onFocusChangeListener = this
        et_package.setText(packageNum)
        rtv_unit_package=view1.findViewById(R.id.rtv_unit)
        //背景
        ll_bg_package=view1.findViewById(R.id.ll_bg_content)

        // Returning false lets the touch continue to the views inside the row, such as the
        // EditText or the unit chip.
        ll_bg_package.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_package)
                return false
            }

        })


        //重量
        val view2: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view2.setTag(Touch_weight)
        val tv_title2:TextView=view2.findViewById(R.id.tv_title)
        tv_title2.text = "重量"
        et_weight=view2.findViewById(R.id.et_value)
        et_weight.setFilters(filters)
        if(weight.isNullOrEmpty()){
            // Item weight is converted to the display unit with UnitUtils.getWeightWithUnit.
            // setConfirmData converts back with getWeightWithUnitInverse.
            weight=NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item?.weight))
        }
        et_weight.onFocusChangeListener = this

        et_weight.setText(this.weight)
        val tv_unit2:RoundTextView=view2.findViewById(R.id.rtv_unit)
        tv_unit2.text = UnitUtils.getWeightUnit()
        //背景
        ll_bg_weight=view2.findViewById(R.id.ll_bg_content)
        ll_bg_weight.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_weight)
                return false
            }
        })

        //皮重
        val view3: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view3.setTag(Touch_tare)
        val tv_title3:TextView=view3.findViewById(R.id.tv_title)
        tv_title3.text = "去皮"
        et_tare=view3.findViewById(R.id.et_value)
        et_tare.setFilters(filters)
        if(tare.isNullOrEmpty()){
            tare=NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item?.tare))
        }
        et_tare.onFocusChangeListener = this

        et_tare.setText(this.tare)
        val tv_unit3:RoundTextView=view3.findViewById(R.id.rtv_unit)
        tv_unit3.text = UnitUtils.getWeightUnit()
        //背景
        ll_bg_tare=view3.findViewById(R.id.ll_bg_content)
        ll_bg_tare.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_tare)
                return false
            }

        })

        //单价
        val view4: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view4.setTag(Touch_price)
        val tv_title4:TextView=view4.findViewById(R.id.tv_title)
        tv_title4.text = "单价"
        et_price=view4.findViewById(R.id.et_value)
        et_price.setFilters(filters)
        // The price text is set inside each branch, because fixed and multi-unit goods take
        // item.price as is, while bulk and standard goods convert it with getPriceWithUnit.
        et_price.onFocusChangeListener = this

        val tv_unit4:RoundTextView=view4.findViewById(R.id.rtv_unit)
        //背景
        ll_bg_price=view4.findViewById(R.id.ll_bg_content)
        ll_bg_price.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_price)

                return false
            }

        })

        //采购佣金
        val view5: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view5.setTag(Touch_commission)
        val tv_title5:TextView=view5.findViewById(R.id.tv_title)
        tv_title5.text = "采购佣金"
        et_commission=view5.findViewById(R.id.et_value)
        et_commission.setFilters(filters)
        // Taken from the item only when the commission setting is on. Otherwise a first showing
        // leaves it empty, and its row is not laid out in any branch.
        if(commission.isNullOrEmpty() && PurchaseSettingsUtils.isOpenCommission()){
            commission=NumberUtils.toStringDecimal(item?.buy_commission)
        }
        et_commission.onFocusChangeListener = this

        et_commission.setText(this.commission)
        val tv_unit5:RoundTextView=view5.findViewById(R.id.rtv_unit)
        //背景
        ll_bg_commission=view5.findViewById(R.id.ll_bg_content)
        ll_bg_commission.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_commission)
                return false
            }
        })

        //销售指导价
        val view6: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view6.setTag(Touch_suggest_price)
        val tv_title6:TextView=view6.findViewById(R.id.tv_title)
        tv_title6.text = "销售指导价"
        et_suggest_price=view6.findViewById(R.id.et_value)
        et_suggest_price.setFilters(filters)
        et_suggest_price.onFocusChangeListener = this

        val tv_unit6 = view6.findViewById<RoundTextView>(R.id.rtv_unit)
        //背景
        ll_bg_suggest_price=view6.findViewById(R.id.ll_bg_content)
        ll_bg_suggest_price.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_suggest_price)
                return false
            }
        })

        //分摊费用
        val view7: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view7.setTag(Touch_share_fee)
        val tv_title7:TextView=view7.findViewById(R.id.tv_title)
        tv_title7.text = "分摊费用"
        et_share_fee=view7.findViewById(R.id.et_value)
        et_share_fee.setFilters(filters)
        if(share_fee.isNullOrEmpty()){
            share_fee=NumberUtils.toStringDecimal(item?.share_fee)
        }
        et_share_fee.onFocusChangeListener = this

        et_share_fee.setText(this.share_fee)
        val tv_unit7=view7.findViewById<RoundTextView>(R.id.rtv_unit)
        //背景
        ll_bg_share_fee=view7.findViewById(R.id.ll_bg_content)
        ll_bg_share_fee.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_share_fee)
                return false
            }

        })

        //小计
        val view8: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view8.setTag(Touch_amount)
        val tv_title8:TextView=view8.findViewById(R.id.tv_title)
        tv_title8.text = "小计"
        et_subtotal=view8.findViewById(R.id.et_value)
        et_subtotal.setFilters(filters)
        // Taken from item.amount on first layout. Later showings keep the last typed or computed
        // subtotal.
        if(subtotal.isNullOrEmpty()){
            subtotal=NumberUtils.toStringDecimal(item?.amount)
        }
        et_subtotal.onFocusChangeListener = this

        et_subtotal.setText(this.subtotal)
        val tv_unit8 = view8.findViewById<RoundTextView>(R.id.rtv_unit)
        //背景
        ll_bg_subtotal=view8.findViewById(R.id.ll_bg_content)
        ll_bg_subtotal.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch(Touch_amount)
                return false
            }

        })

        //每行layout
        val layoutParams=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin=SizeUtils.dp2px(12f)
        layoutParams.leftMargin=SizeUtils.dp2px(12f)
        layoutParams.rightMargin=SizeUtils.dp2px(12f)

        val ll_item_content1 = LinearLayout(context)
        ll_item_content1.orientation=LinearLayout.HORIZONTAL
        ll_item_content1.layoutParams=layoutParams
        val ll_item_content2 = LinearLayout(context)
        ll_item_content2.orientation=LinearLayout.HORIZONTAL
        layoutParams.topMargin=SizeUtils.dp2px(8f)
        ll_item_content2.layoutParams=layoutParams
        //第三行,第二行放不下时使用
        val ll_item_content3 = LinearLayout(context)
        ll_item_content3.orientation=LinearLayout.HORIZONTAL
        layoutParams.topMargin=SizeUtils.dp2px(8f)
        ll_item_content3.layoutParams=layoutParams

        // Fixed multi-unit goods: line one holds package, price and, with the commission setting
        // on, commission. Suggested price and share fee fill line one up to three rows, then go to
        // line two, and subtotal always ends line two. Example: commission, suggested price and
        // share fee all on gives package, price, commission / suggested price, share fee,
        // subtotal.
        if(TransformUtil.isFixedMultiUnit(item?.ifFixed)){
            //复合单位
            //复合输入 数量 单位  单价  佣金 后面如果没有指导价 分摊费用  那就加到第一行
            for (i in item?.unit_list!!) {
                // item and its unit_list must be non-null here, because the loop dereferences them
                // with !!. If no unit has level unitLevel, unitId, unitName and unitRelationMaster
                // keep their earlier values.
                if (i.level == unitLevel) {
                    unitId = i.unit_id
                    unitName = i.name
                    unitRelationMaster = i.relation_master
                    break
                }
            }
            canEditPackage = !isModify or isBatchOn
            // The package flag is computed just above: the row is editable for a new line or in
            // batch mode, and only a modify without batch mode locks it. Kotlin's or and and
            // evaluate both sides. Example: isModify true and isBatchOn false give false.
            tv_title1.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_package.isEnabled = canEditPackage
            et_package.isEnabled = canEditPackage
            et_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_111928}else{R.color.color_9CA3AF}))
            // Typing a count stores it and recomputes the subtotal as count times (price plus
            // commission).
            et_package.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    packageNum = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            if(packageUnit.isNullOrEmpty()){
                packageUnit=item?.package_unit_name
            }
            rtv_unit_package.text=unitName
            // Only outside modify mode does the unit chip get the dropdown styling and open the
            // unit popup; in modify mode the unit cannot be changed here.
            if (!isModify) {
                rtv_unit_package.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_F3F4F6))
                rtv_unit_package.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
                rtv_unit_package.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
                rtv_unit_package.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        showMultiUnitPopup(rtv_unit_package, item)
                    }
                })
                rtv_unit_package.setPadding(SizeUtils.dp2px(4f), SizeUtils.dp2px(2f), SizeUtils.dp2px(4f), SizeUtils.dp2px(2f))
                rtv_unit_package.setWidth(SizeUtils.dp2px(45f))
                ll_bg_package.setNeedTouchView(rtv_unit_package)
            }
            rtv_unit_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams0=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams0.weight=1f
            view1.layoutParams=layoutParams0
            ll_item_content1.addView(view1)
            if (canEditPackage) {
                showContentTagList.add(Touch_package)
            }

            // Price stays editable (see canEditPrice), so this always picks the enabled colours.
            tv_title4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_price.isEnabled = canEditPrice
            et_price.isEnabled = canEditPrice
            et_price.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(price.isNullOrEmpty()){
                price=NumberUtils.toStringDecimal(item?.price)
            }
            et_price.setText(this.price)
            et_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    price = NumberUtils.toStringDecimal(s.toString())
                    // Skipped while countPrice writes the price; otherwise the recomputed subtotal
                    // would replace the subtotal being typed.
                    if(isPriceChangeListener) {
                        count()
                    }
                }
            })
            // Price, commission and suggested price labels are per the selected unit, so they
            // change after a unit switch.
            tv_unit4.text="元/"+unitName
            tv_unit4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams1=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams1.weight=1f
            layoutParams1.leftMargin=SizeUtils.dp2px(8f)
            view4.layoutParams=layoutParams1
            ll_item_content1.addView(view4)
            if (canEditPrice) {
                showContentTagList.add(Touch_price)
            }

            canEditCommission = !isModify or isBatchOn
            tv_title5.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_commission.isEnabled = canEditCommission
            et_commission.isEnabled = canEditCommission
            et_commission.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_commission.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    commission = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            tv_unit5.text="元/"+unitName
            tv_unit5.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams2=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams2.weight=1f
            layoutParams2.leftMargin=SizeUtils.dp2px(8f)
            view5.layoutParams=layoutParams2
            if(PurchaseSettingsUtils.isOpenCommission()){
                ll_item_content1.addView(view5)
                if(canEditCommission){
                    showContentTagList.add(Touch_commission)
                }
            }

            // Suggested price needs the same new-line-or-batch rule plus unit level "1". Example:
            // batch mode at level "2" gives false.
            canEditSuggestPrice = (!isModify or isBatchOn) and (unitLevel == "1")
            tv_title6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(suggest_price.isNullOrEmpty()){
                suggest_price=NumberUtils.toStringDecimal(item?.suggest_price)
            }
            et_suggest_price.setText(suggest_price)
            et_suggest_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    suggest_price = NumberUtils.toStringDecimal(s.toString())
                }
            })
            tv_unit6.text="元/"+unitName
            tv_unit6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams3=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams3.weight=1f
            // A row gets an 8dp left margin unless it opens its line. With line one full,
            // suggested price opens line two, so it gets no margin there.
            if(ll_item_content1.childCount == 3){
                if(ll_item_content2.childCount>0) {
                    layoutParams3.leftMargin = SizeUtils.dp2px(8f)
                }
            }else{
                layoutParams3.leftMargin=SizeUtils.dp2px(8f)
            }
            view6.layoutParams=layoutParams3
            // The row is laid out only when batch mode, the suggested-price setting and level "1"
            // all hold. Otherwise it is left out of both the layout and the next-key order.
            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice() && unitLevel == "1") {
                if(ll_item_content1.childCount == 3){
                    ll_item_content2.addView(view6)
                } else {
                    ll_item_content1.addView(view6)
                }
                if (canEditSuggestPrice) {
                    showContentTagList.add(Touch_suggest_price)
                }
            }

            canEditShareFee = isCanEditShareFeeTemp
            tv_title7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_share_fee.isEnabled = canEditShareFee
            et_share_fee.isEnabled = canEditShareFee
            et_share_fee.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_share_fee.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    val shareFee = NumberUtils.toStringDecimal(s.toString())
                    share_fee = shareFee
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)
                }
            })
            tv_unit7.text = "元"
            tv_unit7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams4=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams4.weight=1f
            if(ll_item_content1.childCount == 3){
                if(ll_item_content2.childCount>0) {
                    layoutParams4.leftMargin = SizeUtils.dp2px(8f)
                }
            }else{
                layoutParams4.leftMargin=SizeUtils.dp2px(8f)
            }
            view7.layoutParams=layoutParams4
            if (isCanEditShareFeeTemp) {
                if (ll_item_content1.childCount == 3) {
                    ll_item_content2.addView(view7)
                } else {
                    ll_item_content1.addView(view7)
                }
                if (canEditShareFee) {
                    showContentTagList.add(Touch_share_fee)
                }
            }

            canEditSubtotal=isCanEditAmount
            tv_title8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_subtotal.isEnabled=canEditSubtotal
            et_subtotal.isEnabled=canEditSubtotal
            // The subtotal text is red whether or not the row is editable; only the title and unit
            // colours follow canEditSubtotal.
            et_subtotal.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            et_subtotal.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    subtotal = NumberUtils.toStringDecimal(s.toString())
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)

                    // Only a user change reaches this block, because count() and the reset below
                    // clear isTotalChangeListener first; it also needs et_subtotal to be
                    // focusable. When checkTotalEnable passes, the price is back-computed with the
                    // price watcher muted. When it fails, the field is forced to "0" with this
                    // block muted, though subtotal and tv_cost above still update.
                    if (isTotalChangeListener && et_subtotal.isFocusable) {
                        if(checkTotalEnable()){
                            isPriceChangeListener=false
                            countPrice(NumberUtils.toString(s))
                            isPriceChangeListener=true
                        }else{
                            isTotalChangeListener=false
                            et_subtotal.setText("0")
                            isTotalChangeListener=true
                        }
                    }
                }
            })
            tv_unit8.text="元"
            tv_unit8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams5=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            // Weights only matter relative to siblings in the same line. With suggested price
            // alone on line two, weight 2 gives subtotal two thirds of the width; with two
            // siblings each row gets a third, and with none subtotal fills the line.
            if(ll_item_content2.childCount == 1){
                layoutParams5.weight=2f // 剩余变成2份
            }else if(ll_item_content2.childCount == 2){
                layoutParams5.weight=1f // 3个字段都变为1份
            }else{
                layoutParams5.weight=1f
            }
            if(ll_item_content2.childCount>0){
                layoutParams5.leftMargin=SizeUtils.dp2px(8f)
            }
            view8.layoutParams=layoutParams5
            ll_item_content2.addView(view8)
            if(canEditSubtotal){
                showContentTagList.add(Touch_amount)
            }

        }else if(TransformUtil.isFixed(item?.ifFixed)) {
            //固定规格 输入数量 单位：显示规格单位"箱" 单价 佣金 （这里需要计算显示重量和小计）

            canEditPackage =!isModify or isBatchOn
            // Fixed-spec goods: line one holds package, the read-only weight when
            // isOpenFixedWeight is set, and price. Commission, suggested price and share fee fill
            // line one to three rows and then line two, and subtotal goes to line two unless it
            // already has three rows, in which case it goes alone to line three.
            tv_title1.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_package.isEnabled = canEditPackage
            et_package.isEnabled = canEditPackage
            et_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_package.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    packageNum = NumberUtils.toStringDecimal(s.toString())
                    count()
                    // is_fixed was copied from item.ifFixed, so this passes in this branch. The
                    // weight shown is package count times item.fixed_weight, converted to display
                    // units; for example, 4 packages at fixed_weight 2.5 give 10 before
                    // conversion. count() runs first, but ignores weight for fixed goods, so the
                    // order does not change the subtotal.
                    if(TransformUtil.isFixed(is_fixed)){//固定规格的 规格和重量要联动
                        val weightTemp= NumberUtils.mul(NumberUtils.toString(et_package),NumberUtils.toString(item?.fixed_weight))
                        weight = NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(weightTemp)))
                        et_weight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(NumberUtils.toString(weightTemp))))
                    }
                }
            })
            if(packageUnit.isNullOrEmpty()) {
                packageUnit = item?.package_unit_name
            }
            rtv_unit_package.text=packageUnit
            rtv_unit_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams0=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams0.weight=1f
            view1.layoutParams=layoutParams0
            ll_item_content1.addView(view1)
            if (canEditPackage) {
                showContentTagList.add(Touch_package)
            }

            // The weight row is read-only here, so it never joins the next-key order and changes
            // only through the package watcher above.
            canEditWeight = false
            tv_title2.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_weight.isEnabled=canEditWeight
            et_weight.isEnabled=canEditWeight
            et_weight.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_weight.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    weight = NumberUtils.toStringDecimal(s.toString())
                }
            })
            tv_unit2.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_6b7280}else{R.color.color_9CA3AF}))


            val layoutParams1=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams1.weight=1f
            layoutParams1.leftMargin=SizeUtils.dp2px(8f)
            view2.layoutParams=layoutParams1
            // Without the fixed-weight setting the weight row is not laid out, but the package
            // watcher still updates the stored weight and the detached et_weight.
            if(isOpenFixedWeight){
                //开启固定规格重量输入时才显示重量
                ll_item_content1.addView(view2)
                if (canEditWeight) {
                    showContentTagList.add(Touch_weight)
                }
            }

            tv_title4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_price.isEnabled=canEditPrice
            et_price.isEnabled=canEditPrice
            et_price.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(price.isNullOrEmpty()){
                price=NumberUtils.toStringDecimal(item?.price)
            }
            et_price.setText(this.price)
            et_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    price = NumberUtils.toStringDecimal(s.toString())
                    if(isPriceChangeListener) {
                        count()
                    }
                }
            })
            // Price is labelled per package unit, and setConfirmData converts it back with the
            // fixed flag set.
            tv_unit4.text="元/"+item?.package_unit_name
            tv_unit4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams2=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams2.weight=1f
            layoutParams2.leftMargin=SizeUtils.dp2px(8f)
            view4.layoutParams=layoutParams2
            ll_item_content1.addView(view4)
            if (canEditPrice) {
                showContentTagList.add(Touch_price)
            }

            canEditCommission = !isModify or isBatchOn
            tv_title5.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_commission.isEnabled=canEditCommission
            et_commission.isEnabled=canEditCommission
            et_commission.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_commission.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    commission = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            tv_unit5.text="元/"+item?.package_unit_name
            tv_unit5.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams3=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams3.weight=1f
            // Line one already holds three rows when the weight row is shown, so commission then
            // opens line two without a margin.
            if(ll_item_content1.childCount == 3){
                if(ll_item_content2.childCount>0) {
                    layoutParams3.leftMargin = SizeUtils.dp2px(8f)
                }
            } else {
                layoutParams3.leftMargin = SizeUtils.dp2px(8f)
            }
            view5.layoutParams=layoutParams3
            if(PurchaseSettingsUtils.isOpenCommission()){
                if(ll_item_content1.childCount == 3){
                    ll_item_content2.addView(view5)
                } else {
                    ll_item_content1.addView(view5)
                }
                if(canEditCommission){
                    showContentTagList.add(Touch_commission)
                }
            }

            canEditSuggestPrice = (!isModify or isBatchOn) and (unitLevel == "1")
            tv_title6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(suggest_price.isNullOrEmpty()){
                suggest_price=NumberUtils.toStringDecimal(item?.suggest_price)
            }
            et_suggest_price.setText(suggest_price)
            et_suggest_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    suggest_price = NumberUtils.toStringDecimal(s.toString())
                }
            })
            tv_unit6.text="元/"+item?.package_unit_name
            tv_unit6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams4=LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams4.weight=1f
            if(ll_item_content1.childCount == 3){
                if(ll_item_content2.childCount>0) {
                    layoutParams4.leftMargin = SizeUtils.dp2px(8f)
                }
            } else {
                layoutParams4.leftMargin = SizeUtils.dp2px(8f)
            }
            view6.layoutParams=layoutParams4
            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice() && unitLevel == "1") {
                if(ll_item_content1.childCount == 3){
                    ll_item_content2.addView(view6)
                } else {
                    ll_item_content1.addView(view6)
                }
                if (canEditSuggestPrice) {
                    showContentTagList.add(Touch_suggest_price)
                }
            }

            canEditShareFee = isCanEditShareFeeTemp
            tv_title7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_share_fee.isEnabled = canEditShareFee
            et_share_fee.isEnabled = canEditShareFee
            et_share_fee.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_share_fee.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    val shareFee = NumberUtils.toStringDecimal(s.toString())
                    share_fee = shareFee
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)
                }
            })
            tv_unit7.text = "元"
            tv_unit7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams5=LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams5.weight=1f
            if(ll_item_content1.childCount == 3){
                if(ll_item_content2.childCount>0) {
                    layoutParams5.leftMargin = SizeUtils.dp2px(8f)
                }
            } else {
                layoutParams5.leftMargin = SizeUtils.dp2px(8f)
            }
            view7.layoutParams=layoutParams5
            if (isCanEditShareFeeTemp) {
                if(ll_item_content1.childCount == 3){
                    ll_item_content2.addView(view7)
                } else {
                    ll_item_content1.addView(view7)
                }
                if (canEditShareFee) {
                    showContentTagList.add(Touch_share_fee)
                }
            }

            canEditSubtotal=isCanEditAmount
            tv_title8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_subtotal.isEnabled=canEditSubtotal
            et_subtotal.isEnabled=canEditSubtotal
            et_subtotal.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            et_subtotal.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    subtotal = NumberUtils.toStringDecimal(s.toString())
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)

                    if (isTotalChangeListener && et_subtotal.isFocusable) {
                        if(checkTotalEnable()){
                            isPriceChangeListener=false
                            countPrice(NumberUtils.toString(s))
                            isPriceChangeListener=true
                        }else{
                            isTotalChangeListener=false
                            et_subtotal.setText("0")
                            isTotalChangeListener=true
                        }
                    }
                }
            })
            tv_unit8.text="元"
            tv_unit8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams6=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            // Example: fixed weight, commission, suggested price and share fee all on gives
            // package, weight, price / commission, suggested price, share fee / subtotal. Subtotal
            // opens line three alone, so its weight makes it fill that line.
            if(ll_item_content2.childCount == 1){
                layoutParams6.weight=2f // 剩余变成2份
            }else if(ll_item_content2.childCount == 2){
                layoutParams6.weight=1f // 3个字段都变为1份
            }else{
                layoutParams6.weight=1f
            }
            // No margin when subtotal opens line three, because it is then the first row in its
            // line.
            if(ll_item_content2.childCount>0 && ll_item_content2.childCount!=3) {
                layoutParams6.leftMargin = SizeUtils.dp2px(8f)
            }
            view8.layoutParams=layoutParams6
            if(ll_item_content2.childCount!=3){
                ll_item_content2.addView(view8)
            }else{
                ll_item_content3.addView(view8)
            }
            if(canEditSubtotal){
                showContentTagList.add(Touch_amount)
            }
        } else if(TransformUtil.isBulk(item?.ifFixed)) {
            //散装
            canEditWeight = !isModify or isBatchOn
            // Bulk goods have no package or commission row. Line one holds weight, tare when the
            // tare setting is on, and price. Suggested price and share fee go to line one while it
            // has fewer than three rows, then to line two. Subtotal ends line two, or opens line
            // three when line two is full.
            tv_title2.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_weight.isEnabled=canEditWeight
            et_weight.isEnabled=canEditWeight
            et_weight.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_weight.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    weight = NumberUtils.toStringDecimal(s.toString())
                    // Weight and tare both feed count(), which multiplies net weight (weight minus
                    // tare) by the price.
                    count()
                }
            })
            tv_unit2.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams0=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams0.weight=1f
            view2.layoutParams=layoutParams0
            ll_item_content1.addView(view2)
            if (canEditWeight) {
                showContentTagList.add(Touch_weight)
            }

            canEditTare = !isModify or isBatchOn
            tv_title3.setTextColor(ContextCompat.getColor(context, if (canEditTare){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_tare.isEnabled=canEditTare
            et_tare.isEnabled=canEditTare
            et_tare.setTextColor(ContextCompat.getColor(context, if (canEditTare){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_tare.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    tare = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            tv_unit3.setTextColor(ContextCompat.getColor(context, if (canEditTare){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams1=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams1.weight=1f
            layoutParams1.leftMargin=SizeUtils.dp2px(8f)
            view3.layoutParams=layoutParams1
            if(PurchaseSettingsUtils.isOpenTare()){
                ll_item_content1.addView(view3)
                if(canEditTare){
                    showContentTagList.add(Touch_tare)
                }
            }

            tv_title4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_price.isEnabled=canEditPrice
            et_price.isEnabled=canEditPrice
            et_price.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(price.isNullOrEmpty()){
                // Bulk prices are shown per display weight unit through getPriceWithUnit(false,
                // …). setConfirmData and count() convert back with getPriceWithUnitInverse(false,
                // …).
                price=NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false,item?.price))
            }
            et_price.setText(this.price)
            et_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    price = NumberUtils.toStringDecimal(s.toString())
                    if(isPriceChangeListener) {
                        count()
                    }
                }
            })
            tv_unit4.text="元/"+ UnitUtils.getWeightUnit()
            tv_unit4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams2=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams2.weight=1f
            layoutParams2.leftMargin=SizeUtils.dp2px(8f)
            view4.layoutParams=layoutParams2
            ll_item_content1.addView(view4)
            if (canEditPrice) {
                showContentTagList.add(Touch_price)
            }

            canEditSuggestPrice = (!isModify or isBatchOn) and (unitLevel == "1")
            tv_title6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(suggest_price.isNullOrEmpty()){
                suggest_price=NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false,item?.suggest_price))
            }
            et_suggest_price.setText(suggest_price)
            et_suggest_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    suggest_price = NumberUtils.toStringDecimal(s.toString())
                }
            })
            tv_unit6.text="元/"+UnitUtils.getWeightUnit()
            tv_unit6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams3=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams3.weight=1f
            // A row placed on line one after its first member gets a margin. A row moved to line
            // two because line one is full does not.
            if(ll_item_content1.childCount!=3){
                layoutParams3.leftMargin=SizeUtils.dp2px(8f)
            }
            view6.layoutParams=layoutParams3
            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice() && unitLevel == "1") {
                if(ll_item_content1.childCount!=3){
                    ll_item_content1.addView(view6)
                }else{
                    ll_item_content2.addView(view6)
                }
                if (canEditSuggestPrice) {
                    showContentTagList.add(Touch_suggest_price)
                }
            }

            canEditShareFee = isCanEditShareFeeTemp
            tv_title7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_share_fee.isEnabled = canEditShareFee
            et_share_fee.isEnabled = canEditShareFee
            et_share_fee.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_share_fee.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    val shareFee = NumberUtils.toStringDecimal(s.toString())
                    share_fee = shareFee
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)
                }
            })
            tv_unit7.text = "元"
            tv_unit7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams4=LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams4.weight=1f
            if(ll_item_content1.childCount!=3){
                layoutParams4.leftMargin=SizeUtils.dp2px(8f)
            }
            view7.layoutParams=layoutParams4
            if (isCanEditShareFeeTemp) {
                if(ll_item_content1.childCount != 3){
                    ll_item_content1.addView(view7)
                }else{
                    ll_item_content2.addView(view7)
                }
                if (canEditShareFee) {
                    showContentTagList.add(Touch_share_fee)
                }
            }

            canEditSubtotal=isCanEditAmount
            tv_title8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_subtotal.isEnabled=canEditSubtotal
            et_subtotal.isEnabled=canEditSubtotal
            et_subtotal.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            et_subtotal.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    subtotal = NumberUtils.toStringDecimal(s.toString())
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)

                    if (isTotalChangeListener && et_subtotal.isFocusable) {
                        if(checkTotalEnable()){
                            isPriceChangeListener=false
                            countPrice(NumberUtils.toString(s))
                            isPriceChangeListener=true
                        }else{
                            isTotalChangeListener=false
                            et_subtotal.setText("0")
                            isTotalChangeListener=true
                        }
                    }
                }
            })
            tv_unit8.text="元"
            tv_unit8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams5=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            if(ll_item_content2.childCount == 1){
                layoutParams5.weight=2f // 剩余变成2份
            }else if(ll_item_content2.childCount == 2){
                layoutParams5.weight=1f // 3个字段都变为1份
            }else{
                layoutParams5.weight=1f
            }
            if(ll_item_content2.childCount>0 && ll_item_content2.childCount!=3){
                layoutParams5.leftMargin=SizeUtils.dp2px(8f)
            }
            view8.layoutParams=layoutParams5
            if(ll_item_content2.childCount!=3){
                ll_item_content2.addView(view8)
            }else{
                ll_item_content3.addView(view8)
            }
            if(canEditSubtotal){
                showContentTagList.add(Touch_amount)
            }
        } else {
            //普通规格
            canEditPackage=!isModify or isBatchOn
            // Standard goods, and any type the three earlier checks reject: line one holds
            // package, weight and, with the tare setting on, tare. Price then opens line two;
            // commission and suggested price follow on line two, and share fee and subtotal go to
            // line three once line two holds three rows. Example: all settings on gives package,
            // weight, tare / price, commission, suggested price / share fee, subtotal.
            tv_title1.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_package.isEnabled=canEditPackage
            et_package.isEnabled=canEditPackage
            et_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_package.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    packageNum = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            if(packageUnit.isNullOrEmpty()) {
                packageUnit = item?.package_unit_name
            }
            rtv_unit_package.text=packageUnit
            rtv_unit_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams0=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams0.weight=1f
            view1.layoutParams=layoutParams0
            ll_item_content1.addView(view1)
            if (canEditPackage) {
                showContentTagList.add(Touch_package)
            }

            canEditWeight = !isModify or isBatchOn
            tv_title2.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_weight.isEnabled=canEditWeight
            et_weight.isEnabled=canEditWeight
            et_weight.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_weight.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    weight = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            tv_unit2.setTextColor(ContextCompat.getColor(context, if (canEditWeight){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams1=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams1.weight=1f
            layoutParams1.leftMargin=SizeUtils.dp2px(8f)
            view2.layoutParams=layoutParams1
            ll_item_content1.addView(view2)
            if (canEditWeight) {
                showContentTagList.add(Touch_weight)
            }

            canEditTare = !isModify or isBatchOn
            tv_title3.setTextColor(ContextCompat.getColor(context, if (canEditTare){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_tare.isEnabled=canEditTare
            et_tare.isEnabled=canEditTare
            et_tare.setTextColor(ContextCompat.getColor(context, if (canEditTare){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_tare.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    tare = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            tv_unit3.setTextColor(ContextCompat.getColor(context, if (canEditTare){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams2=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams2.weight=1f
            layoutParams2.leftMargin=SizeUtils.dp2px(8f)
            view3.layoutParams=layoutParams2
            if(PurchaseSettingsUtils.isOpenTare()){
                ll_item_content1.addView(view3)
                if(canEditTare){
                    showContentTagList.add(Touch_tare)
                }
            }

            tv_title4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_price.isEnabled=canEditPrice
            et_price.isEnabled=canEditPrice
            et_price.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(price.isNullOrEmpty()){
                price=NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false,item?.price))
            }
            et_price.setText(this.price)
            et_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    price = NumberUtils.toStringDecimal(s.toString())
                    if(isPriceChangeListener) {
                        count()
                    }
                }
            })
            tv_unit4.text="元/"+ UnitUtils.getWeightUnit()
            tv_unit4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams3=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams3.weight=1f
            // With tare on, price opens line two, so it gets no margin; otherwise it is the third
            // row of line one.
            layoutParams3.leftMargin=if(PurchaseSettingsUtils.isOpenTare()) 0 else SizeUtils.dp2px(8f)
            view4.layoutParams=layoutParams3
            if(PurchaseSettingsUtils.isOpenTare()){
                ll_item_content2.addView(view4)
            }else{
                ll_item_content1.addView(view4)
            }
            if (canEditPrice) {
                showContentTagList.add(Touch_price)
            }

            canEditCommission = !isModify or isBatchOn
            tv_title5.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_commission.isEnabled=canEditCommission
            et_commission.isEnabled=canEditCommission
            et_commission.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_commission.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    commission = NumberUtils.toStringDecimal(s.toString())
                    count()
                }
            })
            tv_unit5.text="元/"+item?.package_unit_name
            tv_unit5.setTextColor(ContextCompat.getColor(context, if (canEditCommission){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams4=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams4.weight=1f
            // Commission takes a margin only when price or another row already sits on line two.
            if(ll_item_content2.childCount>0){
                layoutParams4.leftMargin=SizeUtils.dp2px(8f)
            }
            view5.layoutParams=layoutParams4

            if(PurchaseSettingsUtils.isOpenCommission()){
                ll_item_content2.addView(view5)
                if(canEditCommission){
                    showContentTagList.add(Touch_commission)
                }
            }

            canEditSuggestPrice = (!isModify or isBatchOn) and (unitLevel == "1")
            tv_title6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.isEnabled = canEditSuggestPrice
            et_suggest_price.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(suggest_price.isNullOrEmpty()){
                suggest_price=NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false,item?.suggest_price))
            }
            et_suggest_price.setText(suggest_price)
            et_suggest_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    suggest_price = NumberUtils.toStringDecimal(s.toString())
                }
            })
            tv_unit6.text="元/"+UnitUtils.getWeightUnit()
            tv_unit6.setTextColor(ContextCompat.getColor(context, if (canEditSuggestPrice){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams5=LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams5.weight=1f
            if(ll_item_content2.childCount>0) {
                layoutParams5.leftMargin = SizeUtils.dp2px(8f)
            }
            view6.layoutParams=layoutParams5

            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice() && unitLevel == "1") {
                ll_item_content2.addView(view6)
                if (canEditSuggestPrice) {
                    showContentTagList.add(Touch_suggest_price)
                }
            }

            canEditShareFee = isCanEditShareFeeTemp
            tv_title7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_share_fee.isEnabled = canEditShareFee
            et_share_fee.isEnabled = canEditShareFee
            et_share_fee.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_share_fee.addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    val shareFee = NumberUtils.toStringDecimal(s.toString())
                    share_fee = shareFee
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)
                }
            })
            tv_unit7.text = "元"
            tv_unit7.setTextColor(ContextCompat.getColor(context, if (canEditShareFee){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams6=LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams6.weight=1f
            if (ll_item_content2.childCount == 3) {
                if (ll_item_content3.childCount > 0) {
                    layoutParams6.leftMargin = SizeUtils.dp2px(8f)
                }
            }else{
                if(ll_item_content2.childCount>0) {
                    layoutParams6.leftMargin = SizeUtils.dp2px(8f)
                }
            }
            view7.layoutParams=layoutParams6
            if (isCanEditShareFeeTemp) {
                // Share fee moves to line three only when line two already holds price, commission
                // and suggested price.
                if(ll_item_content2.childCount==3){
                    ll_item_content3.addView(view7)
                }else{
                    ll_item_content2.addView(view7)
                }
                if (canEditShareFee) {
                    showContentTagList.add(Touch_share_fee)
                }
            }

            canEditSubtotal=isCanEditAmount
            tv_title8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_subtotal.isEnabled=canEditSubtotal
            et_subtotal.isEnabled=canEditSubtotal
            et_subtotal.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            et_subtotal.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    subtotal = NumberUtils.toStringDecimal(s.toString())
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)

                    if (isTotalChangeListener && et_subtotal.isFocusable) {
                        if(checkTotalEnable()){
                            isPriceChangeListener=false
                            countPrice(NumberUtils.toString(s))
                            isPriceChangeListener=true
                        }else{
                            isTotalChangeListener=false
                            et_subtotal.setText("0")
                            isTotalChangeListener=true
                        }
                    }
                }
            })
            tv_unit8.text="元"
            tv_unit8.setTextColor(ContextCompat.getColor(context, if (canEditSubtotal){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            val layoutParams7=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            // Subtotal takes two shares when it is paired with one row, so it spans two thirds of
            // its line. Example: share fee alone on line three gives subtotal weight 2 there.
            if(ll_item_content3.childCount == 1){
                layoutParams7.weight=2f // 剩余变成2份
            }else if(ll_item_content2.childCount == 1){
                layoutParams7.weight=2f // 剩余变成2份
            }else{
                layoutParams7.weight=1f
            }
            if(ll_item_content2.childCount==3){
                if(ll_item_content3.childCount>0) {
                    layoutParams7.leftMargin = SizeUtils.dp2px(8f)
                }
            }else{
                if(ll_item_content2.childCount>0) {
                    layoutParams7.leftMargin = SizeUtils.dp2px(8f)
                }
            }
            view8.layoutParams=layoutParams7
            if(ll_item_content2.childCount==3){
                ll_item_content3.addView(view8)
            }else{
                ll_item_content2.addView(view8)
            }
            if(canEditSubtotal){
                showContentTagList.add(Touch_amount)
            }
        }


        //最后 把三个布局添加进去
        ll_item_content.addView(ll_item_content1)
        // Lines one and two are always added, even when empty. Line three is added only when it
        // received a row.
        ll_item_content.addView(ll_item_content2)
        if(ll_item_content3.childCount!=0){
            ll_item_content.addView(ll_item_content3)
        }

        //刷新view后选中第一项
        if(showContentTagList.size>0){
            // Focusing the first editable row goes through touch(), so opening the dialog already
            // marks that row's change flag as "1". With no editable row, the keyboard view is
            // hidden and onNext has nothing to cycle through.
            touch(showContentTagList[0])
        } else {
            helperBase.keyboardView.visibility = View.GONE
        }
    }

    /**
     * Decides whether a typed subtotal may be turned into a unit price. For fixed and multi-unit
     * goods it requires a positive package count; for bulk and calibration goods it requires
     * weight minus tare above zero, which is the divisor countPrice uses for those types. It reads
     * the input fields directly. Example: bulk goods with weight 5 and tare 5 give 0, so it shows
     * a toast and returns false.
     */
    private fun checkTotalEnable(): Boolean {
        if ((TransformUtil.isFixed(item?.ifFixed) || TransformUtil.isFixedMultiUnit(item?.ifFixed)) && NumberUtils.toDouble(et_package.text.toString()) <= 0) {
            ToastUtils.show("使用小计功能时候，商品数量不能为0！")
            return false
        }
        // Calibration and bulk goods check weight minus tare instead of count. Any other metering type passes
        // both checks.
        if (TransformUtil.isCalibration(item?.ifFixed) || TransformUtil.isBulk(item?.ifFixed)) {
            if (NumberUtils.toDouble(et_weight.text.toString()) - NumberUtils.toDouble(et_tare.text.toString()) <= 0) {
                ToastUtils.show("使用小计功能时候，商品重量不能为0！")
                return false
            }
        }
        return true
    }

    /**
     * Handles focus that arrives other than through touch(), applying the same tag and flag rules;
     * losing focus changes nothing. Focus on price sets isAmountChange instead of isPriceChange
     * when the amount is editable, and focus on share fee sets no flag.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val viewId = v?.id
        if (v === et_package) {
            if (hasFocus) {
                currentFocusTag = Touch_package
                isPackageChange = "1"
            }
        } else if (v === et_weight) {
            if (hasFocus) {
                currentFocusTag = Touch_weight
                isWeightChange = "1"
            }
        } else if (v === et_tare) {
            if (hasFocus) {
                currentFocusTag = Touch_tare
                isTareChange = "1"
            }
        } else if (v === et_price) {
            if (hasFocus) {
                currentFocusTag = Touch_price
                if (isCanEditAmount) {
                    isAmountChange = "1"
                } else isPriceChange = "1"
            }
        } else if (v === et_commission) {
            if (hasFocus) {
                currentFocusTag = Touch_commission
                isCommissionChange = "1"
            }
        } else if (v === et_suggest_price) {
            if (hasFocus) {
                currentFocusTag = Touch_suggest_price
                isSuggestPriceChange = "1"
            }
        } else if (v === et_share_fee) {
            if (hasFocus) {
                currentFocusTag = Touch_share_fee
            }
        } else if (v === et_subtotal) {
            if (hasFocus) {
                currentFocusTag = Touch_amount
                isAmountChange = "1"
            }
        }
    }

    /**
     * 切换当前焦点：重置各输入框背景，高亮选中的输入框并绑定键盘
     */
    fun touch(tag: String) {
        // Resets every background first, so exactly one row carries the red stroke. The reset
        // follows each row's edit flag, so locked rows stay grey. A tag matching no constant
        // leaves every row unhighlighted and the keyboard where it was.
        currentFocusTag = tag

        ll_bg_package.setBackgroundResource(if (canEditPackage)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_weight.setBackgroundResource(if (canEditWeight)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_tare.setBackgroundResource(if (canEditTare)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_price.setBackgroundResource(if (canEditPrice)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_commission.setBackgroundResource(if (canEditCommission) R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_suggest_price.setBackgroundResource(if (canEditSuggestPrice)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_share_fee.setBackgroundResource(if (canEditShareFee)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)
        ll_bg_subtotal.setBackgroundResource(if (canEditSubtotal)  R.drawable.shape_rec_str_2_e5e7eb_r8_white_bg else R.drawable.shape_rec_str_2_e5e7eb_r8_f9fafb_bg)


        if (tag == Touch_package) {
            ll_bg_package.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)

            helperBase.attachTo(et_package)
            // Besides attaching the keyboard, each branch sets its field's change flag. Only
            // selecting the field is needed, not editing it.
            isPackageChange = "1"
        } else if (tag == Touch_weight) {
            ll_bg_weight.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_weight)
            isWeightChange = "1"
        } else if (tag == Touch_tare) {
            ll_bg_tare.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_tare)
            isTareChange = "1"
        } else if (tag == Touch_price) {
            ll_bg_price.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_price)
            // Selecting price marks the amount as changed instead of the price whenever the
            // subtotal is editable, matching onFocusChange.
            if (isCanEditAmount) {
                isAmountChange = "1"
            } else isPriceChange = "1"
        } else if (tag == Touch_commission) {
            ll_bg_commission.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_commission)
            isCommissionChange = "1"
        } else if (tag == Touch_suggest_price) {
            ll_bg_suggest_price.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_suggest_price)
            isSuggestPriceChange = "1"
        } else if (tag == Touch_share_fee) {
            ll_bg_share_fee.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_share_fee)
        } else if (tag == Touch_amount) {
            ll_bg_subtotal.setBackgroundResource(R.drawable.shape_str_f40c0c_stroke_width_2dp_r8)
            helperBase.attachTo(et_subtotal)
            isAmountChange = "1"
        }
    }

    /**
     * Lists item's units in a popup anchored to the given view. Picking a different level rescales
     * commission, stores the new unit, resets one dependent value and rebuilds the inputs. Picking
     * the current level only closes the popup.
     */
    private fun showMultiUnitPopup(view: View, item: GoodsItem?) {
        val spinnerPop = ProductMultiUnitSelectPop(mContext)
        val units: MutableList<ProductMultiUnitEntity> = ArrayList()
        // Builds new ProductMultiUnitEntity objects, copying five fields from each unit in
        // item.unit_list. A null item or list gives an empty popup.
        item?.unit_list?.let {
            for (unit in it) {
                val unitCopy = ProductMultiUnitEntity()
                unitCopy.unit_id = unit.unit_id
                unitCopy.name = unit.name
                unitCopy.level = unit.level
                unitCopy.cost_price = unit.cost_price
                unitCopy.relation_master = unit.relation_master
                units.add(unitCopy)
            }
        }

        val adapter = ProductMultiUnitSelectAdapter(units)
        // Marks the currently selected unit in the adapter by its id.
        adapter.selectUnitId = unitId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(view)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val unit = adapter.getItem(i) as ProductMultiUnitEntity?
                if (unitLevel == unit?.level) {
                    // Same level as the current unit: nothing is recomputed or rebuilt.
                    spinnerPop.dismiss()
                    return
                }
                // 更新佣金
                val currentRelationMaster = NumberUtils.toStringDecimal(
                    NumberUtils.div(
                        NumberUtils.toString(unitRelationMaster),
                        NumberUtils.toString(unit?.relation_master)
                    )
                )
                // Must run before unitRelationMaster is replaced, because the factor divides the
                // old unit's relation_master by the new one's. Example: old "10" and new "1" give
                // factor 10, so commission 0.5 becomes 5.
                countCommission(currentRelationMaster)
                unitLevel = unit?.level
                unitId = unit?.unit_id
                unitRelationMaster = unit?.relation_master
                unitName = unit?.name
                packageUnit = unit?.name
                // 切换到一级单位时清空数量，否则清空建议价
                if (unitLevel == "1") {
                    // Switching to level "1" resets the count to "0"; any other level resets the
                    // suggested price, whose row only exists at level "1".
                    packageNum = "0"
                } else {
                     suggest_price = "0"
                }
                // refreshInputView must come first, since it inflates new inputs. The filter then
                // lands on the new et_package, and count() writes the subtotal into the new
                // et_subtotal.
                refreshInputView()
                setNumberInputFilter()
                count()
                spinnerPop.dismiss()
            }
        })
    }

    /**
     * Example: fixed multi-unit goods at level "1" accept only integers; every other case allows
     * two decimals. The filter replaces any filters on et_package.
     */
    private fun setNumberInputFilter() {
        // 固定: 一级单位只能整数
        val filters: Array<InputFilter> =  if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(is_fixed)) {
            arrayOf(
                IntegerValueFilter()
            )
        } else {
            arrayOf(
                FloorValueFilter().setDigits(2)
            )
        }
        et_package.filters = filters
    }

    /**
     * Writes the subtotal from the stored strings. Fixed and multi-unit goods use count × price +
     * count × commission; for example, 3 × 20 + 3 × 0.5 = 61.5. Other types use net weight (weight
     * − tare), converted back from display units, times the price converted back with
     * getPriceWithUnitInverse, plus count × commission. If the conversions leave the numbers
     * unchanged, (12 − 2) × 3 + 2 × 1 = 32.
     */
    private fun count() {
        //价格
        val priceWithUnit = price
        //数量
        val fee = packageNum
        //重量去皮
        val tareWithUnit = tare
        val weightWithUnit = weight
        val feeStrIn: String = NumberUtils.toString(NumberUtils.mul(fee, commission))
        val weightStr: String = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weightWithUnit, tareWithUnit)))
        //按件时候
        val costIncludingCommissionStrIn = if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            NumberUtils.add(NumberUtils.mul(fee, priceWithUnit), feeStrIn)
        } else {
            //不是按件的时候
            NumberUtils.add(NumberUtils.mul(
                    weightStr, UnitUtils.getPriceWithUnitInverse(false, priceWithUnit)), feeStrIn)
        }
        // Mutes the subtotal watcher so this program write does not trigger countPrice().
        isTotalChangeListener = false
        et_subtotal.setText(NumberUtils.toStringDecimal(costIncludingCommissionStrIn))
        isTotalChangeListener = true
    }

    /**
     * Inverse of count(): it removes the commission part from the total and divides by count or
     * net weight. Example for fixed goods: (61.5 − 3 × 0.5) / 3 = 20. For other types, the
     * per-weight result goes through UnitUtils.getPriceWithUnit before it is shown.
     */
    private fun countPrice(costIncludingCommissionStrIn: String?) {
        //数量
        val fee = packageNum
        //重量去皮
        val tareWithUnit = tare
        val weightWithUnit = weight
        val feeStrIn = NumberUtils.toString(NumberUtils.mul(fee, commission))
        val weightStr: String = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(NumberUtils.sub(weightWithUnit, tareWithUnit)))
        //按件时候
        val priceStr = if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.sub(costIncludingCommissionStrIn, feeStrIn), fee))
        } else {
            //总价算单价
            NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(
                    java.lang.String.valueOf(NumberUtils.div(NumberUtils.sub(costIncludingCommissionStrIn, feeStrIn), weightStr))))
        }

        //屏蔽字段变更的监听器
        isPriceChangeListener = false
        et_price.setText(priceStr)
        isPriceChangeListener = true
    }

    /**
     * 佣金
     */
    private fun countCommission(packageNumStr: String?) {

        // Multiplies the stored commission by the given factor and writes it to et_commission.
        // That write reaches the commission watcher, which stores the new value and calls count(),
        // so the rebuilt view picks it up. Example: commission 0.5 with factor 10 gives 5.
        val commissionStr = commission
        val packageNumCommissionIn = NumberUtils.mul(NumberUtils.toString(packageNumStr), commissionStr)
        et_commission.setText(NumberUtils.toStringDecimal(packageNumCommissionIn))
    }

    /**
     * Validates the entries, converts them back to base units and calls onConfirm. Each failed
     * check shows a toast and returns early, so the dialog stays open.
     */
    private fun setConfirmData() {
        if (!currentFocusTag.isNullOrEmpty()) {
            // Re-touching the focused row re-attaches the keyboard to it and sets its change flag
            // again before the values are read.
            touch(currentFocusTag!!)
        }
        // These checks apply only to bulk and calibration goods. Example: weight 3 with tare 3
        // fails the second check because net weight must be positive.
        if ((et_weight.text.isNullOrEmpty())
            && (TransformUtil.isBulk(is_fixed) || TransformUtil.isCalibration(is_fixed))) {
            ToastUtils.show("商品重量不能为0")
            return
        }
        val weightValue = NumberUtils.toDouble(et_weight)
        val weightTare = NumberUtils.toDouble(et_tare)
        if ((weightValue <= weightTare) && (TransformUtil.isBulk(is_fixed) || TransformUtil.isCalibration(is_fixed))) {
            ToastUtils.showShort("商品重量不能小于去皮")
            return
        }
        // GoodUtil.isBeyond returning false means the subtotal is out of range, and the confirm
        // stops here.
        if (!GoodUtil.isBeyond(et_subtotal)) {
            ToastUtils.showShort("已超出数值范围！")
            return
        }

        //总价
        val totalForm: String = NumberUtils.toString(et_subtotal)
        //数量
        val countForm = NumberUtils.toDouble(et_package)
        //重量去皮
        val weightForm = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(et_weight))
        // Price and suggested price convert back with a flag that is true for fixed and multi-unit
        // goods, whose labels show a price per package unit.
        val tareForm = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(et_tare))
        //单价
        val priceForm: String = NumberUtils.toString(UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed),
                    NumberUtils.toString(et_price)))
        //佣金
        val commissionForm: String = NumberUtils.toString(et_commission)
        //建议零售价
        val suggestPriceForm: String = NumberUtils.toString(UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed),
                    NumberUtils.toString(et_suggest_price)))

        // Fixed and multi-unit goods need a positive count. Calibration goods need one too, unless
        // canGoodsPackageValueBeZero finds the same goods already selected with a non-zero count;
        // in that case, and for every other type, the weight must be positive. Example:
        // calibration with count 0 and a matching selected item of count 2 passes on to the weight
        // check.
        if (TransformUtil.isFixed(is_fixed) or TransformUtil.isFixedMultiUnit(is_fixed)) {
            if (countForm <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
            }
        } else if (TransformUtil.isCalibration(is_fixed) &&
                !canGoodsPackageValueBeZero()
                && countForm <= 0) {
                ToastUtils.show("商品数量不能为0")
                return
        } else {
            if (NumberUtils.toDouble(weightForm) <= 0) {
                ToastUtils.show("商品重量不能为0")
                return
            }
        }
        // The change flags are sent as they stand: the item's values from initDialog, or "1" for
        // fields touched, focused or edited in this showing.
        onClickListener?.onConfirm(NumberUtils.toStringDecimal(countForm),
                NumberUtils.toString(weightForm),
                NumberUtils.toString(tareForm),
                priceForm,
                commissionForm,
                suggestPriceForm,
                source_code,
                totalForm,
                unitId,
                unitLevel,
                unitName,
                et_share_fee.text.toString(),
                isSourceChange,
                isPackageChange,
                isWeightChange,
                isTareChange,
                isCommissionChange,
                isPriceChange,
                isSuggestPriceChange,
                isAmountChange)
        // Reached only when every check passed. Dismissing does not reset the stored values, so a
        // later show() starts from them.
        dismiss()
    }

    /**
     * 已选商品中存在与当前商品相同、且件数不为0的商品时返回true，即可以不输入数量。
     */
    fun canGoodsPackageValueBeZero(): Boolean {
        // An empty list returns false. Entries are compared with currentItem, which initDialog
        // sets from item on each show().
        for (goodsItem in goodsSelectedListExclude!!) {
            if (GoodUtil.isSameGood(goodsItem, currentItem)) {
                if (NumberUtils.toDouble(goodsItem.packageValue) != 0.0) {
                    return true
                }
            }
        }
        return false
    }

}
