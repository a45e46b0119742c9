/*
 * A bottom-sheet dialog for choosing plastic boxes, entering a count and a deposit price for each
 * box on a custom keypad, and handing the edited list and its totals back to the caller. show()
 * copies mOriginList into boxList, so every edit lands on the copies, and then initView() inflates
 * and wires the layout again. The dialog switches between a selection panel (grid plus totals bar,
 * mViewIndex 0) and an edit panel for one box (mViewIndex 1). One KeyboardHelper_Base is moved
 * between the number and price fields, and mEditInputIndex records which field it serves. A cart
 * popup lists boxes with a non-zero count and can reopen, delete or clear them, and the confirm
 * button reports the totals through onClickListener.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.box.BoxAddActivity
import cn.solsarex.android.saas.sales.ui.module.settings.CommonPlasticBasketActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.pop.SalesBoxCartPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.PlasticBoxKeyBoardAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.blankj.utilcode.util.SizeUtils

/**
 * When selectType is 2, initView switches to the return-basket mode: the add and manage entries
 * are hidden and the deposit label changes. Other values keep the default layout.
 */
class KeyBoardHelperBox(var mContext: BaseActivity, var mOriginList: ArrayList<PlasticBox>?, private var selectType: Int = 0) : AlertDialog(mContext, R.style.BottomDialog) {

    /**
     * 0 while the selection panel is shown and 1 while the edit panel is shown; the back button
     * uses it to decide between leaving the edit panel and dismissing the dialog.
     */
    private var mViewIndex: Int = 0
    /**
     * Holds the working copies built in show(); the adapter, the totals and the confirm callback
     * all read this list, not mOriginList.
     */
    private val boxList: ArrayList<PlasticBox> = arrayListOf()
    /**
     * Index into boxList of the box being edited; onFinish writes the field values back to this
     * position.
     */
    private var mCurrentPosition = 0
    private val boxAdapter: PlasticBoxKeyBoardAdapter by lazy { PlasticBoxKeyBoardAdapter(boxList) }
    /**
     * 0 when the keypad is attached to etNumber and 1 when it is attached to etPrice; the touch
     * listeners and onNext check it so they only re-attach on a real switch.
     */
    private var mEditInputIndex: Int = 0
    private lateinit var llBoxSelect: LinearLayout
    private lateinit var rcyBox: RecyclerView
    private lateinit var rlBottom: RelativeLayout
    private lateinit var llTitle: LinearLayout
    private lateinit var tvTotalBoxCount: TextView
    private lateinit var tvTotalBoxAmount: TextView
    private lateinit var llBoxEdit: LinearLayout
    private lateinit var vgNumber: TouchLinearLayout
    private lateinit var vgPrice: TouchLinearLayout
    private var keyboardHelperBase: KeyboardHelper_Base? = null
    private lateinit var tvBoxName: TextView
    private lateinit var etNumber: EditText
    private lateinit var etPrice: EditText
    private lateinit var tvBoxAmount: TextView
    private lateinit var keyboardView: KeyBoardView_Base
    /**
     * Set just before the cart popup is dismissed from onItemClick, so the popup's dismiss
     * listener leaves the grid hidden while the edit panel is open; that listener resets it.
     */
    private var isCartPopEditBox = false
    private var onClickListener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    /**
     * The no-title feature has to be requested before any content is set, which is why it runs in
     * the constructor.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * The window is shown first, then the copies and views are rebuilt. Each call starts again
     * from mOriginList, so edits made in an earlier showing but never confirmed are dropped. Only
     * deposit, count, name and metarial_id are copied into each new PlasticBox.
     */
    override fun show() {
        super.show()
        boxList.clear()
        mOriginList?.forEach {
            val plasticBoxLeaf = PlasticBox()
            plasticBoxLeaf.deposit = it.deposit
            plasticBoxLeaf.count = it.count
            plasticBoxLeaf.name = it.name
            plasticBoxLeaf.metarial_id = it.metarial_id

            boxList.add(plasticBoxLeaf)
        }
        boxAdapter.notifyDataSetChanged()
        initView()
        window?.setGravity(Gravity.BOTTOM)
        // A full-screen, transparent window lets the inflated layout draw its own bottom panel and
        // backdrop.
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(0))
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the input method
        // while the EditTexts have focus.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_helper_box, null)

