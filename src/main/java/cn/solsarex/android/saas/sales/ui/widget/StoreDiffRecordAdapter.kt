/*
 * Binds each store difference record into a card showing its time, note, weight difference, amount
 * difference, a paid or unpaid badge and a nested list of its products. The outer adapter's
 * convert fills the card and builds a StoreDiffRecordProductAdapter for the record's products. A
 * click on any product row is passed on to the outer adapter's item click listener, so one
 * listener serves the whole card.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDiffByOrderResultItem
import cn.solsarex.android.saas.sales.entity.StoreDiffByOrderResultItemProduct
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 说明: 门店差异记录适配器
 */
class StoreDiffRecordAdapter(data: MutableList<StoreDiffByOrderResultItem>?)
    : BaseQuickAdapter<StoreDiffByOrderResultItem, BaseViewHolder>(R.layout.item_store_diff_record, data) {
    /**
     * The total_diff_amount is formatted twice, once plain for content2 and once with 元 appended
     * for content1.
     */
    override fun convert(helper: BaseViewHolder, item: StoreDiffByOrderResultItem) {
        // A null or empty note shows "-"; the weight unit label is read from UnitUtils on every
        // bind, so a unit change appears once rows are rebound.
        helper.setText(R.id.tv_time_storeDiffRecordItem, item.tdate)
                .setText(R.id.tv_note_storeDiffRecordItem, "备注:" + if (item.note.isNullOrEmpty()) "-" else item.note)
                .setText(R.id.tv_tag1_storeDiffRecordItem, "重量差(${UnitUtils.getWeightUnit()})")
                .setText(R.id.tv_tag2_storeDiffRecordItem, NumberUtils.toStringDecimal(item.total_diff_weight))
                .setText(R.id.tv_content2_storeDiffRecordItem, NumberUtils.toStringDecimal(item.total_diff_amount).formatMoneyText(false, 0f, false))

        helper.getView<TextView>(R.id.tv_content1_storeDiffRecordItem).run {
            // The formatted amount with 元 appended is passed to SpanUtil together with the tag "元"
            // and the size 13f.
            SpanUtil.setTextSizeSpanContainTag(context, this, "${NumberUtils.toStringDecimal(item.total_diff_amount).formatMoneyText(false, 0f, false)}元", "元", 13f)
        }

        helper.getView<RoundTextView>(R.id.rv_showState_storeDiffRecordItem).run {
            // Only a state of exactly "0" gets the red unpaid badge; any other value, null
            // included, gets the green paid badge.
            if (item.state == "0") {
                setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ffeeee))
                setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
                text = "未付款"
            } else {
                setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_E6FFF5))
                setTextColor(ContextCompat.getColor(context, R.color.color_0CC276))
                text = "已付款"
            }
        }

        helper.getView<RecyclerView>(R.id.rv_product_storeDiffRecordItem).run {
            // A new layout manager and a new inner adapter are made on every bind, so a recycled
            // card never keeps the products of the record it showed before.
            layoutManager = LinearLayoutManager(context)
            // Null entries are dropped from products; a null products list is passed on as null.
            val adapter = StoreDiffRecordProductAdapter(item.products?.filterNotNull()?.toMutableList())
            // The click forwarding set up after this reports the outer data index, such as 2 for
            // layoutPosition 3 with one header, along with the clicked product row view.
            this.adapter = adapter

            // 点击商品行时转发为外层条目的点击
            adapter.setOnItemClickListener { _, view, _ ->
                this@StoreDiffRecordAdapter.getOnItemClickListener()?.onItemClick(this@StoreDiffRecordAdapter, view, helper.layoutPosition - headerLayoutCount)
            }
        }
    }

    /**
     * Fills one product row from the products of a single record.
     */
    class StoreDiffRecordProductAdapter(data: MutableList<StoreDiffByOrderResultItemProduct>?)
        : BaseQuickAdapter<StoreDiffByOrderResultItemProduct, BaseViewHolder>(R.layout.item_store_diff_record_product, data) {
        override fun convert(helper: BaseViewHolder, item: StoreDiffByOrderResultItemProduct) {
            // The weight difference shows "-" when TransformUtil reports is_fixed as fixed or
            // fixed multi-unit; otherwise diff_weight is shown as a decimal string.
            helper.setText(R.id.tv_productName_storeDiffRecordProductItem, item.name)
                    .setText(R.id.tv_diffWeight_storeDiffRecordProductItem, if (!TransformUtil.isFixedMultiUnit(item.is_fixed) && !TransformUtil.isFixed(item.is_fixed)) NumberUtils.toStringDecimal(item.diff_weight) else "-")
                    .setText(R.id.tv_content1_storeDiffRecordItem, NumberUtils.toStringDecimal(item.diff_amount).formatMoneyText(false, 0f, false))
        }
    }
}
