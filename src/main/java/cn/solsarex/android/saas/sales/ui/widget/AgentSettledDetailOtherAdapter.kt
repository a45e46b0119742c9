/*
 * Displays settled other-amount rows, showing the original amount, a signed adjustment and the
 * adjusted amount when adjustments apply. It can also show a delete icon, an unpaid tag, a sales
 * order number and a grid of voucher images. `mType` decides whether images are shown. Image taps
 * are passed up through `onItemChildImageClickListener` with both the row and the image index.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.OtherAmount
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * `mType` is fixed when the adapter is built; only 1 turns on the voucher image grid.
 */
class AgentSettledDetailOtherAdapter(layoutId: Int = R.layout.item_agent_settled_detail_other, private val mType: Int) :
        BaseQuickAdapter<OtherAmount, BaseViewHolder>(layoutId) {

    /**
     * Plain field with no refresh: after changing it, the caller must notify the adapter for the
     * delete icons to update.
     */
    var isEdit = false
    var onItemChildImageClickListener: OnItemChildImageClickListener? = null

    override fun convert(helper: BaseViewHolder, item: OtherAmount) {
        // Adjusted display needs both a nonzero `adjust_amount` and the system setting; with
        // either missing, only the original amount shows.
        val isAgentOtherAmountChange = NumberUtils.toDouble(item.adjust_amount) != 0.0 && SystemSettingsUtils.isAgentOtherAmountChange()
        val tvAmount = helper.getView(R.id.tv_amount) as TextView
        val tvAmountAfter = helper.getView(R.id.tv_amount_after) as TextView
        val rvUploadImage = helper.getView(R.id.rv_upload_image) as RecyclerView

        helper.setText(R.id.tv_type, item.payment_type_name)
                .setText(R.id.tv_tdate, "业务日期：" + item.tdate)
                .setText(R.id.tv_remark, "备注：" + item.remark.toTransform())
                .setGone(R.id.iv_del, !isEdit)
                .setGone(R.id.tv_amount_after, !isAgentOtherAmountChange)
                .setGone(R.id.v_line_in, helper.layoutPosition == data.size - 1)
                .setGone(R.id.tv_un_pay, item.is_pay == "1")
        val sb = StringBuilder().apply {
            if (isAgentOtherAmountChange) {
                // A positive value gets an explicit "+", while a negative one keeps its own minus
                // sign; for 50 the suffix is "(+" plus the formatted 50 plus ")".
                append("(" + (if (NumberUtils.toDouble(item.adjust_amount) > 0) "+" else "") + NumberUtils.toStringDecimal(item.adjust_amount) + ")")
            }
        }
        // When no adjustment applies, the builder is empty and adds nothing after "元".
        tvAmount.text = "¥" + NumberUtils.toStringDecimal(item.before_amount) + "元" + sb

        tvAmountAfter.text = "调整后金额：" + NumberUtils.toStringDecimal(item.amount) + "元"
        SpanUtil.setTextColorSpan(tvAmountAfter, context.resources.getColor(R.color.color_0CC276), "：")
        val tvSellOrderNo = helper.getView(R.id.tv_sell_order_no) as TextView
        if (item.sell_order_no.isNullOrEmpty()) {
            tvSellOrderNo.visibility = View.GONE

        } else {
            tvSellOrderNo.visibility = View.VISIBLE
            tvSellOrderNo.text = "销售单号：" + item.sell_order_no
            SpanUtil.setTextColorSpanAfter(tvSellOrderNo, context.resources.getColor(R.color.color_539cff), "：")

        }
        //是否有凭证图片
        if (mType == 1) {
            val mImage = item.voucher_image
            if (null == mImage || mImage.isEmpty()) {
                rvUploadImage.visibility = View.GONE
            } else {
                rvUploadImage.visibility = View.VISIBLE
                // Each bind builds a fresh grid and image adapter with editing off, so thumbnails
                // cannot be removed here.
                rvUploadImage.layoutManager = GridLayoutManager(context, 3)
                val adapter = UploadImageBigAdapter(mImage)
                adapter.isEdit = false
                rvUploadImage.adapter = adapter
                // `layoutPosition` is read when the image is tapped, so it reflects the row's
                // position at that moment.
                adapter.setOnItemClickListener { _, _, position -> onItemChildImageClickListener?.onLookImage(helper.layoutPosition, position) }
            }
        } else {
            rvUploadImage.visibility = View.GONE
        }

    }


}
