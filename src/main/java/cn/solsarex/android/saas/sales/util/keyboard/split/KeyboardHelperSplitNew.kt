/*
 * Runs a bottom-sheet dialog with a custom numeric keyboard where one SplitSelectedGoods item gets
 * its quantity, weight, tare, prices and totals, then writes the entered values back onto that
 * same entity. Callers must call initDialog before show(). initDialog inflates the layout, wires
 * views and keyboard, fills fields from the entity and, for showType 1 or 2, loads stock.
 * showType, isAgentAndSelf and isOpenShareFee decide which field groups appear, where the
 * keyboard's next key goes and which totals count() writes. Text watchers recompute totals while
 * boolean flags mute them during programmatic setText calls. onFinish validates the input, fills
 * the entity and hands it to onClickListener.
 */
package cn.solsarex.android.saas.sales.util.keyboard.split

import android.annotation.SuppressLint
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AssembleSetEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.order.BoardSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.TareMoreDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.pop.CommonFilterSelectPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SpanUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnBackPressListener
import com.orhanobut.dialogplus.ViewHolder

import java.util.ArrayList

/**
 * One instance holds the dialog, every view reference and the entry state for a single goods item.
 * initDialog reassigns all of it, so the lateinit members are unusable until initDialog has run.
 */
class KeyboardHelperSplitNew {
    /**
     * Built at the end of initView. It is shown by show() and dismissed by back press, the cancel
     * view and a successful onFinish.
     */
    private lateinit var dialog: DialogPlus
    private lateinit var activity: AppCompatActivity

    /**
     * This is mutated in place by onFinish, by the stock callback and by the tare dialog. The same
     * object is the one passed to OnClickListener.onConfirm.
     */
    private lateinit var entity: SplitSelectedGoods
    /**
     * Read from SpUtils when the helper is constructed. Its is_assemble_tare and is_more_tare
     * values, compared with "1", decide whether the tare row and its more-tare link appear for
     * non-fixed goods.
     */
    var assembleSet = SpUtils.get("sp_assemble_settings", AssembleSetEntity::class.java)
    /**
     * Stays 1 until initDialog sets it. Values 1 and 2 use the outbound price and total group
     * (ll_out). Values 3 and 4 use the warehouse row and the inbound price groups. Branches across
     * the class test for exactly these four values.
     */
    private var showType = 1
    /**
     * This only has an effect when showType is 3. It shows the suggest-price row, routes the next
     * key through it, seeds it and writes it back on confirm.
     */
    private var isShowSuggestPrice = false
    //    是否选中商品
    private var isSelect = false
    /**
     * Read once at construction. Together with the entity's is_board flag or an existing board
     * number, it controls the board row in setGoodData and the board check in onFinish.
     */
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    private val isOpenFixedWeight = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Current unit level for multi-unit goods. setGoodData defaults it to "1" when the entity has
     * none, and showMultiUnitDialog changes it. Level "1" limits the quantity field to integers.
     */
    private var unitLevel: String? = null
    private var unitId: String? = null
    private var unitName: String? = null

    /**
     * warehouseId comes from initDialog and is only forwarded to BoardSelectActivity.
     * warehouseChildId is the child warehouse chosen for showType 3 or 4: it is seeded from the
     * entity, replaced by setWarehouse and required by onFinish.
     */
    private var warehouseId: String? = null
    private var warehouseChildId: String? = null

    /**
     * Seeded from the entity in setGoodData and replaced by setBoardId. A non-empty boardNumber
     * keeps the board row visible and makes the board check in onFinish apply, even when the
     * entity's is_board is not "1".
     */
    private var boardId: String? = null
    private var boardNumber: String? = null

    /**
     * isAgentAndSelf is the caller's flag and is used for showType 4. For showType 2 the code
     * instead tests the entity's own is_agent_and_self string against "1".
     */
    private var isAgentAndSelf = false
    private var isOpenShareFee = false

    private lateinit var imgProduct: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvProductType: RoundTextView
    private lateinit var tv_batch_info: TextView

    private lateinit var tv_stock: TextView

    private lateinit var rl_warehouse_child: RelativeLayout
    private lateinit var tv_warehouse_child_name: TextView

    private lateinit var rl_select_board: RelativeLayout
    private lateinit var tv_board_number: TextView

    private lateinit var ll_number: LinearLayout
    private lateinit var tv_number: TextView
    private lateinit var et_number: EditText
    private lateinit var ll_click_unit: FrameLayout
    private lateinit var tv_unit_number: TextView

    private lateinit var ll_weight: LinearLayout
    private lateinit var et_weight: EditText
    private lateinit var tv_unit_weight: TextView

    private lateinit var ll_tare: LinearLayout
    private lateinit var et_tare: EditText
    private lateinit var tv_unit_tare: TextView
    private lateinit var tv_tare_more: TextView

    //    出货价
    private lateinit var ll_out: LinearLayout
    private lateinit var ll_price_out: LinearLayout
    private lateinit var et_price_out: EditText
    private lateinit var tv_unit_price_out: TextView
    private lateinit var ll_total_out: LinearLayout
    private lateinit var et_total_out: EditText

    //    销售出价
    private lateinit var ll_in_one: LinearLayout
    private lateinit var ll_suggest_price: LinearLayout
    private lateinit var et_suggest_price: EditText

    //    入货价
    private lateinit var ll_price_in: LinearLayout
    private lateinit var et_price_in: EditText
    private lateinit var tv_unit_price_in: TextView
    private lateinit var ll_good_amount: LinearLayout
    private lateinit var et_good_amount: EditText

