/*
 * Binds one store-customer row per StoreCustomerListResultEntity inside a swipe-menu item, and
 * supports load-more paging through LoadMoreModule. Each row shows the avatar, a black tag, the
 * name with phone, the customer level, purchase totals, the latest buy and access texts, and a ban
 * or enable action. The two mode flags set at construction are read on every convert call, so
 * changing them later affects only rows that are bound again. In edit mode each row shows a check
 * icon driven by item.isChecked in place of the operation area; otherwise the operation area
 * shows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout

class StoreCustomerManageAdapter : BaseQuickAdapter<StoreCustomerListResultEntity, BaseViewHolder>,
    LoadMoreModule {

    /**
     * Read on each bind: true shows iv_select and hides ll_operation, false does the reverse.
     */
    var isEditMode = false

    /**
     * Passed to EasySwipeMenuLayout.setCanLeftSwipe in both modes, so this flag alone decides
     * whether a row can be swiped left.
     */
    var isCanLeftSwipe = true

    /**
     * Both flags have defaults, so callers may pass only the list; the list may be null and is
     * handed to BaseQuickAdapter as given.
     */
    constructor(data: MutableList<StoreCustomerListResultEntity>?, isEditMode: Boolean = false, isCanLeftSwipe: Boolean = true)
            : super(R.layout.item_store_customer_manage, data) {
            this.isEditMode = isEditMode
        this.isCanLeftSwipe = isCanLeftSwipe
    }

    override fun convert(helper: BaseViewHolder, item: StoreCustomerListResultEntity) {
        with(item) {
            val iv_avatar = helper.getView<ImageView>(R.id.iv_avatar_storeCustomerManageItem)
            // The default avatar serves both while face loads and when it fails to load.
            Glide.with(context).load(item.face).placeholder(R.mipmap.ic_store_customer_default_avatar).error(R.mipmap.ic_store_customer_default_avatar)
                    .into(iv_avatar)
            //状态 0: 启用 1: 禁用，禁用时显示拉黑标签
            val tv_black = helper.getView<TextView>(R.id.tv_black)
            tv_black.visibility = if (state == "1") View.VISIBLE else View.GONE
            val tv_name = helper.getView<TextView>(R.id.tv_name_storeCustomerManageItem)
            // The whole string goes through Html.fromHtml; link_custom_name is escaped first so it
            // shows as plain text. A null phone prints as "null" inside the parentheses.
            tv_name.text = Html.fromHtml("${Html.escapeHtml("$link_custom_name")}<font color='#374151'>(${item.phone})</font>")
            val tv_customLevel = helper.getView<TextView>(R.id.tv_customLevel)
            tv_customLevel.text = level_id_text
            // level_id is read as a number: 0 picks the no-type icon and any other value the
            // had-type icon, so "0" shows ic_custom_no_type beside level_id_text.
            if (NumberUtils.toDouble(level_id) == 0.0) {
                tv_customLevel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_custom_no_type, 0, 0, 0)
            } else {
                tv_customLevel.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_custom_had_type, 0, 0, 0)
            }
            val ll_arrivalStatus = helper.getView<LinearLayout>(R.id.ll_arrivalStatus)
            val tv_customTotalAmount = helper.getView<TextView>(R.id.tv_customTotalAmount)
            val tv_customTotalCount = helper.getView<TextView>(R.id.tv_customTotalCount)
            // With a purchase count of 0 the whole arrival block is hidden and its two texts are
            // left as the recycled holder had them; otherwise the amount is money-formatted and
            // followed by "元，", and the count is followed by "笔".
            if (NumberUtils.toDouble(purchase_count) == 0.0) {
                ll_arrivalStatus.visibility = View.GONE
            } else {
                ll_arrivalStatus.visibility = View.VISIBLE
                tv_customTotalAmount.text = NumberUtils.toStringDecimal(item.purchase_amount).formatMoneyText() + "元，"
                tv_customTotalCount.text = NumberUtils.toStringDecimal(item.purchase_count) + "笔"
            }
            val ll_operation = helper.getView<LinearLayout>(R.id.ll_operation)
            val tv_latest_buy = helper.getView<TextView>(R.id.tv_latest_buy)
            tv_latest_buy.setText(item.latest_buy)
            val tv_latest_access = helper.getView<TextView>(R.id.tv_latest_access)
            tv_latest_access.setText(item.latest_access)
            val tv_ban = helper.getView<TextView>(R.id.tv_ban)
            // The action label follows the current state: "0" (enabled) offers blacklisting, and
            // any other value offers enabling, which matches the black tag shown for "1".
            tv_ban.setText(if (item.state=="0")"拉黑\n客户" else "启用\n客户")
            val iv_select = helper.getView<ImageView>(R.id.iv_select)
            val easySwipeMenuLayout = helper.getView<EasySwipeMenuLayout>(R.id.easySwipeMenuLayout)
            if (isEditMode) {
                iv_select.visibility = View.VISIBLE
                // The icon reflects item.isChecked only at bind time, so a row must be bound again
                // before a changed selection shows.
                iv_select.setImageResource(if (item.isChecked) R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01)
                ll_operation.visibility = View.GONE
                easySwipeMenuLayout.setCanLeftSwipe(isCanLeftSwipe)
            } else {
                iv_select.visibility = View.GONE
                ll_operation.visibility = View.VISIBLE
                easySwipeMenuLayout.setCanLeftSwipe(isCanLeftSwipe)
            }
        }
    }
}
