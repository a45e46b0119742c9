/*
 * Binds each store visitor to an item_store_visitor_list row. Glide loads the avatar, the name
 * line joins the customer name with the phone in brackets, and the visit line joins create_time
 * with day_text. As a LoadMoreModule adapter it can page through the library's load-more support.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreVisitorEntity
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 访客列表Adapter
 */
class StoreVisitorListAdapter(data: MutableList<StoreVisitorEntity>?) :
    BaseQuickAdapter<StoreVisitorEntity, BaseViewHolder>(R.layout.item_store_visitor_list, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: StoreVisitorEntity) {
        // Placeholder and error both use the default avatar, so a row shows it while the image
        // loads and again if loading fails.
        Glide.with(context)
            .load(item.avatar)
            .placeholder(R.mipmap.ic_store_customer_default_avatar)//这个占位图
            .error(R.mipmap.ic_store_customer_default_avatar)
            .into(helper.getView<ImageView>(R.id.iv_customer_avatar))

        val customerNameTV = helper.getView<TextView>(R.id.tv_name)
        customerNameTV.text = item.customer_name + "(" + item.phone + ")"
        // The span text is built exactly like the suffix on the line above, e.g. phone 123 gives
        // "(123)", so only that bracketed part takes the #4B5563 colour and the name keeps the
        // default one.
        SpanUtil.setTextColorSpan(customerNameTV, Color.parseColor("#4B5563"), "(" + item.phone + ")")

        val visitorTimeTV = helper.getView<TextView>(R.id.tv_visitor_time)
        visitorTimeTV.text = "访问时间:" + item.create_time + item.day_text
    }
}
