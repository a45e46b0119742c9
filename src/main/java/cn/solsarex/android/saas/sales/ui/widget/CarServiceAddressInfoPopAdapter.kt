/*
 * Renders an ordered route of delivery addresses for a popup. convert sets the name and address,
 * builds a contact line from the contact name and phone, and chooses a flag icon and connector
 * line from the row's position in data. The first row is the loading point, the last is the
 * unloading point, and the rest are stops.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * @describe 车辆服务地址信息小窗列表
 */
class CarServiceAddressInfoPopAdapter(data: MutableList<CarServiceDeliverAddressEntity>?) : BaseQuickAdapter<CarServiceDeliverAddressEntity, BaseViewHolder>(R.layout.item_car_service_address_info_pop, data) {
    override fun convert(helper: BaseViewHolder, item: CarServiceDeliverAddressEntity) {
        val ivFlag = helper.getView<ImageView>(R.id.iv_flag)
        val tvContact = helper.getView<TextView>(R.id.tv_contact)
        val viewLine = helper.getView<View>(R.id.view_line)

        helper.setText(R.id.tv_name, item.name)
            .setText(R.id.tv_address, item.addr)

        val contactsPhoneNo = item.contacts_phone_no
        val contactsName = item.contacts_name
        //联系人信息
        if (contactsPhoneNo.isNullOrEmpty() && contactsName.isNullOrEmpty()) {
            tvContact.visibility = View.GONE
        } else {
            tvContact.visibility = View.VISIBLE
            val builder = StringBuilder()
            if (!contactsName.isNullOrEmpty()) {
                builder.append(item.contacts_name)//联系人
                builder.append(" ")
            }
            if (!item.contacts_phone_no.isNullOrEmpty()) {
                builder.append(item.contacts_phone_no)//联系方式
            }
            tvContact.text = builder.toString()
        }

        //表示起始点，终点，还是经停地址
        when (helper.layoutPosition) {
            0 -> {//起始点
                ivFlag.setImageResource(R.mipmap.ic_load_flag)
                viewLine.visibility = View.VISIBLE
            }
            data.size - 1 -> {//终点
                ivFlag.setImageResource(R.mipmap.ic_unload_flag)
                viewLine.visibility = View.GONE
            }
            else -> {//经停地址
                ivFlag.setImageResource(R.mipmap.ic_way_flag)
                viewLine.visibility = View.VISIBLE
            }
        }
    }
}
