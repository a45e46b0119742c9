/*
 * Binds each share post to a usage-count text and an image loaded from its url through
 * ImageLoader. LoadMoreModule adds paged loading to the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSharePost

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomSharePostAdapter(data: MutableList<CustomSharePost>) :
	BaseQuickAdapter<CustomSharePost, BaseViewHolder>(R.layout.item_share_post, data), LoadMoreModule {

	override fun convert(helper: BaseViewHolder, item: CustomSharePost) {
		helper.getView<TextView>(R.id.tv_use).text="${item.click_count}人使用"
		val img=helper.getView<ImageView>(R.id.img)
		// A new load is started on each bind, so a recycled view is pointed at the current item's
		// url.
		ImageLoader.getInstance().load(item.url).into(img)

	}
}
