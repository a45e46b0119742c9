/*
 * Wraps the store-management endpoints of StoreApi so each one becomes a Kotlin call returning an
 * RxJava Flowable that the UI can subscribe to directly. Every method takes the same path.
 * HttpUtils.retrofit builds a Retrofit for SaasSalesApp.BASE_URL, create(StoreApi::class.java)
 * yields the interface, the method's arguments are forwarded to the matching StoreApi method, and
 * the stream is set to subscribe on the IO scheduler and deliver on the Android main thread. The
 * object keeps no state between calls, and nothing is sent until a subscriber attaches. Results
 * come wrapped in ResponseData, with ListData used for the paged lists.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.StoreApi
import cn.solsarex.android.saas.sales.entity.Customer2
import cn.solsarex.android.saas.sales.entity.DealCustomForStoreResult
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MallOrderNotifyEntity
import cn.solsarex.android.saas.sales.entity.MallProductDetailEntity
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.entity.MentionEntity
import cn.solsarex.android.saas.sales.entity.OrderRemindStatusEntity
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.entity.ProductCategoryAddParams
import cn.solsarex.android.saas.sales.entity.ProductSaveParams
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SolitaireDetailEntity
import cn.solsarex.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.solsarex.android.saas.sales.entity.SolitaireManagerEntity
import cn.solsarex.android.saas.sales.entity.SolitaireProgramEntity
import cn.solsarex.android.saas.sales.entity.SolitaireSaveParams
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementEntity
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementReq
import cn.solsarex.android.saas.sales.entity.StoreAfterSaleTransSellReturnReq
import cn.solsarex.android.saas.sales.entity.StoreAfterSalesOperateReq
import cn.solsarex.android.saas.sales.entity.StoreBasicDataResult
import cn.solsarex.android.saas.sales.entity.StoreCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreCouponEntity
import cn.solsarex.android.saas.sales.entity.StoreCouponListResult
import cn.solsarex.android.saas.sales.entity.StoreCouponNewAndEditReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerAdjustReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTheChartsResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTrendResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerEntity
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomPercentResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomTheChartResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterOverviewStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterOverviewTrendResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterProductDataResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterProductTheChartsResult
import cn.solsarex.android.saas.sales.entity.StoreDealDataResult
import cn.solsarex.android.saas.sales.entity.StoreDetailReq
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreDiffByOrderResult
import cn.solsarex.android.saas.sales.entity.StoreDiffDetailResult
import cn.solsarex.android.saas.sales.entity.StoreDiffManageOrderListEntityItem
import cn.solsarex.android.saas.sales.entity.StoreDiffTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreImportProductListResult
import cn.solsarex.android.saas.sales.entity.StoreModifyOrderReq
import cn.solsarex.android.saas.sales.entity.StoreNoticeEntity
import cn.solsarex.android.saas.sales.entity.StoreOpenResult
import cn.solsarex.android.saas.sales.entity.StoreOperatingStatisticsListResult
import cn.solsarex.android.saas.sales.entity.StoreOrderByProductTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageOrderListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageReturnListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderSellReq
import cn.solsarex.android.saas.sales.entity.StoreOrderTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreOrderTransSellReq
import cn.solsarex.android.saas.sales.entity.StoreOrderTransSellResult
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustPriceReq
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustStockReq
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import cn.solsarex.android.saas.sales.entity.StoreProductDetailReq
import cn.solsarex.android.saas.sales.entity.StoreProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreProductImportReq
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.StoreProductSortCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResult
import cn.solsarex.android.saas.sales.entity.StoreReturnTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.StoreStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreVisitorEntity
import cn.solsarex.android.saas.sales.util.HttpUtils

import com.solsarex.saas.entity.StoreSetDiffReq
import com.solsarex.saas.entity.StoreSetDiffResult

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList

/**
 * Holds no fields. Every method builds its StoreApi proxy afresh, and SaasSalesApp.BASE_URL is
 * read on each call rather than captured when the object is first initialised.
 */
object StoreService {

