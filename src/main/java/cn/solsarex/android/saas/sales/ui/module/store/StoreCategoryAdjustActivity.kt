/*
 * Lets the user reorder store product categories by dragging and saves the new order to the
 * server; the class is marked deprecated. onInit attaches an ItemTouchHelper to the recycler view
 * and starts a drag whenever the adapter's drag listener reports one, so dragging rearranges the
 * shared list through ItemTouchCallback. save turns the current list order into display_order
 * values and sends them with StoreService.sortCategory. On success it posts a
 * StoreCategoryChangeEvent and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import cn.solsarex.android.saas.sales.entity.StoreProductSortCategoryReq
import cn.solsarex.android.saas.sales.entity.event.StoreCategoryChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.module.settings.ItemTouchCallback
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreCategoryAdjustAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import org.greenrobot.eventbus.EventBus

@Deprecated("已弃用,使用分类详情的序号取代")
class StoreCategoryAdjustActivity : ListActivity<StoreCategoryAdjustAdapter, StoreProductCategoryEntity>() {

    private var mItemTouchHelper: ItemTouchHelper? = null

    companion object {

        fun star(context: Context) {
            context.startActivity(Intent(context, StoreCategoryAdjustActivity::class.java))
        }
    }

    override fun onCreateAdapter(): StoreCategoryAdjustAdapter {
        return StoreCategoryAdjustAdapter(list)
    }

    override fun getToolbarTitle(): CharSequence {
        return "调整排序"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_category_adjust
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)


        // ItemTouchCallback gets the same list and adapter, so moves made while dragging change
        // the list that save later reads.
        mItemTouchHelper = ItemTouchHelper(ItemTouchCallback(list, adapter))
        mItemTouchHelper?.attachToRecyclerView(findViewById(R.id.recycler_view))
        // Drags start only when the adapter reports one through this listener, which passes the
        // row's holder to startDrag.
        adapter.setDragListener(object : StoreCategoryAdjustAdapter.DragListener {
            override fun onDrag(holder: RecyclerView.ViewHolder) {
                mItemTouchHelper?.startDrag(holder)
            }
        })

        findViewById<RoundTextView>(R.id.tv_save_storeCategoryAdjustActivity).setOnClickListener {
            save()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not used; each load requests the whole sort list with an empty filter.
        StoreService.getProductSortList("")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object :HttpObserver<ListData<StoreProductCategoryEntity>>(){
                    override fun onSucceed(t: ListData<StoreProductCategoryEntity>?) {
                        if (t != null) {
                            onLoadSuccess(t)
                            // The empty view is set only when a non-null result arrives.
                            adapter.setEmptyView(emptyView)
                        }
                    }
                })
    }

    fun save() {
        val req = StoreProductSortCategoryReq()
        // This local list shadows the activity's list, while this.list holds the on-screen order
        // being read.
        val list = ArrayList<StoreProductCategoryEntity>()
        for ((index, item) in this.list.withIndex()) {
            // Only category_id and display_order are filled in each entry sent.
            val storeProductCategoryEntity = StoreProductCategoryEntity()
            storeProductCategoryEntity.category_id = item.category_id
            // Orders count down from the list size, so the top row gets the largest value: with
            // three categories the rows get "3", "2" and "1".
            storeProductCategoryEntity.display_order = (this.list.size - index).toString()
            list.add(storeProductCategoryEntity)
        }

        req.sort = list
        StoreService.sortCategory(req)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("保存成功")
                        // Posted before finish so screens listening for category changes can
                        // reload.
                        EventBus.getDefault().post(StoreCategoryChangeEvent())
                        finish()
                    }
                })
    }

    private val emptyView: View
        get() {
            // Each read inflates a fresh view.
            val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
            val tvTips = emptyView.findViewById<TextView>(R.id.tv_tips)
            tvTips.text = "暂无分类"
            return emptyView
        }
}
