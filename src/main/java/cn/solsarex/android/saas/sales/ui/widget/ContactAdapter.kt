/*
 * Binds each MyContacts entry to an item_contact row with its name, its phone and a selection
 * icon. The icon follows the item's own select flag. When type is 3, the icon is hidden instead,
 * and this applies to every row bound after type is set.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MyContacts

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ContactAdapter(data: MutableList<MyContacts>) : BaseQuickAdapter<MyContacts, BaseViewHolder>(R.layout.item_contact, data) {
    var type:Int = 0

    override fun convert(helper: BaseViewHolder, item: MyContacts) {
        val img = helper.getView<ImageView>(R.id.img_select)
        // The icon is chosen on every bind from item.select, so a recycled row never keeps the
        // previous item's icon.
        if (type == 3)img.visibility = View.GONE else { if (item.select)img.setImageResource(R.mipmap.ic_button_select_02) else img.setImageResource(R.mipmap.ic_button_select_01) }
        helper.getView<TextView>(R.id.tv_name).text = item.name
        helper.getView<TextView>(R.id.tv_phone).text = item.phone
    }
}
