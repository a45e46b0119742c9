/*
 * Forwards stock queries to StockApi_New: the stock list, the category, warehouse, batch,
 * container and owner lists, and the sold-out detail log. Each method creates a Retrofit client
 * for SaasSalesApp.BASE_URL through HttpUtils.retrofit and builds the StockApi_New proxy. It
 * passes its arguments through in the same order, subscribes on the io scheduler and observes on
 * the Android main thread. Unlike StockCheckService and StockLossService, no method here supplies
 * a stored shop_id default, so callers always provide shop_id themselves.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.StockApi_New
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ProductSellOutLogEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.StockList_New
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object StockService_New {


    /**
     * Pages by start and limit, and all twelve arguments reach StockApi_New in declaration order.
     * Only is_finish has a default, so a call that omits it sends null. The flags are nullable
     * strings, not booleans, and are passed on without conversion.
     */
    fun get_stock_list(
        start: Int,
        limit: Int,
        keyword: String?,
        cat_id: String?,
        batch_type: String?,
        warehouse_id: String?,
        batch_number: String?,
        container_no: String?,
        shop_id: String?,
        is_all: String?,
        is_show_down: String?,
        is_finish: String? = null
    ): Flowable<ResponseData<StockList_New>> {

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi_New::class.java)
            .get_stock_list(start, limit, keyword, cat_id, batch_type, warehouse_id, batch_number, container_no,
                shop_id, is_all, is_show_down, is_finish)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 获取品类列表
     * */
    fun get_cat_list(
        warehouse_id: String?
    ): Flowable<ResponseData<ListData<GoodsCategory>>> {
        // warehouse_id is the only filter, and a null value is forwarded as null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi_New::class.java)
            .get_cat_list(warehouse_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 获取仓库列表
     * */
    fun get_warehouse_list(
        shop_id: String?,
        filter_warehouse: String? = null
    ): Flowable<ResponseData<ListData<Warehouse>>> {
        // filter_warehouse defaults to null, so a call that gives shop_id alone sends null for the
        // warehouse filter.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi_New::class.java)
            .get_warehouse_list(shop_id,filter_warehouse)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取批次列表
     * */
    fun get_batch_list(
        shop_id: String?,
        filter_finish: String?,
        warehouse_id: String?,
        batch_number: String?,
        filter_weight:String?
    ): Flowable<ResponseData<ListData<BatchInfo>>> {
        // All five filters must be given positionally but may be null. They reach the API in the
        // order declared, with filter_weight last.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi_New::class.java)
            .get_batch_list( shop_id, filter_finish, warehouse_id,batch_number,filter_weight)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun get_container_list(
        shop_id: String?,
        owner_id: String?,
        filter_weight:String?,
        filter_warehouse : String?,
        batch_number:String? = null
    ): Flowable<ResponseData<ListData<Container>>> {
        // batch_number defaults to null and comes last, after filter_warehouse, both in this
        // signature and in the API call.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi_New::class.java)
            .get_container_list( shop_id, owner_id, filter_weight, filter_warehouse, batch_number)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * all_type and filter_weight are non-null Ints here, unlike the string flags of the other list
     * methods. They are passed unchanged between shop_id and keyword.
     */
    fun get_owner_list(shop_id:String?,all_type:Int,filter_weight:Int,keyword:String?): Flowable<ResponseData<ListData<OwnerInfo>>>{
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi_New::class.java)
            .get_owner_list(shop_id,all_type,filter_weight,keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Pages by start and limit. batchs and container_nos are each a single nullable string
     * forwarded as given, and this method does no joining or splitting of values.
     */
    fun getSoldOutDetailList(
        start: Int,
        limit: Int,
        keyword: String?,
        cat_id: String?,
        batch_type: String?,
        batchs: String?,
        container_nos: String?,
        is_show_block: String?,
        warehouse_id: String?,
    ): Flowable<ResponseData<ListData<ProductSellOutLogEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi_New::class.java)
            .getSoldOutDetailList(start, limit, keyword, cat_id, batch_type, batchs, container_nos, is_show_block, warehouse_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
