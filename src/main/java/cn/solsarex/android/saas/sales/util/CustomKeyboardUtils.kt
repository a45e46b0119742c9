/*
 * Builds the number-entry popups for sales, purchase, agent, return, box, charge, advance and gift
 * line items. Each popup is an inflated header layout shown above a keyboard from the
 * customkeyboard library. Every public show method works in the same order: find the header's
 * fields, fill them from the entity when it holds a usable value, set input filters, attach text
 * watchers, then open the popup through showDialog. showDialog passes the keyboard's OK and
 * dismiss callbacks to an OnInnerKeyClick; each dialog builds its own implementation around its
 * fields and the caller's listener. The object keeps no state between calls, because each dialog's
 * data lives in the views and listener objects built for it.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Advance
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsBuyReturnItem
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import com.chhd.customkeyboard.CustomKeyboard
import com.chhd.customkeyboard.CustomKeyboardView
import com.chhd.customkeyboard.builder.PopupBuilder
import kotlin.jvm.internal.Ref

/**
 * Holds no fields, so each call creates fresh views, watchers and listeners, and two dialogs
 * opened one after another share nothing through this object.
 */
object CustomKeyboardUtils {

    /**
     * Bridge between the keyboard popup and the per-dialog listener classes. showDialog forwards
     * the OK key with the keyboard view and the dialog, and forwards dismissal unchanged.
     */
    interface OnInnerKeyClick {
        /**
         * 键盘确认
         */
        fun onOkClick(parent: CustomKeyboardView, dialog: Dialog)

        /**
         * 键盘消失取消
         */
        fun onDismiss()
    }

    /**
     * Callback for showDialogForGoods. It is the only public callback here that also declares a
     * dismiss method.
     */
    interface OnGoodsKeyClickListener {
        /**
         * 销售开单，键盘确认
         */
        fun onOkClick(count: Int, weight: Double, tare: Double, price: Double, commission: Double)

        /**
         * 销售开单，键盘消失取消
         */
        fun onDismiss()
    }

    /**
     * Callback for showDialogForBuy. The guidance price and source code come from fields that the
     * dialog fills and shows according to the batch switch and the item's commission flag.
     */
    interface OnBuyKeyClickListener {
        /**
         * 采购开单，键盘确认
         */
        fun onOkClick(count: Int, weight: Double, price: Double, commission: Double, guidance_price: Double, sourceCode: String)
    }

    /**
     * Callback for showDialogForAgent, where each of the two commissions travels with its own unit
     * string.
     */
    interface OnAgentKeyClickListener {
        /**
         * agentCom pairs with agentComUnit and sellCom with sellComUnit. The dialog preselects the
         * unit radio buttons from owner_commission_unit and custom_commission_unit.
         */
        fun onOkClick(count: Int, weight: Double, price: Double, agentCom: Double, agentComUnit: String, sellCom: Double, sellComUnit: String)
    }

    /**
     * Shared by the sale and return box dialogs. The count arrives as a String, and both box
     * dialogs filter that field with setDigits(2).
     */
    interface OnBoxKeyClickListener {
        /**
         * 销售开单包箱逻辑，键盘确认
         */
        fun onOkClick(count: String)
    }

    /**
     * Shared by showDialogForOther and showDialogForAdvance, which differ only in the entity they
     * label and prefill from and in the listener class they use.
     */
    interface OnOtherKeyClickListener {
        /**
         * 销售开单其他逻辑，键盘确认
         */
        fun onOkClick(price: Double)
    }

    /**
     * Used by both the sales-return and purchase-return dialogs. Count is a String; in the
     * sales-return dialog, multi-unit items whose unit_level is not "1" take a two-digit decimal
     * filter on that field.
     */
    interface OnReturnGoodsKeyClickListener {
        /**
         * 销售退货，键盘确认
         */
        fun onOkClick(count: String, weight: Double, price: Double)
    }

    /**
     * Callback for showDialogForGive, whose header has no price field.
     */
    interface OnGiveGoodsKeyClickListener {
        /**
         * 赠品单，键盘确认
         */
        fun onOkClick(count: String, weight: Double)
    }

