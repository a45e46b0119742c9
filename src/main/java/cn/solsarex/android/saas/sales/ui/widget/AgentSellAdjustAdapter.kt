/*
 * Binds each stock-adjustment row: container number, sold quantity and package value as read-only
 * text, plus an input whose edits write straight back into that row's `real_sold_package`. The
 * single `isEdit` flag turns the input on or off for every row at once. After each keystroke the
 * adapter calls the registered listener with no arguments, so the host must read the updated
 * values from the data list itself.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSellAdjust
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AgentSellAdjustAdapter(data: MutableList<AgentSellAdjust>) :
        BaseQuickAdapter<AgentSellAdjust, BaseViewHolder>(R.layout.item_list_agent_sell_adjust, data), LoadMoreModule {

    /**
     * Single host callback shared by all rows; null means edits are stored in the item but nobody
     * is told.
     */
    private var onTextChangeListener: OnTextChangeListener? = null

    /**
     * Changing the flag rebinds every visible row, because `convert` reads it to enable or disable
     * each input.
     */
    var isEdit = true
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: AgentSellAdjust) {
        val tvContainerNo = helper.getView<TextView>(R.id.tv_container_no)
        val tvSoldPackage = helper.getView<TextView>(R.id.tv_sold_package)
        val tvPackageValue = helper.getView<TextView>(R.id.tv_package_value)
        val etPackage = helper.getView<ExtendedEditText>(R.id.et_package_adjust)
        etPackage.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        tvContainerNo.text = item.container_no
        tvSoldPackage.text = NumberUtils.toString(item.sold_package, 0)
        tvPackageValue.text = NumberUtils.toString(item.packageValue, 0)
        etPackage.isEnabled = isEdit
        // Old watchers go before `setText` and the new one is attached after it, so filling a
        // reused view neither writes into the previous item nor stores the value just loaded.
        etPackage.clearTextChangedListeners()
        // Values not above zero leave the field empty.
        if (NumberUtils.toInt(item.real_sold_package) > 0) {
            etPackage.setText(NumberUtils.toString(item.real_sold_package, 0))
        } else {
            etPackage.setText("")
        }
        etPackage.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The raw text is stored, so clearing the field leaves an empty string rather than
                // a number.
                item.real_sold_package = s?.toString()
                getOnTextChangeListener()?.onTextChange()
            }

        })


    }

    fun getOnTextChangeListener(): OnTextChangeListener? {
        return onTextChangeListener
    }

    fun setOnTextChangeListener(onTextChangeListener: OnTextChangeListener?) {
        this.onTextChangeListener = onTextChangeListener
    }

    /**
     * Takes no row or value, so a listener typically has to re-scan the list, for example to sum
     * totals.
     */
    fun interface OnTextChangeListener {
        fun onTextChange()
    }


}
