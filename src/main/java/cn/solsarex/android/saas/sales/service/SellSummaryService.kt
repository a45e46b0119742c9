/*
 * Each method wraps one sales-summary query of SellSummaryApi: it gets the API from
 * HttpUtils.retrofit with SaasSalesApp.BASE_URL, passes the caller's filters in the order the API
 * method expects, and returns the Flowable after RxHelper.ioMainThread() is applied. The object
 * keeps no state between calls. Only getProductList and getSalesOrderList add a shop id, which
 * they read from SpUtils under "sp_shop_id". The summary list and detail queries also pass a fixed
 * "1" in a slot the caller cannot set.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SellSummaryApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductSummary
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatchList
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustomList
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetailList
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductList
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaffList
import cn.solsarex.android.saas.sales.entity.SellSummaryOrderDetail
import cn.solsarex.android.saas.sales.entity.SellSummaryProductDetail
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales_only.ui.module.summary.CommonBatchInfo
import io.reactivex.rxjava3.core.Flowable

/**
 * Stateless singleton, so its methods can be called in any order with no setup.
 */
object SellSummaryService {

    /**
     * 获取销售商品汇总详情
     */
    fun getProductList(
        start: Int, limit: Int,
        product_id: String?, cat_id: String?, batch_type: Int?, owner_id: String?,
        is_agent: String?, batch_number: String?, beginDate: String?, endDate: String?
    ): Flowable<ResponseData<SellSummaryProductDetail>> {
        // The shop id is not a parameter. It is read from stored preferences on every call, so the
        // value saved at call time is used, and it is sent third, after start and limit.
        val shopId = SpUtils.getString("sp_shop_id")
        // Arguments are positional, so this order must match SellSummaryApi.getProductList.
        // Swapping two String? filters would still compile but would send each value under the
        // other's name.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SellSummaryApi::class.java)
            .getProductList(start, limit, shopId, product_id, cat_id,
                batch_type, owner_id, is_agent, batch_number, beginDate, endDate)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取销售商品对应的销售单列表
     */
    fun getSalesOrderList(start: Int, limit: Int, product_id: String?,
                          beginDate: String? = null, endDate: String? = null, order_no: String? = null,
                          custom_id: String? = null, warehouse_id: String? = null, create_user_id: String? = null,
                          is_self: String? = null, batch_number: String? = null, is_agent: String? = null,
                          container_no: String? = null
    ): Flowable<ResponseData<SellSummaryOrderDetail>> {
        // The shop id is read the same way as in getProductList, so the caller cannot query
        // another shop through this method.
        val shopId = SpUtils.getString("sp_shop_id")
        // Parameters left at their null defaults are still passed through, and they stay in the
        // same positions as the API method's arguments.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SellSummaryApi::class.java)
            .getSalesOrderList(start, limit, shopId, product_id, beginDate,endDate, order_no,
                custom_id, warehouse_id, create_user_id,is_self, batch_number, is_agent, container_no)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * The search word is the only input. No shop id, paging or date range is sent with this
     * lookup.
     */
    fun getBatchInfoList(word: String): Flowable<ResponseData<ListData<CommonBatchInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SellSummaryApi::class.java).getBatchInfoList(word)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * batch_type is a String? here, while getProductList takes it as Int?, so callers of the two
     * methods must supply it in different forms.
     */
    fun getSaleSummaryProductList(
        start: Int, limit: Int, order_by: String?, custom_id: String?, warehouse_id: String?,
        product_id: String?, cat_id: String?, batch_type: String?, beginDate: String?,
        endDate: String?, group_type: String?, batch_number: String?,
        sell_user_id: String?
    ): Flowable<ResponseData<SaleSummaryProductList>> {
        // A literal "1" is sent in the slot between endDate and group_type. It is fixed here and
        // cannot be overridden by callers.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SellSummaryApi::class.java)
            .getSaleSummaryProductList(
                start,
                limit,
                order_by,
                custom_id,
                warehouse_id,
                product_id,
                cat_id,
                batch_type,
                beginDate,
                endDate,
                "1",
                group_type,
                batch_number,
                sell_user_id
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * Staff summary filters are the seller id, warehouse and date range. start and limit page the
     * list.
     */
    fun getSaleSummaryStaffList(
        start: Int, limit: Int, order_by: String?, sell_user_id: String?,
        warehouse_id: String?, beginDate: String?, endDate: String?
    ): Flowable<ResponseData<SaleSummaryStaffList>> {
        // The fixed "1" is the last argument, after endDate. The API method therefore takes one
        // more argument than this wrapper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SellSummaryApi::class.java)
            .getSaleSummaryStaffList(
                start,
                limit,
                order_by,
                sell_user_id,
                warehouse_id,
                beginDate,
                endDate,
                "1"
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * custom_ids is one String?, so several customer ids must already be combined into a single
     * string by the caller.
     */
    fun getSaleSummaryCustomList(
        start: Int, limit: Int, order_by: String?, custom_ids: String?,
        type_id: String?, warehouse_id: String?, beginDate: String?, endDate: String?
    ): Flowable<ResponseData<SaleSummaryCustomList>> {
        // As in the other summary queries, a constant "1" follows endDate.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SellSummaryApi::class.java)
            .getSaleSummaryCustomList(
                start,
                limit,
                order_by,
                custom_ids,
                type_id,
                warehouse_id,
                beginDate,
                endDate,
                "1"
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * Batch summaries can be filtered by owner, supplier, batch number and type, as well as
     * warehouse and dates.
     */
    fun getSaleSummaryBatchList(
        start: Int, limit: Int, order_by: String?, owner_id: String?,
        supplier_id: String?, batch_number: String?, batch_type: String?,
        warehouse_id: String?, beginDate: String?, endDate: String?
    ): Flowable<ResponseData<SaleSummaryBatchList>> {
        // The fixed "1" is again appended after endDate as the final argument.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(SellSummaryApi::class.java)
            .getSaleSummaryBatchList(
                start,
                limit,
                order_by,
                owner_id,
                supplier_id,
                batch_number,
                batch_type,
                warehouse_id,
                beginDate,
                endDate,
                "1"
            ).compose(RxHelper.ioMainThread())
    }

    /**
     * @param cat_id 品类ID
     * @param word 搜索关键词
     */
    fun getProductSelelctList(
            start: Int, limit: Int, warehouse_id: String?,
            cat_id: String?, word: String?
    ): Flowable<ResponseData<ListData<ProductSummary>>> {
        // No fixed value is added here. The warehouse, category and keyword filters are passed
        // exactly as given.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SellSummaryApi::class.java)
                .getProductSelelctList(start, limit, warehouse_id, cat_id, word)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * This method has 22 parameters, all forwarded positionally. Check the API signature before
     * adding or reordering any.
     */
    fun getSaleSummaryProductDetailList(
            start: Int, limit: Int, order_by: String?, agent_sell_id: String?, batch_number: String?,
            owner_id: String?, supplier_id: String?, order_no: String?, trace_no: String?,
            custom_id: String?, warehouse_id: String?, product_id: String?, cat_id: String?,
            batch_type: String?, sell_user_id: String?, board_id: String?, create_user_id: String?,
            beginDate: String?, endDate: String?, product_level_id: String?,
            min_amount: String?, max_amount: String?
    ): Flowable<ResponseData<SaleSummaryProductDetailList>> {
        // "1" is inserted between endDate and product_level_id, not at the end. So from
        // product_level_id onward, each argument sits one position later than in this method's own
        // list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SellSummaryApi::class.java)
                .getSaleSummaryProductDetailList(start, limit, order_by, agent_sell_id,
                        batch_number, owner_id, supplier_id, order_no, trace_no, custom_id,
                        warehouse_id, product_id, cat_id, batch_type, sell_user_id, board_id,
                        create_user_id, beginDate, endDate, "1", product_level_id, min_amount, max_amount)
                .compose(RxHelper.ioMainThread())
    }


}
