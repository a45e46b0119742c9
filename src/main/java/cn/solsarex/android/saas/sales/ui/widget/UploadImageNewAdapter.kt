package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.UploadImageEntity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Image grid for uploads: the images, each with a delete label (tv_delete), then an add tile
 * (iv_add) while there are fewer than selectMax images.
 */
class UploadImageNewAdapter(data: MutableList<UploadImageEntity>?) :
        BaseQuickAdapter<UploadImageEntity, BaseViewHolder>(R.layout.item_upload_image_new, data) {

    var selectMax = 3

    override fun getDefItemCount(): Int {
        return if (data.size < selectMax) data.size + 1 else data.size
    }

    /**
     * The add tile is an item row too, not the load-more footer the base class puts past the data.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == data.size) getDefItemViewType(position) else super.getItemViewType(position)
    }

    /**
     * The add tile sits one past the last image and binds an empty entity.
     */
    override fun getItem(position: Int): UploadImageEntity {
        return if (position < data.size) data[position] else UploadImageEntity()
    }

    override fun convert(holder: BaseViewHolder, item: UploadImageEntity) {
        val image = holder.getView<ImageView>(R.id.rv_image)
        val isAdd = holder.layoutPosition >= data.size
        holder.setGone(R.id.iv_add, !isAdd)
                .setGone(R.id.tv_delete, isAdd)
        image.visibility = if (isAdd) View.GONE else View.VISIBLE
        if (!isAdd) {
            Glide.with(context).load(item.url ?: item.path).into(image)
        }
    }
}
