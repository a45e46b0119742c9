/*
 * Lets the user reorder plastic baskets by dragging them and then save the new order. onLoad
 * fetches the whole list in one request from the purchase or sales service, chosen by the
 * "object_boolean" extra. After dragging, the adapter's item order is exactly the order that gets
 * sent. Saving always calls OrderNewService.updateMetarialSort, with type 2 or 1 marking purchase
 * or sales, and the screen closes once the save succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketSortParams
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CommonPlasticBasketSortAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.listener.OnItemDragListener

/**
 * 常用塑料筐 排序
 */
class CommonPlasticBasketSortActivity : ListActivity<CommonPlasticBasketSortAdapter, CommonPlasticBasketEntity>() {
    /**
     * 是否进货
     */
    var isPurchase = false

    override fun onCreateAdapter(): CommonPlasticBasketSortAdapter {
        return CommonPlasticBasketSortAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("胶筐排序")
        isPurchase = intent.getBooleanExtra("object_boolean", false)
        // If draggableModule is null, both calls are skipped and the order cannot be changed.
        adapter.draggableModule?.isDragEnabled = true

        adapter.draggableModule?.setOnItemDragListener(object : OnItemDragListener {
            /**
             * 开始拖动的位置
             */
            var startPosition = 0
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {
                startPosition = pos
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {

            }
        })

        findViewById<RoundTextView>(R.id.tv_complete).setOnClickListener {
            // A null or empty list only shows a toast, and rapid repeat taps are dropped so the
            // save is not sent twice.
            if (adapter.data.isNullOrEmpty()) {
                ToastUtils.showShort("胶筐列表为空")
            } else if (!ClickUtils.isFastDoubleClick()) {
                updateMetarialSort()
            }
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val observable = if (isPurchase) {
            // Start 0 with limit Int.MAX_VALUE requests everything at once, since the saved order
            // must cover the full list.
            BuyService.getPurchaseMetarialList(0, Int.MAX_VALUE, null, 1)
        } else {
            OrderNewService.getMetarialList(0, Int.MAX_VALUE, null, 1)
        }
        observable.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CommonPlasticBasketListEntity>() {
                override fun showProgressDialog(): Context = this@CommonPlasticBasketSortActivity

                override fun onSucceed(t: CommonPlasticBasketListEntity?) {
                    // A null response or null list leaves the screen unchanged. Unlike the
                    // settings screen, only the inner list is passed to onLoadSuccess.
                    t?.run {
                        list?.run {
                            onLoadSuccess(this)
                        }
                    }
                }
            })
    }

    /**
     * 保存修改后的排序
     *
     */
    private fun updateMetarialSort() {
        val metarialIds = arrayListOf<String>()
        // The ids are collected in the current adapter order, which reflects any drags. Items
        // without an id are skipped, so their positions are not sent.
        adapter.data.forEach {
            it.metarial_id?.let { id ->
                metarialIds.add(id)
            }
        }
        val params = CommonPlasticBasketSortParams()
        params.type = if (isPurchase) 2 else 1 //类型：1 销售框管理，2 进货框管理
        params.orders = metarialIds
        // Both modes use this one endpoint; only params.type tells them apart.
        OrderNewService.updateMetarialSort(params)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showProgressDialog(): Context = this@CommonPlasticBasketSortActivity

                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("保存成功")
                    // Closes only on success; after a failed save the user stays on the screen
                    // with their order intact.
                    finish()
                }
            })
    }

    override fun onCreateContentResId(): Int = R.layout.activity_common_plastic_basket_sort

}
