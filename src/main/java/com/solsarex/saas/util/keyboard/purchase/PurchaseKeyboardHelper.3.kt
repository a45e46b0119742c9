package com.solsarex.saas.util.keyboard.purchase

import android.text.InputFilter
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.blankj.utilcode.util.SizeUtils

class PurchaseKeyboardHelper : AlertDialog, View.OnFocusChangeListener {
    var packageNum:String="" //数量
    private var packageUnit:String?=null
    private var canEditPackage = false

    var weight:String="" //重量
    private var canEditWeight = false

    var tare:String="" //皮重
    private var canEditTare = false

    var price:String="" //单价
    private var canEditPrice = false

    var commission = "" // 佣金
    private var canEditCommission = false

    var suggest_price:String="" // 指导售价
    private var canEditSuggestPrice = false

    var share_fee:String=""//分摊费用
    private var canEditShareFee = false

    var subtotal:String=""//小计
    private var canEditSubtotal = false
    /**
     * Gate for the price watchers. While it is false, price text still updates price, but count()
     * is skipped. The subtotal watchers lower it around countPrice() and raise it again
     * afterwards.
     */
    private var isPriceChangeListener = false
    /**
     * Gate for the reverse calculation in the subtotal watchers. It starts false. The watchers
     * clear it while writing "0" back, so that write is not checked a second time.
     */
    private var isTotalChangeListener = false

    /**
     * Tags of the fields that are both shown and editable, in display order. The first one
     * receives focus after a rebuild. When the list is empty, the keyboard is hidden.
     */
    private var showContentTagList = arrayListOf<String>() //显示的内容

    lateinit var rootView: View
    private var unitId: String? = null
    private var unitLevel: String? = null
    private var unitName: String? = null
    private var unitRelationMaster: String? = null

    private lateinit var helperBase: KeyboardHelper_Base
    lateinit var ll_bg_package: TouchLinearLayout
    lateinit var ll_bg_weight: TouchLinearLayout
    lateinit var ll_bg_tare: TouchLinearLayout
    lateinit var ll_bg_price: TouchLinearLayout
    lateinit var ll_bg_commission: TouchLinearLayout
    lateinit var ll_bg_suggest_price: TouchLinearLayout
    lateinit var ll_bg_share_fee: TouchLinearLayout
    lateinit var ll_bg_subtotal: TouchLinearLayout
    lateinit var et_package: EditText
    lateinit var et_weight: EditText
    lateinit var et_tare: EditText
    lateinit var et_price: EditText
    lateinit var et_commission: EditText
    lateinit var et_suggest_price: EditText
    lateinit var et_share_fee: EditText
    lateinit var et_subtotal: EditText
    lateinit var rtv_unit_package: RoundTextView

    var item: GoodsItem? = null

    private var isBatchOn: Boolean = false
    private var isCanEditAmount = false
    private var isModify = false
    private var isCanEditShareFeeTemp = false
    private var is_fixed: String? = null

    /**
     * Tag values set on each row view and passed to touch(), so a row can be found by its field.
     */
    val Touch_package: String
    val Touch_weight: String
    val Touch_tare: String
    val Touch_price: String
    val Touch_commission: String
    val Touch_suggest_price: String

    val Touch_share_fee: String
    val Touch_amount: String
    private val isOpenFixedWeight: Boolean //固定规格重量输入

    /**
     * Values come back as strings. Each is*Change argument travels alongside its value, so the
     * caller can tell which inputs were touched.
     */
    interface OnClickListener {
        fun onConfirm(count: String?, weight: String?, tare: String?, price: String?, commission: String?, suggestPrice: String?,
                      sourceCode: String?, amount: String?, unitId: String?, unitLevel: String?, unitName: String?, shareFee: String?,
                      isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isTareChange: String?,
                      isCommissionChange: String?, isPriceChange: String?, isSuggestPriceChange: String?, isAmountChange: String?)
    }

