/*
 * Binds editable allot-goods rows in which the count, price and weight fields write straight back
 * into the AllotOrderGoods item. convert first shows the static goods data, then attaches text
 * watchers, and only after that sets the field texts. Because of this order, the setText calls
 * during binding already fire the watchers and rewrite item fields from the displayed strings.
 * Count and weight edits refresh the row subtotal and notify onTextChangeListener, while price
 * edits only refresh the subtotal. The ifFixed kind decides which fields are enabled and what "-"
 * placeholders appear.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil.isBulk
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixed
import cn.solsarex.android.saas.sales.util.TransformUtil.isFixedMultiUnit
import cn.solsarex.android.saas.sales.util.UnitUtils.getPriceWithUnit
import cn.solsarex.android.saas.sales.util.UnitUtils.getPriceWithUnitInverse
import cn.solsarex.android.saas.sales.util.UnitUtils.getWeightWithUnit
import cn.solsarex.android.saas.sales.util.UnitUtils.getWeightWithUnitInverse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Beyond the data list, the adapter holds two pieces of state: isAllotPriceEnable and
 * onTextChangeListener. LoadMoreModule lets the base adapter attach paging to this list.
 */
@Deprecated("2024/4/1废弃")
open class AllotGoodsAdapter(data: MutableList<AllotOrderGoods>?) :
    BaseQuickAdapter<AllotOrderGoods, BaseViewHolder>(R.layout.item_list_allot_goods, data), LoadMoreModule {

    /*
     是否允许编辑调拨价格
     */
    var isAllotPriceEnable = false

    override fun convert(helper: BaseViewHolder, item: AllotOrderGoods) {
        // setGone(id, true) hides a view, so edit rows one and two are shown and row three is
        // hidden on every bind.
        helper.setGone(R.id.ll_edit_one, false)
        helper.setGone(R.id.ll_edit_two, false)
        helper.setGone(R.id.ll_edit_three, true)
        val rtvFixType = helper.getView<RoundTextView>(R.id.rtv_fixed_type)
        val ivAgent = helper.getView<ImageView>(R.id.iv_agent_flag)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val llOwner = helper.getView<LinearLayout>(R.id.ll_owner)
        val tvOwner = helper.getView<TextView>(R.id.tv_owner)
        val tvContainer = helper.getView<TextView>(R.id.tv_container)
        val tvBoardNumber = helper.getView<TextView>(R.id.tv_board_number)
        val etNumber = helper.getView<ExtendedEditText>(R.id.et_goods_number)
        val tvPackageAllot = helper.getView<TextView>(R.id.tv_package_allot)
        val etPrice = helper.getView<ExtendedEditText>(R.id.et_goods_price)
        val etWeight = helper.getView<ExtendedEditText>(R.id.et_goods_weight)
        val tvWeightAllot = helper.getView<TextView>(R.id.tv_weight_allot)
        val tvAmount = helper.getView<TextView>(R.id.tv_sub_total)
        val tvWeightLabel = helper.getView<TextView>(R.id.tv_weight_label)
        val tvWeightAllotLabel = helper.getView<TextView>(R.id.tv_weight_allot_unit)

        /*
        基础数据
         */
        GoodUtil.setGoodFix(context, item.ifFixed, rtvFixType)
        ivAgent.visibility = if (item.isAgent()) View.VISIBLE else View.GONE
        tvName.text = item.name
        if (item.isAgent()) {
            // The owner row is hidden only when both text fields are empty and no board number
            // would be shown. The board check repeats the condition used for tvBoardNumber below,
            // so the two stay consistent.
            llOwner.visibility = if (item.owner_name.isNullOrEmpty() && item.container_no.isNullOrEmpty() && (!SystemSettingsUtils.isOpenBoard() || item.board_number.isNullOrEmpty())) View.GONE else View.VISIBLE
            tvOwner.text = item.owner_name
            tvContainer.text = item.container_no
        } else {
            llOwner.visibility = if (item.cat_name.isNullOrEmpty() && item.batch_number.isNullOrEmpty() && (!SystemSettingsUtils.isOpenBoard() || item.board_number.isNullOrEmpty())) View.GONE else View.VISIBLE
            tvOwner.text = item.cat_name
            tvContainer.text = item.batch_number
        }
        if (SystemSettingsUtils.isOpenBoard() && !item.board_number.isNullOrEmpty()) {
            tvBoardNumber.visibility = View.VISIBLE
            tvBoardNumber.text = "板号：${item.board_number}"
        } else {
            tvBoardNumber.visibility = View.GONE
        }

        // 件数
        etNumber.clearTextChangedListeners()
        etWeight.clearTextChangedListeners()
        // Views are recycled, so watchers are cleared before new ones are attached; an old watcher
        // would otherwise write into the previous row's item. For fixed items, the weight is the
        // count parsed by NumberUtils.toInt times fixed_weight in the display unit. For example,
        // "3" with a converted fixed weight of 2.5 puts 7.5 into etWeight.
        etNumber.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.packageValue = NumberUtils.toString(s)
                if (item.isFixed()) {
                    val weight =
                        NumberUtils.toInt(s) * NumberUtils.toDouble(getWeightWithUnit(item.fixed_weight))
                    etWeight.setText(NumberUtils.toStringDecimal(weight))
                }
                setSubTotal(item.getTotalAmount(), tvAmount)
                if (onTextChangeListener != null) onTextChangeListener!!.onTextChange()
            }
        })


        // 价格
        etPrice.clearTextChangedListeners()
        etPrice.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The price shown in the field is converted back to the stored unit. The flag is
                // true for fixed and multi-unit kinds, matching the getPriceWithUnit(false)
                // display used for bulk and the other kind.
                item.price = getPriceWithUnitInverse(isFixed(item.ifFixed) or isFixedMultiUnit(item.ifFixed), s.toString())
                setSubTotal(item.getTotalAmount(), tvAmount)
            }
        })

        // The price is editable only when the adapter allows allot price editing and the item is
        // not an agent item.
        if (isAllotPriceEnable && !item.isAgent()) {
            etPrice.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
            etPrice.isEnabled = true
        } else {
            etPrice.setBackgroundResource(0)
            etPrice.isEnabled = false
        }

        // The "-" defaults mark fields that a given kind does not use. The *Empty values are shown
        // instead when the item's own count or weight is blank.
        var rvNumber: String? = "-"
        var rvNumberEmpty: String? = ""
        var rvPrice: String? = ""
        var rvWeight: String? = "-"
        var rvWeightEmpty: String? = ""
        var rvWeightAllot: String? = "-"
        var rvNumberAllot: String? = "-"
        // Bulk is tested before fixed here, which is the reverse of the cart adapter's order. Bulk
        // rows allow only weight input. Fixed and multi-unit rows allow only count input, and for
        // fixed rows the weight follows the count through the count watcher. Any other kind allows
        // both inputs.
        when {
            isFixedMultiUnit(item.ifFixed) -> { // 多单位规格
                rvNumber = NumberUtils.toString(item.packageValue, 0)
                rvPrice = item.price
                rvNumberAllot = NumberUtils.toString(item.total_package, 0)
                rvWeightEmpty = "-"

                etNumber.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                etNumber.isEnabled = true
                etWeight.setBackgroundResource(0)
                etWeight.isEnabled = false
            }

            isBulk(item.ifFixed) -> {
                rvPrice = getPriceWithUnit(false, item.price)
                rvWeight = NumberUtils.toStringDecimal(getWeightWithUnit(item.weight))
                rvWeightAllot = NumberUtils.toStringDecimal(getWeightWithUnit(item.total_weight)) //可调拨重量
                rvNumberEmpty = "-"

                etNumber.setBackgroundResource(0)
                etNumber.isEnabled = false
                etWeight.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                etWeight.isEnabled = true
            }

            isFixed(item.ifFixed) -> {
                rvNumber = NumberUtils.toString(item.packageValue, 0)
                rvPrice = item.price
                rvWeight = NumberUtils.toStringDecimal(getWeightWithUnit(item.weight))
                rvWeightAllot = NumberUtils.toStringDecimal(getWeightWithUnit(item.total_weight)) //可调拨重量
                rvNumberAllot = NumberUtils.toString(item.total_package, 0)

                etNumber.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                etNumber.isEnabled = true
                etWeight.setBackgroundResource(0)
                etWeight.isEnabled = false
            }

            else -> {
                rvNumber = NumberUtils.toString(item.packageValue, 0)
                rvPrice = getPriceWithUnit(false, item.price)
                rvWeight = NumberUtils.toStringDecimal(getWeightWithUnit(item.weight))
                rvWeightAllot = NumberUtils.toStringDecimal(getWeightWithUnit(item.total_weight)) //可调拨重量
                rvNumberAllot = NumberUtils.toString(item.total_package, 0)

                etNumber.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                etNumber.isEnabled = true
                etWeight.setBackgroundResource(R.drawable.shape_rec_str_f40c0c_ffeeee_r4)
                etWeight.isEnabled = true

            }
        }

        // 价格可以为0
        if (TextUtils.isEmpty(item.price) || NumberUtils.toDouble(item.price) == 0.0) {
            // An empty or zero price is shown as "0" instead of rvPrice. This setText fires the
            // price watcher, which writes the converted value back into item.price.
            etPrice.setText("0")
        } else {
            etPrice.setText(rvPrice)
        }

        // 件数
        if (StringUtils.isNotBlank(item.packageValue)) {
            // setText triggers the count watcher, which updates packageValue and, for fixed items,
            // writes a computed weight into etWeight. At this point etWeight still has no watcher,
            // so that computed weight is not written into the item.
            etNumber.setText(rvNumber)
        } else {
            etNumber.setText(rvNumberEmpty)
        }
        tvPackageAllot.text = rvNumberAllot

        // 重量
        tvWeightLabel.text = String.format("重量(%s)", SystemSettingsUtils.weightUnit)
        tvWeightAllotLabel.text = String.format("可调拨重量(%s)", SystemSettingsUtils.weightUnit)
        etWeight.clearTextChangedListeners()
        // The weight watcher is attached only after the count text has been set, so the weight
        // field text set below is the only one that writes item.weight during binding.
        etWeight.setOnTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.weight = getWeightWithUnitInverse(s.toString())
                setSubTotal(item.getTotalAmount(), tvAmount)
                if (onTextChangeListener != null) onTextChangeListener!!.onTextChange()
            }
        })
        // A blank item weight shows rvWeightEmpty, which is "-" only for multi-unit rows.
        if (StringUtils.isNotBlank(item.weight)) {
            etWeight.setText(rvWeight)
        } else {
            etWeight.setText(rvWeightEmpty)
        }
        tvWeightAllot.text = rvWeightAllot
        // The subtotal is recomputed at the end so it reflects the item after all the binding-time
        // setText calls have updated it.
        setSubTotal(item.getTotalAmount(), tvAmount)
    }

    private fun setSubTotal(total: Double, tvAmount: TextView) {
        tvAmount.text = NumberUtils.toStringDecimal(total)
    }

    /**
     * Notified after each count or weight edit, including the edits fired by binding; price edits
     * do not notify it.
     */
    var onTextChangeListener: OnTextChangeListener? = null

    interface OnTextChangeListener {
        fun onTextChange()
    }
}
