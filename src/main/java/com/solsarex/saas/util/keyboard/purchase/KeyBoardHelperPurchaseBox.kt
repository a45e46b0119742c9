/*
 * Shows a bottom dialog in which the user sets counts and unit prices of plastic boxes in two
 * tabs: boxes taken on deposit and boxes returned. show() copies the caller's two lists into
 * enterBoxList and retreatBoxList and rebuilds the views. Tapping a grid cell or a cart-popup row
 * swaps the grid panel for an edit panel, where a custom keyboard types into the count and price
 * fields. The keyboard's finish key writes the values back into the shared PlasticBox objects and
 * recomputes the totals. Confirm passes both lists to the registered OnClickListener and closes
 * the dialog.
 */
package com.solsarex.saas.util.keyboard.purchase

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.module.box.BoxAddActivity
import cn.solsarex.android.saas.sales.ui.module.settings.CommonPlasticBasketActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.pop.SalesBoxCartPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.PlasticBoxKeyBoardNewAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

/**
 * selectType picks the opening tab (Type_enterBox or Type_retreatBox). When onlyShowKeyboard is
 * true, the dialog opens straight on the edit panel for the box whose metarial_id equals
 * onlyShowBoxId, in the return list if onlyShowKeyboardForReturn is set. Finishing the edit then
 * confirms and closes the dialog.
 */
