/*
 * Lists coupons for selection. Status "0" marks a usable coupon, drawn in normal colours with a
 * selection icon; any other status is drawn as expired, in gray with no icon. The single chosen
 * row is tracked by adapter position in selectPosition, not on the entity, so the caller updates
 * it and rebinds. isLook makes the list view-only by hiding the icon even on usable coupons.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CouponSelectEntity
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

//功能描述  优惠券适配器
class CouponSelectAdapter(data:List<CouponSelectEntity>?):
    BaseQuickAdapter<CouponSelectEntity, BaseViewHolder>(R.layout.item_coupon_select, data as MutableList<CouponSelectEntity>?), LoadMoreModule {

    /**
     * -1 means no coupon is chosen. It is compared with layoutPosition, so inserting or removing
     * rows before it shifts which coupon appears selected.
     */
    var selectPosition = -1
    /**
     * Read only for usable coupons; expired ones hide the icon regardless.
     */
    var isLook = false

    override fun convert(helper: BaseViewHolder, item: CouponSelectEntity) {

        val tvLabel = helper.getView<TextView>(R.id.tv_coupon_label)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvName = helper.getView<TextView>(R.id.tv_open)
        val tvArgs = helper.getView<TextView>(R.id.tv_rule)
        val ivSelect = helper.getView<ImageView>(R.id.iv_selected)
        val ivFlag = helper.getView<ImageView>(R.id.iv_coupon_flag)

        tvLabel.text = item.packet_name
        //状态 0:可用 其他:过期
        when(item.status){
            "0" -> {
                //可用
                ivFlag.setImageResource(R.mipmap.ic_coupon_flag)
                tvLabel.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.color_ff5e00))
                if (isLook)ivSelect.visibility = View.GONE else ivSelect.visibility = View.VISIBLE
                if (selectPosition == helper.layoutPosition){
                    ivSelect.setImageResource(R.mipmap.ic_button_select_02)
                }else {
                    ivSelect.setImageResource(R.mipmap.ic_button_select_01)
                }
            }
            else -> {
                //过期
                ivFlag.setImageResource(R.mipmap.ic_coupon_overdue_flag)
                tvLabel.setTextColor(ContextCompat.getColor(context, R.color.color_aa))
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.color_aa))
                ivSelect.visibility = View.GONE
            }
        }


        helper.setText(R.id.tv_user_time, item.valid_date)
            .setText(R.id.tv_use_limit, item.order_vehicles_str)

        // is_open toggles the rule text: when open, tv_rule is shown with a down arrow; when
        // closed, it is hidden with an up arrow.
        if (item.is_open){
            tvName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_down_grey,0)
            tvArgs.visibility = View.VISIBLE
        }else{
            tvName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.ic_arrow_up_grey,0)
            tvArgs.visibility = View.GONE
        }

        // The price text is ¥ followed by discount_amount, and the ¥ and 28f are passed to
        // SpanUtil to size that part of the text separately.
        SpanUtil.setTextSizeSpanTwo(context,tvPrice, "¥${item.discount_amount}","¥", 28f)

    }
}
