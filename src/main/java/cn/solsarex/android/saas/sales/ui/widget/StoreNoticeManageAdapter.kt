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
            // The old listener is cleared before isChecked is assigned, and the label is set for the
            // bound state, so a bind does not call changed(). The new listener handles user toggles.
            // A null notice_id throws here.
            setOnCheckedChangeListener(null)

            // Only is_show "1" counts as shown.
            this.isChecked = item.is_show == "1"
            helper.setText(R.id.tv_show_storeNoticeManageItem, if (this.isChecked) "显示" else "不显示")

            setOnCheckedChangeListener { _, isChecked ->
                checkListener?.changed(item.notice_id!!, isChecked)
                helper.setText(R.id.tv_show_storeNoticeManageItem, if (isChecked) "显示" else "不显示")
            }
        }
    }

    fun setOnCheckChangeListener(checkListener: OnCheckChangeListener) {
        this.checkListener = checkListener
    }

    interface OnCheckChangeListener {
        fun changed(noticeId: String, isCheck: Boolean)
    }
}
