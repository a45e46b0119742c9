/*
 * Wraps ReplenishApi for goods replenishment records, money compensation records and the lookups
 * for shortage products and batches, returning each call as a Flowable. Each method builds a
 * Retrofit client for SaasSalesApp.BASE_URL through HttpUtils, creates the ReplenishApi proxy and
 * forwards its arguments. The goods and compensation methods compose RxHelper.ioMainThread(). The
 * last three instead set schedulers directly, subscribing on Schedulers.io() and observing on
 * AndroidSchedulers.mainThread(). The object holds no state between calls.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.ReplenishApi
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ReplenishGoodItem
import cn.solsarex.android.saas.sales.entity.ReplenishGoodSearch
import cn.solsarex.android.saas.sales.entity.ReplenishMoneyItem
import cn.solsarex.android.saas.sales.entity.ReplenishMoneySearch
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object ReplenishService {

    /**
     * Pages the replenishment goods list. When search is null, the safe calls turn all six filter
     * fields into null, which leaves only paging, state and word.
     */
    fun getReplenishGoodList(start: Int, limit:Int, word: String?, state: String?, search: ReplenishGoodSearch?): Flowable<ResponseData<ListData<ReplenishGoodItem>>> {
        // ReplenishApi takes state before word, so these two are swapped relative to this method's
        // own parameter order. For example, word "abc" and state "1" reach the API as ("1", "abc")
        // right after start and limit. Keep this mapping if either signature changes.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .getReplenishGoodList(start, limit, state, word,search?.supplierId,
                        search?.batchNumberId, search?.warehouseId,search?.createUserId, search?.beginDate, search?.endDate)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 添加/编辑补货信息
     */
    fun saveReplenishGood(detail: ReplenishGoodItem?): Flowable<ResponseData<ReplenishGoodItem>> {
        // The whole ReplenishGoodItem is forwarded even when it is null, and the response is typed
        // as ReplenishGoodItem again.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .saveReplenishGood(detail)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取补货详情
     */
    fun getReplenishGoodDetail(id: String?): Flowable<ResponseData<ReplenishGoodItem>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .getReplenishGoodDetail(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 撤销补货
     */
    fun replenishGoodRevoke(id: String?): Flowable<ResponseData<Any>> {
        // Revoke returns ResponseData<Any>, so callers get no typed payload and can only use the
        // response envelope.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .replenishGoodRevoke(id)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * 删除补货
     */
    fun replenishGoodDelete(id: String?): Flowable<ResponseData<Any>> {
        // Like revoke, delete carries an untyped payload and forwards a nullable id unchecked.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .replenishGoodDelete(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 手动结束补货
     */
    fun replenishGoodFinish(id: String?, is_finish: String?): Flowable<ResponseData<Any>> {
        // is_finish is forwarded after id as a nullable String and is neither validated nor
        // converted here.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .replenishGoodFinish(id,is_finish)
                .compose(RxHelper.ioMainThread())
    }

    /**
     *  采购差评应赔列表
     */
    fun getReplenishMoneyList(start: Int, limit: Int, word: String?, state: String?, search: ReplenishMoneySearch?): Flowable<ResponseData<ListData<ReplenishMoneyItem>>> {
        // The API order is state before word, then accountId, supplierId, batchNumberId,
        // productId, userId, the two dates and compensation_state. When search is null, all eight
        // filters are sent as null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .getReplenishMoneyList(start, limit, state, word,search?.accountId,search?.supplierId,
                        search?.batchNumberId, search?.productId,search?.userId,
                        search?.beginDate, search?.endDate,search?.compensation_state)
                .compose(RxHelper.ioMainThread())
    }

    /**
     *添加/编辑采购差评补偿
     */
    fun saveReplenishMoney(detail: ReplenishMoneyItem?): Flowable<ResponseData<ReplenishMoneyItem>> {
        // The same call is used for both adding and editing a compensation record. The nullable
        // detail is passed through as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .saveReplenishMoney(detail)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取补偿详情
     */
    fun getReplenishMoneyDetail(compensation_id: String?): Flowable<ResponseData<ReplenishMoneyItem>> {
        // The id parameter is named compensation_id here, while the revoke method below takes a
        // plain id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .getReplenishMoneyDetail(compensation_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 撤销补偿
     */
    fun replenishMoneyRevoke(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .replenishMoneyRevoke(id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 缺货单商品列表
     */
    fun getComplainProductList(start: Int, limit: Int, word: String?, cat_id: String?,buy_batch_number:String? = null,complain_id:String? = null,supplier_id:String? = null): Flowable<ResponseData<ListData<Stock>>> {
        // buy_batch_number, complain_id and supplier_id default to null, so a caller can filter by
        // word and cat_id alone. Schedulers are set directly instead of through RxHelper.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .getComplainProductList(start, limit, word, cat_id,buy_batch_number,complain_id,supplier_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 批次列表
     */
    fun getBatchList(start: Int, limit: Int, word: String?): Flowable<ResponseData<ListData<BatchInfo>>> {
        // This method pages batches by keyword only, using the same explicit IO and main-thread
        // schedulers as its neighbours.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .getBatchList(start, limit, word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     *采购缺货单批次
     */
    fun getBuyComplainBatchList(start: Int, limit: Int, supplier_id: String?): Flowable<ResponseData<ListData<BatchInfo>>> {
        // Batches are filtered here by supplier_id instead of a keyword, and a null supplier_id is
        // forwarded unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ReplenishApi::class.java)
                .getBuyComplainBatchList(start, limit, supplier_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
