/*
 * Binds each service entry to a row showing its name, an optional description and a checkbox icon
 * that follows is_check(). It also shapes the row's rounded background by the row's place in the
 * list, so adjacent rows read as one card. convert runs for every bound row and reads the
 * adapter's whole data list, so the list size at bind time decides each row's corners.
 * LoadMoreModule adds paging support.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OtherServiceEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OtherServiceAdapter(data : MutableList<OtherServiceEntity>) :
    BaseQuickAdapter<OtherServiceEntity, BaseViewHolder>(R.layout.item_other_service, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: OtherServiceEntity) {
        val cl = helper.getView<RoundLinearLayout>(R.id.cl)
        // The description view is gone when desc is null or empty, so rows without one collapse to
        // just the title.
        helper.setText(R.id.title,item.name)
            .setText(R.id.tv_functional_module_desc,item.desc)
            .setGone(R.id.tv_functional_module_desc,item.desc.isNullOrEmpty())
            .setImageResource(R.id.iv_check, if (item.is_check()) R.mipmap.ic_check_box_selected2 else R.mipmap.ic_check_box_unselected2)
        //ll单独设置背景
        if (data.size == 1){
            //一条数据，只显示圆角的背景色
            cl.delegate.cornerRadius = SizeUtils.dp2px(8f)
        }else if (data.size > 1){
            // With three items, position 0 gets the two top 8dp corners, position 2 the two bottom
            // ones, and position 1 none. Each branch of the multi-item case writes all four
            // corners, so a recycled row drops the shape it had before.
            if (helper.layoutPosition == 0){
                //第一条数据,只显示上边的圆角栏
                cl.delegate.cornerRadius_TL = SizeUtils.dp2px(8f)
                cl.delegate.cornerRadius_TR = SizeUtils.dp2px(8f)
                cl.delegate.cornerRadius_BL = 0
                cl.delegate.cornerRadius_BR = 0
            }else if (helper.layoutPosition == data.size - 1){
                //最后一条数据，只显示下边的圆角栏
                cl.delegate.cornerRadius_TL = 0
                cl.delegate.cornerRadius_TR = 0
                cl.delegate.cornerRadius_BL = SizeUtils.dp2px(8f)
                cl.delegate.cornerRadius_BR = SizeUtils.dp2px(8f)
            }else{
                //中间的item，无圆角
                cl.delegate.cornerRadius = 0
                cl.delegate.cornerRadius_TL = 0
                cl.delegate.cornerRadius_TR = 0
                cl.delegate.cornerRadius_BL = 0
                cl.delegate.cornerRadius_BR = 0
            }
        }
        cl.requestLayout()
    }

}