        llBoxSelect = view.findViewById(R.id.ll_box_select)
        llTitle = view.findViewById(R.id.ll_title)
        val tvSelectBoxLabel = view.findViewById<TextView>(R.id.tv_select_box_label)
        val tvAddBox = view.findViewById<TextView>(R.id.tv_add_box)
        val view_divider = view.findViewById<View>(R.id.view_divider)
        val tvBasketManage = view.findViewById<TextView>(R.id.tv_basket_manage)
        rcyBox = view.findViewById(R.id.rcy_box)
        rlBottom = view.findViewById(R.id.rl_bottom)
        val rlSelect = view.findViewById<RelativeLayout>(R.id.rl_select)
        tvTotalBoxCount = view.findViewById(R.id.tv_total_box_count)
        tvTotalBoxAmount = view.findViewById(R.id.tv_total_box_amount)
        val rtvConfirm = view.findViewById<RoundTextView>(R.id.rtv_confirm)

        llBoxEdit = view.findViewById(R.id.ll_box_edit)
        tvBoxName = view.findViewById(R.id.tv_box_name)
        vgNumber = view.findViewById(R.id.vg_number)
        vgPrice = view.findViewById(R.id.vg_price)
        etNumber = view.findViewById(R.id.et_number)
        etPrice = view.findViewById(R.id.et_price)
        val tvDepositLabel = view.findViewById<TextView>(R.id.tv_deposit_label)
        tvBoxAmount = view.findViewById(R.id.tv_box_amount)
        keyboardView = view.findViewById(R.id.keyboardView)

        // 退筐
        if (selectType == 2) {
            // In return-basket mode, adding boxes and basket management are not offered, and the
            // price field is labelled as a deposit unit price.
            tvSelectBoxLabel.text = "退筐"
            tvAddBox.visibility = View.GONE
            view_divider.visibility = View.GONE
            tvBasketManage.visibility = View.GONE
            tvDepositLabel.text = "押金单价"
        }

        // This must run after keyboardView is found, because the helper is built on that view, and
        // before any edit panel opens, because refreshBoxInfoUi attaches the helper.
        initKeyBoard()


        val ivBack = view.findViewById<ImageView>(R.id.iv_back)
        // In the edit panel, back returns to the selection panel without writing the fields to the
        // box, so unsaved input is lost. From the selection panel, back closes the dialog.
        ivBack.setOnClickListener {
            if (mViewIndex == 1) {
                mViewIndex = 0
                llBoxSelect.visibility = View.VISIBLE
                rlBottom.visibility = View.VISIBLE
                if (llTitle.visibility == View.GONE) {
                    llTitle.visibility = View.VISIBLE
                }
                if (rcyBox.visibility == View.GONE) {
                    rcyBox.visibility = View.VISIBLE
                }
                llBoxEdit.visibility = View.GONE
            } else {
                dismiss()
            }
        }

        tvAddBox.setOnClickListener {
            //添加新的周转箱

            BoxAddActivity.start(mContext, null)
            dismiss()
        }

        tvBasketManage.setOnClickListener {
            val intent = Intent(mContext, CommonPlasticBasketActivity::class.java)
            // The result for request code 4167 goes to the hosting activity, because this dialog
            // is dismissed right after.
            mContext.startActivityForResult(intent, 4167)
            //开始跳转到跳转去操作 周转箱 ，要关闭掉现在界面的keyboardDialog
            dismiss()
        }

