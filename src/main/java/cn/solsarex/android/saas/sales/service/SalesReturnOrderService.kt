/*
 * Wraps SalesReturnOrderApi for sales return orders: listing, reading, saving, cancelling,
 * revoking, deleting, printing and sharing them, plus the return-reason list and payment or
 * discount edits. Every method builds a Retrofit client for SaasSalesApp.BASE_URL through
 * HttpUtils, creates the SalesReturnOrderApi proxy and forwards its arguments. It then subscribes
 * on Schedulers.io() and observes on AndroidSchedulers.mainThread(), so results arrive on the main
 * thread. The only outside state read is the stored shop id that list uses as a default.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SalesReturnOrderApi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ReturnModifyParams
import cn.solsarex.android.saas.sales.entity.ReturnReason
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.SalesOrderReturnParams
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import retrofit2.http.Body

object SalesReturnOrderService {

    /**
     * Only start, limit, state and sell_id are required. shop_id defaults to the value stored
     * under "sp_shop_id" in SpUtils, which is read at each call that omits it, so passing null
     * explicitly sends null instead of the stored shop.
     */
    fun list(start: Int, limit: Int, state: String?,
             sell_id: String?,shop_id:String? = SpUtils.getString("sp_shop_id"),word:String? = null,warehouse_id:String? = null,
             pay_state:String? = null,custom_ids:String? = null,
             account_ids:String? = null,
             start_amount:String? = null,end_amount:String? = null,sell_user_id:String? = null,
             start_date:String? = null,end_date:String? = null):
            Flowable<ResponseData<ListData<SalesOrderReturn>>> {
        // The fifth API argument is fixed to an empty string and has no matching parameter here.
        // The sixteen arguments therefore run: start, limit, state, sell_id, that constant, and
        // then the remaining filters in declaration order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .list(start, limit, state,sell_id,"",shop_id,word,warehouse_id,pay_state,custom_ids,account_ids,
                        start_amount,end_amount,sell_user_id,start_date,end_date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }



    fun detail(returnId: String?): Flowable<ResponseData<SalesOrderReturn>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .detail(returnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 打印销售退货单
     */
    fun printReturnOrder(returnId: String?): Flowable<String> {
        // Unlike the other calls, this one returns a plain String rather than a ResponseData
        // envelope, so callers handle the body text directly.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .printReturnOrder(returnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun cancel(returnId: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .cancel(returnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Revoke returns the SalesOrderReturn, while cancel and delete return ResponseData<Any> with
     * no typed payload.
     */
    fun revoke(returnId: String?): Flowable<ResponseData<SalesOrderReturn>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .revoke(returnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 获取退货原因列表
     */
    fun getReturnReasonList(): Flowable<ResponseData<ArrayList<ReturnReason>>> {
        // The reasons arrive as an ArrayList inside ResponseData rather than as a paged ListData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .getReturnReasonList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 新增/编辑销售退货单
     */
    fun saveSalesRetrun(@Body params: SalesOrderReturnParams): Flowable<ResponseData<SalesOrderReturn>> {
        // params is non-null, unlike the nullable ids elsewhere, so a caller must build a
        // SalesOrderReturnParams before saving. The same call handles new and edited orders.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .saveSalesRetrun(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    fun delete(returnId: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .delete(returnId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 添加/编辑回款/优惠
     */
    fun saveModifyReturn(params: ReturnModifyParams): Flowable<ResponseData<Any>> {
        // ReturnModifyParams is required, and the response payload is untyped.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .saveModifyReturn(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 销售退货单转分享单据信息
     */
    fun shareReturnOrder(return_id: String?): Flowable<ResponseData<ShareOwedOrder>> {
        // return_id is forwarded as is, and the answer is typed as ShareOwedOrder rather than
        // SalesOrderReturn.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(SalesReturnOrderApi::class.java)
                .shareReturnOrder(return_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
