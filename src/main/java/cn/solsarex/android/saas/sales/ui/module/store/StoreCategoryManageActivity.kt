/*
 * Lists store product categories, lets the user open a detail screen to add or edit one, and
 * deletes a category after a confirm dialog. Each load fetches categories for keyword through
 * StoreService, appends a synthetic unclassified entry with id "0", and hands the result to the
 * pull-to-refresh base. The activity registers with the default EventBus in onCreate and
 * unregisters in onDestroy. Any StoreCategoryChangeEvent, including the one it posts itself after
 * a successful delete, triggers refresh() on the main thread, so the list is reloaded from the
 * server. Network calls are bound to the activity lifecycle with bindUntilDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import cn.solsarex.android.saas.sales.entity.event.StoreCategoryChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreCategoryManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//Category contains unclassified
class StoreCategoryManageActivity : PullToRefreshActivity<StoreCategoryManageAdapter, StoreProductCategoryEntity>(){
    /**
     * Search term passed to getProductSortList on every load; nothing here changes it from empty.
     */
    var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard stops a second register call on the same instance, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        // Pull-down reloads the whole list, because onLoad does not use its load-more flag.
        swipeRefreshLayout.setOnRefreshListener { onLoad(false) }

        // Registers the delete and edit views so taps on them reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.tv_delete_storeCategoryManageItem, R.id.tv_edit_storeCategoryManageItem)

        findViewById<RoundTextView>(R.id.tv_add_storeCategoryManageActivity).setOnClickListener {
            StoreCategoryDetailActivity.star(this)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        when (view.id) {
            R.id.tv_delete_storeCategoryManageItem -> {
                // Captured before the dialog opens, so the confirm callback works on this entity
                // even if the list is reloaded while the dialog is showing.
                val category = list[position]
                val dialog = CommonConfirmDialog.newInstance("", "确定删除分类？")
                dialog.show(supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()

                        // The !! throws if the entity has no id.
                        val id = category.category_id!!
                        StoreService.deleteCategory(id)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>() {
                            override fun onSucceed(t: Any?) {
                                // Removes by id rather than by position, so every entry with that
                                // id is dropped; the posted event then makes this activity refresh
                                // from the server as well.
                                list.removeAll { it.category_id == id }
                                EventBus.getDefault().post(StoreCategoryChangeEvent())
                                adapter.notifyDataSetChanged()
                            }
                        })
                    }

                })
            }
            R.id.tv_edit_storeCategoryManageItem -> {
                // Passes the selected category to the detail screen, unlike the add button, which
                // passes none.
                StoreCategoryDetailActivity.star(this, list[position])
            }
            else -> {}
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        StoreService.getProductSortList(keyword)

        .compose(ResponseTransformer.transform())
        .compose(bindUntilDestroy())
        .subscribe(object : HttpObserver<ListData<StoreProductCategoryEntity>>() {
            override fun onSucceed(t: ListData<StoreProductCategoryEntity>?) {
                // A null body leaves the current list and empty view unchanged.
                if(t != null) {
                    // 末尾加上未分类
                    val item = StoreProductCategoryEntity()
                    item.category_id = "0"
                    item.name = "未分类"
                    item.isChecked = false
                    item.product_count = t.totalCount
                    // Appended last, so the unclassified entry always ends the list; its count is
                    // the response's totalCount.
                    t.list.add(item)
                    onLoadSuccess(t)
                    adapter.setEmptyView(emptyView)
                }

            }

        })
    }

    override fun onCreateAdapter(): StoreCategoryManageAdapter {
        return StoreCategoryManageAdapter(list)
    }

    override fun getToolbarTitle(): CharSequence {
        return "分类管理"
    }

    /**
     * Inflates a new view on every access, so each successful load attaches a fresh empty layout.
     */
    private val emptyView: View
        private get() {
            val view = View.inflate(this, R.layout.layout_common_empty_view, null)
            view.findViewById<TextView>(R.id.tv_emptyMsg).text = "暂无分类"

            return view
        }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_category_manage
    }

    companion object {
        /**
         * Starts the screen with no extras; all its data comes from onLoad.
         */
        fun star(context: Context) {
            context.startActivity(Intent(context, StoreCategoryManageActivity::class.java))
        }
    }

    /**
     * Delivered on the main thread because refresh() updates the list and its views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreCategoryChangeEvent) {
        refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