    //    分摊运费
    private lateinit var ll_in_two: LinearLayout
    private lateinit var ll_share_fee: LinearLayout
    private lateinit var et_share_fee: EditText
    private lateinit var ll_total_in: LinearLayout
    private lateinit var et_total_in: EditText

//    底部键盘
    private lateinit var keyBoardView: KeyBoardView_Base //我们自定义的键盘视图
    /**
     * Drives the custom keyboard attached by touch(). onNext and two text watchers read its tag
     * and compare it with the same strings that touch() receives, to learn which field is active.
     */
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    /**
     * Applies a chosen board. The labels are updated first. A positive cost price is converted to
     * the display price unit and put into et_price_out; otherwise that field is cleared. count()
     * must be called explicitly because et_price_out has no text watcher of its own.
     */
    fun setBoardId(boardId: String?, boardNumber: String?, costPrice: String?) {
        this.boardId = boardId
        this.boardNumber = boardNumber
        tv_board_number.text = this.boardNumber
        val price = NumberUtils.toDouble(costPrice)
        if (price > 0) {
            // True for fixed and fixed multi-unit goods, whose price label uses a package unit
            // name rather than the weight unit. This is why the conversion is told which kind of
            // price it handles.
            val isFixedMultiUnit = TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed)
            et_price_out.setText(NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(isFixedMultiUnit, costPrice)))
        } else {
            et_price_out.text = null
        }
        count()
    }

    /**
     * Only the child warehouse id and its label change here; warehouseId, which goes to the board
     * picker, stays as passed to initDialog. onFinish copies the label text into
     * entity.warehouse_name.
     */
    fun setWarehouse(warehouseId: String?, warehouseName: String?) {
        warehouseChildId = warehouseId
        tv_warehouse_child_name.text = warehouseName
    }

    /**
     * Each field is assigned before initView, because initView already branches on showType,
     * entity and the flags. initView must run before initKeyboard, which uses the keyboard helper
     * it creates. setGoodData needs the bound views. The return value lets callers chain show().
     */
    fun initDialog(
        activity: AppCompatActivity,
        showType: Int,
        warehouseId: String?,
        entity: SplitSelectedGoods,
        isSelect: Boolean,
        isShowSuggestPrice: Boolean,
        isAgentAndSelf: Boolean,
        isOpenShareFee: Boolean,
    ): KeyboardHelperSplitNew {
        this.activity = activity
        this.showType = showType
        this.warehouseId = warehouseId
        this.entity = entity
        this.isSelect = isSelect
        this.isShowSuggestPrice = isShowSuggestPrice
        this.isAgentAndSelf = isAgentAndSelf
        this.isOpenShareFee = isOpenShareFee
        // The layout is inflated with no parent. DialogPlus adopts the view through its ViewHolder
        // further down.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_split_one, null)
        initView(view)
        initKeyboard()
        setGoodData()
        if (showType == 1 || showType == 2) {
            tv_stock.visibility = View.VISIBLE
            updateStock()
        } else {
            tv_stock.visibility = View.GONE
        }
        return this
    }

    /**
     * Binds every view, creates the keyboard helper and sets input filters. It then shows or hides
     * groups by showType and goods kind, installs the touch listeners and text watchers, and
     * finally builds the dialog with its click and dismiss handling.
     */
    private fun initView(view: View) {
        imgProduct = view.findViewById(R.id.img_product)
        tvName = view.findViewById(R.id.tv_name)
        tvProductType = view.findViewById(R.id.tv_product_type)
        tv_batch_info = view.findViewById(R.id.tv_batch_info)
        tv_stock = view.findViewById(R.id.tv_stock)
        rl_warehouse_child = view.findViewById(R.id.rl_warehouse_child)
        tv_warehouse_child_name = view.findViewById(R.id.tv_warehouse_child_name)
        rl_select_board = view.findViewById(R.id.rl_select_board)
        tv_board_number = view.findViewById(R.id.tv_board_number)

        ll_number = view.findViewById(R.id.ll_number)
        tv_number = view.findViewById(R.id.tv_number)
        et_number = view.findViewById(R.id.et_number)
        ll_click_unit = view.findViewById(R.id.ll_click_unit)
        tv_unit_number = view.findViewById(R.id.tv_unit_number)

        ll_weight = view.findViewById(R.id.ll_weight)
        et_weight = view.findViewById(R.id.et_weight)
        tv_unit_weight = view.findViewById(R.id.tv_unit_weight)
        ll_tare = view.findViewById(R.id.ll_tare)
        et_tare = view.findViewById(R.id.et_tare)
        tv_unit_tare = view.findViewById(R.id.tv_unit_tare)
        tv_tare_more = view.findViewById(R.id.tv_tare_more)

        ll_out = view.findViewById(R.id.ll_out)
        ll_price_out = view.findViewById(R.id.ll_price_out)
        et_price_out = view.findViewById(R.id.et_price_out)
        tv_unit_price_out = view.findViewById(R.id.tv_unit_price_out)
        ll_total_out = view.findViewById(R.id.ll_total_out)
        et_total_out = view.findViewById(R.id.et_total_out)

        ll_in_one = view.findViewById(R.id.ll_in_one)
        ll_suggest_price = view.findViewById(R.id.ll_suggest_price)
        et_suggest_price = view.findViewById(R.id.et_suggest_price)

        ll_price_in = view.findViewById(R.id.ll_price_in)
        et_price_in = view.findViewById(R.id.et_price_in)
        tv_unit_price_in = view.findViewById(R.id.tv_unit_price_in)
        ll_good_amount = view.findViewById(R.id.ll_good_amount)
        et_good_amount = view.findViewById(R.id.et_good_amount)

        ll_in_two = view.findViewById(R.id.ll_in_two)
        ll_share_fee = view.findViewById(R.id.ll_share_fee)
        et_share_fee = view.findViewById(R.id.et_share_fee)
        ll_total_in = view.findViewById(R.id.ll_total_in)
        et_total_in = view.findViewById(R.id.et_total_in)

        keyBoardView = view.findViewById(R.id.keyboard_view)
        // The helper receives the activity and the keyboard view. The XML resource chooses its key
        // layout. Fields are attached to it later, one at a time, by touch().
        keyboardHelperBase = KeyboardHelper_Base(activity, keyBoardView)
        keyboardHelperBase.setXml(R.xml.keyboardnumber2)

        // One filter instance with two decimal digits is shared by weight, tare, outbound price
        // and suggest price. et_number gets its own filter in setNumberInputFilter. The inbound
        // price and the amount fields are not filtered here.
        var floorValueFilter: FloorValueFilter = FloorValueFilter().setDigits(2)
        et_weight.filters = arrayOf<InputFilter>(floorValueFilter)
        et_tare.filters = arrayOf<InputFilter>(floorValueFilter)
        et_price_out.filters = arrayOf<InputFilter>(floorValueFilter)
        et_suggest_price.filters = arrayOf<InputFilter>(floorValueFilter)

        // showType 1 shows only the outbound group. showType 2 shows it only when the entity is
        // agent-and-self, otherwise no price group. showType 3 shows the warehouse row and inbound
        // groups but hides goods amount and share fee. showType 4 shows the warehouse row, and
        // shows inbound groups only when isAgentAndSelf, with goods amount and share fee tied to
        // isOpenShareFee. Other values keep the layout defaults.
        if (showType == 1) {
            rl_warehouse_child.visibility = View.GONE
            ll_out.visibility = View.VISIBLE
            ll_in_one.visibility = View.GONE
            ll_in_two.visibility = View.GONE
        } else if (showType == 2) {
            rl_warehouse_child.visibility = View.GONE
            if (entity.is_agent_and_self == "1") {
                ll_out.visibility = View.VISIBLE
                ll_in_one.visibility = View.GONE
                ll_in_two.visibility = View.GONE
            } else {
                ll_out.visibility = View.GONE
                ll_in_one.visibility = View.GONE
                ll_in_two.visibility = View.GONE
            }
        } else if (showType == 3) {
            rl_warehouse_child.visibility = View.VISIBLE
            ll_out.visibility = View.GONE
            ll_in_one.visibility = View.VISIBLE
            ll_in_two.visibility = View.VISIBLE
            ll_suggest_price.visibility = if (isShowSuggestPrice) View.VISIBLE else View.GONE
            ll_good_amount.visibility = View.GONE
            ll_share_fee.visibility = View.GONE
        } else if (showType == 4) {
            rl_warehouse_child.visibility = View.VISIBLE
            ll_out.visibility = View.GONE
            if (isAgentAndSelf) {
                ll_in_one.visibility = View.VISIBLE
                ll_in_two.visibility = View.VISIBLE
                ll_suggest_price.visibility = View.GONE
                ll_good_amount.visibility = if (isOpenShareFee) View.VISIBLE else View.GONE
                ll_share_fee.visibility = if (isOpenShareFee) View.VISIBLE else View.GONE
            } else {
                ll_in_one.visibility = View.GONE
                ll_in_two.visibility = View.GONE
            }
        }

        // For multi-unit goods the unit label becomes a bordered dropdown with an arrow. For all
        // other goods it is a disabled plain label. Android does not deliver clicks to disabled
        // views, so the unit picker in the click handler below only opens for multi-unit goods.
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            ll_click_unit.isEnabled = true
            tv_unit_number.isEnabled = true
            tv_unit_number.gravity = Gravity.CENTER
            tv_unit_number.setTextColor(ContextCompat.getColor(activity, R.color.color_line_title))
            tv_unit_number.setPadding(
                SizeUtils.dp2px(8f),
                0,
                SizeUtils.dp2px(8f),
                0
            )
            tv_unit_number.setBackgroundResource(R.drawable.shape_rec_str_1_d1d5db_r4)
            tv_unit_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
        } else {
            ll_click_unit.isEnabled = false
            tv_unit_number.isEnabled = false
            tv_unit_number.gravity = Gravity.END or Gravity.BOTTOM
            tv_unit_number.setTextColor(ContextCompat.getColor(activity, R.color.color_6b7280))
            tv_unit_number.setPadding(
                0,
                0,
                0,
                0
            )
            tv_unit_number.setBackgroundResource(0)
            tv_unit_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        // Each row container activates its field through touch(), using a fixed tag: "1" number,
        // "2" weight, "10" tare, "5" suggest price, "6" inbound price, "7" goods amount, "8" share
        // fee, "9" inbound total. Returning false leaves the event for the child views. The
        // outbound price and outbound total rows get no such listener.
        ll_number.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touch("1")
                return false
            }
        })

        ll_weight.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touch("2")
                return false
            }
        })

        ll_tare.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touch("10")
                return false
            }
        })

        ll_suggest_price.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touch("5")
                return false
            }
        })

        ll_price_in.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touch("6")
                return false
            }
        })

        ll_good_amount.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touch("7")
                return false
            }
        })

        ll_share_fee.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                touch("8")
                return false
            }
        })

        // The inbound total only takes the keyboard when showType is 3, or 4 without share fee.
        // The same condition gates its text watcher and decides its background colour in touch().
        // In every other case the total is computed and cannot be edited.
        ll_total_in.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (showType == 3 || (showType == 4 && !isOpenShareFee)) {
                    touch("9")
                }
                return false
            }
        })

        // Any quantity edit recomputes the totals. For fixed goods it also derives the weight as
        // fixed_weight times quantity: for example, 2.5 and 4 give 10.0, which getWeightWithUnit
        // converts for display. The weight watcher is muted during that write.
        et_number.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // This is false only while setGoodData seeds the quantity. That keeps seeding from
                // recomputing totals or overwriting the stored weight.
                if(!isNumberChangeListener) return
                count()
                if (TransformUtil.isFixed(entity.ifFixed)) {
                    isWeightChangeListener = false
                    val weight =
                        NumberUtils.toDouble(entity.fixed_weight) * NumberUtils.toDouble(s)
                    et_weight.setText(
                        NumberUtils.toStringDecimal(
                            UnitUtils.getWeightWithUnit(weight.toString())
                        )
                    )
                    isWeightChangeListener = true
                }
            }
        })

        // Fixed goods get their weight from the quantity watcher, so a weight change does not
        // drive count() for them. For every other kind, a weight edit recomputes the totals.
        et_weight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if(!isWeightChangeListener) return
                if (TransformUtil.isFixed(entity.ifFixed)) {
                    return
                }
                count()
            }
        })

        // When the user types a tare (flag true), the stored multi-tare breakdown in form_tare and
        // entity.manyTareCounter is cleared, because it no longer matches the field. The tare
        // dialog and setGoodData set the flag false so their breakdown survives. Totals are
        // recomputed in every case.
        et_tare.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if(isTareChangeListener) {
                    form_tare = ""
                    entity.manyTareCounter = ""
                }
                count()
            }
        })

        // Muted while countPrice writes a price back-solved from a total. Without this, the write
        // would trigger count(), which recomputes and overwrites the total the user is typing.
        et_price_in.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if(!isPriceChangeListener) return
                count()
            }
        })

        // This back-solves a price only when the keyboard is on the goods-amount field ("7"), so
        // writes from count() while another field is active are ignored. For example, amount 100
        // with quantity 4 gives price 25. The inbound total is then rebuilt as amount plus share
        // fee. If checkTotalEnable fails, the amount field is emptied with the watcher muted.
        et_good_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if(!isTotalChangeListener) return
                if (keyboardHelperBase.tag == "7") {
                    if (checkTotalEnable()) {
                        isPriceChangeListener = false
                        countPrice(NumberUtils.toDouble(s.toString()))
                        isPriceChangeListener = true
                        countTotalIn()
                    } else {
                        isTotalChangeListener = false
                        et_good_amount.setText("")
                        et_good_amount.setSelection(et_good_amount.length())
                        isTotalChangeListener = true
                    }
                }
            }
        })

        // A share-fee edit recomputes goods amount and inbound total through count(). The watcher
        // is muted only while setGoodData seeds the fee.
        et_share_fee.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if(!isShareFeeChangeListener) return
                count()
            }
        })

        // Only where the inbound total is editable and the keyboard is on it ("9") is a price
        // back-solved. For weighed goods with weight 12, tare 2 and total 50, the price is 50 /
        // (12 - 2) = 5. If checkTotalEnable fails, the total is emptied instead, with the watcher
        // muted.
        et_total_in.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (showType == 3 || (showType == 4 && !isOpenShareFee)) {
                    if(!isTotalChangeListener) return
                    if (keyboardHelperBase.tag == "9") {
                        if (checkTotalEnable()) {
                            isPriceChangeListener = false
                            countPrice(NumberUtils.toDouble(s.toString()))
                            isPriceChangeListener = true
                        } else {
                            isTotalChangeListener = false
                            et_total_in.setText("")
                            et_total_in.setSelection(et_total_in.length())
                            isTotalChangeListener = true
                        }
                    }
                }
            }
        })

        // The sheet sits at the bottom with slide animations. setCancelable(false) stops outside
        // taps from closing it, so it closes only by back press, the cancel view or a confirmed
        // finish.
        val dialogPlusBuilder = DialogPlus.newDialog(activity)
            .setContentHolder(ViewHolder(view))
            .setGravity(Gravity.BOTTOM)
            .setInAnimation(R.anim.actionsheet_dialog_in)
            .setOutAnimation(R.anim.actionsheet_dialog_out)
            .setCancelable(false)

        dialog = dialogPlusBuilder
            .setContentBackgroundResource(ContextCompat.getColor(activity, R.color.transparent))
            .setOnBackPressListener(object : OnBackPressListener {
                override fun onBackPressed(plus: DialogPlus) {
                    // dialog is read inside the listener. By the time a back press arrives, the
                    // assignment below has completed.
                    dialog.dismiss()
                }
            })
            .setOnDismissListener(object : com.orhanobut.dialogplus.OnDismissListener {
                // Forwarded on every dismissal, including the one after a successful confirm.
                // Callers see onDismiss after onConfirm in that case.
                override fun onDismiss(plus: DialogPlus) {
                    if (onDismissListener != null) {
                        onDismissListener!!.onDismiss()
                    }
                }
            })
            .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                // DialogPlus routes clicks from views in the content holder here, dispatched by
                // view id.
                override fun onClick(plus: DialogPlus, v: View) {
                    when (v.id) {
                        R.id.rl_select_board, R.id.tv_board_number -> {
                            // Agent goods pass container_no and other goods pass batch_number.
                            // Along with these go the initial warehouseId, the product and the
                            // current board number.
                            BoardSelectActivity.start(
                                activity,
                                entity.agent_sell_id,
                                if (entity.isAgent) entity.container_no else entity.batch_number,
                                warehouseId,
                                entity.product_id,
                                boardNumber
                            )
                        }
                        R.id.rl_warehouse_child, R.id.tv_warehouse_child_name -> {
                            WarehouseListActivity.startFilterWarehouse(
                                activity,
                                4144
                            )
                        }
                        // Reachable only for multi-unit goods, because initView disables the unit
                        // views otherwise.
                        R.id.ll_click_unit, R.id.tv_unit_number -> {
                            showMultiUnitDialog()
                        }
                        R.id.tv_tare_more -> {
                            showTareMoreDialog()
                        }
                        R.id.tv_cancel -> {
                            dialog.dismiss()
                        }
                    }
                }
            })
            .create()
    }

    /**
     * Installs the keyboard callbacks. The add, subtract and multiply keys do nothing. onNext
     * moves between fields through touch(), and onFinish validates and confirms.
     */
    private fun initKeyboard() {
        keyboardHelperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            override fun onAdd() {

            }

            override fun onSub() {

            }

            override fun onMul() {

            }

            // Each case picks the next field from the active tag, showType and goods kind. For
            // bulk goods with showType 3, a visible tare row and the suggest price on, the cycle
            // is 2, 10, 5, 6, 9 and back to 2. Where no later field is editable, the key wraps to
            // the first field or stays put.
            override fun onNext() {
                if (keyboardHelperBase.tag != null) {
                    when (keyboardHelperBase.tag) {
                        "1" -> {
                            // Calibration goods show a weight row, so the number field hands over
                            // to weight before any price field.
                            if (TransformUtil.isCalibration(entity.ifFixed)) {
                                touch("2")
                            } else {
                                if (showType == 3) {
                                    if (isShowSuggestPrice) {
                                        touch("5")
                                    } else {
                                        touch("6")
                                    }
                                } else if (showType == 4) {
                                    if (isAgentAndSelf) {
                                        touch("6")
                                    } else {
                                        // With showType 4 and no agent-and-self, no inbound field
                                        // is visible, so the number field keeps the keyboard. The
                                        // same holds for showType 1 and 2, whose outbound price
                                        // row never takes the keyboard.
                                        touch("1")
                                    }
                                } else {
                                    touch("1")
                                }
                            }
                        }
                        "2" -> {
                            // The tare row is next whenever it is visible. Otherwise the key goes
                            // on to the price fields, or wraps to the first field for showType 1
                            // and 2.
                            if (ll_tare.visibility == View.VISIBLE) {
                                touch("10")
                            } else if (showType != 1 && showType != 2) {
                                if (showType == 3) {
                                    if (isShowSuggestPrice) {
                                        touch("5")
                                    } else {
                                        touch("6")
                                    }
                                } else if (showType == 4) {
                                    if (isAgentAndSelf) {
                                        touch("6")
                                    } else {
                                        if (TransformUtil.isBulk(entity.ifFixed)) {
                                            touch("2")
                                        } else {
                                            touch("1")
                                        }
                                    }
                                } else {
                                    if (TransformUtil.isBulk(entity.ifFixed)) {
                                        touch("2")
                                    } else {
                                        touch("1")
                                    }
                                }
                            } else {
                                if (TransformUtil.isBulk(entity.ifFixed)) {
                                    touch("2")
                                } else {
                                    touch("1")
                                }
                            }
                        }
                        "10" -> {
                            if (showType != 1 && showType != 2) {
                                if (showType == 3) {
                                    if (isShowSuggestPrice) {
                                        touch("5")
                                    } else {
                                        touch("6")
                                    }
                                } else if (showType == 4) {
                                    if (isAgentAndSelf) {
                                        touch("6")
                                    } else {
                                        if (TransformUtil.isBulk(entity.ifFixed)) {
                                            touch("2")
                                        } else {
                                            touch("1")
                                        }
                                    }
                                } else {
                                    if (TransformUtil.isBulk(entity.ifFixed)) {
                                        touch("2")
                                    } else {
                                        touch("1")
                                    }
                                }
                            } else {
                                if (TransformUtil.isBulk(entity.ifFixed)) {
                                    touch("2")
                                } else {
                                    touch("1")
                                }
                            }
                        }
                        "5" -> {
                            touch("6")
                        }
                        "6" -> {
                            // After the inbound price comes the total for showType 3, the goods
                            // amount when share fee is on, and otherwise the inbound total. For
                            // other showTypes it wraps to the first field.
                            if (showType == 3) {
                                touch("9")
                            } else if (showType == 4) {
                                if (isOpenShareFee) {
                                    touch("7")
                                } else {
                                    touch("9")
                                }
                            } else {
                                if (TransformUtil.isBulk(entity.ifFixed)) {
                                    touch("2")
                                } else {
                                    touch("1")
                                }
                            }
                        }
                        "7" -> {
                            // Tag "7" only exists when showType is 4 with share fee on, so the
                            // next stop is the share fee. Outside showType 4 the key does nothing
                            // here.
                            if (showType == 4) {
                                if (isOpenShareFee) {
                                    touch("8")
                                } else {
                                    if (TransformUtil.isBulk(entity.ifFixed)) {
                                        touch("2")
                                    } else {
                                        touch("1")
                                    }
                                }
                            }
                        }
                        "8" -> {
                            if (TransformUtil.isBulk(entity.ifFixed)) {
                                touch("2")
                            } else {
                                touch("1")
                            }
                        }
                        "9" -> {
                            if (TransformUtil.isBulk(entity.ifFixed)) {
                                touch("2")
                            } else {
                                touch("1")
                            }
                        }
                    }
                }
            }

            // Checks run in order: board, warehouse, total range, quantity or weight, then tare.
            // Each failure shows a toast and returns with the dialog still open and the entity
            // untouched.
            override fun onFinish() {
                // A board is required only when the board feature is on for showType 1 or 2 and
                // the item is board-managed or already carries a board number. This matches the
                // condition that shows the board row.
                if ((showType == 1
                            || showType == 2) && isOpenBoard
                    && ("1" == entity.is_board || !TextUtils.isEmpty(boardNumber))
                ) {
                    if (TextUtils.isEmpty(boardNumber)) {
                        ToastUtils.showShort("请选择板号")
                        return
                    }
                }

                if (showType == 3 || showType == 4) {
                    if (warehouseChildId.isNullOrEmpty()) {
                        ToastUtils.showShort("请选择仓库")
                        return
                    }
                }

                // The total that is visible for the current showType is passed to
                // GoodUtil.isBeyond, and a false result aborts. showType 4 without agent-and-self
                // has no total and skips this check.
                if (showType == 1 || (showType == 2 && entity.is_agent_and_self == "1")) {
                    if (!GoodUtil.isBeyond(et_total_out)) {
                        ToastUtils.showShort("已超出数值范围！")
                        return
                    }
                } else if (showType == 3) {
                    if (!GoodUtil.isBeyond(et_total_in)) {
                        ToastUtils.showShort("已超出数值范围！")
                        return
                    }
                } else if (showType == 4) {
                    if (isAgentAndSelf) {
                        if (!GoodUtil.isBeyond(et_total_in)) {
                            ToastUtils.showShort("已超出数值范围！")
                            return
                        }
                    }
                }

                // Weight and tare are converted from the display unit back to the stored unit. The
                // quantity is kept as typed.
                var packageValue = et_number.text.toString()
                var weight = UnitUtils.getWeightWithUnitInverse(et_weight.text.toString())
                var tare = UnitUtils.getWeightWithUnitInverse(et_tare.text.toString())

                // An empty quantity becomes "0" except for fixed goods, which keep the empty
                // string. The quantity check below still runs on it.
                if (TextUtils.isEmpty(packageValue) && !TransformUtil.isFixed(entity.ifFixed)) {
                    packageValue = "0"
                }
                // The field text is tested, not the converted value, so an empty weight or tare is
                // stored as "0".
                if (TextUtils.isEmpty(et_weight.text)) {
                    weight = "0"
                }
                if (TextUtils.isEmpty(et_tare.text)) {
                    tare = "0"
                }

                // Both stay empty when no price group applies: showType 2 without agent-and-self,
                // and showType 4 without isAgentAndSelf.
                var costPrice = ""
                var costAmount = ""

                // && binds tighter than ||, so this reads as showType 1, or showType 2 with an
                // agent-and-self entity. That is the same condition as the range check above.
                if (showType == 1 || showType == 2 && entity.is_agent_and_self == "1") {
                    costPrice = if (!TextUtils.isEmpty(et_price_out.text)) {
                        UnitUtils.getPriceWithUnitInverse(
                            TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                                entity.ifFixed
                            ), et_price_out.text.toString()
                        )
                    } else {
                        "0"
                    }
                    // The amount is formatted through NumberUtils.toString with 6 digits and then
                    // passed to subZeroAndDot. The same treatment is applied to every amount
                    // below.
                    costAmount = NumberUtils.subZeroAndDot(
                        NumberUtils.toString(
                            et_total_out.text,
                            6
                        )
                    )
                } else if (showType == 3) {
                    costPrice = if (!TextUtils.isEmpty(et_price_in.text)) {
                        UnitUtils.getPriceWithUnitInverse(
                            TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                                entity.ifFixed
                            ), et_price_in.text.toString()
                        )
                    } else {
                        "0"
                    }
                    costAmount = NumberUtils.subZeroAndDot(
                        NumberUtils.toString(
                            et_total_in.text,
                            6
                        )
                    )
                } else if (showType == 4 && isAgentAndSelf) {
                    costPrice = if (!TextUtils.isEmpty(et_price_in.text)) {
                        UnitUtils.getPriceWithUnitInverse(
                            TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                                entity.ifFixed
                            ), et_price_in.text.toString()
                        )
                    } else {
                        "0"
                    }
                    // With share fee on, cost_amount is the goods amount without the fee. The fee
                    // goes separately into share_amount further down.
                    costAmount = if (isOpenShareFee) {
                        NumberUtils.subZeroAndDot(
                            NumberUtils.toString(
                                et_good_amount.text,
                                6
                            )
                        )
                    } else {
                        NumberUtils.subZeroAndDot(
                            NumberUtils.toString(
                                et_total_in.text,
                                6
                            )
                        )
                    }
                }

                // Fixed kinds must have a non-zero quantity. Every other kind must have a non-zero
                // weight. The one exception is calibration goods with automatic agent weighing
                // enabled and judge_stock_is_empty equal to "1".
                if (TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                        entity.ifFixed
                    )
                ) {
                    if (NumberUtils.toDouble(packageValue) == 0.0) {
                        ToastUtils.show("数量不能为0")
                        return
                    }
                } else {
                    val skipWeightCheck = TransformUtil.isCalibration(entity.ifFixed)
                            && SystemSettingsUtils.isAgentProductAutoWeight()
                            && entity.judge_stock_is_empty == "1"
                    if (!skipWeightCheck) {
                        if (NumberUtils.toDouble(weight) == 0.0) {
                            ToastUtils.show("重量不能为0")
                            return
                        }
                    }
                }

                // Bulk and calibration goods need a weight strictly above the tare: weight 5 with
                // tare 5 is rejected. Both values are compared after conversion to the stored
                // unit.
                if (NumberUtils.toDouble(weight) <= NumberUtils.toDouble(tare)
                    && (TransformUtil.isBulk(entity.ifFixed) || TransformUtil.isCalibration(entity.ifFixed))
                ) {
                    ToastUtils.showShort("商品重量不能小于去皮")
                    return
                }

                // Only multi-unit goods take the unit chosen in the picker. Other kinds keep
                // whatever unit fields the entity already had.
                if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                    entity.unit_level = unitLevel
                    entity.unit_id = unitId
                    entity.unit_name = unitName
                }

                if (showType == 3) {
                    entity.warehouse_id = warehouseChildId
                    entity.warehouse_name =
                        tv_warehouse_child_name.text.toString()
                    // The suggest price is converted back from the display price unit, using the
                    // same fixed or fixed-multi-unit flag as the other prices.
                    if (isShowSuggestPrice) {
                        entity.suggest_price = NumberUtils.toStringDecimal(
                            UnitUtils.getPriceWithUnitInverse(
                                TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                                    entity.ifFixed
                                ), et_suggest_price.text.toString()
                            )
                        )
                    }
                } else if (showType == 4) {
                    entity.warehouse_id = warehouseChildId
                    entity.warehouse_name =
                        tv_warehouse_child_name.text.toString()
                    if (isAgentAndSelf && isOpenShareFee) {
                        entity.share_amount =
                            NumberUtils.toStringDecimal(et_share_fee.text)
                    }
                }

                // The entity is filled completely before the listener runs. dismiss() comes last,
                // which also fires onDismissListener.
                entity.packageValue = packageValue
                entity.weight = weight
                entity.tare = tare
                entity.cost_price = costPrice
                entity.cost_amount = costAmount
                entity.board_id = boardId
                entity.board_number = boardNumber

                if (onClickListener != null) {
                    onClickListener!!.onConfirm(entity)
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Fills the header and picks the visible rows by goods kind. It seeds every field from the
     * entity with the matching watcher muted, then sets the unit labels. The number filter is
     * applied last because it depends on the unitLevel chosen here.
     */
    private fun setGoodData() {
        ImageLoader
            .getInstance()
            .load(entity.img_url)
            .placeholderId(R.mipmap.ic_stock_image_default)
            .errorId(R.mipmap.ic_stock_image_default)
            .into(imgProduct)

        // Tapping the image opens a single-item preview at index 0. Nothing happens when the
        // entity has no image URL.
        imgProduct.setOnClickListener {
            if (TextUtils.isEmpty(entity!!.img_url)) {
                return@setOnClickListener
            }
            val selectList = ArrayList<LocalMedia>().apply {
                this.add(LocalMedia().apply {
                    path = entity.img_url
                })
            }

            PictureSelector
                .create(activity)
                .openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .startActivityPreview(0, false, selectList)
        }

        tvName.text = entity.name
        GoodUtil.setGoodFix(activity, entity.ifFixed, tvProductType)
        var costPrice: String? = ""
        var priceUnitName: String? = ""
        // For showType 1 and 2, agent goods show container number and owner name in grey, with a
        // flag icon when agent-and-self. Non-agent goods show the batch number only if there is
        // one. Other showTypes hide the line.
        if (showType == 1 || showType == 2) {
            if (entity.isAgent) {
                if (entity.is_agent_and_self == "1") {
                    tv_batch_info.setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_agent_self_flag,
                        0,
                        0,
                        0
                    )
                } else {
                    tv_batch_info.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
                tv_batch_info.text = SpanUtils()
                    .append(entity.container_no ?: "")
                    .append("  ")
                    .append(entity.owner_name ?: "")
                    .setForegroundColor(ContextCompat.getColor(activity, R.color.color_6b7280))
                    .create()
                tv_batch_info.visibility = View.VISIBLE
            } else {
                if (entity.batch_number.isNullOrEmpty()) {
                    tv_batch_info.visibility = View.GONE
                } else {
                    tv_batch_info.visibility = View.VISIBLE
                    tv_batch_info.text = entity.batch_number
                }
            }
        } else {
            tv_batch_info.visibility = View.GONE
        }

        // The child warehouse is seeded from the entity, so editing an existing item keeps its
        // warehouse and passes the check in onFinish.
        if (showType == 3 || showType == 4) {
            warehouseChildId = entity.warehouse_id
            tv_warehouse_child_name.text = entity.warehouse_name
        }

        boardNumber = entity.board_number
        boardId = entity.board_id
        // This mirrors the board check in onFinish, so a board is only demanded when the row that
        // lets the user pick one is visible.
        if (((showType == 1
                    || showType == 2) && isOpenBoard)
            && ("1" == entity.is_board || !TextUtils.isEmpty(boardNumber))
        ) {
            rl_select_board.visibility = View.VISIBLE
            tv_board_number.text = entity.board_number
        } else {
            rl_select_board.visibility = View.GONE
        }

        // Level "1" is the default. The unit lookup below and the integer-only quantity filter
        // both key off this value.
        unitLevel = if (TextUtils.isEmpty(entity.unit_level)) "1" else entity.unit_level
        var packageUnitName = entity.package_unit_name
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            ll_number.visibility = View.VISIBLE
            ll_weight.visibility = View.GONE
            ll_tare.visibility = View.GONE
            tv_tare_more.visibility = View.GONE
            // If no unit matches the level, unitId, unitName, the price unit and costPrice keep
            // their earlier values. Otherwise a selected item keeps its own cost price and a new
            // one takes the unit's price.
            if (entity.unit_list.firstOrNull { it.level == unitLevel} != null) {
                entity.unit_list.first {
                    unitLevel == it.level
                }.apply {
                    unitId = this.unit_id
                    this@KeyboardHelperSplitNew.unitName = this.name
                    priceUnitName = this.name
                    packageUnitName = this.name
                    costPrice = if (isSelect) entity.cost_price else this.cost_price
                }
            }
        } else {
            // Bulk goods are entered by weight only, so the price is converted per display weight
            // unit and labelled with the weight unit.
            if (TransformUtil.isBulk(entity.ifFixed)) {
                ll_number.visibility = View.GONE
                ll_weight.visibility = View.VISIBLE
                ll_tare.visibility = if (assembleSet.is_assemble_tare == "1") View.VISIBLE else View.GONE
                tv_tare_more.visibility = if (assembleSet.is_more_tare == "1") View.VISIBLE else View.GONE
                costPrice = UnitUtils.getPriceWithUnit(entity.cost_price)
                priceUnitName = SystemSettingsUtils.getWeightUnit()
            } else if (TransformUtil.isFixed(entity.ifFixed)) {
                ll_number.visibility = View.VISIBLE
                ll_weight.visibility = View.GONE
                ll_tare.visibility = View.GONE
                tv_tare_more.visibility = View.GONE
                costPrice = entity.cost_price
                priceUnitName = entity.package_unit_name
            } else {
                // The remaining kind shows both quantity and weight rows and, like bulk goods, is
                // priced per weight unit.
                ll_number.visibility = View.VISIBLE
                ll_weight.visibility = View.VISIBLE
                ll_tare.visibility = if (assembleSet.is_assemble_tare == "1") View.VISIBLE else View.GONE
                tv_tare_more.visibility = if (assembleSet.is_more_tare == "1") View.VISIBLE else View.GONE
                costPrice = UnitUtils.getPriceWithUnit(
                    entity.cost_price
                )
                priceUnitName = SystemSettingsUtils.getWeightUnit()
            }
        }

        // A positive quantity is shown as a decimal. An explicit zero is shown as "0". An empty
        // value leaves the field blank. Muting the watcher keeps seeding from recomputing totals
        // or deriving a weight.
        if (NumberUtils.toDouble(entity.packageValue) > 0) {
            isNumberChangeListener = false
            et_number.setText(NumberUtils.toStringDecimal(entity.packageValue))
            isNumberChangeListener = true
        } else {
            if (!TextUtils.isEmpty(entity.packageValue)
                && NumberUtils.toDouble(
                    entity.packageValue
                ) == 0.0
            ) {
                isNumberChangeListener = false
                et_number.setText("0")
                isNumberChangeListener = true
            }
        }

        // Weight and tare are shown only when positive, converted to the display unit by
        // getWeightWithUnit and passed through numberDeal2.
        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.weight)) > 0) {
            isWeightChangeListener = false
            et_weight.setText(
                NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.weight))
            )
            isWeightChangeListener = true
        }

        if (NumberUtils.toDouble(UnitUtils.getWeightWithUnit(entity.tare)) > 0) {
            // Muting here keeps the stored multi-tare breakdown, which the tare watcher would
            // otherwise clear.
            isTareChangeListener = false
            et_tare.setText(
                NumberUtil.numberDeal2(UnitUtils.getWeightWithUnit(entity.tare))
            )
            isTareChangeListener = true
        }

        // The outbound price is seeded for showType 1, and for showType 2 with an agent-and-self
        // entity, whether or not the item is selected. The inbound price is seeded only for
        // selected items. Totals are not recomputed here; they come from cost_amount below.
        if (NumberUtils.toDouble(costPrice) > 0) {
            if (showType == 1) {
                et_price_out.setText(NumberUtils.toStringDecimal(costPrice))
            } else if (showType == 2 && entity.is_agent_and_self == "1") {
                et_price_out.setText(NumberUtils.toStringDecimal(costPrice))
            } else if (isSelect && showType == 3) {
                isPriceChangeListener = false
                et_price_in.setText(NumberUtils.toStringDecimal(costPrice))
                isPriceChangeListener = true
            } else if (isSelect && showType == 4) {
                if (isAgentAndSelf) {
                    isPriceChangeListener = false
                    et_price_in.setText(NumberUtils.toStringDecimal(costPrice))
                    isPriceChangeListener = true
                }
            }
        }

        if (isShowSuggestPrice && showType == 3) {
            if (NumberUtils.toDouble(
                    UnitUtils.getPriceWithUnit(
                        entity.suggest_price
                    )
                ) > 0
            ) {
                et_suggest_price.setText(
                    NumberUtils.toStringDecimal(
                        UnitUtils.getPriceWithUnit(
                            TransformUtil.isFixed(entity.ifFixed) || TransformUtil.isFixedMultiUnit(
                                entity.ifFixed
                            ), entity.suggest_price
                        )
                    )
                )
            }
        }

        if (isAgentAndSelf && isOpenShareFee) {
            if (NumberUtils.toDouble(entity.share_amount) > 0) {
                isShareFeeChangeListener = false
                et_share_fee.setText(
                    NumberUtils.toStringDecimal(
                        entity.share_amount
                    )
                )
                isShareFeeChangeListener = true
            }
        }

        // Totals are restored from the stored cost_amount rather than recomputed. With share fee
        // on, goods amount is cost_amount and inbound total is share_amount plus cost_amount: 3
        // and 100 give 103. That last write is inert because the total watcher only acts when
        // share fee is off.
        if (NumberUtils.toDouble(entity.cost_amount) > 0) {
            if (showType == 1) {
                et_total_out.setText(NumberUtils.toStringDecimal(entity.cost_amount))
            } else if (showType == 2) {
                if (entity.is_agent_and_self == "1") {
                    et_total_out.setText(
                        NumberUtils.toStringDecimal(
                            entity.cost_amount
                        )
                    )
                }
            } else if (showType == 3) {
                isTotalChangeListener = false
                et_total_in.setText(NumberUtils.toStringDecimal(entity.cost_amount))
                isTotalChangeListener = true
            } else if (isAgentAndSelf) {
                if (isOpenShareFee) {
                    isTotalChangeListener = false
                    et_good_amount.setText(NumberUtils.toStringDecimal(entity.cost_amount))
                    val shareFee = NumberUtils.toString(entity.share_amount)
                    val costAmount = NumberUtils.toString(entity.cost_amount)
                    val totalIn = NumberUtils.add(shareFee, costAmount)
                    isTotalChangeListener = true
                    et_total_in.setText(NumberUtils.toStringDecimal(totalIn))
                } else {
                    isTotalChangeListener = false
                    et_total_in.setText(
                        NumberUtils.toStringDecimal(entity.cost_amount)
                    )
                    isTotalChangeListener = true
                }
            }
        }

        // Price labels are "元/" plus the price unit, which is either the package or multi-unit
        // name or the weight unit, as chosen above.
        tv_unit_number.text = packageUnitName
        tv_unit_weight.text = SystemSettingsUtils.getWeightUnit()
        tv_unit_tare.text = SystemSettingsUtils.getWeightUnit()
        tv_unit_price_out.text = "元/$priceUnitName"
        tv_unit_price_in.text = "元/$priceUnitName"

        setNumberInputFilter()
    }

    /**
     * onConfirm receives the filled entity after validation. onDismiss fires on every close,
     * including after a confirm.
     */
    var onClickListener: OnClickListener? = null
    var onDismissListener: OnDismissListener? = null

    interface OnClickListener {
        fun onConfirm(goodsItem: SplitSelectedGoods)
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * Every field row is reset to the default border. The inbound total gets the filled background
     * when it is read-only. Then the row matching the tag is highlighted and the keyboard is
     * attached to its field. An unknown tag only resets the rows.
     */
    private fun touch(tag: String) {
        ll_number.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        ll_weight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        ll_tare.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)

        ll_suggest_price.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        ll_price_in.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        ll_good_amount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        ll_share_fee.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)

        // This is the same editability rule as the inbound total's touch listener and text
        // watcher.
        if (showType == 3 || (showType == 4 && !isOpenShareFee)) {
            ll_total_in.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        } else {
            ll_total_in.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_f3f4f6_r8)
        }

        when (tag) {
            "1" -> {
                ll_number.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_number)
            }

            "2" -> {
                ll_weight.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_weight)
            }

            "10" -> {
                ll_tare.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_tare)
            }

            "5" -> {
                ll_suggest_price.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_suggest_price)
            }

            "6" -> {
                ll_price_in.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_price_in)
            }

            "7" -> {
                ll_good_amount.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_good_amount)
            }

            "8" -> {
                ll_share_fee.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_share_fee)
            }

            "9" -> {
                ll_total_in.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                keyboardHelperBase.attachTo(et_total_in)
            }
        }
    }

    /**
     * Each flag mutes one text watcher: set false, setText, set true. The price flag mutes only
     * the inbound price watcher, and the total flag covers both the goods-amount and inbound-total
     * watchers.
     */
    private var isNumberChangeListener = true
    private var isWeightChangeListener = true
    private var isPriceChangeListener = true
    private var isShareFeeChangeListener = true
    private var isTotalChangeListener = true

    /**
     * Queries stock by warehouse, agent_sell_id, batch number for non-agent goods (empty for agent
     * goods), container number and product. The cast requires the activity passed to initDialog to
     * be a BaseActivity. The subscription is bound to that activity's destruction.
     */
    private fun updateStock() {
        val queryWarehouseId = entity.warehouse_id
        val physicsWarehouseId = entity.agent_sell_id
        val logicWarehouseId = if (entity!!.isAgent) "" else entity!!.batch_number
        val agentId = entity.container_no
        val productId = entity.product_id
        StockService
            .updateStock(
                queryWarehouseId,
                physicsWarehouseId,
                logicWarehouseId,
                agentId,
                productId,
                null
            )
            .compose(ResponseTransformer.transform())
            .compose((activity as BaseActivity).bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Stock>>() {
                // Only the first stock entry is used. It fills the entity's maximum quantity,
                // maximum weight and unit counts, then builds the stock label, in multi-unit form
                // for multi-unit goods. A null or empty list leaves the label unchanged.
                override fun onSucceed(stockList: List<Stock>?) {
                    if (!stockList.isNullOrEmpty()) {
                        val stock = stockList[0]
                        entity.maxPackageValue = NumberUtils.toStringDecimal(stock.packageValue)
                        entity.maxWeight = NumberUtils.toStringDecimal(stock.weight)
                        entity.first_number = stock.first_number
                        entity.second_number = stock.second_number
                        val attr = if (TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
                            val unitList = entity.unit_list
                            GoodUtil.getMultiUnitStockAttr(
                                entity.maxPackageValue,
                                entity.first_number,
                                entity.second_number,
                                unitList
                            ).toString()
                        } else {
                            GoodUtil.getSellStockAttr(
                                entity.ifFixed,
                                entity.maxPackageValue,
                                entity.maxWeight,
                                entity.package_unit_name
                            ).toString()
                        }
                        tv_stock.text = "库存: $attr"
                    }
                }
            })
    }

    /**
     * Builds a picker from entity.unit_list. Level goes to id, name to name, unit_id to value, and
     * the unit's cost price is carried in the phone field. The current level is preselected.
     */
    private fun showMultiUnitDialog() {
        val pop = CommonFilterSelectPop(activity).apply {
            setTitle("单位")
        }
        val list: MutableList<CommonFilterSelectEntity> = ArrayList()
        for (entity in entity.unit_list) {
            val commonFilterSelectEntity = CommonFilterSelectEntity()
            commonFilterSelectEntity.id = entity.level
            commonFilterSelectEntity.name = entity.name
            commonFilterSelectEntity.value = entity.unit_id
            commonFilterSelectEntity.phone = entity.cost_price
            list.add(commonFilterSelectEntity)
        }
        val adapter = CommonFilterSelectAdapter(list).apply {
            selectId = unitLevel
        }
        pop.setAdapter(adapter)
        adapter.setOnItemClickListener(OnItemClickListener { mAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item =
                mAdapter.getItem(position) as CommonFilterSelectEntity
            // Picking the current level only closes the picker, so the typed quantity is kept.
            if (unitLevel == item.id) {
                pop.dismiss()
                return@OnItemClickListener
            }
            unitLevel = item.id
            unitId = item.value
            unitName = item.name
            // Changing unit clears the quantity and re-applies the number filter, integer-only for
            // level "1". It relabels the prices and, for outbound showTypes, replaces the outbound
            // price with the new unit's price. The inbound price is left unchanged. Totals are
            // recomputed.
            et_number.setText(null)
            setNumberInputFilter()
            tv_unit_number.text = item.name
            tv_unit_price_out.text = "元/" + item.name
            tv_unit_price_in.text = "元/" + item.name
            if (showType == 1) {
                et_price_out.setText(NumberUtils.toStringDecimal(item.phone))
            } else if (showType == 2 && entity.is_agent_and_self == "1") {
                et_price_out.setText(NumberUtils.toStringDecimal(item.phone))
            }
            count()
            pop.dismiss()
        })
        pop.show(tv_unit_number)
    }

    /**
     * Holds the multi-tare breakdown text that is passed to TareMoreDialog. A typed tare clears
     * it, and a confirmed tare dialog replaces it.
     */
    var form_tare: String? = ""
