/*
 * Wraps the purchasing backend of the sales app. Each method of this singleton object builds a
 * Retrofit proxy for BuyApi, or OrderNewApi in one case, against SaasSalesApp.BASE_URL. It passes
 * its arguments to the matching endpoint and returns the Flowable with its schedulers already set.
 * Only two methods add a value of their own: getList adds the stored shop id and getReturnList
 * adds a fixed flag. The object keeps no state between calls, and nothing here subscribes, so the
 * caller owns the subscription and its disposal.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.BuyApi
import cn.solsarex.android.saas.sales.api.OrderNewApi
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ArrivalRatingEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyReturn
import cn.solsarex.android.saas.sales.entity.BuyReturnBody
import cn.solsarex.android.saas.sales.entity.BuyReturnDetail
import cn.solsarex.android.saas.sales.entity.BuyReturnDetailReq
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingEntity
import cn.solsarex.android.saas.sales.entity.CommonAccountSettingSetParams
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketListEntity
import cn.solsarex.android.saas.sales.entity.CommonPlasticBasketSetParams
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseHistoryOrder
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.QualityDescriptionEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectHistoryEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectOriginEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectionCreateParams
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList

/**
 *采购服务
 */
object BuyService {
    /**
     * 获取所有分类
     */
    fun getCategoryAllList(): Flowable<ResponseData<List<GoodsCategory>>> {
        // The categories come back whole as a plain List, with no start/limit paging, unlike
        // getList.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getCategoryAllList()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 采购入库
     */
    fun save(body: PurchaseOrderBody): Flowable<ResponseData<BuyOrderDetail>> {
        // The response carries a BuyOrderDetail, the same type that detail() returns for an
        // existing order.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .save(body)
            .compose(RxHelper.ioMainThread())
    }


    /**
     * Pages purchase orders. start and limit are required, and every filter defaults to null, so
     * callers name only the filters they use, e.g. getList(0, 20, keyword = "apple") leaves the
     * other fourteen filters null.
     */
    fun getList(
        start: Int,
        limit: Int,
        state: String? = null,
        is_empty_price: String? = null,
        is_finish: String? = null,
        supplier_id: String? = null,
        order_no: String? = null,
        buy_user_id: String? = null,
        warehouse_id: String? = null,
        is_batch_number: String? = null,
        batch_number: String? = null,
        begin_date: String? = null,
        end_date: String? = null,
        product_id: String? = null,
        keyword: String? = null,
        show_product: String? = null
    ): Flowable<ResponseData<ListData<PurchaseHistoryOrder>>> {
        // The shop id is not a parameter. It is read from local preferences on each call, so a
        // newly stored shop id applies to the next request without touching any callers.
        val shop_id = SpUtils.getString("sp_shop_id")
        // Arguments go to BuyApi.getList by position, with shop_id placed between end_date and
        // product_id. Adding or reordering a filter must keep this order in step with the
        // interface.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getList(
                start,
                limit,
                state,
                is_empty_price,
                is_finish,
                supplier_id,
                order_no,
                buy_user_id,
                warehouse_id,
                is_batch_number,
                batch_number,
                begin_date,
                end_date,
                shop_id,
                product_id,
                keyword,
                show_product
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 采购单详情
     */
    fun detail(buy_id: String?): Flowable<ResponseData<BuyOrderDetail>> {
        // buy_id is nullable and is passed through as is; nothing here checks it before the
        // request is built.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .detail(buy_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 撤销单据
     */
    fun revoke(buy_id: String?): Flowable<ResponseData<Any>> {
        // Revocation answers with ResponseData<Any>, so callers can rely only on the envelope, not
        // on a typed payload.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .revoke(buy_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 采购单删除
     */
    fun delete(buy_id: String?): Flowable<ResponseData<Any>> {
        // Deletes by order id alone; the three-argument overload below is also keyed by product
        // and board ids.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .delete(buy_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * isFinish is a non-null String, so a value must always be supplied, while buyId may be null.
     */
    fun sellOut(buyId: String?, isFinish: String): Flowable<ResponseData<Any>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .sellOut(buyId, isFinish)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes a warehouse id besides the order id, and the result is only the untyped ResponseData
     * envelope.
     */
    fun checkSellOut(buyId: String?, warehouse_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .checkSellOut(buyId, warehouse_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Sends the same PurchaseOrderBody type as save, but the response carries no typed order back.
     */
    fun modify(body: PurchaseOrderBody): Flowable<ResponseData<Any>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .modify(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Overload of delete chosen by argument count: three ids route to BuyApi.delete with product
     * and board ids, and one id routes to the whole-order delete above.
     */
    fun delete(buy_id: String?, product_id: String?, board_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .delete(buy_id, product_id, board_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Submits a return and receives a BuyReturnDetail, the same type getReturnDetail yields.
     */
    fun returnSave(buyReturnBody: BuyReturnBody): Flowable<ResponseData<BuyReturnDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(BuyApi::class.java).returnSave(buyReturnBody)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Pages returns with only state and buy_id as optional filters, both defaulting to null.
     */
    fun getReturnList(
        start: Int,
        limit: Int,
        state: String? = null,
        buy_id: String? = null
    ): Flowable<ResponseData<ListData<BuyReturn>>> {
        // The fifth argument is fixed to "1" here, so callers cannot vary it through this method.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getReturnList(start, limit, state, buy_id, "1")
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Looks up one return by return_id, which is forwarded without any check.
     */
    fun getReturnDetail(return_id: String?): Flowable<ResponseData<BuyReturnDetail>> {
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getReturnDetail(return_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 退货单撤销
     */
    fun returnRevoke(return_id: String?): Flowable<ResponseData<Any>> {
        // Mirrors revoke for purchase orders, keyed by a return id, with an untyped payload.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .returnRevoke(return_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 退货单删除
     */
    fun returnDelete(return_id: String?): Flowable<ResponseData<Any>> {
        // Deletion by return id, with the same untyped response as returnRevoke.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .returnDelete(return_id)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 修改退货单
     */
    fun returnModify(body: BuyReturnDetailReq): Flowable<ResponseData<Any>> {
        // Modification takes BuyReturnDetailReq, a different body type from the BuyReturnBody used
        // by returnSave.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .returnModify(body)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 采购批次规则
     */
    fun getPurchaseRulesBatch(): Flowable<ResponseData<String>> {
        // The rule comes back as a bare String inside ResponseData, not as a structured object.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getPurchaseRulesBatch()
            .compose(RxHelper.ioMainThread())
    }

    /***
     * 筐列表
     */
    fun getMetarialList(
        start: Int? = null, limit: Int? = null, keyword: String? = null, show_all: Int? = null
    ): Flowable<ResponseData<CommonPlasticBasketListEntity>> {
        // This is the only method here that creates an OrderNewApi proxy instead of BuyApi. Its
        // four parameters are nullable and default to null, the same as getPurchaseMetarialList.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
            .getMetarialList(start, limit, keyword, show_all)
            .compose(RxHelper.ioMainThread())
    }

    /***
     * 筐列表 采购单下单常用框接口
     */
    fun getPurchaseMetarialList(
        start: Int? = null, limit: Int? = null, keyword: String? = null, show_all: Int? = null
    ): Flowable<ResponseData<CommonPlasticBasketListEntity>> {
        // Takes the same arguments and returns the same result type as getMetarialList, but is
        // served through BuyApi.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getPurchaseMetarialList(start, limit, keyword, show_all)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Takes the same four optional arguments, but the result is a paged ListData of PlasticBox
     * rather than a CommonPlasticBasketListEntity.
     */
    fun getPurchaseUserMetarialList(
        start: Int? = null, limit: Int? = null, keyword: String? = null, show_all: Int? = null
    ): Flowable<ResponseData<ListData<PlasticBox>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getPurchaseUserMetarialList(start,limit,keyword,show_all)
            .compose(RxHelper.ioMainThread())
    }



    /***
     * 设置采购框款常用数接口
     */
    fun setPurchaseMetarial(
        req: CommonPlasticBasketSetParams
    ): Flowable<ResponseData<Any>> {
        // The response to setting the preset is untyped, so callers read only the envelope.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .setPurchaseMetarial(req)
            .compose(RxHelper.ioMainThread())
    }

    /***
     * 采购常用账户列表
     */
    fun getPurchaseUsuallyAccountList(): Flowable<ResponseData<List<CommonAccountSettingEntity>>> {
        // Returns a plain List of CommonAccountSettingEntity and takes no paging arguments.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getPurchaseUsuallyAccountList()
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 设置常用数
     */
    fun setPurchaseAccount(req: CommonAccountSettingSetParams): Flowable<ResponseData<Any>> {
        // Takes a CommonAccountSettingSetParams body and returns an untyped envelope, the account
        // counterpart of setPurchaseMetarial.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .setPurchaseAccount(req)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 常用账户
     */
    fun getUsuallyAccountList(): Flowable<ResponseData<ArrayList<Account>>> {
        // Schedulers are set explicitly here rather than through RxHelper. The request subscribes
        // on the RxJava IO scheduler, and items and errors are delivered on the Android main
        // thread. The list type is java.util.ArrayList, as imported.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getUsuallyAccountList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike getList, every filter is a required parameter with no default, so callers must pass
     * null explicitly for the filters they leave unused.
     */
    fun getQualityTestingList(
        start: Int,
        limit: Int,
        state: String?,
        keyword: String?,
        order_no: String?,
        origin_order_no: String?,
        supplier_id: String?,
        owner_id: String?,
        create_user_ids: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<ListData<QualityInspectHistoryEntity>>> {
        // The eleven arguments go in declaration order; keep them aligned with
        // BuyApi.getQualityTestingList when changing either side.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getQualityTestingList(
                start,
                limit,
                state,
                keyword,
                order_no,
                origin_order_no,
                supplier_id,
                owner_id,
                create_user_ids,
                start_date,
                end_date
            )
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取报检源单据信息
     */
    fun getQualityTestingOriginOrder(
        order_type: String?,
        order_id: String?
    ): Flowable<ResponseData<QualityInspectOriginEntity>> {
        // Needs both the order type and the order id to locate the source document. Both may be
        // null and are forwarded without checks.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getQualityTestingOriginOrder(order_type, order_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取验货等级列表
     */
    fun getGradeByTestingCategoryId(
        quality_testing_category_id: String?,
        cat_id: String?
    ): Flowable<ResponseData<ArrayList<ArrivalRatingEntity>>> {
        // This grade lookup and the two lookups below take the same pair of ids and differ only in
        // endpoint and result type.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getGradeByTestingCategoryId(quality_testing_category_id, cat_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取品质描述列表
     */
    fun getQualityByTestingCategoryId(
        quality_testing_category_id: String?,
        cat_id: String?
    ): Flowable<ResponseData<QualityDescriptionEntity>> {
        // Yields a single QualityDescriptionEntity rather than a list, unlike the grade lookup
        // above.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getQualityByTestingCategoryId(quality_testing_category_id, cat_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取验货数据列表
     */
    fun getInspectionByTestingCategoryId(
        quality_testing_category_id: String?,
        cat_id: String?
    ): Flowable<ResponseData<QualityInspectionDetailEntity>> {
        // Yields a single QualityInspectionDetailEntity for the same category id and cat_id pair.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getInspectionByTestingCategoryId(quality_testing_category_id, cat_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增验货单
     */
    fun saveQualityTesting(
        req: QualityInspectionCreateParams
    ): Flowable<ResponseData<QualityInspectOrderDetailEntity>> {
        // Creation returns a QualityInspectOrderDetailEntity, the same type
        // getQualityTestingDetail yields.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .saveQualityTesting(req)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * 验货单详情
     */
    fun getQualityTestingDetail(
        quality_testing_id: String?,
        type: String?
    ): Flowable<ResponseData<QualityInspectOrderDetailEntity>> {
        // type is forwarded unchanged alongside the id; no value is checked or defaulted here.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getQualityTestingDetail(quality_testing_id, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 撤销验货单
     */
    fun revokeQualityTestingOrder(
        quality_testing_id: String?
    ): Flowable<ResponseData<Any>> {
        // Revoke takes only the inspection order id and returns an untyped envelope.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .revokeQualityTestingOrder(quality_testing_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除验货单
     */
    fun deleteQualityTestingOrder(
        quality_testing_id: String?
    ): Flowable<ResponseData<Any>> {
        // Delete has the same shape as revoke: one nullable id and an untyped result.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .deleteQualityTestingOrder(quality_testing_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 分享验货单
     */
    fun shareQualityTestingOrder(
        quality_testing_id: String?
    ): Flowable<ResponseData<ShareOwedOrder>> {
        // The response carries a ShareOwedOrder payload for the given inspection order id.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .shareQualityTestingOrder(quality_testing_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /***
     * 判断采购单能否完全入库
     */
    fun checkBuySoldOut(
        buy_id: String?, product_id: String?
    ): Flowable<ResponseData<Any>> {
        // A check that returns only an untyped envelope; nothing on the client side changes here.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .checkBuySoldOut(buy_id, product_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    /***
     * 判断货位转换能否完全入库
     */
    fun checkStockSoldOut(
        target_id: String?, type_id: String?, product_id: String?
    ): Flowable<ResponseData<Any>> {
        // Three ids are forwarded as given: the target, its type and the product.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .checkStockSoldOut(target_id, type_id, product_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /***
     * 通过转换单转换所有产生的采购
     */
    fun convertSellOut(
        convert_id: String?
    ): Flowable<ResponseData<Any>> {
        // Takes only the conversion id, and the result is untyped.
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .convertSellOut(convert_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取最近一笔采购单
     */
    fun getPurchaseRecentDetail(
        supplier_id: String?
    ): Flowable<ResponseData<BuyOrderDetail>> {
        // Looks up by supplier id alone, and the result type matches that of detail().
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL).create(BuyApi::class.java)
            .getPurchaseRecentDetail(supplier_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
