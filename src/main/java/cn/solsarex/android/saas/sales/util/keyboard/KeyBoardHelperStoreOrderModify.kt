/*
 * Shows a bottom-sheet dialog for editing one product line's quantity (or weight), unit price and
 * amount, using a custom on-screen number keyboard instead of the system IME. Calling show()
 * inflates the layout, binds the three inputs to the shared keyboard helper, and starts a stock
 * lookup whose result fills the stock label. Editing quantity or price recalculates the amount;
 * editing the amount recalculates the price. A shared flag keeps these recalculations from
 * triggering each other. On finish, the formatted values are written back into the passed-in
 * entity, which is handed to the listener.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductDetailResult
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide

/**
 * The dialog edits the given TempProductEntity in place: onFinish overwrites its num, price and
 * amount before calling onConfirm with the same object.
 */
class KeyBoardHelperStoreOrderModify(mContext: BaseActivity, detail: TempProductEntity, onClickListener: OnClickListener) : AlertDialog(mContext, R.style.BottomDialog) {

    private lateinit var helperBase: KeyboardHelper_Base
    var mContext: BaseActivity = mContext
    var detail: TempProductEntity = detail
    var onClickListener: OnClickListener = onClickListener
    private lateinit var ll_price: TouchLinearLayout
    private lateinit var ll_amount: TouchLinearLayout
    private lateinit var ll_num: TouchLinearLayout
    private lateinit var tvStock: TextView
    private lateinit var et_num: EditText
    private lateinit var tv_price_unit: TextView
    private lateinit var et_price: EditText
    private lateinit var et_amount: EditText
    /**
     * Set while a text watcher is writing into another field; every watcher returns early while it
     * is true, so a programmatic setText does not start a second recalculation that loops back.
     */
    var isAutoChange = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * super.show() runs before initDialog() so the dialog exists when setContentView is called.
     * The window settings that follow make it a full-width panel pinned to the bottom with a
     * transparent background.
     */
    override fun show() {
        super.show()
        initDialog()
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // The soft keyboard is hidden because input comes from the custom keyboard view.
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
    }

    private fun initDialog() {
        initView()
        initKeyboard()
        updateStock()
    }

