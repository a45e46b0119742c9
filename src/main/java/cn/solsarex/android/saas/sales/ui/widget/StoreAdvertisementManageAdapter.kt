/*
 * Binds one store advertisement per row with its image, title, jump target and release period,
 * with LoadMoreModule letting the list page in more rows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementEntity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreAdvertisementManageAdapter(mdata: MutableList<StoreAdvertisementEntity>) :
    BaseQuickAdapter<StoreAdvertisementEntity, BaseViewHolder>(R.layout.item_store_advertisement_manage,mdata), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreAdvertisementEntity) {
        // The same solid color drawable serves as placeholder and error image, so a missing or
        // failed image shows a plain block.
        Glide.with(context)
            .load(item.image)
            .placeholder(ContextCompat.getDrawable(context, R.color.color_F3F4F6))
            .error(ContextCompat.getDrawable(context,  R.color.color_F3F4F6))
            .into(helper.getView<ImageView>(R.id.iv_head))
        helper.setText(R.id.tv_advertisement_title,item.title)
        // Types 1 and 2 prefix jump_text with product or category, type 3 has no target text, and
        // any other type leaves this empty so only the label shows.
        var jump_type=""
        when(item.type){  // 1商品 2分类 3领优惠券
            "1"->{
                jump_type="商品-"+item.jump_text
            }
            "2"->{
                jump_type="分类-"+item.jump_text
            }
            "3"->{
                jump_type="领优惠券"
            }
        }
        helper.setText(R.id.tv_jump_path, "跳转路径:${jump_type}")
        // Start and end times are shown as given, with no formatting.
        helper.setText(R.id.tv_release_time, "发布时间:${item.start_time} ~ ${item.end_time}")
    }

}