    /**
     * 销售开单，弹出自定义键盘
     */
    fun showDialogForGoods(context: Context, item: GoodsItem, itemList: ArrayList<GoodsItem>, onGoodsKeyClickListener: OnGoodsKeyClickListener): Dialog {
        // One header view is inflated per call. Ids starting with vg_ are row containers, used for
        // visibility and touch handling, while et_ ids are the fields that take text, filters and
        // watchers.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_goods, null)
        val tvFix = view.findViewById<RoundTextView>(R.id.tv_fix_tag)
        val ivAgents: ImageView = view.findViewById(R.id.iv_tag_agent)
        val tvName: TextView = view.findViewById(R.id.tv_Name)
        val tvSource: TextView = view.findViewById(R.id.tv_batch_info)
        val cl_count: ViewGroup = view.findViewById(R.id.vg_count)
        val et_count: EditText = view.findViewById(R.id.et_count)
        val cl_weight: ViewGroup = view.findViewById(R.id.vg_weight)
        val etWeight: EditText = view.findViewById(R.id.et_weight)
        val tvUnit: TextView = view.findViewById(R.id.tv_weight_unit)
        val cl_tare: ViewGroup = view.findViewById(R.id.vg_tare)
        val etTare: EditText = view.findViewById(R.id.et_tare)
        val tvTareUnit: TextView = view.findViewById(R.id.tv_tare_unit)
        val cl_price: ViewGroup = view.findViewById(R.id.vg_price)
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        val cl_commission: ViewGroup = view.findViewById(R.id.vg_commission)
        val etCommission = view.findViewById<EditText>(R.id.et_commission)
        val tvCommissionTips = view.findViewById<TextView>(R.id.tv_commission_unit)

        // The marker view is set from ifFixed, and the agent icon shows only for agent stock. The
        // name is trimmed before display.
        GoodUtil.setGoodFix(context, item.ifFixed, tvFix)
        ivAgents.setVisibility(if (item.isAgent) View.VISIBLE else View.GONE)
        val name = item.name
        tvName.setText(name?.trim())

        // Agent stock is labelled with container_no and own stock with batch_number. Only an exact
        // empty string hides the batch line; any other value is formatted into the label and
        // shown.
        val tagInfo: String
        if (item.isAgent) {
            if (item.container_no == "") tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("代卖批次：%s", item.container_no)
            tvSource.setText(tagInfo)
        } else {
            if (item.batch_number == "") tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("自营批次：%s", item.batch_number)
            tvSource.setText(tagInfo)
        }

        // Only a positive count is prefilled, written with no decimals. A zero count leaves the
        // field empty, so its hint stays visible.
        if (NumberUtils.toDouble(item.packageValue) > 0) {
            et_count.setText(NumberUtils.toString(item.packageValue, 0))
        }

        // setFilters replaces the field's whole filter array. Count takes IntegerValueFilter, and
        // the decimal fields below each take a FloorValueFilter configured with setDigits(2).
        et_count.setFilters(arrayOf(IntegerValueFilter()))
        if (NumberUtils.toDouble(item.weightWithUnit) > 0) {
            etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        }
        etWeight.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        tvUnit.setText(SystemSettingsUtils.weightUnit)

        // Tare is prefilled whenever its text is not blank, so a stored zero still shows. Weight
        // and price, by contrast, need a positive value.
        if (StringUtils.isNotBlank(item.tareWithUnit)) {
            etTare.setText(NumberUtils.toString(item.tareWithUnit, Constant.DEFAULT_SCALE))
        }
        // The row and the field both follow the sales tare switch. The tare field is still
        // filtered and labelled when it is hidden.
        cl_tare.visibility = if (SalesSettingsUtils.isOpenTare) View.VISIBLE else View.GONE
        etTare.visibility = if (SalesSettingsUtils.isOpenTare) View.VISIBLE else View.GONE
        etTare.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        tvTareUnit.setText(SystemSettingsUtils.weightUnit)

        if (NumberUtils.toDouble(item.priceWithUnit) > 0) {
            etPrice.setText(NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE))
        }
        etPrice.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        // The commission row and field show only when OpenCommission() returns true.
        val showCommission = item.OpenCommission()
        cl_commission.setVisibility(if (showCommission) View.VISIBLE else View.GONE)
        etCommission.visibility = if (showCommission) View.VISIBLE else View.GONE
        var commissionTips = ""
        // The unit label comes from the custom_commission_unit codes "1", "2" and "3". Any other
        // code, including null, leaves the label empty.
        when (item.custom_commission_unit) {
            "1" -> commissionTips = "公斤/元"
            "2" -> commissionTips = "件/元"
            "3" -> commissionTips = "%"
        }
        tvCommissionTips.setText(commissionTips)
        if (NumberUtils.toDouble(item.commissionWithUnit) > 0) {
            etCommission.setText(NumberUtils.toString(item.commissionWithUnit, Constant.DEFAULT_SCALE))
        }
        etCommission.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        // Caps cover the whole batch: other lines in itemList for the same product and batch are
        // subtracted from the item's own maximum. Example: maxPackageValue 100, with two other
        // matching lines holding 30 and 20 packages, gives maxCount 50.
        val maxCount = getMaxCount(item, itemList)
        // Watchers are attached only after the prefill above, so the initial setText calls do not
        // reach them. The count watcher also receives the weight field.
        et_count.addTextChangedListener(GoodsCountWatcher(maxCount, item, etWeight))
        val maxWeight = getMaxWeight(item, itemList)
        // When the kg setting is off, the weight cap is doubled, so a remaining 38 becomes 76. The
        // same figure goes to the weight watcher and to the OK listener.
        val weight = if (!SystemSettingsUtils.isOpenKg) maxWeight * 2 else maxWeight
        etWeight.addTextChangedListener(GoodsWeightWatcher(weight, item))
        // Fixed items lock weight and tare, leaving count, price and commission editable.
        if (item.isFixed) {
            etWeight.setEnabled(false)
            etTare.setEnabled(false)
        } else {
            etWeight.setEnabled(true)
            etTare.setEnabled(true)
        }
        // The listener receives all five fields together with the same maxCount and weight cap
        // that the watchers use.
        val dialog = showDialog(view, GoodsDialogKeyListener(et_count, etWeight, etTare, etPrice, etCommission, item, maxCount, weight, onGoodsKeyClickListener))

