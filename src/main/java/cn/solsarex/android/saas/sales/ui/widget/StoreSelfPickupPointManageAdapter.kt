/*
 * Renders each MentionEntity as a self-pickup point card with name, address, storefront photo,
 * optional pickup hours and contact line. The base adapter calls convert once per bound row, so
 * each visibility is set in both directions to clear state left on a recycled row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MentionEntity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 门店自提点管理
 */
class StoreSelfPickupPointManageAdapter(data: MutableList<MentionEntity>?) :
        BaseQuickAdapter<MentionEntity, BaseViewHolder>(R.layout.item_store_self_pickup_manage, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: MentionEntity) {
        helper.setText(R.id.tv_address_name_storeSelfPickManageItem, item.mention_name)
                .setText(R.id.tv_address_detail_storeSelfPickManageItem, item.name)
                .setGone(R.id.tv_contact_storeSelfPickManageItem, item.charge_man.isNullOrEmpty() && item.phone.isNullOrEmpty())
                .setGone(R.id.tv_prohibit_storeSelfPickManageItem, item.state == "0")

        val storefrontImage = helper.getView<ImageView>(R.id.iv_img)
        // Only the first storefront photo is shown. The default store icon is the placeholder
        // while loading and the fallback if loading fails.
        if (!item.storefront_photos.isNullOrEmpty()) {
            Glide.with(context)
                    .load(item.storefront_photos!![0].url)
                    .placeholder(R.mipmap.ic_store_default)
                    .error(R.mipmap.ic_store_default)
                    .into(storefrontImage)
        } else {
            // With no photos, the default icon is still loaded through Glide so that a recycled
            // row does not keep the previous store's image.
            Glide.with(context)
                    .load(R.mipmap.ic_store_default)
                    .into(storefrontImage)
        }

        val timeRangeTV = helper.getView<TextView>(R.id.tv_time_storeSelfPickManageItem)
        if (item.pickup_time_range?.isNotEmpty() == true) {
            // 自提时间
            var timeStr = ""
            // Ranges are joined with a comma. For example, 09:00/12:00 and 14:00/18:00 give
            // "可提货时间: 09:00~12:00, 14:00~18:00".
            item.pickup_time_range?.forEach {
                if (timeStr.isNotEmpty()) timeStr += ", "
                timeStr += it.start + "~" + it.end
            }
            timeRangeTV.visibility = View.VISIBLE
            timeRangeTV.text = "可提货时间: $timeStr"
        } else {
            timeRangeTV.visibility = View.GONE
        }

        helper.getView<TextView>(R.id.tv_contact_storeSelfPickManageItem).apply {
            // Shows name and phone separated by two spaces, or whichever one is present. When both
            // are empty no text is set, because the view was already hidden above.
            if (!item.charge_man.isNullOrEmpty() && !item.phone.isNullOrEmpty())
                text = "${item.charge_man}  ${item.phone}"
            else if (!item.charge_man.isNullOrEmpty())
                text = "${item.charge_man}"
            else if (!item.phone.isNullOrEmpty())
                text = "${item.phone}"
        }
    }
}
