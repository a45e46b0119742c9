/*
 * Binds the rows of a product's text-and-image content. Each entity's type picks between an image
 * row loaded with Glide and an editable text row whose edits are written straight back into the
 * entity's desc. Because text rows are recycled, each one keeps its current watcher in the view's
 * tag so the next bind can detach it first.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductTextAndImageEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreProductTextAndImageAdapter(data: ArrayList<StoreProductTextAndImageEntity>?) :
    BaseQuickAdapter<StoreProductTextAndImageEntity, BaseViewHolder>(
        R.layout.item_store_product_text_and_image, data
    ) {

    override fun convert(helper: BaseViewHolder, item: StoreProductTextAndImageEntity) {
        // Type "1" gets one label and every other type gets the other.
        helper.setText(
            R.id.tv_type_storeProductTextAndImageItem, when (item.type) {
                "1" -> "图片"
                else -> "文本"
            }
        )
        // Type "1" shows an image, type "2" an editable text block
        if ("1" == item.type) {
            helper.setGone(R.id.et_text_storeProductTextAndImageItem, true)
                .setGone(R.id.iv_image_storeProductTextAndImageItem, false)
            val ivImage: ImageView = helper.getView(R.id.iv_image_storeProductTextAndImageItem)
            Glide.with(context).load(item.imgUrl)
                .error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default)
                .into(ivImage)
        } else if ("2" == item.type) {
            helper.setGone(R.id.et_text_storeProductTextAndImageItem, false)
                .setGone(R.id.iv_image_storeProductTextAndImageItem, true)
            val etText: TextView = helper.getView(R.id.et_text_storeProductTextAndImageItem)
            (etText.tag as? TextWatcher)?.let { etText.removeTextChangedListener(it) }
            helper.setText(R.id.et_text_storeProductTextAndImageItem, item.desc)
            val watcher = object : SimpleTextWatcher() {
                override fun onTextChange(text: CharSequence?) {
                    item.desc = text.toString()
                }
            }
            etText.addTextChangedListener(watcher)
            // Kept in the tag so the next bind of this view can find and remove it.
            etText.tag = watcher
        }
    }
}
