/*
 * Binds delivery records into list rows, one row per record, using the card layout and one
 * inflated sub-row per product. convert first reads the record's state code and derives one set of
 * display choices from it: status text and colour, count label, totals label and source fields, a
 * column weight, and whether the received column shows. Those choices then drive every product
 * sub-row, where the product's ifFixed code picks which quantity and unit fields are joined. Rows
 * are recycled by the base adapter, so every visibility, text and colour is set on both sides of
 * each branch.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryHistoryEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The passed list becomes the adapter's backing data; LoadMoreModule lets the base adapter attach
 * its paging footer to this list.
 */
class DeliveryHistoryAdapter(data: MutableList<DeliveryHistoryEntity>?) : BaseQuickAdapter<DeliveryHistoryEntity, BaseViewHolder>(R.layout.item_delivery_history, data), LoadMoreModule {

    /**
     * Read once when the adapter is built, so a later change to the setting is seen only by a new
     * adapter.
     */
    private val isOpenFixedWeight: Boolean = SystemSettingsUtils.isOpenFixedWeight()

    /**
     * Read on every bind, so a change shows on rows bound after it.
     */
    var isShowStatus = true

    /**
     * Called by the base adapter for each visible row; every view a branch changes is reset by the
     * other branch, because the holder may still show a previous record.
     */
    override fun convert(helper: BaseViewHolder, item: DeliveryHistoryEntity) {
        val tvCustomName = helper.getView<TextView>(R.id.tv_custom_name)
        val tvDeliveryDate = helper.getView<TextView>(R.id.tv_delivery_date)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvValueOneLabel = helper.getView<TextView>(R.id.tv_value_one_label)
        val tvValueTwoLabel = helper.getView<TextView>(R.id.tv_value_two_label)
        val llProducts = helper.getView<LinearLayout>(R.id.ll_products)
        val tvTotal = helper.getView<TextView>(R.id.tv_total)
        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvNote = helper.getView<TextView>(R.id.tv_note)
        // Each flag is hidden unless its field equals the one code tested here, so null or unknown
        // values hide it.
        helper.setGone(R.id.tv_more, item.is_more != "1")
                .setGone(R.id.tv_invalid, item.state != "2")
                .setGone(R.id.tv_partial_collection, item.is_part != "1")

        tvCustomName.text = item.custom_name
        tvDeliveryDate.text = "交货日期：${item.delivery_tdate}"

        // These are assigned once in the state switch below and shared by the header, every
        // product sub-row and the totals line.
        val totalContent = StringBuilder()
        val statusStr: String
        val deliveryCountStr: String
        val totalStr: String
        val unitWidthWeight: Float
        val receivedValue: Boolean
        val statusColor: Int

        // States "0" to "3" total the ordered package and weight fields, "4" the outbound ones and
        // "5" the received ones; only "5" turns on the second value column.
        when (item.state) {
            "0" -> {
                totalContent.append(NumberUtils.toStringDecimal(item.total_package))
                        .append("件")
                        .append(NumberUtils.toStringDecimal(item.total_weight))
                        .append(SystemSettingsUtils.getWeightUnit())
                statusStr = "待出库"
                deliveryCountStr = "订货量"
                totalStr = "订货合计："
                unitWidthWeight = 1f
                receivedValue = false
                statusColor = R.color.color_60
            }
            "1" -> {
                totalContent.append(NumberUtils.toStringDecimal(item.total_package))
                        .append("件")
                        .append(NumberUtils.toStringDecimal(item.total_weight))
                        .append(SystemSettingsUtils.getWeightUnit())
                statusStr = "待审核"
                deliveryCountStr = "订货量"
                totalStr = "订货合计："
                unitWidthWeight = 1f
                receivedValue = false
                statusColor = R.color.color_FFAF1A
            }
            "2" -> {
                totalContent.append(NumberUtils.toStringDecimal(item.total_package))
                        .append("件")
                        .append(NumberUtils.toStringDecimal(item.total_weight))
                        .append(SystemSettingsUtils.getWeightUnit())
                statusStr = "已作废"
                deliveryCountStr = "订货量"
                totalStr = "订货合计："
                unitWidthWeight = 1f
                receivedValue = false
                statusColor = R.color.color_9CA3AF
            }
            "3" -> {
                totalContent.append(NumberUtils.toStringDecimal(item.total_package))
                        .append("件")
                        .append(NumberUtils.toStringDecimal(item.total_weight))
                        .append(SystemSettingsUtils.getWeightUnit())
                statusStr = ""
                deliveryCountStr = "订货量"
                totalStr = "订货合计："
                unitWidthWeight = 1f
                receivedValue = false
                statusColor = R.color.color_6b7280
            }
            "4" -> {
                // Outbound figures replace ordered ones here, so the label switches to the
                // outbound wording to match.
                totalContent.append(NumberUtils.toStringDecimal(item.total_out_package))
                        .append("件")
                        .append(NumberUtils.toStringDecimal(item.total_out_weight))
                        .append(SystemSettingsUtils.getWeightUnit())
                statusStr = "待收货"
                deliveryCountStr = "出库量"
                totalStr = "出库合计："
                unitWidthWeight = 1f
                receivedValue = false
                statusColor = R.color.color_3f85ff
            }
            "5" -> {
                // Completed records show received totals and narrow the name column to weight 0.40
                // so two value columns fit.
                totalContent.append(NumberUtils.toStringDecimal(item.total_received_package))
                        .append("件")
                        .append(NumberUtils.toStringDecimal(item.total_received_weight))
                        .append(SystemSettingsUtils.getWeightUnit())
                statusStr = "已完成"
                deliveryCountStr = "收货量"
                totalStr = "收货合计："
                unitWidthWeight = 0.40f
                receivedValue = true
                statusColor = R.color.color_6b7280
            }
            else -> {
                // An unknown state leaves totalContent empty, so the totals line shows only its
                // label.
                statusStr = ""
                deliveryCountStr = "订货量"
                totalStr = "订货合计："
                unitWidthWeight = 1f
                receivedValue = false
                statusColor = R.color.color_6b7280
            }
        }
        //是否展示状态文字
        if (isShowStatus) {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = statusStr
            tvStatus.setTextColor(ContextCompat.getColor(context, statusColor))
        } else {
            tvStatus.visibility = View.GONE
        }

        // Only the weight is changed on the existing params object; the cast requires tv_count to
        // sit inside a LinearLayout or the bind throws.
        val params1 = tvCount.layoutParams as LinearLayout.LayoutParams
        params1.weight = unitWidthWeight
        if (receivedValue) {
            tvValueOneLabel.visibility = View.VISIBLE
        } else {
            tvValueOneLabel.visibility = View.GONE
        }
        // The column heading comes from the state switch: ordered, outbound or received wording.
        tvValueTwoLabel.text = deliveryCountStr

        // Without this, a recycled row would keep the previous record's product sub-rows and add
        // new ones after them.
        llProducts.removeAllViews()
        // A null products list leaves the container empty.
        item.products?.forEach {
            // Each product gets a fresh sub-row; none are reused between binds.
            val root = LayoutInflater.from(context).inflate(R.layout.item_delivery_good_detail, null)
            val tvName = root.findViewById<TextView>(R.id.tv_name)
            val tvValueOne = root.findViewById<TextView>(R.id.tv_value_one)
            val tvValueTwo = root.findViewById<TextView>(R.id.tv_value_two)
            // Matches the sub-row name column to the header's tv_count weight so columns line up,
            // e.g. 0.40 for state "5", else 1.
            val params = tvName.layoutParams as LinearLayout.LayoutParams
            params.weight = unitWidthWeight

            tvName.text = it.define_name
            // receivedCount is filled only when receivedValue is true; otherwise it stays empty
            // and its view is hidden.
            var receivedCount: String? = ""
            var deliveryCount: String? = ""
            // 看哪种计价方式
            when (it.ifFixed){
                "1" -> {
                    //看哪种交货单位
                    val receivedCountUnit = when {
                        // The received-price unit code picks the unit word for received weights
                        // (kilograms for "2", jin for "1"); any other code falls back to the
                        // system weight unit.
                        it.received_price_unit == "2" -> "公斤"
                        it.received_price_unit == "1" -> "斤"
                        else -> SystemSettingsUtils.getWeightUnit()
                    }
                    if(receivedValue){    //收货
                        // For fixed-weight pricing the weight part is added only when the
                        // fixed-weight setting is on; otherwise only the package count and package
                        // unit show.
                        receivedCount = NumberUtils.toStringDecimal(it.packageValue) + it.package_unit_name +
                                if (isOpenFixedWeight) NumberUtils.toStringDecimal(it.weight) + SystemSettingsUtils.getWeightUnit() else ""
                        // The received column always joins package and weight, using the unit
                        // chosen above rather than the system unit.
                        deliveryCount = NumberUtils.toStringDecimal(it.received_package) + it.package_unit_name + NumberUtils.toStringDecimal(it.received_weight) + receivedCountUnit
                    }else{    //订货量、出库量
                        // States "0", "1" and "2" show ordered figures, "4" outbound figures, and
                        // the rest, which here means "3" or unknown codes, received figures.
                        when(item.state){
                            "0", "1", "2" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.packageValue) + it.package_unit_name +
                                        if (isOpenFixedWeight) NumberUtils.toStringDecimal(it.weight) + SystemSettingsUtils.getWeightUnit() else ""
                            }
                            "4" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.out_package) + it.package_unit_name +
                                        (if (isOpenFixedWeight) NumberUtils.toStringDecimal(it.out_weight) + SystemSettingsUtils.getWeightUnit() else "")
                            }
                            else ->{
                                // Unlike the ordered and outbound cases, this received form always
                                // shows the weight, whatever the fixed-weight setting.
                                deliveryCount = NumberUtils.toStringDecimal(it.received_package) + it.package_unit_name + NumberUtils.toStringDecimal(it.received_weight) + receivedCountUnit
                            }
                        }
                    }
                }
                "2" -> {
                    // Weight-only pricing: each value is one weight plus unit_name; e.g. weight 10
                    // and received_weight 9.5 with unit_name 斤 give the two columns the formatted
                    // 10 and 9.5, each followed by 斤.
                    if(receivedValue){
                        receivedCount = NumberUtils.toStringDecimal(it.weight) + it.unit_name
                        deliveryCount = NumberUtils.toStringDecimal(it.received_weight) + it.unit_name
                    }else{
                        when(item.state){
                            "0", "1", "2" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.weight) + it.unit_name
                            }
                            "4" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.out_weight) + it.unit_name
                            }
                            else ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.received_weight) + it.unit_name
                            }
                        }
                    }
                }
                "3" -> {
                    // Package-only pricing mirrors the weight case but reads package counts, still
                    // suffixed with unit_name.
                    if(receivedValue){
                        receivedCount = NumberUtils.toStringDecimal(it.packageValue) + it.unit_name
                        deliveryCount = NumberUtils.toStringDecimal(it.received_package) + it.unit_name
                    }else{
                        when(item.state){
                            "0", "1", "2" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.packageValue) + it.unit_name
                            }
                            "4" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.out_package) + it.unit_name
                            }
                            else ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.received_package) + it.unit_name
                            }
                        }
                    }
                }
                else -> {
                    // Any other ifFixed code, including null, shows both package count and weight
                    // with their own unit names.
                    if (receivedValue){
                        receivedCount = NumberUtils.toStringDecimal(it.packageValue) + it.package_unit_name + NumberUtils.toStringDecimal(it.weight) + it.unit_name
                        deliveryCount = NumberUtils.toStringDecimal(it.received_package) + it.package_unit_name + NumberUtils.toStringDecimal(it.received_weight) + it.unit_name
                    }else{
                        when(item.state){
                            "0", "1", "2" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.packageValue) + it.package_unit_name + NumberUtils.toStringDecimal(it.weight) + it.unit_name
                            }
                            "4" ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.out_package) + it.package_unit_name + NumberUtils.toStringDecimal(it.out_weight) + it.unit_name
                            }
                            else ->{
                                deliveryCount = NumberUtils.toStringDecimal(it.received_package) + it.package_unit_name + NumberUtils.toStringDecimal(it.received_weight) + it.unit_name
                            }
                        }
                    }
                }
            }
            // Visibility is set per sub-row to match the header's tv_value_one_label choice for
            // this record.
            if (receivedValue) {
                tvValueOne.visibility = View.VISIBLE
                tvValueOne.text = receivedCount
                tvValueTwo.text = deliveryCount
            } else {
                tvValueOne.visibility = View.GONE
                tvValueTwo.text = deliveryCount
            }

            // Voided records grey out every product text; the else branch restores normal colours
            // on each sub-row.
            if (item.state == "2"){
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvValueOne.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
                tvValueTwo.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            }else{
                tvName.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
                tvValueOne.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
                tvValueTwo.setTextColor(ContextCompat.getColor(context, R.color.color_1F2A37))
            }

            // Added in product order, so the list order is the display order.
            llProducts.addView(root)
        }

        // Joins the state's totals label with the figures built in the switch, e.g. the ordered
        // label followed by the formatted package count, the piece word, the weight and the system
        // unit.
        tvTotal.text = totalStr + totalContent

        // Outbound and completed records show the outbound amount; every other state, unknown ones
        // included, shows the order amount.
        val amount = if (item.state == "4" || item.state == "5") item.total_out_amount else item.total_amount
        tvAmount.text = NumberUtils.toStringDecimal(amount) + "元"

        // The note passes through toTransform before the label is prefixed.
        tvNote.text = "订单备注：${item.note.toTransform()}"

        // The card-level texts follow the same voided rule as the product rows; each view gets a
        // colour in both branches so a recycled row never keeps the grey.
        if (item.state == "2") {
            tvCustomName.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvCount.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvValueOneLabel.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvValueTwoLabel.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvTotal.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
            tvNote.setTextColor(ContextCompat.getColor(context, R.color.color_9CA3AF))
        }else{
            tvCustomName.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            tvCount.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            tvValueOneLabel.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            tvValueTwoLabel.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
            tvTotal.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            tvAmount.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvNote.setTextColor(ContextCompat.getColor(context, R.color.color_6b7280))
        }
    }
}
