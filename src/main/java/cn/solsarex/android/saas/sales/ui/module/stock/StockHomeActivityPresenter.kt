/*
 * Presenter that issues stock-related network requests for its host ProgressActivity and hands
 * each result back by checking the activity's concrete type. Every request goes through
 * ResponseTransformer.transform(), is tied to the activity's lifetime with bindUntilDestroy(), and
 * is consumed by an HttpObserver. Stock pages go only to StockHomeActivity_New, sold-out details
 * only to ProductSellOutLogActivity, and category and warehouse lists to either of them. A result
 * whose host is some other activity type is silently dropped.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductSellOutLogEntity
import cn.solsarex.android.saas.sales.entity.StockList_New
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.StockService_New
import cn.solsarex.android.saas.sales.ui.module.log.product_sell_out.ProductSellOutLogActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

class StockHomeActivityPresenter(private val activity: ProgressActivity) {

    fun getStockList(start: Int, limit: Int, keyword: String?, cat_id: String?, batch_type: String?
                     , warehouse_id: String?, batch_number: String?, container_no: String?
                     , is_all: Boolean, is_show_down: Boolean, is_settled_open: Boolean) {
        // The service takes flags as "1"/"0" strings, so each Boolean parameter is shadowed by a
        // local String of the same name.
        val is_all = if (is_all) "1" else "0"
        val is_show_down = if (is_show_down) "1" else "0"
        val is_settled_open = if (is_settled_open) "1" else "0"
        // Maps the batch-type label to its request code, e.g. "自营批" becomes "2". Any other label,
        // including null, becomes an empty string.
        val batch_type = when (batch_type) {
            "代卖" -> "3"
            "自营批" -> "2"
            "自营非批" -> "1"
            else -> ""
        }
        // The shop id is read from SpUtils under "sp_shop_id" on every call rather than being
        // cached.
        StockService_New.get_stock_list(start, limit, keyword, cat_id, batch_type
                , warehouse_id, batch_number, container_no
                , SpUtils.getString("sp_shop_id"), is_all, is_show_down, is_settled_open)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<StockList_New>() {
                    override fun onSucceed(list: StockList_New?) {
                        // Stamps the requested offset onto the page so the activity receives the
                        // start it asked for. A null page stays null but is still passed on.
                        list?.start = start
                        if (activity is StockHomeActivity_New) {
                            activity.showStockList(list)
                        }
                    }

                    // Supplies the host activity as this observer's IPageView.
                    override fun showPageView(): IPageView {
                        return activity
                    }
                })
    }

    fun getCatList(warehouse_id: String?) {
        StockService_New.get_cat_list(warehouse_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<GoodsCategory>>() {
                    override fun onSucceed(listData: ListData<GoodsCategory>?) {
                        // The list always begins with a "全部" entry with an empty id, so a null
                        // response or null list still yields one item.
                        val list = arrayListOf<GoodsCategory>()
                        list.add(GoodsCategory("", "全部"))
                        listData?.list?.let {
                            list.addAll(it)
                        }
                        // The same list is offered to whichever of the two supported activity
                        // types hosts this presenter.
                        if (activity is StockHomeActivity_New) {
                            activity.showCatListDialog(list)
                        } else if (activity is ProductSellOutLogActivity) {
                            activity.showCatListDialog(list)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return activity
                    }
                })
    }

    fun getWarehouseList() {
        // As in getCatList, the result gets a leading "全部" entry with an empty id before it
        // reaches the dialog.
        StockService_New.get_warehouse_list(SpUtils.getString("sp_shop_id"), "1")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                    override fun onSucceed(listData: ListData<Warehouse>?) {
                        val list = arrayListOf<Warehouse>()
                        list.add(Warehouse("", "全部"))
                        listData?.list?.let {
                            list.addAll(it)
                        }
                        if (activity is StockHomeActivity_New) {
                            activity.showWareHouseListDialog(list)
                        } else if (activity is ProductSellOutLogActivity) {
                            activity.showWareHouseListDialog(list)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return activity
                    }
                })
    }

    fun saveClickShare() {
        // The response is ignored: onSucceed is empty and no page view is supplied.
        SalesOrderService.saveClickShare("3")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(o: Any?) {

                    }
                })
    }

    fun getSoldOutDetailList(start: Int, limit: Int, keyword: String?, cat_id: String?, batch_type: String?, batchs: String?,
                                        container_nos: String?, is_show_block: Boolean, warehouse_id: String?) {
        // Only the block flag is converted to "1"/"0". The other filters pass through unchanged.
        val show_block = if (is_show_block) "1" else "0"

        // Unlike getStockList, only two labels are mapped here. "自营非批" falls into the else branch
        // and becomes "".
        val batch_type = when(batch_type) {
            "代卖" -> {
                "3"
            }
            "自营批" -> {
                "2"
            }
            else -> {
                ""
            }
        }

        // No shop id is sent with this request, unlike the stock and warehouse lists.
        StockService_New.getSoldOutDetailList(start, limit, keyword, cat_id, batch_type, batchs, container_nos, show_block, warehouse_id)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ProductSellOutLogEntity>>() {
                override fun onSucceed(data: ListData<ProductSellOutLogEntity>?) {
                    // Records the requested offset on the returned data before passing it on,
                    // mirroring getStockList.
                    data?.start = start
                    if (activity is ProductSellOutLogActivity) {
                        activity.returnSoldOutDetailList(data)
                    }
                }
                override fun showPageView(): IPageView {
                    return activity
                }
            })
    }

}