    private fun initView() {
        val rootView: View = LayoutInflater.from(mContext).inflate(R.layout.keyboard_store_order_modify, null)
        val iv_product: ImageView = rootView.findViewById(R.id.iv_product)
        Glide.with(context)
                .load(detail.product_image)
                .error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default)
                .into(iv_product)
        val tv_name: TextView = rootView.findViewById(R.id.tv_name)
        tv_name.text = detail.name
        tvStock = rootView.findViewById(R.id.tv_stock)
        ll_price = rootView.findViewById(R.id.ll_price)
        // Returns false so the touch is not consumed and still reaches the row's child views after
        // the row is highlighted.
        ll_price.setOnTouchListener { v, event ->
            touch("2")
            false
        }
        et_price = rootView.findViewById(R.id.et_price)
        et_price.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        tv_price_unit = rootView.findViewById(R.id.tv_price_unit)
        // The initial setText runs before this field's watcher is attached, so loading the stored
        // price does not overwrite the stored amount.
        et_price.setText(NumberUtils.toStringDecimal(detail.price))
        et_price.addTextChangedListener(object :SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (isAutoChange) return
                isAutoChange = true
                // Amount = quantity × price, e.g. num 2 and price 3.5 give amount 7; the result is
                // formatted by toStringDecimal before display.
                et_amount.setText(NumberUtils.toStringDecimal(NumberUtils.mul(et_num.text.toString(), et_price.text.toString())))
                isAutoChange = false
            }
        })
        ll_amount = rootView.findViewById(R.id.ll_amount)
        ll_amount.setOnTouchListener { v, event ->
            touch("3")
            false
        }
        et_amount = rootView.findViewById(R.id.et_amount)
        et_amount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        et_amount.setText(NumberUtils.toStringDecimal(detail.amount))
        et_amount.addTextChangedListener(object:SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence) {
                if (isAutoChange) return
                isAutoChange = true
                // A zero (or unparsable) quantity would make the division undefined, so the price
                // is set to "0" instead.
                if (NumberUtils.toDouble(et_num.text.toString()) == 0.0) {
                    et_price.setText("0")
                } else {
                    // Price = amount ÷ quantity, e.g. amount 10 and num 4 give price 2.5.
                    et_price.setText(NumberUtils.toStringDecimal(NumberUtils.div(et_amount.text.toString(), et_num.text.toString())))
                }
                isAutoChange = false
            }
        })
        ll_num = rootView.findViewById(R.id.ll_num)
        ll_num.setOnTouchListener { v, event ->
            touch("1")
            false
        }
        et_num = rootView.findViewById(R.id.et_num)
        // Each of the three inputs uses a FloorValueFilter set to 2 digits.
        et_num.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        val tv_num_title: TextView = rootView.findViewById(R.id.tv_num_title)
        val tv_num_unit: TextView = rootView.findViewById(R.id.tv_num_unit)
        et_num.setText(NumberUtils.toStringDecimal(detail.num))
        // A price_unit of "1" means pricing by weight, using the configured weight unit. Any other
        // value is treated as pricing per piece, as the callers fill num with the package count.
        if ("1" != detail.price_unit) {
            tv_num_title.text = "数量"
            tv_num_unit.text = "件"
            tv_price_unit.text = "元/件"
        } else {
            tv_num_title.text = "重量"
            tv_num_unit.text = UnitUtils.getWeightUnit()
            tv_price_unit.text = "元/" + UnitUtils.getWeightUnit()
        }
        et_num.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence) {
                if (isAutoChange) return
                isAutoChange = true
                et_amount.setText(NumberUtils.toStringDecimal(NumberUtils.mul(et_num.text.toString(), et_price.text.toString())))
                isAutoChange = false
            }
        })
        val iv_close: ImageView = rootView.findViewById(R.id.iv_close)
        iv_close.setOnClickListener { dismiss() }
        val keyBoardView_base: KeyBoardView_Base = rootView.findViewById(R.id.keyboradview)
        // helperBase must be created before touch("1") below, because touch() calls attachTo on
        // it.
        helperBase = KeyboardHelper_Base(mContext, keyBoardView_base)
        helperBase.setXml(R.xml.keyboardnumber2)

        setContentView(rootView)
        // The quantity row starts selected, so the keyboard first types into et_num.
        touch("1")
    }
    /**
     * Highlights one row and points the keyboard at its field: "1" is quantity, "2" is price, "3"
     * is amount. Any other tag changes nothing.
     */
    private fun touch(tag: String) {
        when (tag) {
            "1" -> {
                ll_num.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                ll_price.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                ll_amount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                helperBase.attachTo(et_num)
            }
            "2" -> {
                ll_num.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                ll_price.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                ll_amount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                helperBase.attachTo(et_price)
            }
            "3" -> {
                ll_num.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                ll_price.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                ll_amount.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                helperBase.attachTo(et_amount)
            }
        }
    }

    /**
     * Runs after initView because it assigns a listener on helperBase, which initView creates;
     * add, subtract and multiply keys do nothing in this dialog.
     */
    private fun initKeyboard() {
        helperBase.onClickListener = object :KeyboardHelper_Base.OnClickListener{
            override fun onAdd() {

            }

            override fun onSub() {

            }

            override fun onMul() {

            }

            // Cycles the active field quantity → price → amount → quantity, based on
            // helperBase.tag; an unrecognized tag leaves focus where it is.
            override fun onNext() {
                when(helperBase.tag) {
                    "1" -> touch("2")
                    "2" -> touch("3")
                    "3" -> touch("1")
                    else -> {}
                }
            }

            override fun onFinish() {
                // A zero quantity or weight is rejected with a toast, and the dialog stays open.
                if (NumberUtils.toDouble(et_num) == 0.0) {
                    ToastUtils.show((if ("1" != detail.price_unit) "数量" else "重量") + "不能为零")
                    return
                }
                // Values are stored as formatted decimal strings, not numbers.
                detail.num = NumberUtils.toStringDecimal(et_num.text)
                detail.price = NumberUtils.toStringDecimal(et_price.text)
                detail.amount = NumberUtils.toStringDecimal(et_amount.text)
                onClickListener.onConfirm(detail)
                dismiss()
            }
        }
    }

    /**
     * Fetches the product detail only to fill the stock label; it needs detail.custom_product_id
     * to be non-null, or the !! throws before any request is made.
     */
    private fun updateStock() {
        val custom_product_id:String = detail.custom_product_id!!
        StoreService.getProductDetail(custom_product_id)
                .compose(ResponseTransformer.transform())
                .compose(mContext.bindUntilDestroy())
                .subscribe(object :HttpObserver<StoreProductDetailResult>(){
                    override fun onSucceed(t: StoreProductDetailResult?) {
                        val stockNoLimit = "不限"
                        if(t!=null){
                            // The unit follows the same price_unit rule as the input labels: the
                            // configured weight unit for "1", otherwise pieces.
                            val unit = if ("1" == detail.price_unit) UnitUtils.getWeightUnit() else "件"
                            // The numeric stock is shown when inventory is locked or stock is
                            // limited; in any other case the label reads "不限". A null result
                            // leaves the label unchanged.
                            if ("1" == t.is_lock_inventory){
                                tvStock.text = "库存:" + NumberUtils.toStringDecimal(t.stock) + unit
                            }else {
                                if ("1" == t.is_limit_stock){
                                    tvStock.text = "库存:" + NumberUtils.toStringDecimal(t.stock) + unit
                                }else {
                                    tvStock.text = "库存:" + stockNoLimit
                                }
                            }
                        }

                    }
                })
    }

    /**
     * A plain holder passed in by callers and returned via onConfirm. Every field is a nullable
     * String, including the numeric num, price and amount.
     */
    class TempProductEntity {
        var product_image: String? = null
        var name: String? = null
        var stock: String? = null
        var num: String? = null
        var price_unit: String? = null
        var price: String? = null
        var amount: String? = null
        var product_id: String? = null
        var custom_product_id: String? = null
    }

    /**
     * Receives the edited entity after a successful finish, just before the dialog dismisses
     * itself.
     */
    interface OnClickListener {
        /**
         * 确认选择
         */
        fun onConfirm(tempDetail: TempProductEntity)
    }
}
