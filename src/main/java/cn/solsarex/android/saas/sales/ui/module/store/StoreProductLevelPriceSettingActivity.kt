/*
 * Lets the user edit up to three quantity tiers, each holding a minimum, a maximum and a unit
 * price, and hands the edited list back to the screen that opened it. A caller starts it through
 * star with a list and a unit id, and onInit loads that list into the adapter and wires the row
 * clicks. Each tapped cell becomes a numbered position that setTextView highlights; a custom
 * number keyboard then types into one hidden EditText, whose watcher writes every change into the
 * matching LevelItem field. The keyboard's finish key runs checkPriceEnable and returns the list
 * with RESULT_OK only when it passes.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LevelItem
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreProductLevelPriceSettingAdapter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_Base

import com.blankj.utilcode.util.SizeUtils
import com.marshalchen.ultimaterecyclerview.ui.divideritemdecoration.HorizontalDividerItemDecoration

class StoreProductLevelPriceSettingActivity : ListActivity<StoreProductLevelPriceSettingAdapter, LevelItem>() {
    /**
     * Set by every keyboard text change and never cleared, so after any edit onBackPressed asks
     * before discarding.
     */
    var isChange: Boolean = false
    /**
     * Position code of the cell being edited; the watcher reads it to pick the row and field to
     * write.
     */
    private var currentEditTextViewPosition = 0
    /**
     * Cell that mirrors the typed text; it is reassigned whenever setTextView finds the
     * highlighted cell on screen.
     */
    private var currentEditTextView: TextView? = null
    var keyboardHelperBase: KeyboardHelper_Base? = null

    /**
     * Stays empty when the intent carries no list, so the screen then opens with no tiers.
     */
    var levelPriceList: ArrayList<LevelItem> = arrayListOf()

    /**
     * "2" selects counting in pieces, with a step of 1 between tiers and the piece label; any
     * other value steps by 0.01 and shows the weight unit.
     */
    private var unitId: String = "2"

    companion object {
        val Result_levelPriceList = "levelPriceList"
        val REQUEST_CODE = 0x1220
        /**
         * Opens the screen for a result; the caller matches REQUEST_CODE and reads the list back
         * under Result_levelPriceList.
         */
        fun star(activity: Activity, levelPriceList: ArrayList<LevelItem>?, unitId: String?) {
            val intent = Intent(
                    activity, StoreProductLevelPriceSettingActivity::class.java
            ).apply {
                putExtra("levelPriceList", levelPriceList)
                putExtra("unitId", unitId)
            }
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // unitId falls back to "2" when none was passed in.
        if (intent.getSerializableExtra("levelPriceList") != null) {
            levelPriceList =
                    intent.getSerializableExtra("levelPriceList") as ArrayList<LevelItem>
        }
        unitId = intent.getStringExtra("unitId")?:"2"
        // Set before the rows are loaded and before the price header below reads adapter.unitId.
        adapter.unitId = unitId
        initToolBarView()
        onLoadSuccess(levelPriceList)
        recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this)
                        .margin(SizeUtils.dp2px(12f), SizeUtils.dp2px(12f))
                        .color(resources.getColor(R.color.color_E5E7EB))
                        .size(SizeUtils.dp2px(1f)).build()
        )
        // Only these four cells reach the child click listener; taps on other row views are
        // ignored.
        adapter.addChildClickViewIds(R.id.ll_delete, R.id.tv_min, R.id.tv_max, R.id.tv_price)
        adapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.tv_min -> {
                    // Every minimum cell maps to position 0, the first row's minimum, because the
                    // later minimums are derived from the row above.
                    setTextView(0)
                }
                R.id.tv_max -> {
                    // Row i's maximum is 2i+1 and its price 2i+2, so row 1 uses positions 3 and 4
                    // and row 2 uses 5 and 6.
                    setTextView(i * 2 + 1)
                }
                R.id.tv_price -> {
                    setTextView(i * 2 + 2)
                }
                R.id.ll_delete -> {
                    val dialog = CommonConfirmDialog.newInstance(
                            "", "确定删除该阶梯价吗？",
                            false, 0, "确定", null, "取消"
                    )
                    dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            list.removeAt(i)
                            (adapter as StoreProductLevelPriceSettingAdapter).currentTag = -1
                            adapter.notifyDataSetChanged()
                            // The add button shows only while fewer than three tiers exist; the
                            // same rule is applied after an add and once at startup.
                            findViewById<LinearLayout>(R.id.ll_new).visibility =
                                    if (list.size >= 3) View.GONE else View.VISIBLE
                            findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.GONE
                        }
                    })
                    dialog.show(supportFragmentManager, "delete")
                }
            }
        }
        findViewById<TextView>(R.id.tv_price_title).text =
                "单价(元/${if (adapter.unitId == "2") "件" else UnitUtils.getWeightUnit()})"
        findViewById<LinearLayout>(R.id.ll_new).setOnClickListener {
            val levelItem = LevelItem()
            levelItem.id = "0"
            //判断上一个有无数据，有则取值+1,无则空
            if (list.isNotEmpty()) {
                // A previous maximum of "100" gives a new minimum of "101" in pieces or "100.01"
                // by weight; an empty previous maximum leaves the new minimum unset.
                if (!list[list.size - 1].max_quantity.isNullOrEmpty()) {
                    levelItem.min_quantity =
                            if (unitId == "2") NumberUtils.toStringDecimal(
                                    NumberUtils.add(
                                            list[list.size - 1].max_quantity, "1"
                                    )
                            )
                            else NumberUtils.toStringDecimal(NumberUtils.add(list[list.size - 1].max_quantity, "0.01"))
                }
            }
            list.add(levelItem)
            adapter.notifyDataSetChanged()

            findViewById<LinearLayout>(R.id.ll_new).visibility =
                    if (list.size >= 3) View.GONE else View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.ll_new).visibility =
                if (list.size >= 3) View.GONE else View.VISIBLE
    }

    /**
     * Marks the cell with the given position code as active: it stores the code in the adapter,
     * scrolls to the row, restyles the visible cells and opens the keyboard for the match.
     */
    private fun setTextView(position: Int) {
        adapter.currentTag = position
        // Positions 0 to 2 belong to row 0; a later position p belongs to row (p-1)/2, so 5
        // scrolls to row 2.
        recyclerView.scrollToPosition(
                if (position < 3) 0 else (position - 1) / 2
        )
        for (i in 0 until adapter.data.size) {
            // Rows that are not laid out return null and fail the LinearLayout check, so only
            // visible rows are restyled and can become the edit target.
            val childView = recyclerView.layoutManager?.findViewByPosition(i)
            if (childView is LinearLayout) {

                val tv_min = childView.findViewById<RoundTextView>(R.id.tv_min)
                val tv_max = childView.findViewById<RoundTextView>(R.id.tv_max)
                val tv_price = childView.findViewById<RoundTextView>(R.id.tv_price)
                if (tv_min.tag == position) {
                    tv_min.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    tv_min.setRvBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    currentEditTextViewPosition = position
                    currentEditTextView = tv_min
                    showPriceEditDialog()
                } else {
                    // An inactive minimum in the first row keeps the grey input style, while the
                    // later rows' minimums are drawn in white because they only show derived
                    // values.
                    if (i == 0) {
                        tv_min.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
                        tv_min.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6))
                    } else {
                        tv_min.setRvStrokeColor(ContextCompat.getColor(this, R.color.white))
                        tv_min.setRvBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    }
                }
                if (tv_max.tag == position) {
                    tv_max.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    tv_max.setRvBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    currentEditTextViewPosition = position
                    currentEditTextView = tv_max
                    showPriceEditDialog()
                } else {
                    tv_max.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
                    tv_max.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6))
                }
                if (tv_price.tag == position) {
                    tv_price.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                    tv_price.setRvBackgroundColor(ContextCompat.getColor(this, R.color.white))
                    currentEditTextViewPosition = position
                    currentEditTextView = tv_price
                    showPriceEditDialog()
                } else {
                    tv_price.setRvStrokeColor(ContextCompat.getColor(this, R.color.color_E5E7EB))
                    tv_price.setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6))
                }
            }

        }
    }


    /**
     * This EditText is never added to a layout here. It exists to receive input from the custom
     * keyboard, and its watcher is what writes the edits into the list.
     */
    private val inputEditText: EditText by lazy {
        EditText(this).apply {
            filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    isChange = true
                    // The field chosen depends only on p: 0 is the first minimum, 1 and other odd
                    // values are maximums, and 2 and other even values are prices.
                    val p = currentEditTextViewPosition
                    when {
                        p==0->{
                            // For p below 3 the row expression is always 0; a null text is stored
                            // as "0".
                            adapter.getItem(if (p < 3) 0 else (p - 1) / 2).min_quantity = s?.toString()
                                    ?: "0"
                        }
                        p==1->{
                            adapter.getItem(if (p < 3) 0 else (p - 1) / 2).max_quantity = s?.toString() ?: "0"
                            // A first-row maximum of "50" makes the second row's minimum "51" in
                            // pieces or "50.01" by weight, and that row is redrawn to show it.
                            if (list.size>1){
                                list[1].min_quantity =  NumberUtils.toStringDecimal(NumberUtils.add(s?.toString(),if(unitId=="2")"1" else "0.01"))
                                adapter.notifyItemChanged(1)
                            }

                        }
                        p==2 -> {
                            adapter.getItem(if (p < 3) 0 else (p - 1) / 2).price = s?.toString() ?: "0"
                        }
                        // Odd positions from 3 upward are maximums of row (p-1)/2, and the next
                        // row is p/2+1. For example, p=3 edits row 1's maximum and resets row 2's
                        // minimum.
                        p%2 !=0 ->{
                            adapter.getItem(if (p < 3) 0 else (p - 1) / 2).max_quantity = s?.toString() ?: "0"

                            if (list.size>p/2+1) {
                                list[p / 2 + 1].min_quantity =
                                        NumberUtils.toStringDecimal(
                                                NumberUtils.add(
                                                        s?.toString(),
                                                        if (unitId == "2") "1" else "0.01"
                                                )
                                        )
                                adapter.notifyItemChanged(p / 2 + 1)
                            }

                        }
                        else -> {
                            // Even positions from 4 upward are prices, so p=4 writes row 1's
                            // price.
                            adapter.getItem(if (p < 3) 0 else (p - 1) / 2).price = s?.toString() ?: "0"
                        }
                    }

                    // The active cell is updated directly, because only the next row is passed to
                    // notifyItemChanged.
                    currentEditTextView?.text = s?.toString()
                }
            })
        }
    }

    private fun showPriceEditDialog() {
        // The first call inflates the keyboard into the container, attaches it to the hidden
        // EditText and wires its keys. Later calls only reattach it and make it visible again.
        if (findViewById<FrameLayout>(R.id.fl_keyboard).childCount == 0) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_keyboard_base, null)
            val keyboardView = view.findViewById<KeyBoardView_Base>(R.id.kbv_keyboard)
            keyboardHelperBase = KeyboardHelper_Base(this, keyboardView)
            keyboardHelperBase?.setXml(R.xml.keyboardnumber3)
            keyboardHelperBase?.attachTo(inputEditText)
            findViewById<FrameLayout>(R.id.fl_keyboard).addView(view)
            keyboardHelperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
                override fun onAdd() {
                }

                override fun onNext() {
                    // The next key moves to the following position and wraps to 0 after the last
                    // price. With one row that is position 2.
                    if (list.size == 1) {
                        if (currentEditTextViewPosition == 2) {
                            setTextView(0)
                        } else {
                            setTextView(currentEditTextViewPosition + 1)
                        }
                    } else {
                        // With three rows the last price is 6, and since 6 >= 3*2, the next key
                        // returns to position 0.
                        if (currentEditTextViewPosition >= list.size * 2) {
                            setTextView(0)
                        } else {
                            setTextView(currentEditTextViewPosition + 1)
                        }
                    }
                }

                override fun onSub() {
                }

                override fun onMul() {
                }

                override fun onFinish() {
                    // When a check fails the keyboard stays open and the screen stays, with a
                    // toast naming the tier.
                    if (!checkPriceEnable(true)) return
                    findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.GONE
                    setResult(RESULT_OK, Intent().apply {
                        putExtra(Result_levelPriceList, list as ArrayList<LevelItem>)
                    })
                    finish()
                }
            })
        } else {
            keyboardHelperBase?.attachTo(inputEditText)
        }
        findViewById<FrameLayout>(R.id.fl_keyboard).visibility = View.VISIBLE
    }

    override fun onCreateAdapter(): StoreProductLevelPriceSettingAdapter {
        return StoreProductLevelPriceSettingAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_product_level_price_setting
    }

    /**
     * Nothing is fetched; the rows come only from the intent in onInit.
     */
    override fun onLoad(isLoadMore: Boolean) {
    }

    fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        view.findViewById<TextView>(R.id.tv_title).text = "阶梯价设置"
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        setToolbarContainer(view, false)
    }


    /**
     * Leaves at once when nothing was typed; otherwise it leaves only after the user confirms the
     * dialog.
     */
    override fun onBackPressed() {
        if (!isChange) {
            finish()
        } else {
            val commonConfirmDialog = CommonConfirmDialog.newInstance(
                    "", "数据暂未保存，是否确认返回？"
            )
            commonConfirmDialog.show(supportFragmentManager, "common")
            commonConfirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    commonConfirmDialog.dismiss()
                    finish()
                }
            })
        }
    }


    /**
     * Checks the tiers in order and stops at the first one that fails, showing a toast only when
     * showToast is true.
     */
    fun checkPriceEnable(
            showToast: Boolean = false
    ): Boolean {//检查阶梯价正确
        //判断是否有空项
        list.forEachIndexed { index, levelItem ->
            val min = levelItem.min_quantity
            val max = levelItem.max_quantity
            // An empty maximum passes when the minimum is set, so only the price check then
            // applies to that tier.
            if (min.isNullOrEmpty() || max.isNullOrEmpty()) {
                if (min.isNullOrEmpty()) {
                    if (showToast) {
                        ToastUtils.show("请输入合规的阶梯${index + 1}的价格数据")
                    }
                    // forEachIndexed is inline, so this return exits checkPriceEnable itself and
                    // not just the current iteration.
                    return false
                }
            } else {
                //检查
                val minValue = NumberUtils.toDouble(min)
                val maxValue = NumberUtils.toDouble(max)
                // The values are compared as doubles, so a minimum of "10" with a maximum of "10"
                // fails, while "10" and "10.01" pass.
                if (minValue >= maxValue) {
                    if (showToast) {
                        ToastUtils.show("阶梯${index + 1}的最低购买量不能大于等于购买量")
                    }
                    return false
                }
            }
            if (levelItem.price.isNullOrEmpty()) {
                if (showToast) {
                    ToastUtils.show("请输入阶梯${index + 1}的单价")
                }
                return false
            }
        }

        // Reached only when every tier has a minimum and a price and, where a maximum is given,
        // the maximum is above the minimum; an empty list also passes.
        return true
    }

}
