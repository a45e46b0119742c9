/*
 * Binds each editable relay-sale product entry to a form row and writes the user's edits straight
 * back into the same entity object. On every bind, convert applies input filters, uses the
 * adapter-wide type to lock or unlock fields, and attaches switch listeners before setting their
 * checked state. It then shows or hides sections from the item's flags, relabels units from
 * is_fixed, and replaces each text watcher before filling the field. setMemberPriceAttr turns the
 * item's member price list into a single price or a min-to-max range.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.InputFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MemberPriceEntity
import cn.solsarex.android.saas.sales.entity.SolitaireGoodEditEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SolitaireGoodEditAdapter(data: MutableList<SolitaireGoodEditEntity>?) :
        BaseQuickAdapter<SolitaireGoodEditEntity, BaseViewHolder>(R.layout.item_solitaire_good_edit, data) {


    /**
     * Mode for every row. 1 makes the name and attribute row depend on the item's own data, 2
     * disables every input and hides the delete icon, and any other value leaves the widgets as
     * the layout defines them.
     */
    var type: Int = 0

    override fun convert(helper: BaseViewHolder, item: SolitaireGoodEditEntity) {

        // Filters are rebuilt on each bind. The name field gets the emoji filter, and the four
        // numeric fields share one FloorValueFilter configured with setDigits(2).
        val filters = arrayOf<InputFilter>(EmojiInputFilter())
        val floorValueFilter = FloorValueFilter().setDigits(2)
        val floorValueFilters = arrayOf<InputFilter>(floorValueFilter)

        val etActivityGoodName = helper.getView<ExtendedEditText>(R.id.et_activity_good_name)
        val llGoodAttr = helper.getView<LinearLayout>(R.id.ll_good_attr)
        val tvGoodAttr = helper.getView<TextView>(R.id.tv_good_attr)
        val etEstimatedWeight = helper.getView<ExtendedEditText>(R.id.et_estimated_weight)
        val tvPriceLabel = helper.getView<TextView>(R.id.tv_price_label)
        val etPrice = helper.getView<ExtendedEditText>(R.id.et_price)
        val svMembershipPrice = helper.getView<Switch>(R.id.sv_membership_price)
        val llMembershipPriceSetting = helper.getView<LinearLayout>(R.id.ll_membership_price_setting)
        val tvMembershipPriceSetting = helper.getView<TextView>(R.id.tv_membership_price_setting)
        val tvStockLabel = helper.getView<TextView>(R.id.tv_stock_label)
        val etStock = helper.getView<ExtendedEditText>(R.id.et_stock)
        val tvGoodDetail = helper.getView<TextView>(R.id.tv_good_detail)
        val tvMoreSetting = helper.getView<TextView>(R.id.tv_more_setting)
        val llMaxNumber = helper.getView<LinearLayout>(R.id.ll_max_number)
        val tvMaxNumberState = helper.getView<TextView>(R.id.tv_max_number_state)
        val svMaxNumber = helper.getView<Switch>(R.id.sv_max_number)
        val llMaxNumberInput = helper.getView<LinearLayout>(R.id.ll_max_number_input)
        val tvMaxNumberLabel = helper.getView<TextView>(R.id.tv_max_number_label)
        val etMaxNumber = helper.getView<ExtendedEditText>(R.id.et_max_number)
        val llSecKill = helper.getView<LinearLayout>(R.id.ll_sec_kill)
        val svSecKill = helper.getView<Switch>(R.id.sv_sec_kill)
        val llKillDate = helper.getView<LinearLayout>(R.id.ll_kill_date)

        etActivityGoodName.filters = filters
        etEstimatedWeight.filters = floorValueFilters
        etPrice.filters = floorValueFilters
        etStock.filters = floorValueFilters
        etMaxNumber.filters = floorValueFilters

        // Marks the item open and re-binds only this row, so the setGone calls below reveal the
        // max-number, seckill and kill-date sections. isOpen is never reset here, so the row stays
        // expanded.
        tvMoreSetting.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                item?.isOpen = true
                notifyItemChanged(helper.layoutPosition)
            }
        })

        when (type) {
            1 -> {
                // The name is editable only while the item has no relay_product_name yet. Once a
                // name exists, the field is locked and its hint is cleared.
                if (item.relay_product_name.isNullOrEmpty()) {
                    etActivityGoodName.isEnabled = true;
                    etActivityGoodName.hint = "请输入活动商品名称"
                } else {
                    etActivityGoodName.isEnabled = false;
                    etActivityGoodName.hint = null
                }

               // The arrow is removed only for a saved item (non-empty id) whose can_delete is not
               // "1". New items and deletable saved items keep it.
               if (!item.id.isNullOrEmpty() && item.can_delete != "1")
                   tvGoodAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                else
                   tvGoodAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)

            }
            2 -> {
                etActivityGoodName.isEnabled = false;
                etActivityGoodName.hint = null
                llGoodAttr.isEnabled = false;
                tvGoodAttr.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                etEstimatedWeight.isEnabled = false;
                etEstimatedWeight.hint = null
                etPrice.isEnabled = false;
                etPrice.hint = null
                svMembershipPrice.isEnabled = false;
                llMembershipPriceSetting.isEnabled = false;
                etStock.isEnabled = false;
                etStock.hint = null
                tvGoodDetail.hint = null
                svMaxNumber.isEnabled = false
                etMaxNumber.isEnabled = false;
                etMaxNumber.hint = null
                svSecKill.isEnabled = false
                llKillDate.isEnabled = false
            }
        }

        // This listener is attached before isChecked is assigned from the item, so a state change
        // caused by the assignment also syncs the settings panel's visibility. It then writes the
        // same "1"/"0" value back.
        svMembershipPrice.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                llMembershipPriceSetting.visibility = View.VISIBLE
            } else {
                llMembershipPriceSetting.visibility = View.GONE
            }
            item.is_open_member_price = if (isChecked) "1" else "0"
        }
        svMembershipPrice.isChecked = item.is_open_member_price == "1"
        // Refreshes the member price summary from the item's list on every bind, independent of
        // the switch state.
        setMemberPriceAttr(tvMembershipPriceSetting, item.member_price_list)

        // Toggles between the "不限数量" label and the input row, and records is_max as "1" or "0". It
        // is attached before isChecked is assigned below, for the same reason as the member price
        // switch.
        svMaxNumber.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                tvMaxNumberState.visibility = View.GONE
                llMaxNumberInput.visibility = View.VISIBLE
            } else {
                tvMaxNumberState.visibility = View.VISIBLE
                llMaxNumberInput.visibility = View.GONE
            }

            item.is_max = if (isChecked) "1" else "0"
        }
        svSecKill.setOnCheckedChangeListener { buttonView, isChecked -> item.is_seckill = if (isChecked) "1" else "0" }
        svMaxNumber.isChecked = item.is_max == "1"

        // A new item (empty id) may be deleted only while the list holds more than one entry, so a
        // lone new entry always keeps its row. A saved item may be deleted only when can_delete is
        // "1".
        val canDeleteGood = if (item.id.isNullOrEmpty()) (data?.size ?: 0) > 1 else !item.id.isNullOrEmpty() && item.can_delete == "1"

        // The row title is the 1-based adapter position, e.g. position 0 gives "商品1". The
        // producing icon shows only when is_fixed is "0". The max-number visibility relies on
        // svMaxNumber having been set just above. The extra sections stay hidden until isOpen is
        // true.
        helper.setText(R.id.tv_good_number, "商品${helper.adapterPosition + 1}")
                .setGone(R.id.iv_delete_good, !canDeleteGood || type == 2)
                .setText(R.id.tv_good_name, item.store_product_name)
                .setGone(R.id.iv_producing, item.is_fixed != "0")
                .setGone(R.id.tv_max_number_state, svMaxNumber.isChecked)
                .setText(R.id.tv_max_number_state, if (svMaxNumber.isChecked) null else "不限数量")
                .setText(R.id.tv_kill_start_date,item.seckill_start_time)
                .setText(R.id.tv_kill_end_date,item.seckill_end_time)
                .setGone(R.id.tv_more_setting,item.isOpen)
                .setGone(R.id.ll_max_number,!item.isOpen)
                .setGone(R.id.ll_max_number_input,!item.isOpen||!svMaxNumber.isChecked)
                .setGone(R.id.ll_sec_kill,!item.isOpen)
                .setGone(R.id.ll_kill_date,!item.isOpen)
                .setText(R.id.tv_kill_start_date,item.seckill_start_time)
                .setText(R.id.tv_kill_end_date,item.seckill_end_time)



        // Set after its listener is attached, so a change writes is_seckill back into the item.
        svSecKill.isChecked = item.is_seckill == "1"
        // Shows the "added" label when the item has either a description or a product image.
        tvGoodDetail.text = if (!item.descript.isNullOrEmpty() || !item.product_image.isNullOrEmpty()) "已添加" else null

        // The is_fixed code picks the attribute text and unit labels. "1" and "3" price per
        // unit_name and fall back to 件 when it is empty. "2" uses 斤 throughout. Any other value,
        // including null, prices per 斤 but counts stock and limits in 件.
        when (item.is_fixed) {
            "1" -> {
                tvGoodAttr.text = "定装"
                tvPriceLabel.text = if (item.unit_name.isNullOrEmpty()) "单价(元/件)" else "单价(元/${item.unit_name})"
                tvStockLabel.text= "库存(件)"
                tvMaxNumberLabel.text="每人最多下单数量(件)"
            }
            "2" -> {
                tvGoodAttr.text = "散装"
                tvPriceLabel.text = "单价(元/斤)"
                tvStockLabel.text = "库存(斤)"
                tvMaxNumberLabel.text = "每人最多下单数量(斤)"
            }
            "3" -> {
                tvGoodAttr.text = "定装多单位"
                tvPriceLabel.text = if (item.unit_name.isNullOrEmpty()) "单价(元/件)" else "单价(元/${item.unit_name})"
                tvStockLabel.text = "库存(件)"
                tvMaxNumberLabel.text="每人最多下单数量(件)"
            }
            else -> {
                tvGoodAttr.text = "非标定"
                tvPriceLabel.text = "单价(元/斤)"
                tvStockLabel.text = "库存(件)"
                tvMaxNumberLabel.text="每人最多下单数量(件)"
            }
        }

        //重新设置TextWatcher
        etActivityGoodName.clearTextChangedListeners()
        // Watchers from a previous bind are cleared first, so a recycled view cannot keep writing
        // into the item it showed before. Each new watcher stores the raw text into the current
        // item.
        etActivityGoodName.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.relay_product_name = s.toString()
            }
        })

        etEstimatedWeight.clearTextChangedListeners()
        etEstimatedWeight.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.avg_weight = s.toString()
            }
        })

        etPrice.clearTextChangedListeners()
        etPrice.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.price = s.toString()
            }
        })

        etStock.clearTextChangedListeners()
        etStock.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.stock_number_set = s.toString()
            }
        })

        etMaxNumber.clearTextChangedListeners()
        etMaxNumber.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.max_number = s.toString()
            }
        })

        // Fields are filled only after the new watchers are in place, so this setText text is what
        // the current item's watchers receive.
        etActivityGoodName.setText(item.relay_product_name)
        // Empty or null values clear the field. Otherwise the stored string is reformatted through
        // NumberUtils.toStringDecimal before display, and the same pattern repeats for price,
        // stock and max number.
        if (item.avg_weight.isNullOrEmpty()) {
            etEstimatedWeight.setText(null)
        } else {
            etEstimatedWeight.setText(NumberUtils.toStringDecimal(item.avg_weight))
        }
        if (item.price.isNullOrEmpty()) {
            etPrice.setText(null)
        } else {
            etPrice.setText(NumberUtils.toStringDecimal(item.price))
        }
        if (item.stock_number_set.isNullOrEmpty()) {
            etStock.setText(null)
        } else {
            etStock.setText(NumberUtils.toStringDecimal(item.stock_number_set))
        }
        if (item.max_number.isNullOrEmpty()) {
            etMaxNumber.setText(null)
        } else {
            etMaxNumber.setText(NumberUtils.toStringDecimal(item.max_number))
        }
    }

    private fun setMemberPriceAttr(tv: TextView, memberPriceList: ArrayList<MemberPriceEntity>?) {
        val prices = ArrayList<Double>()
        memberPriceList?.apply {
            for (beans in this) {
                prices.add(NumberUtils.toDouble(beans.price))
            }
        }
        if (prices.isNotEmpty()) {
            if (prices.size == 1) {
                tv.text = "¥${NumberUtils.toStringDecimal(prices[0])}"
            } else {
                // Both extremes start at the first price, so a single pass over all prices,
                // including the first, finds the minimum and maximum without any sentinel value.
                var maxPrice = prices[0]
                var minPrice = prices[0]
                for (price in prices) {
                    if (maxPrice < price) {
                        maxPrice = price
                    }
                    if (minPrice > price) {
                        minPrice = price
                    }
                }
                tv.text = "¥${NumberUtils.toStringDecimal(minPrice)} ~ ¥${NumberUtils.toStringDecimal(maxPrice)} "
            }
        } else {
            tv.text = null
        }
    }

}
