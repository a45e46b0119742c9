/*
 * Shows the stops of a delivery route as rows with a name, optional contacts and a flag icon
 * chosen by position. The first row is drawn as the loading point, the last as the unloading point
 * and the rest as way points, so each row's meaning depends on list order. Each bind also sets a
 * fixed group of sub-views in the address layout to shown or hidden, keeping the selection,
 * empty-address, callback and divider parts out of view.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class RouteDetailAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) : BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_deliver_address, data) {

    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity) {
        val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
        val rlNoAddress = helper.getView<RoundLinearLayout>(R.id.rl_no_address)
        val tvName = helper.getView<TextView>(R.id.custom_tv_name)
        val tvContacts = helper.getView<TextView>(R.id.tv_contacts)
        val ivAlignmentArrowDown = helper.getView<ImageView>(R.id.iv_alignment_arrow_down)
        rlNoAddress.setRvBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        // Passing true hides a view and false shows it, so only rl_no_address and tv_address stay
        // visible from this group.
        helper.setGone(R.id.tv_select_address, true)
                .setGone(R.id.rl_no_address, false)
                .setGone(R.id.tv_address,false)
                .setGone(R.id.tv_no_address, true)
                .setGone(R.id.ll_deliver_callback, true)
                .setGone(R.id.tv_select_address, true)
                .setGone(R.id.view_line_right, true)

        tvName.text = item.name

        //联系人名称和联系人号码都为空时隐藏
        if (item.contacts_phone_no.isNullOrEmpty() && item.contacts_name.isNullOrEmpty()) {
            tvContacts.visibility = View.GONE
        } else {
            tvContacts.visibility = View.VISIBLE
            val stringBuilder = StringBuilder()
            if (!item.contacts_name.isNullOrEmpty()) {
                stringBuilder.append(item.contacts_name).append(" ")
            }
            if (!item.contacts_phone_no.isNullOrEmpty()) {
                stringBuilder.append(item.contacts_phone_no)
            }
            tvContacts.text = stringBuilder.toString()
        }

        // Position 0 is checked first, so in a one-item list, where 0 is also the last index, the
        // row shows the loading flag with the down arrow visible.
        if (helper.layoutPosition == 0) { //装货点
            ivFlag.setImageResource(R.mipmap.ic_load_flag)
            ivAlignmentArrowDown.visibility = View.VISIBLE
        } else if (helper.layoutPosition == data.size - 1) {//卸货点
            ivFlag.setImageResource(R.mipmap.ic_unload_flag)
            ivAlignmentArrowDown.visibility = View.GONE
        } else { //途经点
            ivFlag.setImageResource(R.mipmap.ic_way_flag)
            ivAlignmentArrowDown.visibility = View.VISIBLE
        }


    }

}