class KeyBoardHelperPurchaseBox(var mContext: RxAppCompatActivity, var boxList: List<PlasticBox>,
                                var otherBoxList: List<PlasticBox>, selectType: Int = 0,
                                /** 是否仅仅显示键盘 */
                                var onlyShowKeyboard: Boolean = false,
                                var onlyShowKeyboardForReturn: Boolean = false,
                                var onlyShowBoxId: String = ""
) : AlertDialog(mContext, R.style.BottomDialog) {
    /**
     * These two values are compared with selectType everywhere. The getters let other classes pass
     * a matching selectType without seeing the private fields.
     */
    companion object {
        private val Type_enterBox = 0
        private var Type_retreatBox = 1

        fun getType_enterBox():Int{
            return Type_enterBox
        }

        fun getType_retreatBox():Int{
            return Type_retreatBox
        }
    }

    /**
     * Holds the active tab. The tab buttons change it, and so does the keyboard-only setup in
     * initView. refreshBoxType and the finish handler read it to choose between enterBoxList and
     * retreatBoxList.
     */
    private var selectType = 0

    private lateinit var ivClose: ImageView
    private lateinit var llBoxSelect: LinearLayout


    lateinit var tvEnterBox: RoundTextView
    lateinit var tvRetreatBox: RoundTextView
    private lateinit var rcyBox: RecyclerView


    private lateinit var rlBottom: RelativeLayout
    private lateinit var tvTotalBoxCount: TextView
    private lateinit var tvTotalBoxAmount: TextView

    private lateinit var llBoxEdit: RoundLinearLayout
    private lateinit var tvTitleKeyboard: TextView
    private lateinit var ivCloseKeyboard: ImageView
    private lateinit var tvBoxName: TextView
    private lateinit var vgNumber: TouchLinearLayout
    private lateinit var vgPrice: TouchLinearLayout
    private lateinit var etNumber: EditText
    private lateinit var etPrice: EditText
    private lateinit var tvBoxAmount: TextView
    private lateinit var ll_tips: LinearLayout
    private lateinit var keyboardView: KeyBoardView_Base
    /**
     * This stays null until initKeyBoard runs inside initView, so every call on it goes through
     * the safe-call operator.
     */
    private var keyboardHelperBase: KeyboardHelper_Base? = null
    private lateinit var llTitle:LinearLayout

    /**
     * This receives both lists on confirm, and also when a keyboard-only edit finishes.
     */
    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        onClickListener = listener
    }

    /**
     * 0 means the keyboard is typing into etNumber, 1 means etPrice. The touch listeners, onNext
     * and refreshBoxInfoUi keep this value, the helper's attached field and the red border in
     * step.
     */
    private var mEditInputIndex = 0

    /**
     * The constructor parameter has the same name as the field, so it must be copied explicitly.
     * The title feature has to be requested before show() sets the content view.
     */
    init {
        this.selectType = selectType
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * Every show() rebuilds the whole view tree and recopies both lists. Edits survive between
     * shows only because the copied lists hold the caller's own PlasticBox objects.
     */
    override fun show() {
        super.show()

        // addAll copies references, so setting count or deposit on these items changes the objects
        // in boxList and otherBoxList.
        enterBoxList.clear()
        enterBoxList.addAll(boxList)

        retreatBoxList.clear()
        retreatBoxList.addAll(otherBoxList)

        initView()
        refreshBoxType()

        // The window is configured after super.show() so the sizing applies to the live window. It
        // becomes full screen, bottom-aligned and transparent, and clearing FLAG_ALT_FOCUSABLE_IM
        // lets the EditText fields interact with the input method.
        window?.run {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(0))
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
    }

    /**
     * This sums totalPrice over the deposit list. The confirm check and countBoxTotal use the
     * result.
     */
    private fun getBoxListAmount(): Double {
        var amount = 0.0
        enterBoxList.forEach {
            amount += it.totalPrice
        }
        return amount
    }

    private fun getRetreatBoxListAmount(): Double {
        var amount = 0.0
        retreatBoxList.forEach {
            amount += it.totalPrice
        }
        return amount
    }

    /**
     * This inflates the layout, wires every listener and sets the start state: grid panel shown,
     * edit panel hidden. In keyboard-only mode it then jumps straight to the edit panel.
     * setContentView comes last, after the views are set up.
     */
    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_helper_purchase_box, null)
        ivClose = view.findViewById(R.id.iv_close)
        llBoxSelect = view.findViewById(R.id.ll_box_select)
        llTitle = view.findViewById(R.id.ll_title)
        tvEnterBox = view.findViewById(R.id.rtv_enter_box)
        tvRetreatBox = view.findViewById(R.id.rtv_retreat_box)
        val tvAddBox = view.findViewById<TextView>(R.id.tv_add_box)
        val tvRetrieveBasket = view.findViewById<View>(R.id.tv_home_cupboard)
        val tvBasket = view.findViewById<TextView>(R.id.tv_basket)
        rcyBox = view.findViewById(R.id.rcy_box)
        rlBottom = view.findViewById(R.id.rl_bottom)
        val rlSelect = view.findViewById<LinearLayout>(R.id.rl_select)
        tvTotalBoxCount = view.findViewById(R.id.tv_total_box_count)
        tvTotalBoxAmount = view.findViewById(R.id.tv_total_box_amount)
        val rtvConfirm = view.findViewById<RoundTextView>(R.id.rtv_confirm)
        llBoxEdit = view.findViewById(R.id.ll_box_edit)
        tvTitleKeyboard = view.findViewById(R.id.tv_title_keyboard)
        ivCloseKeyboard = view.findViewById(R.id.iv_close_keyboard)
        tvBoxName = view.findViewById(R.id.tv_box_name)
        vgNumber = view.findViewById(R.id.vg_number)
        vgPrice = view.findViewById(R.id.vg_price)
        etNumber = view.findViewById(R.id.et_number)
        etPrice = view.findViewById(R.id.et_price)
        val tvLabel = view.findViewById<TextView>(R.id.tv_label)
        tvBoxAmount = view.findViewById(R.id.tv_box_amount)
        ll_tips = view.findViewById(R.id.ll_tips)
        // The tips overlay appears only the first time the cart is opened. Tapping it hides it and
        // clicks rlSelect again; by then the preference flag is false, so the popup opens.
        ll_tips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ll_tips.setVisibility(View.GONE)
                rlSelect.performClick()
            }
        })
        keyboardView = view.findViewById(R.id.keyboard)
        initKeyBoard()

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })
        // In keyboard-only mode there is no grid to go back to, so closing the keyboard closes the
        // dialog. Otherwise it leaves the cart-edit state and brings back the grid panel.
        ivCloseKeyboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onlyShowKeyboard) {
                    dismiss()
                    return
                }

                // This also restores llTitle and rcyBox, which the cart popup hides when it hands
                // off to the edit panel.
                mViewIndex = 0
                isKeyboardFromCart = false
                llBoxSelect.setVisibility(View.VISIBLE)
                rlBottom.setVisibility(View.VISIBLE)
                if (llTitle.visibility == View.GONE) {
                    llTitle.setVisibility(View.VISIBLE)
                }
                if (rcyBox.visibility == View.GONE) {
                    rcyBox.setVisibility(View.VISIBLE)
                }
                llBoxEdit.setVisibility(View.GONE)
                ivClose.setVisibility(View.VISIBLE)
            }
        })

        // The guard skips the adapter reload and recolouring when the tapped tab is already
        // active.
        tvEnterBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (selectType != Type_enterBox) {
                    selectType = Type_enterBox
                    refreshBoxType()
                }
            }
        })
        tvRetreatBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (selectType != Type_retreatBox) {
                    selectType = Type_retreatBox
                    refreshBoxType()
                }
            }
        })
        // Both shortcut buttons leave for another screen and close this dialog. Nothing typed here
        // is passed to onClickListener on that path.
        tvAddBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                BoxAddActivity.start(mContext, null)
                dismiss()
            }
        })
        // The result comes back to mContext's onActivityResult under request code 4167, not to
        // this dialog.
        tvBasket.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(mContext, CommonPlasticBasketActivity::class.java)
                intent.putExtra("object_boolean", true)
                mContext.startActivityForResult(intent, 4167)
                dismiss()
            }
        })
        // This is a two-column grid. A fresh RecyclerView is inflated on every show(), so the
        // decoration is added only once per view.
        rcyBox.layoutManager = GridLayoutManager(mContext, 2)
        rcyBox.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
        rcyBox.adapter = boxAdapter
        // i indexes the active tab's list, because the adapter was given that list in
        // refreshBoxType. refreshBoxInfoUi reads it back through mCurrentPosition.
        boxAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                mCurrentPosition = i
                llBoxSelect.setVisibility(View.GONE)
                rlBottom.setVisibility(View.GONE)
                llBoxEdit.setVisibility(View.VISIBLE)
                tvTitleKeyboard.text = if (selectType == Type_enterBox) "输入押筐信息" else "输入退筐信息"
                mViewIndex = 1
                ivClose.setVisibility(View.GONE)
                refreshBoxInfoUi()
            }
        })

        //数字小数点后面两位
        val filters = arrayOfNulls<InputFilter>(1)
        // Only the price field gets this filter; the count field takes whatever the keyboard
        // produces.
        val floorValueFilter = FloorValueFilter().setDigits(2)
        filters[0] = floorValueFilter
        etPrice.setFilters(filters)

        // Touching the count row moves the keyboard to etNumber only when the price field was
        // active. Returning false leaves the touch unconsumed, so the EditText still handles it
        // normally.
        vgNumber.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (mEditInputIndex == 1) {
                    mEditInputIndex = 0
                    keyboardHelperBase?.attachTo(etNumber)
                    vgNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                    vgPrice.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
                }
                return false
            }
        })
        // Any change to either field recomputes the per-box amount on the edit panel right away.
        etNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                countBox()
            }
        })
        vgPrice.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (mEditInputIndex == 0) {
                    mEditInputIndex = 1
                    keyboardHelperBase?.attachTo(etPrice)
                    vgNumber.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
                    vgPrice.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                }
                return false
            }
        })
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                countBox()
            }
        })
        // The cart is built fresh on each tap. It holds deposit boxes first, then return boxes
        // with returnBasket set to true so rows can be told apart. Boxes whose count parses to 0
        // are dropped.
        rlSelect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectTotalBoxList.clear()
                selectTotalBoxList.addAll(enterBoxList)
                // This marks the shared objects themselves, so returnBasket stays true on the
                // caller's return items afterwards.
                retreatBoxList.forEach {
                    it.returnBasket = true
                    selectTotalBoxList.add(it)
                }

                // If every count is zero or empty, nothing opens and the tap does nothing.
                val countedBoxList = ArrayList<PlasticBox>()
                selectTotalBoxList.forEach {
                    if (NumberUtils.toInt(it.count) != 0) {
                        countedBoxList.add(it)
                    }
                }
                if (countedBoxList.isEmpty()) {
                    return
                }
                selectTotalBoxList.clear()
                selectTotalBoxList.addAll(countedBoxList)

                // The preference starts as true, so the first tap only shows the tips and clears
                // the flag. Later taps go straight to the popup.
                val isShowBoxCartTips =
                    SpUtils.getBoolean("sp_is_show_shop_box_cart_tips", true)
                if (isShowBoxCartTips) {
                    ll_tips.visibility = View.VISIBLE
                    SpUtils.put("sp_is_show_shop_box_cart_tips", false)
                } else {
                    ll_tips.visibility = View.GONE
                    llTitle.visibility = View.GONE
                    rcyBox.visibility = View.GONE
                    tvTotalBoxCount.setCompoundDrawablesWithIntrinsicBounds(
                        0, 0, R.mipmap.ic_arrow_down8, 0
                    )
                    // The popup is sized from rlBottom.top so it sits above the bottom bar. The
                    // title and grid are hidden while it is open, and the arrow icon flips to
                    // point down.
                    val pop = SalesBoxCartPop(mContext, selectType, selectTotalBoxList, rlBottom.top, true)
                    pop.showAtLocation(rlBottom, Gravity.TOP, 0, 0)
                    pop.setOnDismissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            tvTotalBoxCount.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.mipmap.ic_arrow_up8, 0
                            )

                            // onItemClick sets isCartPopEditBox before calling pop.dismiss(). Here
                            // that keeps the title and grid hidden while the edit panel takes
                            // over; the flag is cleared for the next dismissal.
                            if (isCartPopEditBox) {
                                isCartPopEditBox = false
                                return
                            }

                            llTitle.visibility = View.VISIBLE
                            rcyBox.visibility = View.VISIBLE
                        }
                    })
                    pop.setListener(object : SalesBoxCartPop.Listener {
                        // A cart row is found by material id together with the returnBasket flag,
                        // because the same material can appear once in each list. If there is no
                        // match, the popup just closes.
                        override fun onItemClick(boxId: String, isReturnBasket: Boolean) {
                            var index = -1
                            for (i in selectTotalBoxList.indices) {
                                val plasticBox = selectTotalBoxList[i]
                                if (boxId == plasticBox.metarial_id && isReturnBasket == plasticBox.returnBasket) {
                                    index = i
                                    break
                                }
                            }
                            // isKeyboardFromCart makes refreshBoxInfoUi and onFinish use
                            // mCurrentPosition as an index into selectTotalBoxList, not into the
                            // tab list.
                            if (index != -1) {
                                isCartPopEditBox = true
                                mCurrentPosition = index
                                llBoxSelect.setVisibility(View.GONE)
                                rlBottom.setVisibility(View.GONE)
                                llBoxEdit.setVisibility(View.VISIBLE)
                                tvTitleKeyboard.text =
                                    if (!selectTotalBoxList[index].returnBasket) "输入押筐信息" else "输入退筐信息"
                                mViewIndex = 1
                                ivClose.setVisibility(View.GONE)
                                isKeyboardFromCart = true
                                refreshBoxInfoUi()
                            }
                            pop.dismiss()
                        }

                        override fun onClear() {
                            showClearGoodDialog(pop)
                        }

                        override fun onConfirm() {}

                        override fun onDelete(position: Int, boxId: String) {
                            showDeleteBoxDialog(pop, position, boxId)
                        }
                    })
                }
            }
        })

        // Only the active tab's total is range-checked. A false result from GoodUtil.isBeyond is
        // treated as out of range: it shows a toast and keeps the dialog open.
        rtvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val total = if (selectType == Type_enterBox) getBoxListAmount() else getRetreatBoxListAmount()
                if (!GoodUtil.isBeyond(total)) {
                    ToastUtils.showLong("已超出数值范围！")
                    return
                }

                onClickListener?.onConfirm(enterBoxList, retreatBoxList)
                dismiss()
            }
        })

        // This is the default state after every rebuild: grid panel visible, edit panel hidden.
        llBoxSelect.visibility = View.VISIBLE
        rlBottom.visibility = View.VISIBLE
        llBoxEdit.visibility = View.GONE
        countBoxTotal()

        //仅仅显示键盘
        if (onlyShowKeyboard) {
            // mCurrentPosition takes the index of the last box whose metarial_id equals
            // onlyShowBoxId; with no match it keeps its current value. boxList and otherBoxList
            // are in the same order as the copied lists, so the index is valid in enterBoxList or
            // retreatBoxList.
            if (!onlyShowKeyboardForReturn) {
                selectType = Type_enterBox
                var index = 0
                for (plasticBox in boxList) {
                    if (onlyShowBoxId == plasticBox.metarial_id) {
                        mCurrentPosition = index
                    }
                    index++
                }
            } else {
                selectType = Type_retreatBox
                var index = 0
                for (plasticBox in otherBoxList) {
                    if (onlyShowBoxId == plasticBox.metarial_id) {
                        mCurrentPosition = index
                    }
                    index++
                }
            }
            llBoxSelect.visibility = View.GONE
            rlBottom.visibility = View.GONE
            llBoxEdit.visibility = View.VISIBLE
            tvTitleKeyboard.text = if (selectType == Type_enterBox) "输入押筐信息" else "输入退筐信息"
            mViewIndex = 1
            ivClose.visibility = View.GONE
            refreshBoxInfoUi()
        }
        // The content view is set only after all views are wired and their visibility is decided.
        setContentView(view)
    }

    /** 刷新框筐类型 */
    fun refreshBoxType() {
        // The adapter is pointed at the list object itself, not a copy. notifyDataSetChanged
        // elsewhere then shows edits made to that list's items.
        if (selectType == Type_enterBox) {
            boxAdapter.setNewInstance(enterBoxList)
        } else {
            boxAdapter.setNewInstance(retreatBoxList)
        }
        boxAdapter.notifyDataSetChanged()

        // The active tab gets a red fill with white text, and the other tab a transparent fill
        // with grey text.
        tvEnterBox.setRvBackgroundColor(
            ContextCompat.getColor(
                context, if (selectType == Type_enterBox) R.color.color_F40C0C else R.color.transparent
            )
        )
        tvEnterBox.setTextColor(
            ContextCompat.getColor(
                context, if (selectType == Type_enterBox) R.color.white else R.color.color_6b7280
            )
        )
        tvRetreatBox.setRvBackgroundColor(
            ContextCompat.getColor(
                context, if (selectType == Type_retreatBox) R.color.color_F40C0C else R.color.transparent
            )
        )
        tvRetreatBox.setTextColor(
            ContextCompat.getColor(
                context, if (selectType == Type_retreatBox) R.color.white else R.color.color_6b7280
            )
        )
    }

    /**
     * This builds the custom keyboard on keyboardView with the keyboard_box2 layout. Its callbacks
     * drive switching between fields and saving.
     */
    private fun initKeyBoard() {
        keyboardHelperBase = KeyboardHelper_Base(mContext, keyboardView)
        keyboardHelperBase?.setXml(R.xml.keyboard_box2)
        keyboardHelperBase?.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            // The next key toggles between the count and price fields, and moves both the
            // attachment and the highlighted border.
            override fun onNext() {
                if (mEditInputIndex == 0) {
                    mEditInputIndex = 1
                    keyboardHelperBase?.attachTo(etPrice)
                    vgNumber.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
                    vgPrice.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                } else {
                    mEditInputIndex = 0
                    keyboardHelperBase?.attachTo(etNumber)
                    vgNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                    vgPrice.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
                }
            }

            override fun onFinish() {
                // The check runs on count times price from the two fields, for example 3 × 2.5 =
                // 7.5. If it fails, nothing is saved and the edit panel stays open.
                if (!GoodUtil.isBeyond(NumberUtils.mul(NumberUtils.toString(etNumber), NumberUtils.toString(etPrice)))) {
                    ToastUtils.showLong("已超出数值范围！")
                    return
                }

                // From the cart, the target is found again by metarial_id in the list chosen by
                // returnBasket. Every match is updated, and the flag is cleared so later grid
                // edits index the tab list.
                if (isKeyboardFromCart) {
                    isKeyboardFromCart = false
                    val tempList = if (!selectTotalBoxList[mCurrentPosition].returnBasket) enterBoxList else retreatBoxList
                    for (plasticBox in tempList) {
                        if (selectTotalBoxList[mCurrentPosition].metarial_id == plasticBox.metarial_id) {
                            plasticBox.count = etNumber.text.toString()
                            plasticBox.deposit = etPrice.text.toString()
                        }
                    }
                } else {
                    // From the grid, the box at mCurrentPosition in the active tab's list is
                    // updated.
                    var index = 0
                    val tempList = if (selectType == Type_enterBox) enterBoxList else retreatBoxList
                    for (plasticBox in tempList) {
                        if (index == mCurrentPosition) {
                            plasticBox.count = etNumber.text.toString()
                            plasticBox.deposit = etPrice.text.toString()
                        }
                        index++
                    }
                }

                //仅仅显示键盘
                if (onlyShowKeyboard) {
                    // In keyboard-only mode, saving also confirms and closes the dialog at once,
                    // without the range check on the list total that the confirm button does.
                    onClickListener?.onConfirm(enterBoxList, retreatBoxList)
                    dismiss()
                    return
                }

                // This returns to the grid panel. It also undoes the hiding done by the cart popup
                // hand-off, then refreshes the cells and the totals.
                llBoxSelect.visibility = View.VISIBLE
                rlBottom.visibility = View.VISIBLE
                if (llTitle.visibility == View.GONE) {
                    llTitle.visibility = View.VISIBLE
                }
                if (rcyBox.visibility == View.GONE) {
                    rcyBox.visibility = View.VISIBLE
                }
                llBoxEdit.visibility = View.GONE
                ivClose.visibility = View.VISIBLE

                boxAdapter.notifyDataSetChanged()
                countBoxTotal()
            }

            override fun onAdd() {

            }

            // The minus key overwrites the count field with "-", whichever field is attached. It
            // also passes false to the helper's setIs_reset_text.
            override fun onSub() {
                etNumber.setText("-")
                keyboardHelperBase?.setIs_reset_text(false)
            }

            override fun onMul() {

            }
        }
    }



    /**
     * This indexes the active tab list, or selectTotalBoxList while isKeyboardFromCart is true.
     */
    private var mCurrentPosition = 0
    /**
     * This is set only between picking a cart row and that popup's dismiss callback.
     */
    private var isCartPopEditBox = false
    /**
     * It is true while an edit opened from the cart popup is in progress. onFinish and the
     * keyboard close button reset it.
     */
    var isKeyboardFromCart = false

    /**
     * These are the working copies that show() refills. Their items are the caller's PlasticBox
     * objects.
     */
    private val enterBoxList = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private var isEnterBox = true
    /**
     * The adapter is created lazily on the deposit list. refreshBoxType later swaps in whichever
     * list is active.
     */
    private val boxAdapter by lazy { PlasticBoxKeyBoardNewAdapter(enterBoxList) }
    /**
     * 0 means the grid panel is showing and 1 means the edit panel is. It is set on every switch
     * between them.
     */
    internal var mViewIndex = 0
    /**
     * This is rebuilt on each cart tap. Its order (deposit boxes first, then return boxes) decides
     * the positions the popup reports.
     */
    var selectTotalBoxList = ArrayList<PlasticBox>()

    /**
     * onConfirm always receives the deposit list first and the return list second.
     */
    interface OnClickListener {
        fun onConfirm(list: List<PlasticBox>, retreatBoxList: List<PlasticBox>)
    }

    /**
     * This loads the selected box into the edit panel and always starts on the count field.
     * Callers must set mCurrentPosition and isKeyboardFromCart first.
     */
    internal fun refreshBoxInfoUi() {
        mEditInputIndex = 0
        // The list chosen here must match the one mCurrentPosition was taken from, or the wrong
        // box, or an out-of-range index, is read.
        val tempList = if (isKeyboardFromCart) selectTotalBoxList else if (selectType == Type_enterBox) enterBoxList else retreatBoxList
        val plasticBox = tempList[mCurrentPosition]
        tvBoxName.text = plasticBox.name
        etNumber.setText(plasticBox.count)
        // A deposit that parses to 0 leaves the price field empty instead of showing zero.
        if (NumberUtils.toDouble(plasticBox.deposit) != 0.0) {
            etPrice.setText(NumberUtils.toStringDecimal(plasticBox.deposit))
        } else {
            etPrice.setText(null)
        }
        // Attaching to etNumber here matches the reset of mEditInputIndex to 0 above. The red
        // border marks the count field as active.
        keyboardHelperBase?.attachTo(etNumber)
        vgNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
        vgPrice.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
        countBox()
    }

    /**
     * This refreshes the bottom bar after edits, deletes and clears. Counts and amounts are both
     * deposit minus return.
     */
    private fun countBoxTotal() {
        val enterCount = GoodUtil.getBoxTotalCount(enterBoxList)
        val retreatCount = GoodUtil.getBoxTotalCount(retreatBoxList)
        // For example, with totals of 5 from GoodUtil.getBoxTotalCount for deposit boxes and 2 for
        // return boxes, the label shows the difference 3 inside 已选(…个).
        tvTotalBoxCount.text =
            "已选(" + NumberUtils.toStringDecimal(NumberUtils.sub(enterCount, retreatCount)) + "个)"

        // The net amount is formatted and "元" is appended. SpanUtil then sets "元" to 14 sp inside
        // tvTotalBoxAmount.
        val price = NumberUtils.sub(getBoxListAmount(), getRetreatBoxListAmount())
        val money = formatMoneyText(NumberUtils.toStringDecimal(price), false, 0f, false) + "元"
        SpanUtil.setTextSizeSpanContainTag(context, tvTotalBoxAmount, money, "元", 14f)
    }

    /**
     * The per-box amount is the count field times the price field. For example, "3" and "2.5" give
     * 7.5, shown with a 12 sp "元".
     */
    private fun countBox() {
        val price = NumberUtils.mul(
            NumberUtils.toString(etNumber),
            NumberUtils.toString(etPrice)
        )
        val priceStr = NumberUtils.toStringDecimal(price)
        val money = formatMoneyText(priceStr, false, 0f, false) + "元"
        SpanUtil.setTextSizeSpanContainTag(context, tvBoxAmount, money, "元", 12f)
    }

    /**
     * After the user confirms, the chosen cart row's count is blanked in whichever list its
     * returnBasket flag points to. The row is then removed from the popup and the grid and totals
     * are refreshed.
     */
    internal fun showDeleteBoxDialog(pop: SalesBoxCartPop, position: Int, boxId: String) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该胶筐？")
        dialog.show(mContext.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The row is read before pop.deleteBox(position) runs. Only the first box with
                // that metarial_id is changed, and only when its count parses to a non-zero
                // number.
                val plasticBox = selectTotalBoxList[position]
                if (!plasticBox.returnBasket) {
                    for (item in enterBoxList) {
                        if (item.metarial_id == plasticBox.metarial_id) {
                            if (NumberUtils.toInt(item.count) != 0) {
                                item.count = ""
                            }
                            break
                        }
                    }
                } else {
                    for (item1 in retreatBoxList) {
                        if (item1.metarial_id == plasticBox.metarial_id) {
                            if (NumberUtils.toInt(item1.count) != 0) {
                                item1.count = ""
                            }
                            break
                        }
                    }
                }
                // The popup stays open after a delete, so the user can keep editing other rows.
                pop.deleteBox(position)
                boxAdapter.notifyDataSetChanged()
                countBoxTotal()

                dialog.dismiss()
            }
        })
    }

    /**
     * After the user confirms, the popup closes first. Then every non-zero count in both lists is
     * blanked, and the grid and totals are refreshed.
     */
    internal fun showClearGoodDialog(pop: SalesBoxCartPop) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定清空胶筐？")
        dialog.show(mContext.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                pop.dismiss()

                // boxList holds the same objects that show() copied into enterBoxList, so blanking
                // them here also empties the deposit grid cells.
                for (plasticBox in boxList) {
                    if (NumberUtils.toInt(plasticBox.count) != 0) {
                        plasticBox.count = ""
                    }
                }
                for (plasticBox1 in retreatBoxList) {
                    if (NumberUtils.toInt(plasticBox1.count) != 0) {
                        plasticBox1.count = ""
                    }
                }
                boxAdapter.notifyDataSetChanged()
                countBoxTotal()

                dialog.dismiss()
            }
        })
    }

}