    /**
     * 店铺商品管理
     */
    fun getStoreProductList(
        start: Int,
        limit: Int,
        keyword: String?,
        product_cats: String?,
        market_attribute: String?,
        state: String?,
        is_fixed: String? = null,
        is_in_store: String?,
        is_only_show_empty: String?
    ): Flowable<ResponseData<ListData<MallProductManageEntity>>> {
        // The nine filters reach StoreApi in declaration order. is_fixed alone has a default, but
        // it sits between required parameters, so a caller that omits it must name is_in_store and
        // is_only_show_empty. subscribeOn(io) moves the request off the main thread, and
        // observeOn(mainThread) returns both results and errors to the main thread, so subscribers
        // can update views without another thread switch.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreProductList(
                start,
                limit,
                keyword,
                product_cats,
                market_attribute,
                state,
                is_fixed,
                is_in_store,
                is_only_show_empty
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 店铺类目列表
     */
    fun getCategoryList(
        state: String?,
        word: String?
    ): Flowable<ResponseData<ListData<ProductCategory>>> {
        // state and word are both nullable and are forwarded unchanged; this wrapper does not turn
        // a null into a default value.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCategoryList(state, word)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 缓存商品
     */
    fun saveProductCat(params: ProductCategoryAddParams): Flowable<ResponseData<Any>> {
        // The same ProductCategoryAddParams type is sent by this method and by the two shelf
        // methods below. Only the StoreApi endpoint differs, so the params object by itself does
        // not record which operation it was built for.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveProductCat(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 分组上架
     */
    fun saveProductUp(params: ProductCategoryAddParams): Flowable<ResponseData<Any>> {
        // Shares its request type with saveProductCat and saveProductDown, so choosing this method
        // is what selects the put-on-shelf operation.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveProductUp(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 分组下架
     */
    fun saveProductDown(params: ProductCategoryAddParams): Flowable<ResponseData<Any>> {
        // Counterpart of saveProductUp with the same params type. The payload is
        // ResponseData<Any>, so callers can check only the wrapper and get no typed result.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveProductDown(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商品详细
     */
    fun getStoreProductDetail(
        product_id: String?,
        store_product_id: String?,
        owner_id: String?,
        product_type: String?
    ): Flowable<ResponseData<MallProductDetailEntity>> {
        // product_id, store_product_id, owner_id and product_type are all String? and are passed
        // in this order. Because they share a type, a swapped argument still compiles, so named
        // arguments are the only guard against mixing them up.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreProductDetail(product_id, store_product_id, owner_id, product_type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商城商品保存(不在商城的商品保存到本地时不能加入商城只能编辑完成，已加入商城的才能加入商城，都可以无货不上架)
     * 参数mall_attribute;0joinMarket不加入商城,1join_to_main_site商城主页,0 初始状态不加入
    如果是不在商城中的商品，那么join_mall，join_to_main_site，join_host字段不需要填写
     */
    fun saveProduct(params: ProductSaveParams): Flowable<ResponseData<Any>> {
        // Overloaded with saveProduct(StoreProductDetailReq) further down. Kotlin picks between
        // the two by argument type: this one yields ResponseData<Any>, while the other returns a
        // StoreProductDetailResult.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveProduct(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 主单改版订单提醒的红点是否显示接口
     */
    fun getOrderRemindNum(): Flowable<ResponseData<OrderRemindStatusEntity>> {
        // Takes no arguments and returns a single OrderRemindStatusEntity rather than a list, so
        // the caller cannot choose which account or order the reminder state refers to.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getOrderRemindNum()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商城提醒列表
     */
    fun getOrderRemindLog(start: Int, limit: Int): Flowable<ResponseData<ListData<MallOrderNotifyEntity>>> {
        // start and limit are non-null Ints, so the caller must always choose a page; the
        // reminders arrive as a ListData page of MallOrderNotifyEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getOrderRemindLog(start, limit)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商家保存接龙
     */
    fun saveStoreRelay(params: SolitaireSaveParams): Flowable<ResponseData<Any>> {
        // Sends the whole SolitaireSaveParams object as one request. With an Any payload, success
        // can be judged only from the ResponseData wrapper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveStoreRelay(params)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 接龙删除接龙商品
     */
    fun deleteRelayProduct(relay_id: String?, id: String?): Flowable<ResponseData<Any>> {
        // relay_id comes before id. Both are String?, so the compiler will not catch the two being
        // swapped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deleteRelayProduct(relay_id, id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 接龙 商家列表
     * 状态:0待开启;1接龙中;2已结束
     */
    fun getStoreRelayList(
        start: Int,
        limit: Int,
        status: String?,
        title: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<ListData<SolitaireManagerEntity>>> {
        // The six filters go across in declaration order. status is a String? with no range check
        // here, so any value other than the 0, 1 or 2 listed in the KDoc is forwarded to StoreApi
        // as given.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreRelayList(start, limit, status, title, start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 修改接龙状态
     * 状态:0待开启;1接龙中;2已结束
     */
    fun changeStatus(status: String?, relay_id: String?): Flowable<ResponseData<Any>> {
        // The argument order is status then relay_id, the reverse of the id-first order in
        // deleteRelayProduct. Both are String?, so a swapped call still compiles.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .changeStatus(status, relay_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 接龙详情
     */
    fun getRelayDetail(relay_id: String?): Flowable<ResponseData<SolitaireDetailEntity>> {
        // Fetches one relay as a SolitaireDetailEntity. A null relay_id is not rejected here but
        // passed straight to StoreApi.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getRelayDetail(relay_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 接龙 商品销售详情
     */
    fun getRelayProductOrderDetail(relay_id: String?): Flowable<ResponseData<List<SolitaireGoodDetailEntity>>> {
        // The payload is a plain List inside ResponseData rather than ListData, and the method
        // takes no start or limit, so no paging is requested for this relay's product sales rows.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getRelayProductOrderDetail(relay_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a single SolitaireManagerEntity for relay_id, the same type that getStoreRelayList
     * returns for each row of its page.
     */
    fun getRelayData(relay_id: String?): Flowable<ResponseData<SolitaireManagerEntity>> {
        // An error on this stream is also delivered through observeOn on the main thread, so an
        // onError handler can touch the UI directly, just as onNext can.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getRelayData(relay_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取总公司信息
     * @returnis_flat:是否扁平化接龙;1是；0否
     */
    fun getStoreCompanyInfo(): Flowable<ResponseData<SolitaireProgramEntity>> {
        // Takes no arguments, so the caller does not choose which company's information comes
        // back. The SolitaireProgramEntity result carries the is_flat flag described in the KDoc.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreCompanyInfo()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取店铺当前这个账号的状态
     */
    fun getStoreState(): Flowable<ResponseData<StoreOpenResult>> {
        // Takes no arguments. The StoreOpenResult describes the current account's store, and no
        // account id is passed from this side.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreState()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取店铺详情
     */
    fun getStoreDetail(): Flowable<ResponseData<StoreDetailResult>> {
        // Reads the store as a StoreDetailResult, while saveStore writes it through a separate
        // StoreDetailReq type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreDetail()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 编辑/完成店铺编辑
     */
    fun saveStore(req: StoreDetailReq): Flowable<ResponseData<Any>> {
        // A single request both edits and completes the store setup. Because the payload is Any,
        // only the ResponseData wrapper tells the caller whether it succeeded.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveStore(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 对自定义店铺分享转发
     */
    fun shareCustomStore(): Flowable<ResponseData<StoreShareResult>> {
        // Returns a StoreShareResult for the custom store as a whole. shareProduct below returns
        // the same type for a single product.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .shareCustomStore()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商品分享转发
     */
    fun shareProduct(custom_product_id: String?): Flowable<ResponseData<StoreShareResult>> {
        // custom_product_id is nullable and forwarded unchanged, and the result type is shared
        // with shareCustomStore.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .shareProduct(custom_product_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取促销信息
     */
    fun getCustomMention(mention_id: String): Flowable<ResponseData<MentionEntity>> {
        // Unlike most ids in this object, mention_id is a non-null String. A missing id therefore
        // fails at the call site instead of being sent as null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCustomMention(mention_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取促销信息
     * @param word 搜索关键字
     */
    fun getCustomMentionList(
        word: String,
        start: Int,
        limit: Int
    ): Flowable<ResponseData<ListData<MentionEntity>>> {
        // word is a non-null String, so null cannot stand for "no keyword". start and limit page
        // the ListData of MentionEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCustomMentionList(word, start, limit)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增/编辑促销信息
     */
    fun saveCustomMention(req: MentionEntity): Flowable<ResponseData<Any>> {
        // MentionEntity is the read model returned by getCustomMention and also the write request
        // here. A fetched entity can therefore be edited and passed back without converting it to
        // another type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveCustomMention(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除促销信息
     */
    fun deleteCustomMention(mention_id: String): Flowable<ResponseData<Any>> {
        // Deletes by a non-null mention_id and returns no typed payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deleteCustomMention(mention_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取公告列表
     */
    fun getStoreNoticeList(
        word: String,
        start: Int,
        limit: Int
    ): Flowable<ResponseData<ListData<StoreNoticeEntity>>> {
        // Follows the same word, start and limit shape as getCustomMentionList, with a non-null
        // keyword. Results come as a ListData page of StoreNoticeEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreNoticeList(word, start, limit)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取公告详情
     */
    fun getNoticeDetail(notice_id: String?): Flowable<ResponseData<StoreNoticeEntity>> {
        // notice_id is nullable here, although setNoticeShow requires non-null ids. A null is
        // passed through to StoreApi.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getNoticeDetail(notice_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 设置公告状态
     */
    fun setNoticeShow(show: String, notice_id: String): Flowable<ResponseData<Any>> {
        // show comes before notice_id, and both are non-null Strings, so the compiler cannot catch
        // them being swapped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .setNoticeShow(show, notice_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增/编辑公告
     */
    fun saveNotice(content: String?, notice_id: String?): Flowable<ResponseData<Any>> {
        // content and notice_id are both nullable. The one call serves both adding and editing,
        // and this wrapper does not tell the two cases apart.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveNotice(content, notice_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除公告
     */
    fun deleteNotice(notice_id: String?): Flowable<ResponseData<Any>> {
        // Deletes by a nullable notice_id, with no check on this side; the result has an Any
        // payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deleteNotice(notice_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户列表
     * type_id 客户上级
     * has_buy_record  是否有购买记录  1是0否
     */
    fun getCustomerList(word: String, start: Int, limit: Int,
                        type_id: String? = null,
                        state: String? = null,
                        level_id: String? = null,
                        order_by: String? = null,//   按购买金额/按录入时间
                        order_type: String? = null,//asc desc
                        has_buy_record: String? = null,
                        purchase_amount_start: String? = null,
                        purchase_amount_end: String? = null,
                        customer_source: String? = null,
                        is_link_aems_customer: String? = null): Flowable<ResponseData<StoreCustomerListResult>> {
        // Thirteen arguments, ten of them defaulting to null, are forwarded in declaration order,
        // so callers normally set only the filters they need, by name. The purchase amount range
        // is sent as two Strings, so their numeric format is not checked here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCustomerList(word, start, limit, type_id, state, level_id, order_by, order_type,
                has_buy_record,purchase_amount_start,purchase_amount_end,customer_source,is_link_aems_customer)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户详情
     */
    fun getCustomerDetail(
        custom_user_id: String?,
        start: Int = 0,
        limit: Int = 10
    ): Flowable<ResponseData<StoreCustomerEntity>> {
        // start and limit default to 0 and 10, so a call of getCustomerDetail(id) sends start = 0
        // and limit = 10 along with the id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCustomerDetail(custom_user_id, start, limit)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 客户备注保存
     */
    fun customerRemarkSave(view_id: String?, remark: String?): Flowable<ResponseData<Any>> {
        // The remark is keyed by view_id rather than a customer id. Both values are nullable and
        // forwarded unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .customerRemarkSave(view_id, remark)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * type: 0无限制, 1满减类型，2折扣类型
     * state:
     * buy_state: 用于区分使用状态，这里是移动端用于判断状态，这里兼容web端（web端传空值不会过滤）:
     * 有效：buy_state == 1
     * 待使用：buy_state == 2
     * 已过期: buy_type == 3
     * 已使用: buy_type == 4
     * 已领完: buy_type == 5
     * out_num: 0库存 2有库存
     * <p>
     * 状态   urglry 1:进行中 2:未开始 3:已结束 enabled 0:未生效  1:已生效，4中止
     *
     * @param word  搜索关键字
     * @param limit 每页显示数
     * @param start 数据偏移量，即：从第几条开始
     */
    fun getCouponList(
        word: String?,
        start: Int,
        limit: Int,
        status: String
    ): Flowable<ResponseData<ListData<StoreCouponListResult>>> {
        // status must be non-null, while word may be null. Per the KDoc, start is an offset and
        // limit a page size, so start = 20 with limit = 10 asks for rows 21 to 30.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCouponList(word, start, limit,status)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Fetches one coupon as a StoreCouponEntity by a nullable id. The list above uses a different
     * item type, StoreCouponListResult.
     */
    fun getCouponDetail(id: String?): Flowable<ResponseData<StoreCouponEntity>> {
        // This is the read side of coupon editing; saveCoupon writes through a separate
        // StoreCouponNewAndEditReq type.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCouponDetail(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends StoreCouponNewAndEditReq exactly as the caller built it; nothing in it is filled in or
     * checked here.
     */
    fun saveCoupon(req: StoreCouponNewAndEditReq): Flowable<ResponseData<Any>> {
        // The result payload is typed Any, so callers get no typed coupon data back from a save.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveCoupon(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Deletes by a nullable id; a null is forwarded rather than rejected here.
     */
    fun deleteCoupon(id: String?): Flowable<ResponseData<Any>> {
        // The returned stream is cold, so the delete request is not sent until something
        // subscribes to it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deleteCoupon(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * id comes first and then status. Both are String?, so a swapped call compiles.
     */
    fun setCouponStatus(id: String?, status: String?): Flowable<ResponseData<Any>> {
        // status is forwarded as text with no range check on this side.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .setCouponStatus(id, status)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 店铺商品管理
     */
    fun getProductList(
        word: String,
        start: Int,
        limit: Int,
        status: String?,
        order_by: String?,
        order_type: String?,
        category_id: String?
    ): Flowable<ResponseData<ListData<StoreProductManageItem>>> {
        // word is non-null, but status, order_by, order_type and category_id are nullable. All
        // seven arguments go to StoreApi in declaration order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getProductList(
                word, start,
                limit,
                status,
                order_by,
                order_type,
                category_id
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 店铺类目列表
     */
    fun getProductSortList(
        word: String,
        start: Int = 0,
        state: String? = null
    ): Flowable<ResponseData<ListData<StoreProductCategoryEntity>>> {
        // limit is fixed at 200 and is not a parameter, so each call asks for at most 200
        // categories. start defaults to 0; a second block would need start = 200 if start is an
        // offset, as it is in the coupon list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getProductSortList(word, start, 200, state)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 自定义商品详情
     */
    fun getProductDetail(custom_product_id: String): Flowable<ResponseData<StoreProductDetailResult>> {
        // Reads one custom product by a non-null id. StoreProductDetailResult is also the type
        // that saveProduct(StoreProductDetailReq) returns.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getProductDetail(custom_product_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增/编辑自定义商品
     */
    fun saveProduct(req: StoreProductDetailReq): Flowable<ResponseData<StoreProductDetailResult>> {
        // This overload returns a StoreProductDetailResult, the same type getProductDetail reads,
        // whereas the ProductSaveParams overload returns only Any.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveProduct(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除自定义商品
     */
    fun deleteProduct(custom_product_id: String): Flowable<ResponseData<Any>> {
        // Deletes one custom product by a non-null id; the payload is Any.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deleteProduct(custom_product_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 上下架自定义商品
     */
    fun customProductOperate(
        custom_product_id: String,
        status: String
    ): Flowable<ResponseData<Any>> {
        // Takes custom_product_id and then status, both non-null Strings. The same call handles
        // putting a product on the shelf and taking it off, and status selects which.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .customProductOperate(custom_product_id, status)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增/编辑自定义分类
     */
    fun saveCategory(req: StoreCategoryReq): Flowable<ResponseData<Any>> {
        // StoreCategoryReq covers both adding and editing a category, and the wrapper forwards it
        // unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveCategory(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除自定义分类
     */
    fun deleteCategory(category_id: String): Flowable<ResponseData<Any>> {
        // Deletes by a non-null category_id and returns no typed payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deleteCategory(category_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 自定义店铺分类排序
     */
    fun sortCategory(req: StoreProductSortCategoryReq): Flowable<ResponseData<Any>> {
        // The new ordering is carried wholly inside StoreProductSortCategoryReq; no position
        // arguments are taken separately.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .sortCategory(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 批量导入进入店铺商品
     */
    fun batchImportProduct(req: StoreProductImportReq): Flowable<ResponseData<ArrayList<StoreProductManageItem>>> {
        // Returns an ArrayList of StoreProductManageItem, the same item type that getProductList
        // returns in its pages.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .batchImportProduct(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 批量调库存
     */
    fun batchAdjustStock(req: StoreProductAdjustStockReq): Flowable<ResponseData<Any>> {
        // Stock changes for many products travel in one StoreProductAdjustStockReq, so they go out
        // as a single request rather than one per product.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .batchAdjustStock(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 批量调价格
     */
    fun batchAdjustPrice(req: StoreProductAdjustPriceReq): Flowable<ResponseData<Any>> {
        // Like batchAdjustStock, but with its own StoreProductAdjustPriceReq type. The result is
        // untyped, so no per-product outcome can be read from it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .batchAdjustPrice(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 批量调类目
     */
    fun batchAdjustCategory(req: StoreProductAdjustCategoryReq): Flowable<ResponseData<Any>> {
        // Category moves for many products go out in one StoreProductAdjustCategoryReq, and the
        // payload is Any.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .batchAdjustCategory(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 订单列表
     * ※ order_type 排序枚举:
    按订单时间-desc order_time 默认
    按配送时间-asc delivery_time
    按购买时间-asc apply_delivery_time

     * min_amount 订单金额区间，起始区间
     * max_amount 订单金额区间，结束区间
     */
    fun getOrderList(
        word: String?,
        start: Int?,
        limit: Int?,
        start_date: String?,
        end_date: String?,
        order_type: String? = null,
        return_state: String?,
        status: String?,
        custom_user_id: String?,
        pay_state: String?,
        min_amount: String?,
        max_amount: String?
    ): Flowable<ResponseData<ListData<StoreOrderManageOrderListEntity>>> {
        // Twelve filters are forwarded in declaration order. start and limit are Int? here, unlike
        // most list methods, so null can be sent. order_type defaults to null but sits mid-list,
        // so a caller that skips it must name return_state and every later argument.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getOrderList(
                word,
                start,
                limit,
                start_date,
                end_date,
                order_type,
                return_state,
                status,
                custom_user_id,
                pay_state,
                min_amount,
                max_amount
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 订单-按商品列表
     */
    fun getOrderByProductList(
        word: String?,
        start: Int?,
        limit: Int?,
        status: String?,
        start_date: String?,
        end_date: String?,
        store_category_id: String? = null
    ): Flowable<ResponseData<ListData<StoreOrderManageByProductEntity>>> {
        // The forwarding order differs from the signature. status, the fourth parameter here, is
        // passed last, after store_category_id. Every moved argument is String?, so this mapping
        // has to be kept in step with StoreApi by hand, because the compiler will not flag a
        // mismatch.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getOrderByProductList(
                word,
                start,
                limit,
                start_date,
                end_date,
                store_category_id,
                status
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 订单商品详情
     */
    fun getOrderDetail(order_id: String): Flowable<ResponseData<StoreOrderDetailResult>> {
        // Returns the order detail for a non-null order_id. codeGetOrder returns the same
        // StoreOrderDetailResult when the lookup is by delivery code.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getOrderDetail(order_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 取消订单
     */
    fun cancelOrder(order_id: String): Flowable<ResponseData<Any>> {
        // Takes only order_id. The state change is chosen by which StoreApi endpoint is called,
        // not by any argument.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .cancelOrder(order_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商品确认
     */
    fun orderConfirm(order_id: String): Flowable<ResponseData<Any>> {
        // Confirms by order_id alone and returns no typed payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .orderConfirm(order_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 接单
     */
    fun orderTake(order_id: String): Flowable<ResponseData<Any>> {
        // Accepts the order identified by order_id; nothing else is sent from here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .orderTake(order_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 发货完成
     */
    fun orderSend(order_id: String): Flowable<ResponseData<Any>> {
        // Marks the order as shipped using order_id alone; the result is Any.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .orderSend(order_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 订单转单
     */
    fun orderTransSell(req: StoreOrderTransSellReq): Flowable<ResponseData<StoreOrderTransSellResult>> {
        // Unlike the other order actions here, this returns a typed StoreOrderTransSellResult
        // rather than Any.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .orderTransSell(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 配送码查询订单
     */
    fun codeGetOrder(delivery_code: String): Flowable<ResponseData<StoreOrderDetailResult>> {
        // Looks an order up by delivery_code instead of order_id and returns the same detail type
        // as getOrderDetail.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .codeGetOrder(delivery_code)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 售后列表
     */
    fun getReturnList(
        word: String?,
        start: Int?,
        limit: Int?,
        state: String?,
        start_date: String?,
        end_date: String?,
        operate_user_id: String? = null,
        custom_user_id: String?
    ): Flowable<ResponseData<ListData<StoreOrderManageReturnListEntity>>> {
        // Eight filters are forwarded in declaration order. operate_user_id defaults to null but
        // comes before the required custom_user_id, so a caller that omits it must pass
        // custom_user_id by name.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getReturnList(
                word,
                start,
                limit,
                state,
                start_date,
                end_date,
                operate_user_id,
                custom_user_id
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 售后详情
     */
    fun getReturnDetail(after_id: String): Flowable<ResponseData<StoreReturnDetailResult>> {
        // Takes a non-null after_id for one after-sales record and returns a
        // StoreReturnDetailResult.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getReturnDetail(after_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 售后操作
     */
    fun afterSalesOperate(req: StoreAfterSalesOperateReq): Flowable<ResponseData<Any>> {
        // The operation to apply is carried inside StoreAfterSalesOperateReq, and the wrapper adds
        // no fields of its own.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .afterSalesOperate(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 售后退换转单
     */
    fun afterSaleTransSellReturn(req: StoreAfterSaleTransSellReturnReq): Flowable<ResponseData<Any>> {
        // Separate from orderTransSell: it takes an after-sales request type and returns Any
        // rather than a typed result.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .afterSaleTransSellReturn(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 运营统计
     */
    fun storeOperatingStatistics(
        custom_user_id: String?,
        start: Int?,
        limit: Int?,
        status: String?,//1:订单量 2:客单价 3:销售额 4:退货率 5:动销率 6:下单人数 7:访问量 8:点击量
        start_date: String?,
        end_date: String?,
        sort_type: String?,//desc asc排序
        sort_by: String?//秩序（1:当日 2:当周 3:当月）,当前默认传1
    ): Flowable<ResponseData<ListData<StoreOperatingStatisticsListResult>>> {
        // Arguments are forwarded in declaration order. status picks the metric by the codes in
        // the inline comment, for example "3" for sales amount. sort_by is described there as
        // defaulting to 1 for daily, but nothing in this method sets it.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .storeOperatingStatistics(
                custom_user_id,
                start,
                limit,
                status,
                start_date,
                end_date,
                sort_type,
                sort_by
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 导入进店铺商品列表
     */
    fun getImportProductList(
        start: Int,
        limit: Int,
        word: String? = null,
        warehouse_id: String? = null,
        category_id: String? = null,
        batch_number: String? = null,
        order_by: String? = null,//单品流转次数(trans_qty)， 单品销售额(return_num)，单品库存额(qty)、过期时间(expire_date)-或者最新的库存批次、毛利率
        order_type: String? = null,
        filter_check: String? = null,
        filter_stock: String? = null
    ): Flowable<ResponseData<ListData<StoreImportProductListResult>>> {
        // The forwarding order differs from the signature: word, the third parameter here, is
        // passed after warehouse_id and category_id. All three are String? with null defaults, so
        // a mismatch with StoreApi would still compile and must be kept aligned by hand. order_by
        // takes field names such as trans_qty or expire_date, as listed in its comment.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getImportProductList(
                start,
                limit,
                warehouse_id,
                category_id,
                word,
                batch_number,
                order_by,
                order_type,
                filter_check,
                filter_stock
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 数据统计接口：初始步骤数据
     */
    fun getStoreBasicData(): Flowable<ResponseData<StoreBasicDataResult>> {
        // Takes no arguments and returns a single StoreBasicDataResult rather than a list.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreBasicData()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 数据统计：自定义订单列表
     */
    fun getStoreOrderData(
        word: String?,
        start_date: String?,
        end_date: String?,
        order_type: String? = null,
        custom_user_id: String?,
        pay_state: String?,
        min_amount: String?,
        max_amount: String?
    ): Flowable<ResponseData<StoreOrderTotalDataResult>> {
        // Takes the getOrderList filters without start, limit, return_state and status. It returns
        // one StoreOrderTotalDataResult rather than a ListData page.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreOrderData(
                word,
                start_date,
                end_date,
                order_type,
                custom_user_id,
                pay_state,
                min_amount,
                max_amount
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 数据统计：商品销售列表
     */
    fun getStoreOrderByProductData(
        word: String?,
        start_date: String?,
        end_date: String?,
        store_category_id: String?
    ): Flowable<ResponseData<StoreOrderByProductTotalDataResult>> {
        // Mirrors getOrderByProductList without paging or status. Here store_category_id comes
        // last in both the signature and the call, so no reordering happens.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreOrderByProductData(word, start_date, end_date, store_category_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 数据统计：售后列表
     */
    fun getStoreReturnData(
        word: String?,
        start_date: String?,
        end_date: String?,
        custom_user_id: String?
    ): Flowable<ResponseData<StoreReturnTotalDataResult>> {
        // Takes the getReturnList filters without start, limit, state and operate_user_id; the
        // four remaining arguments go across in declaration order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreReturnData(word, start_date, end_date, custom_user_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取差价详情
     */
    fun getDiffDetail(diff_id: String?): Flowable<ResponseData<StoreDiffDetailResult>> {
        // diff_id is nullable here but non-null in cancelDiff; a null is forwarded unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDiffDetail(diff_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存差价
     */
    fun saveDiff(req: StoreSetDiffReq): Flowable<ResponseData<StoreSetDiffResult>> {
        // The request and result types come from com.solsarex.saas.entity, not the sales entity
        // package used everywhere else in this file.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveDiff(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 根据订单id，查询差价记录
     */
    fun getDiffListByOrderId(order_id: String): Flowable<ResponseData<StoreDiffByOrderResult>> {
        // Looks up price-difference records by a non-null order_id, rather than by diff_id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDiffListByOrderId(order_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 差价订单列表
     */
    fun getDiffOrderList(
        word: String?,
        start: Int?,
        limit: Int?,
        start_date_new: String?,
        end_date_new: String?,
        state: String?,
        custom_user_id: String?,
        pay_type: String?
    ): Flowable<ResponseData<ListData<StoreDiffManageOrderListEntityItem>>> {
        // The dates are named start_date_new and end_date_new, here and in getDiffOrderData. All
        // eight arguments go to StoreApi in declaration order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDiffOrderList(
                word,
                start,
                limit,
                start_date_new,
                end_date_new,
                state,
                custom_user_id,
                pay_type
            )
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 差价单列表，订单昨日数据接口
     */
    fun getDiffOrderData(
        word: String?,
        start_date_new: String?,
        end_date_new: String?,
        custom_user_id: String?,
        pay_type: String?
    ): Flowable<ResponseData<StoreDiffTotalDataResult>> {
        // Takes the getDiffOrderList filters without start, limit and state, and returns a single
        // StoreDiffTotalDataResult.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDiffOrderData(word, start_date_new, end_date_new, custom_user_id, pay_type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 取消差价
     */
    fun cancelDiff(diff_id: String): Flowable<ResponseData<Any>> {
        // Requires a non-null diff_id, whereas getDiffDetail accepts null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .cancelDiff(diff_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 差价收支
     */
    fun adjustCustomer(req: StoreCustomerAdjustReq): Flowable<ResponseData<Any>> {
        // The income or expense adjustment is described wholly by StoreCustomerAdjustReq, and the
        // result is untyped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .adjustCustomer(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取广告详情
     */
    fun getAdvertisementDetail(advert_id: String): Flowable<ResponseData<StoreAdvertisementEntity>> {
        // Takes a non-null advert_id. The returned StoreAdvertisementEntity is the same type the
        // advertisement list below pages.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getAdvertisementDetail(advert_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取广告列表
     */
    fun getAdvertisementList(
        word: String,
        start: Int,
        limit: Int
    ): Flowable<ResponseData<ListData<StoreAdvertisementEntity>>> {
        // word is non-null, and start and limit page the ListData of StoreAdvertisementEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getAdvertisementList(word, start, limit)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 编辑/完成广告编辑
     */
    fun saveAdvertisement(req: StoreAdvertisementReq): Flowable<ResponseData<Any>> {
        // Writes through StoreAdvertisementReq, a different type from the StoreAdvertisementEntity
        // that the read methods return.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .saveAdvertisement(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 删除广告
     */
    fun deleteAdvertisement(advert_id: String): Flowable<ResponseData<Any>> {
        // Deletes one advertisement by a non-null advert_id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deleteAdvertisement(advert_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 价格层级列表
     */
    fun getPriceLevelList(): Flowable<ResponseData<ArrayList<StorePriceLevelEntity>>> {
        // Takes no start or limit, and the payload is a plain ArrayList rather than ListData, so
        // no paging is requested.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getPriceLevelList()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 价格层级保存
     */
    fun savePriceLevel(
        id: String?,
        name: String,
        description: String? = null,
        sort: String? = null
    ): Flowable<ResponseData<Any>> {
        // id is nullable and comes first, name is required, and description and sort default to
        // null; all four are passed in this order. sort is a String, so its numeric form is not
        // checked here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .savePriceLevel(id, name, description, sort)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 价格层级删除
     */
    fun deletePriceLevel(id: String): Flowable<ResponseData<Any>> {
        // Deletes a price level by a non-null id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .deletePriceLevel(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * aems掌淘用户列表
     */
    fun getAemsCustomerList(
        word: String,
        start: Int,
        limit: Int,
        type_id: String?
    ): Flowable<ResponseData<ListData<Customer2>>> {
        // Returns the aems customers as Customer2 items, not StoreCustomerEntity. type_id is
        // nullable, while word, start and limit are required.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getAemsCustomerList(word, start, limit, type_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 关联客户
     */
    fun relateCustomer(
        custom_user_id_str: String?,
        custom_id_str: String?
    ): Flowable<ResponseData<Any>> {
        // custom_user_id comes first, then custom_id. Swapping them compiles and links the wrong
        // records.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .relateCustomer(custom_user_id_str, custom_id_str)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 店铺数据统计
     */
    fun getStoreStatistics(
        start_date: String,
        end_date: String
    ): Flowable<ResponseData<StoreStatisticsResult>> {
        // Both dates are non-null Strings, so every call must supply a range; their format is not
        // checked here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getStoreStatistics(start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 访客数据列表
     */
    fun getVisitorList(
        word: String,
        start: Int,
        limit: Int,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<ListData<StoreVisitorEntity>>> {
        // word is non-null, while both dates may be null. Results come as a ListData page of
        // StoreVisitorEntity.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getVisitorList(word, start, limit, start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新品上架通知设置
     */
    fun newProductReleaseNotice(
        custom_user_id: String,
        content: String
    ): Flowable<ResponseData<Any>> {
        // custom_user_id and content are both non-null Strings passed in that order, so a swap
        // would still compile.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .newProductReleaseNotice(custom_user_id, content)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 单个用户详情接口-小卡片数据
     */
    fun getCustomerDetailStatistics(
        time_type: String?,
        start_date: String?,
        end_date: String?,
        custom_user_id: String?
    ): Flowable<ResponseData<StoreCustomerDetailStatisticsResult>> {
        // time_type, start_date, end_date and custom_user_id are all nullable and forwarded in
        // this order. The result is a single StoreCustomerDetailStatisticsResult for one customer.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCustomerDetailStatistics(time_type, start_date, end_date, custom_user_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 单个用户详情接口-销售数据走势
     */
    fun getCustomerDetailTrend(
        time_type: String?,
        start_date: String?,
        end_date: String?,
        custom_user_id: String?,
        order_type: String?
    ): Flowable<ResponseData<StoreCustomerDetailTrendResult>> {
        // Same four arguments as getCustomerDetailStatistics, plus order_type appended last.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCustomerDetailTrend(time_type, start_date, end_date, custom_user_id, order_type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 单个用户详情接口-top10列表
     */
    fun getCustomerDetailTheCharts(
        time_type: String?,
        start_date: String?,
        end_date: String?,
        custom_user_id: String?
    ): Flowable<ResponseData<StoreCustomerDetailTheChartsResult>> {
        // Same argument list as getCustomerDetailStatistics. The ranking comes back as one
        // StoreCustomerDetailTheChartsResult, not a ListData page.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getCustomerDetailTheCharts(time_type, start_date, end_date, custom_user_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 改变支付方式
     */
    fun changePayType(
        order_id: String
    ): Flowable<ResponseData<Any>> {
        // Takes only order_id; the new payment type is not passed from here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .changePayType(order_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * 改单
     */
    fun modifyOrder(req: StoreModifyOrderReq): Flowable<ResponseData<Any>> {
        // Every change to the order travels inside StoreModifyOrderReq, and the result is untyped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .modifyOrder(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 添加商品
     */
    fun orderSell(req: StoreOrderSellReq): Flowable<ResponseData<SalesOrder>> {
        // Returns a SalesOrder, a type outside the Store-prefixed family that most other methods
        // in this object use.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .orderSell(req)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取数据中心首页统计数据
     */
    fun getDataCenterOverviewStatistics(
        time_type: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<StoreDataCenterOverviewStatisticsResult>> {
        // The data-center methods below share time_type, start_date and end_date, all nullable and
        // sent in that order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDataCenterOverviewStatistics(time_type, start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取数据中心首页趋势数据
     */
    fun getDataCenterOverviewTrend(
        time_type: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<StoreDataCenterOverviewTrendResult>> {
        // Same three arguments as the overview statistics, but returns a
        // StoreDataCenterOverviewTrendResult.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDataCenterOverviewTrend(time_type, start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取数据中心客户数据的统计结果
     */
    fun getDataCenterCustomStatistics(
        time_type: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<StoreDataCenterCustomStatisticsResult>> {
        // Customer statistics for the chosen time_type and date range, returned as a single result
        // object.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDataCenterCustomStatistics(time_type, start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取数据中心客户数据的占比数据
     */
    fun getDataCenterCustomPercent(
        time_type: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<StoreDataCenterCustomPercentResult>> {
        // Same arguments as getDataCenterCustomStatistics, returning the share breakdown as a
        // StoreDataCenterCustomPercentResult.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDataCenterCustomPercent(time_type, start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取数据中心客户数据的排行数据
     */
    fun getDataCenterCustomTheChart(
        time_type: String?,
        start_date: String?,
        end_date: String?,
        type: String?
    ): Flowable<ResponseData<StoreDataCenterCustomTheChartResult>> {
        // type is a fourth, nullable argument appended after the date range. The ranking it
        // selects is not checked or mapped here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDataCenterCustomTheChart(time_type, start_date, end_date, type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取数据中心商品数据
     */
    fun getDataCenterProductData(
        time_type: String?,
        start_date: String?,
        end_date: String?
    ): Flowable<ResponseData<StoreDataCenterProductDataResult>> {
        // Product figures for the time_type and date range, returned as one
        // StoreDataCenterProductDataResult.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDataCenterProductData(time_type, start_date, end_date)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 获取数据中心商品数据的排行数据
     */
    fun getDataCenterProductTheChart(
        time_type: String?,
        start_date: String?,
        end_date: String?,
        type: String?
    ): Flowable<ResponseData<StoreDataCenterProductTheChartsResult>> {
        // Mirrors getDataCenterCustomTheChart, with type appended after the dates, but returns
        // product rankings.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDataCenterProductTheChart(time_type, start_date, end_date, type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 成交客户
     */
    fun getPurchaseCustomList(
        word: String,
        start: Int,
        limit: Int,
        start_date: String?,
        end_date: String?,
        type: String?,
        sort_type: String?,
        sort_by:String?,
        level_id:String?
    ): Flowable<ResponseData<DealCustomForStoreResult>> {
        // sort_by is passed before sort_type, the reverse of their declared order here. Both are
        // String?, so StoreApi's order has to be matched by hand. type stays before them and
        // level_id after, unmoved.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getPurchaseCustomList(word, start, limit, start_date, end_date,type,sort_by,sort_type,level_id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * 成交数据
     */
    fun getDealDataList(
        word: String,
        start: Int,
        limit: Int,
        start_date: String?,
        end_date: String?,
        sort_type: String?,
        sort_by:String?
    ): Flowable<ResponseData<StoreDealDataResult>> {
        // As in getPurchaseCustomList, sort_by goes ahead of sort_type, reversing the signature's
        // order; the other five arguments keep their places.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getDealDataList(word,start,limit,start_date,end_date,sort_by,sort_type)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 保存自定义首页的样式设置
     */
    fun modifyHomepageStyle(id:String,homepage_style:String): Flowable<ResponseData<Any>> {
        // id comes first, then homepage_style; both are non-null Strings.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .modifyHomepageStyle(id,homepage_style)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取商品销售详情列表
     */
    fun getOrderByProductDetailList(
        start:Int,
        limit:Int,
        start_date:String?,
        end_date:String?,
        custom_product_id:String?,
        custom_ids:String?,
    ): Flowable<ResponseData<StoreOrderManageByProductDetailResult>> {
        // The parameter list ends with a trailing comma, which Kotlin allows. The six arguments
        // are forwarded in declaration order, and custom_ids is a single String? rather than a
        // collection.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(StoreApi::class.java)
            .getOrderByProductDetailList(start,limit,start_date,end_date,custom_product_id,custom_ids)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

}
