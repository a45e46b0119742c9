package cn.solsarex.android.saas.sales.ui.widget

import android.widget.Switch

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreNoticeEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 说明: 公告管理的适配器
 */
class StoreNoticeManageAdapter(data: MutableList<StoreNoticeEntity>?) : BaseQuickAdapter<StoreNoticeEntity, BaseViewHolder>(R.layout.item_store_notice_manage, data), LoadMoreModule {
    /**
     * Stays null until setOnCheckChangeListener is called. Until then, toggles only update the
     * label.
     */
    private var checkListener: OnCheckChangeListener? = null

    override fun convert(helper: BaseViewHolder, item: StoreNoticeEntity) {
        helper.setText(R.id.tv_content_storeNoticeManageItem, item.content)
                .setText(R.id.tv_time_storeNoticeManageItem, "创建时间：" + item.create_time)

        helper.getView<Switch>(R.id.sv_show_storeNoticeManageItem).run {
            // This listener is set before isChecked is assigned. So when a recycled switch changes
            // state during bind, it also runs here, which refreshes the label and calls changed().
            // A null notice_id throws here.
            setOnCheckedChangeListener { _, isChecked ->
                checkListener?.changed(item.notice_id!!, isChecked)
                helper.setText(R.id.tv_show_storeNoticeManageItem, if (isChecked) "显示" else "不显示")
            }

            // Only is_show "1" counts as shown.
            this.isChecked = item.is_show == "1"
        }
    }

    fun setOnCheckChangeListener(checkListener: OnCheckChangeListener) {
        this.checkListener = checkListener
    }

    interface OnCheckChangeListener {
        fun changed(noticeId: String, isCheck: Boolean)
    }
}
