/*
 * Binds a paged list of delivery addresses for choosing one. Each row has a selection icon, an
 * address line and a contact line. The selected row is the one whose id equals selectId, which the
 * caller sets and then refreshes. The address and contact lines are each hidden when they have
 * nothing to show, and the master address gets an image flag through SpanUtil.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryAddressSelectEntity
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DeliveryAddressSelectAdapter(
    dataList: MutableList<DeliveryAddressSelectEntity>
) : BaseQuickAdapter<DeliveryAddressSelectEntity, BaseViewHolder>(
    R.layout.item_delivery_address_select,
    dataList
), LoadMoreModule {

    /**
     * Holds the id of the chosen address. Matching uses Kotlin ==, so a row is marked selected
     * only when its id equals this value, null included.
     */
    var selectId: String? =  null

    override fun convert(helper: BaseViewHolder, item: DeliveryAddressSelectEntity) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)
        val addressTv = helper.getView<TextView>(R.id.tv_address)
        val infoTv = helper.getView<TextView>(R.id.tv_info)

        if (selectId == item.id) {
            ivIcon.setImageResource(R.mipmap.ic_button_select_02)
        } else {
            ivIcon.setImageResource(R.mipmap.ic_button_select_01)
        }

        val area = item.area_name
        // The address line shows if either part is non-empty, and a missing part counts as empty
        // text. For example, area "A" with a null address shows as "A".
        if (!area.isNullOrEmpty() || !item.address.isNullOrEmpty()) {
            addressTv.visibility = View.VISIBLE
            val address =  (item.area_name ?: "") + (item.address ?: "")
            // Only an is_master() value of "1" adds the default-address flag drawable, which is
            // passed to SpanUtil.getImageSpan with two spaces. Other rows show the plain address.
            if (item.is_master() == "1") {
                addressTv.text = SpanUtil.getImageSpan(
                    address,
                    ContextCompat.getDrawable(
                        context,
                        R.mipmap.ic_default_address_flag
                    ),
                    "  "
                )
            } else {
                addressTv.text = address
            }
        } else {
            addressTv.visibility = View.GONE
        }

        val stringBuilder = StringBuilder()
        if (!item.name.isNullOrEmpty()) {
            stringBuilder.append(item.name)
        }
        // The space is added only when a name is already present. Both parts give "name phone",
        // and a phone alone gives just the phone with no leading space.
        if (!item.phone.isNullOrEmpty()) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(" ")
            }
            stringBuilder.append(item.phone)
        }

        // When both name and phone are empty, the contact line is hidden and its old text is left
        // in place.
        if (TextUtils.isEmpty(stringBuilder)) {
            infoTv.visibility = View.GONE
        } else {
            infoTv.text = stringBuilder
            infoTv.visibility = View.VISIBLE
        }

    }

}