        // The grid has two columns with an 8dp gap between items.
        rcyBox.layoutManager = GridLayoutManager(mContext, 2)
        rcyBox.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8F), false))
        rcyBox.adapter = boxAdapter
        // Tapping a box opens the edit panel for it; refreshBoxInfoUi loads that box's values into
        // the fields.
        boxAdapter.setOnItemClickListener { _, _, position ->
            mCurrentPosition = position
            llBoxSelect.visibility = View.GONE
            rlBottom.visibility = View.GONE
            llBoxEdit.visibility = View.VISIBLE

            mViewIndex = 1

            refreshBoxInfoUi()
        }


        // The price field runs its input through FloorValueFilter configured with 2 digits.
        val floorValueFilter = FloorValueFilter().setDigits(2)
        etPrice.filters = arrayOf<InputFilter>(floorValueFilter)
        // Touching the number area moves the keypad back to etNumber only if the price field was
        // active. Returning false leaves the touch unconsumed, so it still reaches the child
        // views.
        vgNumber.setOnTouchListener { v, event ->
            if (mEditInputIndex == 1) {
                mEditInputIndex = 0
                keyboardHelperBase?.setXml(R.xml.keyboard_box3)
                keyboardHelperBase?.attachTo(etNumber)
                // 显示指示
                vgNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                vgPrice.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
            }
            false
        }
        // Both field watchers recompute the single-box amount on every change, including changes
        // made by setText in refreshBoxInfoUi.
        etNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                countBox()
            }
        })

        vgPrice.setOnTouchListener { v, event ->
            if (mEditInputIndex == 0) {
                mEditInputIndex = 1
                keyboardHelperBase?.setXml(R.xml.keyboard_box2)
                keyboardHelperBase?.attachTo(etPrice)
                // 显示指示
                vgNumber.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
                vgPrice.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
            }
            false
        }
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                countBox()
            }
        })

        // The cart holds every box whose count parses to a non-zero int, negative return counts
        // included. With no such box, the tap does nothing. While the popup is shown, the title
        // and grid are hidden, and the popup is placed from the top of the totals bar.
        rlSelect.setOnClickListener {
            val carts = ArrayList<PlasticBox>()
            boxList.forEach { box ->
                if (NumberUtils.toInt(box.count) != 0) {
                    carts.add(box)
                }
            }
            if (carts.isEmpty()) return@setOnClickListener

            llTitle.visibility = View.GONE
            rcyBox.visibility = View.GONE

            tvTotalBoxCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down8, 0)
            val pop = SalesBoxCartPop(mContext, selectType, carts, rlBottom.top)
            pop.showAtLocation(rlBottom, Gravity.TOP, 0, 0)
            // The arrow flips back on every dismissal. The grid comes back unless the dismissal
            // came from opening a box for editing.
            pop.setOnDismissListener {
                tvTotalBoxCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up8, 0)
                if (isCartPopEditBox) {
                    isCartPopEditBox = false
                } else {
                    llTitle.visibility = View.VISIBLE
                    rcyBox.visibility = View.VISIBLE
                }
            }
            pop.setListener(object : SalesBoxCartPop.Listener {

                // The box is found by metarial_id, and the flag is set before pop.dismiss() so the
                // dismiss listener sees it. If no id matches, the popup simply closes.
                override fun onItemClick(boxId: String, isReturnBasket: Boolean) {
                    val i = boxList.indexOfFirst {
                        boxId == it.metarial_id
                    }
                    if (i != -1) {

                        isCartPopEditBox = true

                        mCurrentPosition = i
                        llBoxSelect.visibility = View.GONE
                        rlBottom.visibility = View.GONE
                        llBoxEdit.visibility = View.VISIBLE
                        mViewIndex = 1
                        refreshBoxInfoUi()
                    }

                    pop.dismiss()

                }

                override fun onConfirm() {

                }

                override fun onDelete(position: Int, boxId: String) {
                    showDeleteBoxDialog(pop, position, boxId)
                }

                override fun onClear() {
                    showClearGoodDialog(pop)
                }
            })
        }

        // Example: counts "3" and "2" with deposits "5.5" and "10" give totalDeposit 5.5×3 + 10×2
        // = 36.5 and totalBoxCount 5. If GoodUtil.isBeyond rejects the total, a toast is shown and
        // the dialog stays open. Otherwise the whole working list, zero-count boxes included, is
        // passed on.
        rtvConfirm.setOnClickListener {
            var totalDeposit = 0.0
            boxList.forEach {
                val count = NumberUtils.toInt(it.count)
                val deposit = NumberUtils.toDouble(it.deposit)
                totalDeposit += deposit * count
            }
            var totalBoxCount = 0
            boxList.forEach { totalBoxCount += NumberUtils.toInt(it.count) }

            if (!GoodUtil.isBeyond(totalDeposit)) {
                ToastUtils.showLong("已超出数值范围！")
                return@setOnClickListener
            }

            onClickListener?.onConfirm(boxList, totalBoxCount, NumberUtils.toDouble(totalDeposit, 2))
            dismiss()
        }

        // Every showing starts on the selection panel with fresh totals, and the content view is
        // set only after all listeners are wired.
        llBoxSelect.visibility = View.VISIBLE
        rlBottom.visibility = View.VISIBLE
        llBoxEdit.visibility = View.GONE
        countBoxTotal()

        setContentView(view)

    }

    /**
     * Across this class, keyboard_box3 is the layout used with etNumber and keyboard_box2 the
     * layout used with etPrice; each switch sets the layout before attaching.
     */
    private fun initKeyBoard() {
        keyboardHelperBase = KeyboardHelper_Base(mContext, keyboardView)
        keyboardHelperBase?.setXml(R.xml.keyboard_box3)
        keyboardHelperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            @SuppressLint("SetTextI18n")
            override fun onSub() {
                //退筐设置为负数
                etNumber.setText("-")
                keyboardHelperBase?.setIs_reset_text(false)
            }

            override fun onAdd() {

            }

            override fun onMul() {
            }

            // Next toggles between the two fields, swapping the keypad layout and the highlighted
            // border each time.
            override fun onNext() {
                if (mEditInputIndex == 0) {
                    mEditInputIndex = 1
                    keyboardHelperBase?.setXml(R.xml.keyboard_box2)
                    keyboardHelperBase?.attachTo(etPrice)
                    // 显示指示
                    vgNumber.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
                    vgPrice.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                } else {
                    mEditInputIndex = 0
                    keyboardHelperBase?.setXml(R.xml.keyboard_box3)
                    keyboardHelperBase?.attachTo(etNumber)
                    // 显示指示
                    vgNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                    vgPrice.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
                }
            }

            // Example: number "4" and price "12.5" are checked as 4×12.5 = 50 before anything is
            // stored. On success, the raw field texts are written into boxList[mCurrentPosition],
            // the selection panel is restored, and the grid and totals are refreshed.
            override fun onFinish() {
                val price = NumberUtils.toString(etPrice)
                val number = NumberUtils.toString(etNumber)
                if (!GoodUtil.isBeyond(NumberUtils.mul(number, price))) {
                    ToastUtils.showLong("已超出数值范围！")
                    return
                }

                val box = boxList[mCurrentPosition]
                box.count = etNumber.text.toString()
                box.deposit = etPrice.text.toString()


                mViewIndex = 0
                llBoxSelect.visibility = View.VISIBLE
                rlBottom.visibility = View.VISIBLE
                if (llTitle.visibility == View.GONE) {
                    llTitle.visibility = View.VISIBLE
                }
                if (rcyBox.visibility == View.GONE) {
                    rcyBox.visibility = View.VISIBLE
                }
                llBoxEdit.visibility = View.GONE

                boxAdapter.notifyDataSetChanged()
                countBoxTotal()
            }
        })
    }

    /**
     * Opening a box always starts on the number field. A deposit that converts to 0.0, such as "0"
     * or an empty value, leaves the price field empty instead of showing zero.
     */
    private fun refreshBoxInfoUi() {
        // 显示键盘
        mEditInputIndex = 0

        val box = boxList[mCurrentPosition]
        tvBoxName.text = box.name
        etNumber.setText(box.count)
        if (NumberUtils.toDouble(box.deposit) != 0.0) {
            etPrice.setText(NumberUtils.toStringDecimal(box.deposit))
        } else {
            etPrice.setText(null)
        }
        keyboardHelperBase?.setXml(R.xml.keyboard_box3)
        keyboardHelperBase?.attachTo(etNumber)
        // 显示指示
        vgNumber.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
        vgPrice.setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
        countBox()
    }

    private fun countBoxTotal() {
        // The totals are taken over the whole working list through GoodUtil, so they must be
        // recomputed after any count or deposit changes.
        tvTotalBoxCount.text = String.format("已选(%s个)", GoodUtil.getBoxTotalCount(boxList))
        tvTotalBoxAmount.text = NumberUtils.toStringDecimal(GoodUtil.getBoxTotalAmount(boxList)).formatMoneyText()
    }

    @SuppressLint("SetTextI18n")
    private fun countBox() {
        // Shows the open box's amount as number × price, read from the two fields.
        tvBoxAmount.text = NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toString(etNumber), NumberUtils.toString(etPrice))).formatMoneyText()
    }

    /**
     * 删除确认
     */
    private fun showDeleteBoxDialog(pop: SalesBoxCartPop, position: Int, boxId: String) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该胶筐？")
        dialog.show(mContext.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                pop.deleteBox(position)
                for (i in boxList) {
                    if (i.metarial_id == boxId) {
                        if (NumberUtils.toInt(i.count) != 0) {
                            i.count = ""
                        }
                        break
                    }
                }
                boxAdapter.notifyDataSetChanged()
                countBoxTotal()
                dialog.dismiss()
            }
        })

    }

    /**
     * The popup is dismissed before the counts are cleared; with isCartPopEditBox false, its
     * listener shows the title and grid again. Every box with a non-zero count is then reset to an
     * empty count.
     */
    private fun showClearGoodDialog(pop: SalesBoxCartPop) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定清空胶筐？")
        dialog.show(mContext.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {

                pop.dismiss()
                for (i in boxList) {
                    if (NumberUtils.toInt(i.count) != 0) {
                        i.count = ""
                    }
                }
                boxAdapter.notifyDataSetChanged()
                countBoxTotal()
                dialog.dismiss()
            }
        })
    }

    /**
     * Receives the working list, the summed box count and the summed deposit once the confirm
     * button passes the range check.
     */
    interface OnClickListener {
        fun onConfirm(list: List<PlasticBox>, number: Int?, amount: Double?)
    }
}