        // Row touch handlers are added after the popup is shown. Each row hands its touch events
        // to an EditTextTouchListener built around its own field.
        addTouchListener(cl_count, et_count)
        addTouchListener(cl_weight, etWeight)
        addTouchListener(cl_tare, etTare)
        addTouchListener(cl_price, etPrice)
        addTouchListener(cl_commission, etCommission)

        return dialog
    }

    /**
     * The listener goes on the row container, not on the EditText itself.
     */
    private fun addTouchListener(viewGroup: ViewGroup, et: EditText) {
        viewGroup.setOnTouchListener(EditTextTouchListener(et))
    }

    /**
     * Starts from the item's maxPackageValue and subtracts each other matching line's packageValue
     * as a whole number. The item is skipped by identity (!==), so a separate object with equal
     * data is still subtracted. Nothing clamps the result, so it can drop below zero when other
     * lines already exceed the maximum.
     */
    private fun getMaxCount(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        var count = item.maxPackageValue
        for (oo in getSameItemList(item, itemList)) {
            if (oo !== item) {
                count -= NumberUtils.toInt(oo.packageValue).toDouble()
            }
        }
        return count
    }

    /**
     * Same walk as getMaxCount, but it subtracts each other line's weight as a double. Example:
     * maxWeight 50 with one other matching line of 12 returns 38.
     */
    private fun getMaxWeight(item: GoodsItem, itemList: ArrayList<GoodsItem>): Double {
        var weight = item.maxWeight
        for (oo in getSameItemList(item, itemList)) {
            if (oo !== item) {
                weight -= NumberUtils.toDouble(oo.weight)
            }
        }
        return weight
    }

    /**
     * Agent lines match on container_no plus product_id, and own-stock lines on batch_number plus
     * product_id. An agent line never matches an own-stock line. The result includes item itself
     * when it is in the list, which is why both callers skip it by identity. An empty input list
     * gives an empty result.
     */
    private fun getSameItemList(item: GoodsItem, salesOrderItemList: ArrayList<GoodsItem>): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        for (tmp in salesOrderItemList) {
            if (tmp.isAgent && item.isAgent) {
                if (tmp.container_no == item.container_no && tmp.product_id == item.product_id) {
                    list.add(tmp)
                }
            } else if (!tmp.isAgent && !item.isAgent) {
                if (tmp.batch_number == item.batch_number && tmp.product_id == item.product_id) {
                    list.add(tmp)
                }
            }
        }
        return list
    }

    /**
     * 采购开单，弹出自定义键盘
     */
    fun showDialogForBuy(context: Context, item: GoodsItem, isBatchOn: Boolean, onBuyKeyClickListener: OnBuyKeyClickListener): Dialog {
        // The purchase header has no tare field or batch label. Instead it adds a source code
        // field and two guidance price fields.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_buy, null)
        val tvFix = view.findViewById<RoundTextView>(R.id.tv_fix_tag)
        val ivAgents: ImageView = view.findViewById(R.id.iv_tag_agent)
        val tvName: TextView = view.findViewById(R.id.tv_Name)
        val cl_count: ViewGroup = view.findViewById(R.id.vg_count)
        val et_count: EditText = view.findViewById(R.id.et_count)
        val cl_weight: ViewGroup = view.findViewById(R.id.vg_weight)
        val etWeight: EditText = view.findViewById(R.id.et_weight)
        val tvUnit: TextView = view.findViewById(R.id.tv_weight_unit)
        val cl_commission: ViewGroup = view.findViewById(R.id.vg_commission)
        val etCommission = view.findViewById<EditText>(R.id.et_commission)
        val cl_price: ViewGroup = view.findViewById(R.id.vg_price)
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        val cl_source_code: ViewGroup = view.findViewById(R.id.vg_source_code)
        val et_source_code = view.findViewById<EditText>(R.id.et_source_code)
        val cl_guidance_price1: ViewGroup = view.findViewById(R.id.vg_guidance_price1)
        val et_guidance_price1 = view.findViewById<EditText>(R.id.et_guidance_price1)
        val cl_guidance_price: ViewGroup = view.findViewById(R.id.vg_guidance_price)
        val et_guidance_price = view.findViewById<EditText>(R.id.et_guidance_price)

        GoodUtil.setGoodFix(context, item.ifFixed, tvFix)
        ivAgents.setVisibility(if (item.isAgent) View.VISIBLE else View.GONE)
        val name = item.name
        tvName.setText(name?.trim())

        if (NumberUtils.toDouble(item.packageValue) > 0) {
            et_count.setText(NumberUtils.toString(item.packageValue, 0))
        }

        et_count.setFilters(arrayOf(IntegerValueFilter()))
        if (NumberUtils.toDouble(item.weightWithUnit) > 0) {
            etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        }
        etWeight.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        tvUnit.setText(SystemSettingsUtils.weightUnit)


        // With batches on, the source code row shows. The guidance price goes into
        // et_guidance_price, beside commission, when is_commission is "1", and into
        // et_guidance_price1 otherwise. Both fields are handed to the OK listener whichever one is
        // visible.
        if (isBatchOn) {
            cl_source_code.visibility = View.VISIBLE
            if ("1" == item.is_commission) {
                cl_commission.setVisibility(View.VISIBLE)
                etCommission.visibility = View.VISIBLE
                etCommission.setText(item.buy_commission)
                cl_guidance_price1.setVisibility(View.GONE)
                et_guidance_price1.visibility = View.GONE
                cl_guidance_price.setVisibility(View.VISIBLE)
                et_guidance_price.visibility = View.VISIBLE
                et_guidance_price.setText(item.suggestPriceWithUnit)

            } else {
                cl_commission.setVisibility(View.GONE)
                etCommission.visibility = View.GONE
                cl_guidance_price1.setVisibility(View.VISIBLE)
                et_guidance_price1.setText(item.suggestPriceWithUnit)
                et_guidance_price1.visibility = View.VISIBLE
                cl_guidance_price.setVisibility(View.GONE)
                et_guidance_price.visibility = View.GONE
            }
        } else {
            // With batches off, neither guidance row is touched here, so their visibility comes
            // from the layout.
            cl_source_code.visibility = View.GONE
            if ("1" == item.is_commission) {
                cl_commission.setVisibility(View.VISIBLE)
                etCommission.visibility = View.VISIBLE
                // Commission is copied straight from buy_commission, with no positive check or
                // formatting, unlike price.
                etCommission.setText(item.buy_commission)
            } else {
                cl_commission.setVisibility(View.GONE)
                etCommission.visibility = View.GONE
            }
        }

        etCommission.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        if (NumberUtils.toDouble(item.priceWithUnit) > 0) {
            etPrice.setText(NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE))
        }
        etPrice.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        // source_code is copied as it stands, even when batches are off and its row is hidden.
        et_source_code.setText(item.source_code)

        // Only the count field gets a watcher here, and it is attached after the prefill. Weight
        // entry is disabled for fixed items.
        et_count.addTextChangedListener(BuyWeightWatcher(item, etWeight))
        etWeight.setEnabled(!item.isFixed)

        val dialog = showDialog(view, BuyKeyClickListener(et_count, etWeight, etPrice, etCommission, et_source_code, item, et_guidance_price, et_guidance_price1, onBuyKeyClickListener))

        // The guidance price rows get no touch handler.
        addTouchListener(cl_count, et_count)
        addTouchListener(cl_weight, etWeight)
        addTouchListener(cl_price, etPrice)
        addTouchListener(cl_commission, etCommission)
        addTouchListener(cl_source_code, et_source_code)

        return dialog
    }

    fun showDialogForAgent(context: Context, item: GoodsItem, listener: OnAgentKeyClickListener): Dialog {

        // The agent header has two commission inputs, each paired with a radio group for its unit.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_agent, null)

        val tvFix = view.findViewById<RoundTextView>(R.id.tv_fix_tag)
        val ivAgents: ImageView = view.findViewById(R.id.iv_tag_agent)
        val tvName: TextView = view.findViewById(R.id.tv_Name)
        val tvWeightUnit: TextView = view.findViewById(R.id.tv_weight_unit)
        val rbAgentWeight: RadioButton = view.findViewById(R.id.rb_agent_weight)
        val rbSellWeight: RadioButton = view.findViewById(R.id.rb_sell_weight)

        val cl_count: ViewGroup = view.findViewById(R.id.vg_count)
        val cl_weight: ViewGroup = view.findViewById(R.id.vg_weight)
        val cl_price: ViewGroup = view.findViewById(R.id.vg_price)
        val et_count: EditText = view.findViewById(R.id.et_count)
        val etWeight: EditText = view.findViewById(R.id.et_weight)
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        val et_agent_com = view.findViewById<EditText>(R.id.et_agent_com)
        val et_custom_commission = view.findViewById<EditText>(R.id.et_custom_commission)

        val rg_agent = view.findViewById<RadioGroup>(R.id.rg_agent_unit)
        val rg_sell = view.findViewById<RadioGroup>(R.id.rg_sell_unit)

        GoodUtil.setGoodFix(context, item.ifFixed, tvFix)

        ivAgents.setVisibility(if (item.isAgent) View.VISIBLE else View.GONE)
        val name = item.name
        tvName.setText(name?.trim())
        tvWeightUnit.setText(SystemSettingsUtils.weightUnit)

        // The per-weight radio labels use the configured weight unit after the currency prefix.
        rbAgentWeight.setText("元/" + SystemSettingsUtils.weightUnit)
        rbSellWeight.setText("元/" + SystemSettingsUtils.weightUnit)

        if (NumberUtils.toDouble(item.packageValue) > 0) {
            et_count.setText(NumberUtils.toString(item.packageValue, 0))
        }

        et_count.setFilters(arrayOf(IntegerValueFilter()))
        // Prefill is gated on the raw weight and price, but the field shows their WithUnit forms.
        if (NumberUtils.toDouble(item.weight) > 0) {
            etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        }
        etWeight.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        if (NumberUtils.toDouble(item.price) > 0) {
            etPrice.setText(NumberUtils.toString(item.priceWithUnit, Constant.DEFAULT_SCALE))
        }
        etPrice.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        et_count.addTextChangedListener(AgentWeightWatcher(item, etWeight))
        etWeight.setEnabled(!item.isFixed)

        // Each commission field is filled with its WithUnit text only when the raw value is
        // positive.
        if (NumberUtils.toDouble(item.owner_commission) > 0)
            et_agent_com.setText(item.ownerCommissionWithUnit)
        // Unit codes KG, PACKAGE_ and PERCENT each pick a radio button; any other value, including
        // null, falls back to the per-package button. Example: owner_commission_unit equal to
        // Constant.PERCENT checks rb_agent_pct.
        when (item.owner_commission_unit) {
            Constant.KG -> rg_agent.check(R.id.rb_agent_weight)
            Constant.PACKAGE_ -> rg_agent.check(R.id.rb_agent_count)
            Constant.PERCENT -> rg_agent.check(R.id.rb_agent_pct)
            else -> rg_agent.check(R.id.rb_agent_count)
        }
        if (NumberUtils.toDouble(item.custom_commission) > 0)
            et_custom_commission.setText(item.customCommissionWithUnit)
        when (item.custom_commission_unit) {
            Constant.KG -> rg_sell.check(R.id.rb_sell_weight)
            Constant.PACKAGE_ -> rg_sell.check(R.id.rb_sell_count)
            Constant.PERCENT -> rg_sell.check(R.id.rb_sell_pct)
            else -> rg_sell.check(R.id.rb_sell_count)
        }

        // The listener receives both radio groups themselves rather than unit strings.
        val dialog = showDialog(view, AgentDialogKeyClickListener(et_count, etWeight, etPrice, et_agent_com, et_custom_commission, rg_agent, rg_sell, item, listener))

        // The two commission fields get no row touch handler.
        addTouchListener(cl_count, et_count)
        addTouchListener(cl_weight, etWeight)
        addTouchListener(cl_price, etPrice)

        return dialog
    }

    /**
     * 销售开单，包箱单项，弹出自定义键盘
     */
    fun showDialogForBox(context: Context, box: PlasticBox, onBoxKeyClickListener: OnBoxKeyClickListener) {
        // The sale box dialog never prefills, so the count field starts empty each time it opens.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_box, null)
        val tvName: TextView = view.findViewById(R.id.tv_box_name)
        val etCount: EditText = view.findViewById(R.id.et_count)
        etCount.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        tvName.setText(box.name)
        showDialog(view, BoxKeyClickListener(etCount, onBoxKeyClickListener))
    }

    /**
     * 销售开单，除包箱单项外其他收支单项，弹出自定义键盘
     */
    fun showDialogForOther(context: Context, other: ExtraCharge, onBoxKeyClickListener: OnOtherKeyClickListener) {
        // Amount is copied as raw text only when it is not blank. The name label shows
        // payment_type_name.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_other, null)
        val tvName: TextView = view.findViewById(R.id.tv_box_name)
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        etPrice.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        tvName.setText(other.payment_type_name)
        if (StringUtils.isNotBlank(other.amount)) {
            etPrice.setText(other.amount)
        }
        showDialog(view, OtherOkKeyClickListener(onBoxKeyClickListener, etPrice))
    }

    /**
     * 预付项，弹出自定义键盘
     */
    fun showDialogForAdvance(context: Context, advance: Advance, onBoxKeyClickListener: OnOtherKeyClickListener) {
        // Identical to showDialogForOther apart from the entity type and the listener class.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_other, null)
        val tvName: TextView = view.findViewById(R.id.tv_box_name)
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        etPrice.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        tvName.setText(advance.payment_type_name)
        if (StringUtils.isNotBlank(advance.amount)) {
            etPrice.setText(advance.amount)
        }
        showDialog(view, AdvanceKeyClickListener(onBoxKeyClickListener, etPrice))
    }

    /**
     * 销售退货，包箱单项，弹出自定义键盘
     */
    fun showDialogForBoxReturn(context: Context, box: PlasticBox, onBoxKeyClickListener: OnBoxKeyClickListener) {
        // The return box count is prefilled through toStringDecimal whenever it is not zero, so
        // negative values show too.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_box_return, null)
        val tvName: TextView = view.findViewById(R.id.tv_box_name)
        val etCount: EditText = view.findViewById(R.id.et_count)
        etCount.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        if (NumberUtils.toDouble(box.count) != 0.0) {
            etCount.setText(NumberUtils.toStringDecimal(box.count))
        }

        tvName.setText(box.name)
        showDialog(view, BoxReturnKeyClickListener(etCount, onBoxKeyClickListener))
    }

    /**
     * 销售退货，弹出自定义键盘
     */
    fun showDialogForReturn(context: Context, item: GoodsReturnItem, onReturnGoodsKeyClickListener: OnReturnGoodsKeyClickListener) {
        // The header shows the product level name joined to the item name with a hyphen when a
        // level name is present.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_goods_return, null)
        val tvFix = view.findViewById<RoundTextView>(R.id.tv_fix_tag)
        val ivAgents: ImageView = view.findViewById(R.id.iv_tag_agent)
        val tvName: TextView = view.findViewById(R.id.tv_Name)
        val tvSource: TextView = view.findViewById(R.id.tv_batch_info)
        val llCount: LinearLayout = view.findViewById(R.id.vg_count)
        val etCount: EditText = view.findViewById(R.id.et_count)
        val llWeight: LinearLayout = view.findViewById(R.id.vg_weight)
        val etWeight: EditText = view.findViewById(R.id.et_weight)
        val etPrice = view.findViewById<EditText>(R.id.et_price)

        GoodUtil.setGoodFix(context, item.ifFixed, tvFix)
        ivAgents.setVisibility(if (item.isAgent) View.VISIBLE else View.GONE)

        val name = if (!TextUtils.isEmpty(item.product_level_name)) {
            java.lang.String.format("%s-%s", item.name, item.product_level_name)
        } else {
            item.name
        }
        tvName.text = name

        // The batch line follows the same empty-string rule as the sales dialog.
        val tagInfo: String
        if (item.isAgent) {
            if (item.container_no == "") tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("代卖批次：%s", item.container_no)
            tvSource.setText(tagInfo)
        } else {
            if (item.batch_number == "") tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("自营批次：%s", item.batch_number)
            tvSource.setText(tagInfo)
        }

        // 默认单位为“件”，多单位定装时改用商品自身单位
        var unit = "件"
        // One of four layouts is chosen from ifFixed, checked in this order. Fixed multi-unit
        // items show count only; bulk items show weight only; fixed items show both with weight
        // locked; anything else shows both fields editable.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            llCount.setVisibility(View.VISIBLE)
            llWeight.setVisibility(View.GONE)

            // Fixed multi-unit items must carry unit_name; a null here throws before the dialog
            // opens.
            unit = item.unit_name!!

            etCount.setEnabled(true)
            etWeight.setEnabled(false)
        } else if (TransformUtil.isBulk(item.ifFixed)) {
            llCount.setVisibility(View.GONE)
            llWeight.setVisibility(View.VISIBLE)

            etCount.setEnabled(false)
            etWeight.setEnabled(true)
        } else if (TransformUtil.isFixed(item.ifFixed)) {
            llCount.setVisibility(View.VISIBLE)
            llWeight.setVisibility(View.VISIBLE)

            etCount.setEnabled(true)
            etWeight.setEnabled(false)
        } else {
            llCount.setVisibility(View.VISIBLE)
            llWeight.setVisibility(View.VISIBLE)

            etCount.setEnabled(true)
            etWeight.setEnabled(true)
        }

        // The hints spell out the limits: max_return_package with the chosen unit, the return
        // weight limit with the system weight unit, and max_return_amount in yuan.
        etCount.setHint("最多" + item.max_return_package + unit)
        // Multi-unit items whose unit_level is not "1" take two-decimal counts and have
        // packageValue prefilled verbatim. Every other case takes whole counts, prefilled with
        // zero decimals.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed) && item.unit_level != "1") {
            etCount.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        } else {
            etCount.setFilters(arrayOf(IntegerValueFilter()))
        }
        etWeight.setHint("最多" + item.getMaxReturnWeightWithUnit() + SystemSettingsUtils.weightUnit)
        etWeight.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        etPrice.setHint("最多" + item.max_return_amount + "元")
        etPrice.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        if (NumberUtils.toDouble(item.packageValue) > 0) {
            if (TransformUtil.isFixedMultiUnit(item.ifFixed) && item.unit_level != "1") {
                etCount.setText(item.packageValue)
            } else {
                etCount.setText(NumberUtils.toString(item.packageValue, 0))
            }
        }
        if (NumberUtils.toDouble(item.weight) > 0) {
            etWeight.setText(item.weightWithUnit)
        }
        if (NumberUtils.toDouble(item.amount) > 0) {
            etPrice.setText(item.amount)
        }

        // The starting amount comes from getProductAmount applied to the field texts just
        // prefilled.
        val weight = NumberUtils.toString(etWeight)
        val numberText = NumberUtils.toString(etCount)
        // The Ref holders give the count watcher, weight watcher and OK listener one shared
        // mutable amount and unit, instead of separate copies.
        val amount = Ref.DoubleRef().also { it.element = item.getProductAmount(weight, numberText) }
        val unitRef = Ref.ObjectRef<String?>().also { it.element = unit }

        // This runs after the ifFixed branches, so for the weight field isFixed decides the final
        // enabled state.
        etWeight.setEnabled(!item.isFixed)
        // Watchers attach after the prefill, so the initial setText calls do not reach them.
        etCount.addTextChangedListener(ReturnCountWatcher(item, amount, etCount, etWeight, etPrice, unitRef))
        etWeight.addTextChangedListener(ReturnWeightWatcher(item, amount, etWeight, etCount, etPrice))
        etPrice.addTextChangedListener(ReturnPriceWatcher(etPrice, item))

        showDialog(view, ReturnDialogKeyListener(item, etCount, etWeight, etPrice, onReturnGoodsKeyClickListener, unitRef))
    }

    /**
     * 采购退货，弹出自定义键盘
     */
    fun showDialogForBuyReturn(context: Context, item: GoodsBuyReturnItem, listener: OnReturnGoodsKeyClickListener) {
        // Purchase return shares the sales-return header layout, but it uses no level name, no
        // unit swap and no shared Ref holders.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_goods_return, null)
        val tvFix = view.findViewById<RoundTextView>(R.id.tv_fix_tag)
        val ivAgents: ImageView = view.findViewById(R.id.iv_tag_agent)
        val tvName: TextView = view.findViewById(R.id.tv_Name)
        val tvSource: TextView = view.findViewById(R.id.tv_batch_info)
        val llCount: LinearLayout = view.findViewById(R.id.vg_count)
        val etCount: EditText = view.findViewById(R.id.et_count)
        val llWeight: LinearLayout = view.findViewById(R.id.vg_weight)
        val etWeight: EditText = view.findViewById(R.id.et_weight)
        val etPrice = view.findViewById<EditText>(R.id.et_price)

        GoodUtil.setGoodFix(context, item.ifFixed, tvFix)
        ivAgents.setVisibility(if (item.isAgent) View.VISIBLE else View.GONE)
        val name = item.name
        tvName.setText(name?.trim())

        val tagInfo: String
        if (item.isAgent) {
            // Here a null value and an empty value both hide the batch line.
            if (item.container_no.isNullOrEmpty()) tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("代卖批次：%s", item.container_no)
            tvSource.setText(tagInfo)
        } else {
            if (item.batch_number.isNullOrEmpty()) tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("自营批次：%s", item.batch_number)
            tvSource.setText(tagInfo)
        }

        // The layout follows the same four-way split as the sales return. ifFixed must be
        // non-null, or the !! throws.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            llCount.setVisibility(View.VISIBLE)
            llWeight.setVisibility(View.GONE)

            etCount.setEnabled(true)
            etWeight.setEnabled(false)
        } else if (TransformUtil.isBulk(item.ifFixed!!)) {
            llCount.setVisibility(View.GONE)
            llWeight.setVisibility(View.VISIBLE)

            etCount.setEnabled(false)
            etWeight.setEnabled(true)
        } else if (TransformUtil.isFixed(item.ifFixed!!)) {
            llCount.setVisibility(View.VISIBLE)
            llWeight.setVisibility(View.VISIBLE)

            etCount.setEnabled(true)
            etWeight.setEnabled(false)
        } else {
            llCount.setVisibility(View.VISIBLE)
            llWeight.setVisibility(View.VISIBLE)

            etCount.setEnabled(true)
            etWeight.setEnabled(true)
        }

        // The count hint always uses 件, and the count field always takes whole numbers.
        etCount.setHint("最多" + item.max_return_package + "件")
        etCount.setFilters(arrayOf(IntegerValueFilter()))
        etWeight.setHint("最多" + item.maxReturnWeightWithUnit + SystemSettingsUtils.weightUnit)
        etWeight.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        etPrice.setHint("最多" + NumberUtils.toStringDecimal(item.max_return_amount) + "元")
        etPrice.setFilters(arrayOf(FloorValueFilter().setDigits(2)))

        // Count is prefilled only when its integer value is positive, and it is written without
        // decimals.
        if (NumberUtils.toInt(item.packageValue) > 0) {
            etCount.setText(NumberUtils.toInt(item.packageValue).toString())
        }
        if (NumberUtils.toDouble(item.weight) > 0) {
            etWeight.setText(item.weightWithUnit)
        }
        if (NumberUtils.toDouble(item.amount) > 0) {
            etPrice.setText(item.amount)
        }

        // The watchers are attached after the prefill, as in the other dialogs.
        etCount.addTextChangedListener(BuyReturnCountWatcher(item, etWeight, etCount, etPrice))
        etWeight.addTextChangedListener(BuyReturnWeightWatcher(etWeight, item, etCount, etPrice))
        etPrice.addTextChangedListener(BuyReturnPriceWatcher(etPrice, item))

        showDialog(view, BuyReturnKeyClickListener(item, etCount, etWeight, etPrice, listener))
    }


    /**
     * 赠品开单，弹出自定义键盘
     */
    fun showDialogForGive(context: Context, item: GoodsItem, onGiveGoodsKeyClickListener: OnGiveGoodsKeyClickListener) {
        // The gift header has only count and weight, with no price.
        val view = View.inflate(context, R.layout.layout_custom_keyboard_header_give, null)
        val tvFix = view.findViewById<RoundTextView>(R.id.tv_fix_tag)
        val ivAgents: ImageView = view.findViewById(R.id.iv_tag_agent)
        val tvName: TextView = view.findViewById(R.id.tv_Name)
        val tvSource: TextView = view.findViewById(R.id.tv_batch_info)
        val llCount: LinearLayout = view.findViewById(R.id.vg_count)
        val etCount: EditText = view.findViewById(R.id.et_count)
        val llWeight: LinearLayout = view.findViewById(R.id.vg_weight)
        val etWeight: EditText = view.findViewById(R.id.et_weight)
        val tvUnit: TextView = view.findViewById(R.id.tv_weight_unit)

        // Here the filters are set before the prefill, and setText runs text through a TextView's
        // filters, so the prefilled values are filtered too.
        etCount.setFilters(arrayOf(IntegerValueFilter()))
        etWeight.setFilters(arrayOf(FloorValueFilter().setDigits(2)))
        GoodUtil.setGoodFix(context, item.ifFixed, tvFix)
        ivAgents.setVisibility(if (item.isAgent) View.VISIBLE else View.GONE)
        val name = item.name
        tvName.setText(name?.trim())

        val tagInfo: String
        if (item.isAgent) {
            if (item.container_no == "") tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("代卖批次：%s", item.container_no)
            tvSource.setText(tagInfo)
        } else {
            if (item.batch_number == "") tvSource.setVisibility(View.GONE)
            else tvSource.setVisibility(View.VISIBLE)
            tagInfo = java.lang.String.format("自营批次：%s", item.batch_number)
            tvSource.setText(tagInfo)
        }

        // Count and weight are prefilled whenever they are not blank, so a zero still shows.
        if (StringUtils.isNotBlank(item.packageValue)) {
            etCount.setText(NumberUtils.toString(item.packageValue, 0))
        }

        if (StringUtils.isNotBlank(item.weightWithUnit)) {
            etWeight.setText(NumberUtils.toString(item.weightWithUnit, Constant.DEFAULT_SCALE))
        }
        tvUnit.setText(SystemSettingsUtils.weightUnit)

        // Unlike the sales dialog, these caps ignore other lines in the order. maxWeight is
        // doubled when the kg setting is off, for example 20 becomes 40.
        val maxCount = item.maxPackageValue
        etCount.addTextChangedListener(GiveCountWatcher(maxCount, item, etWeight))
        val maxWeight = if (SystemSettingsUtils.isOpenKg) item.maxWeight else item.maxWeight * 2
        etWeight.addTextChangedListener(GiveWeightWatcher(maxWeight))

        // The first matching case wins. Fixed multi-unit items hide the weight row; other fixed
        // items lock weight; bulk items hide and lock count; everything else keeps weight enabled.
        if (TransformUtil.isFixedMultiUnit(item.ifFixed!!)) {
            llWeight.setVisibility(View.GONE)
        } else if (item.isFixed) {
            etWeight.setEnabled(false)
        } else if (TransformUtil.isBulk(item.ifFixed!!)) {
            llCount.setVisibility(View.GONE)
            etCount.setEnabled(false)
        } else {
            etWeight.setEnabled(true)
        }

        // No row touch handlers are added in this dialog.
        showDialog(view, GiveOkKeyClickListener(etCount, etWeight, item, maxCount, maxWeight, onGiveGoodsKeyClickListener))
    }

    /**
     * This is the only place a popup is created. The anonymous listener forwards OK with the
     * keyboard view and dialog, and forwards dismiss. The Dialog from show(view) is returned; the
     * goods, buy and agent methods pass it back to their callers, while the others discard it.
     */
    private fun showDialog(view: View, onInnerKeyClick: OnInnerKeyClick): Dialog {
        val dialog = CustomKeyboard.popup().setOnKeyClickListener(
                object : PopupBuilder.OnKeyClickListener {
                    override fun onKeyOkClick(keyboardView: CustomKeyboardView, dialog: Dialog) {
                        onInnerKeyClick.onOkClick(keyboardView, dialog)
                    }

                    override fun onDismiss() {
                        onInnerKeyClick.onDismiss()
                    }
                }).show(view)
        return dialog
    }

}