//    是否设置了去皮监听
    private var isTareChangeListener = true

    /**
     * 是否支持小计功能
     * true 支持
     * false 不支持
     */
    private fun checkTotalEnable(): Boolean {
        // The subtotal can only be split into a price when the quantity, or for weighed goods the
        // weight minus tare, is above zero.
        return if (TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed)) {
            if (NumberUtils.toDouble(et_number.text.toString()) <= 0) {
                showToast("使用小计功能时候，商品数量不能为0！")
                false
            } else {
                true
            }
        } else {
            if (NumberUtils.toDouble(et_weight.text.toString()) - NumberUtils.toDouble(et_tare.text.toString()) <= 0) {
                showToast("使用小计功能时候，商品重量不能为0！")
                false
            } else {
                true
            }
        }
    }

    /**
     * Multi-unit goods at level "1" accept whole numbers only. Any other case accepts two
     * decimals, so level "2" allows 1.25. This must be re-applied after every unit change.
     */
    private fun setNumberInputFilter() {
        val inputFilters = if (unitLevel == "1" && TransformUtil.isFixedMultiUnit(entity.ifFixed)) {
            arrayOf<InputFilter>(IntegerValueFilter())
        } else {
            arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        }
        et_number.filters = inputFilters
    }

    /**
     * Exits early for showType 2 without an agent-and-self entity and showType 4 without
     * isAgentAndSelf, where no price group is shown. The total is quantity times price for fixed
     * kinds, otherwise (weight - tare) times price: 12, 2 and 5 give 50. All inputs are read in
     * display units.
     */
    private fun count() {
        if(showType == 2 && entity.is_agent_and_self != "1") {
            return
        }
        if(showType == 4 && !isAgentAndSelf) {
            return
        }
        val number = NumberUtils.toString(et_number)
        val weight = NumberUtils.toString(et_weight)
        val tare = NumberUtils.toString(et_tare)
        val price =
            if (showType == 1 || showType == 2) {
                NumberUtils.toString(et_price_out)
            } else {
                NumberUtils.toString(et_price_in)
            }
        val total =
            if (TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed)) {
                NumberUtils.mul(number, price)
            } else {
                NumberUtils.mul(NumberUtils.sub(weight, tare), price)
            }
        // showType 1 and 2 write the outbound total, which has no watcher. showType 3 writes the
        // inbound total with its watcher muted. showType 4 writes the goods amount and then the
        // inbound total.
        if (showType == 1 || showType == 2) {
            et_total_out.setText(NumberUtils.toStringDecimal(total))
        } else if (showType == 3) {
            isTotalChangeListener = false
            et_total_in.setText(NumberUtils.toStringDecimal(total))
            isTotalChangeListener = true
        } else if (showType == 4) {
            if (isAgentAndSelf) {
                isTotalChangeListener = false
                et_good_amount.setText(NumberUtils.toStringDecimal(total))
                isTotalChangeListener = true
                if (isOpenShareFee) {
                    val share = NumberUtils.toString(et_share_fee)
                    val totalIn = NumberUtils.add(
                        total,
                        share
                    )
                    // Not muted, but the inbound-total watcher ignores writes while share fee is
                    // on.
                    et_total_in.setText(NumberUtils.toStringDecimal(totalIn))
                } else {
                    isTotalChangeListener = false
                    et_total_in.setText(NumberUtils.toStringDecimal(total))
                    isTotalChangeListener = true
                }
            }
        }
    }

    /**
     * Divides the entered total by the quantity for fixed kinds, or by weight minus tare
     * otherwise, and writes the result as the inbound price: 100 over 4 gives 25. The watchers
     * call checkTotalEnable first, so the divisor is above zero.
     */
    private fun countPrice(totalInMoney: Double) {
        val packageValue: Double
        var number = NumberUtils.toDouble(et_number)
        val weight = NumberUtils.toDouble(et_weight)
        val tare = NumberUtils.toDouble(et_tare)
        if (TransformUtil.isFixedMultiUnit(entity.ifFixed) || TransformUtil.isFixed(entity.ifFixed)) {
            packageValue = number
        } else {
            packageValue = NumberUtils.sub(weight, tare)
        }
        number = totalInMoney / packageValue
        et_price_in.setText(NumberUtils.toStringDecimal(number))
    }

    /**
     * Inbound total equals goods amount plus share fee, both read from their fields.
     */
    private fun countTotalIn() {
        val totalIn = NumberUtils.add(
            NumberUtils.toString(et_good_amount),
            NumberUtils.toString(et_share_fee)
        )
        et_total_in.setText(NumberUtils.toStringDecimal(totalIn))
    }

    /**
     * Shows the text as a custom toast in red.
     */
    private fun showToast(toastText: String) {
        ToastUtils.setCustomToast(toastText, "#ff0000")
    }

    /**
     * Requires initDialog first. After the system keyboard is hidden, weight gets the custom
     * keyboard for bulk goods and quantity does for all others, before the sheet appears.
     */
    fun show() {
        // 隐藏系统键盘
        KeyboardHelper_Base.hideSoftKeyboard(activity)
        if (TransformUtil.isBulk(entity.ifFixed)) {
            touch("2")
        } else {
            touch("1")
        }
        dialog.show()
    }

    /**
     * The breakdown comes from form_tare first, then from entity.manyTareCounter, and finally from
     * the current tare text. It is passed together with the stored entity.tare.
     */
    private fun showTareMoreDialog() {
        if (form_tare.isNullOrEmpty()) {
            form_tare = if(entity.manyTareCounter.isNullOrEmpty()) et_tare.text.toString() else entity.manyTareCounter
        }
        val tareDialog = TareMoreDialog.newInstance(entity.tare, form_tare, 1)
        tareDialog.onClickListener = object : TareMoreDialog.OnClickListener {
            // Stores the returned breakdown on both the entity and form_tare and marks the
            // multi-tare change. It writes the tare with the watcher muted so the breakdown is
            // kept, moves the caret to the end and makes the tare field active again.
            override fun onConfirm(tag: Int?, msg: String?, tare: String?) {
                entity.manyTareCounter = msg
                form_tare = msg
                entity.isManyTareChange = true
                isTareChangeListener = false
                et_tare.setText(tare)
                isTareChangeListener = true
                if (!tare.isNullOrEmpty()) {
                    et_tare.setSelection(tare.length)
                }
                touch("10")
                tareDialog.dismiss()
            }

            override fun toProduct() {
                tareDialog.dismiss()
            }
        }
        // Shown as a fragment through the activity's support fragment manager, with tag "fee".
        tareDialog.show(activity.supportFragmentManager, "fee")
    }
}