    /**
     * 刷新界面
     * 按照显示的顺序添加view
     */
    private fun refreshInputView() {
        // The method can run again for the same dialog, so the tag list and the container are
        // emptied first. Otherwise rows and tags would pile up on every rebuild.
        showContentTagList.clear()
        val ll_item_content:LinearLayout=rootView.findViewById(R.id.ll_item_content)
        ll_item_content.removeAllViews()

        //设置输入框的小数点后2位
        val filter: FloorValueFilter = FloorValueFilter().setDigits(2)
        // One filter array is shared by every field that gets it, limiting input to two decimal
        // places.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = filter


        //数量
        val view1: View = LayoutInflater.from(context).inflate(R.layout.item_purchase_keyboard,null)
        view1.setTag(Touch_package)
        val tv_title1:TextView=view1.findViewById(R.id.tv_title)
        tv_title1.text = "数量"
        et_package=view1.findViewById(R.id.et_value)
        et_package.tag="package"
        // A value already set on the helper wins. The item's value is only a fallback when the
        // string is empty, and the other fields follow the same rule below.
        if(packageNum.isNullOrEmpty()){
            packageNum=NumberUtils.toStringDecimal(item?.packageValue)
        }
        et_package.onFocusChangeListener = this
        et_package.setText(packageNum)
        rtv_unit_package=view1.findViewById(R.id.rtv_unit)
        //背景
        ll_bg_package=view1.findViewById(R.id.ll_bg_content)

        // Returning false leaves the event unconsumed, so the views inside the row still get it
        // after touch() marks this field.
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
            weight=NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item?.weight))
        }
        et_weight.onFocusChangeListener = this

        et_weight.setText(NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item?.weight)))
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
        if(commission.isNullOrEmpty() && PurchaseSettingsUtils.isOpenCommission){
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

        // Fields are laid out in up to three horizontal rows. Row 3 is used only when row 2 cannot
        // take more.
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

        // The layout depends on item?.ifFixed: multi-unit, fixed spec, bulk, or otherwise
        // ordinary. Each branch decides which fields are editable, which are shown, and which row
        // each one lands in.
        if(TransformUtil.isFixedMultiUnit(item?.ifFixed)){
            //复合单位
            //复合输入 数量 单位  单价  佣金 后面如果没有指导价 分摊费用  那就加到第一行
            for (i in item?.unit_list!!) {
                if (i.level == unitLevel) {
                    unitId = i.unit_id
                    unitName = i.name
                    unitRelationMaster = i.relation_master
                    break
                }
            }
            // Quantity is editable when the entry is not being modified, or when batch mode is on.
            canEditPackage = !isModify or isBatchOn
            tv_title1.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_package.isEnabled = canEditPackage
            et_package.isEnabled = canEditPackage
            et_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_111928}else{R.color.color_9CA3AF}))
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
            // The unit picker is offered only for a new entry. When modifying, the label just
            // shows unitName.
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
            // This runs after the picker styling above, so the final unit text colour always
            // follows canEditPackage.
            rtv_unit_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_6b7280}else{R.color.color_9CA3AF}))

            // Zero width with weight 1 lets the fields in a row share its width equally.
            val layoutParams0=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams0.weight=1f
            view1.layoutParams=layoutParams0
            ll_item_content1.addView(view1)
            if (canEditPackage) {
                showContentTagList.add(Touch_package)
            }

            // canEditPrice is read here as already set. This method never assigns it.
            tv_title4.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_price.isEnabled = canEditPrice
            et_price.isEnabled = canEditPrice
            et_price.setTextColor(ContextCompat.getColor(context, if (canEditPrice){R.color.color_111928}else{R.color.color_9CA3AF}))
            if(price.isNullOrEmpty()){
                price=NumberUtils.toStringDecimal(item?.price)
            }
            et_price.setText(this.price)
            // The watcher always stores the new price. count() runs only while
            // isPriceChangeListener is true.
            et_price.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    price = NumberUtils.toStringDecimal(s.toString())
                    if(isPriceChangeListener) {
                        count()
                    }
                }
            })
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
            // The commission watcher is attached even when the row is hidden. The row and its tag
            // are added only when commission is switched on in the purchase settings.
            if(PurchaseSettingsUtils.isOpenCommission){
                ll_item_content1.addView(view5)
                if(canEditCommission){
                    showContentTagList.add(Touch_commission)
                }
            }

            // Suggested price is editable only at unit level "1", in addition to the usual
            // new-entry or batch rule.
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
            // Row 1 holds at most three fields. When it is full, this field starts row 2 and needs
            // no left margin unless row 2 already has a field.
            if(ll_item_content1.childCount == 3){
                if(ll_item_content2.childCount>0) {
                    layoutParams3.leftMargin = SizeUtils.dp2px(8f)
                }
            }else{
                layoutParams3.leftMargin=SizeUtils.dp2px(8f)
            }
            view6.layoutParams=layoutParams3
            // Suggested price is shown only with batch mode on, the suggested-price setting on,
            // and unit level "1".
            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice && unitLevel == "1") {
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
            // Subtotal text is always red, whether or not the field is editable.
            et_subtotal.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            et_subtotal.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    subtotal = NumberUtils.toStringDecimal(s.toString())
                    tv_cost.text = NumberUtils.toStringDecimal(NumberUtils.toDouble(share_fee) + NumberUtils.toDouble(subtotal)).formatMoneyText(false, isBold = false)

                    // Only a subtotal typed by the user drives the reverse calculation. When
                    // checkTotalEnable() passes, countPrice() works the price back from the new
                    // subtotal while the price watcher is muted, so that price edit does not run
                    // count() in turn. Otherwise the field is forced back to "0" with this watcher
                    // muted, so the reset does not pass through this block again.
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
            // If row 2 already has one field, subtotal takes weight 2, so the row splits 1:2. With
            // two fields before it, the split is 1:1:1.
            if(ll_item_content2.childCount == 1){
                layoutParams5.weight=2f // 剩余变成2份
            }else if(ll_item_content2.childCount == 2){
                layoutParams5.weight=1f // 3个字段都变为1份
            }else{
                layoutParams5.weight=1f
            }
            // The left margin separates subtotal from a field before it. As the first field in the
            // row, it gets none.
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
            tv_title1.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_374151}else{R.color.color_9CA3AF}))
            ll_bg_package.isEnabled = canEditPackage
            et_package.isEnabled = canEditPackage
            et_package.setTextColor(ContextCompat.getColor(context, if (canEditPackage){R.color.color_111928}else{R.color.color_9CA3AF}))
            et_package.addTextChangedListener(object: SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    packageNum = NumberUtils.toStringDecimal(s.toString())
                    count()
                    // is_fixed, not item?.ifFixed, decides whether weight follows quantity. Weight
                    // is quantity × item.fixed_weight, converted with UnitUtils.getWeightWithUnit.
                    // For example, 3 packages × fixed_weight 20 gives 60 before conversion. Both
                    // the weight property and the weight field are set from it.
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

            // In fixed spec, weight is never typed. It is derived from quantity, so its watcher
            // only stores the value and does not call count().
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
            // The weight row is shown only when fixed-spec weight input is switched on.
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
            // In fixed spec, price is per package unit, and the label uses item.package_unit_name.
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
            // Row 1 is full when quantity, weight and price are all shown. Commission then moves
            // to the start of row 2.
            if(ll_item_content1.childCount == 3){
                if(ll_item_content2.childCount>0) {
                    layoutParams3.leftMargin = SizeUtils.dp2px(8f)
                }
            } else {
                layoutParams3.leftMargin = SizeUtils.dp2px(8f)
            }
            view5.layoutParams=layoutParams3
            if(PurchaseSettingsUtils.isOpenCommission){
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
            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice && unitLevel == "1") {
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
            if(ll_item_content2.childCount == 1){
                layoutParams6.weight=2f // 剩余变成2份
            }else if(ll_item_content2.childCount == 2){
                layoutParams6.weight=1f // 3个字段都变为1份
            }else{
                layoutParams6.weight=1f
            }
            // A row 2 already holding three fields pushes subtotal to row 3, where it is first and
            // has no margin.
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
            // Tare is shown only when tare is switched on in the purchase settings. Its watcher is
            // attached either way.
            if(PurchaseSettingsUtils.isOpenTare){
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
                // Bulk price is per weight unit, so the stored item price is converted with
                // UnitUtils.getPriceWithUnit before display.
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
            // Row 1 holds weight, price and, if tare is on, tare. Suggested price joins row 1 when
            // only two are there, and starts row 2 otherwise.
            if(ll_item_content1.childCount!=3){
                layoutParams3.leftMargin=SizeUtils.dp2px(8f)
            }
            view6.layoutParams=layoutParams3
            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice && unitLevel == "1") {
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
            if(PurchaseSettingsUtils.isOpenTare){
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
            // With tare on, row 1 is already quantity, weight and tare, so price starts row 2 with
            // no margin. Otherwise price joins row 1.
            layoutParams3.leftMargin=if(PurchaseSettingsUtils.isOpenTare) 0 else SizeUtils.dp2px(8f)
            view4.layoutParams=layoutParams3
            if(PurchaseSettingsUtils.isOpenTare){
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
            // Commission is always placed in row 2. It needs a left margin only if price is
            // already there.
            if(ll_item_content2.childCount>0){
                layoutParams4.leftMargin=SizeUtils.dp2px(8f)
            }
            view5.layoutParams=layoutParams4

            if(PurchaseSettingsUtils.isOpenCommission){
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

            // Suggested price always goes to row 2 in this branch, under the same batch, setting
            // and unit-level rule.
            if (isBatchOn and PurchaseSettingsUtils.isOpenSuggestPrice && unitLevel == "1") {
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
            // A full row 2 sends share fee to row 3, where it is the first field unless row 3
            // already has one.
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

            // Subtotal takes weight 2 when it is the second field in row 3, or the second in row
            // 2, giving a 1:2 split. In every other case it takes weight 1.
            val layoutParams7=LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT)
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
            // Subtotal follows share fee into row 3 once row 2 holds three fields.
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
        // Row 2 is always attached, even when empty. Row 3 is attached only when something was
        // placed in it.
        ll_item_content.addView(ll_item_content2)
        if(ll_item_content3.childCount!=0){
            ll_item_content.addView(ll_item_content3)
        }

        //刷新view后选中第一项
        if(showContentTagList.size>0){
            // Focus goes to the first editable field in display order. With nothing editable, the
            // keyboard view is hidden, because there is no field to type into.
            touch(showContentTagList[0])
        } else {
            // keyboardView belongs to helperBase. Hiding it leaves the rows visible but offers no
            // input.
            helperBase.keyboardView.visibility = View.GONE
        }
    }
}
