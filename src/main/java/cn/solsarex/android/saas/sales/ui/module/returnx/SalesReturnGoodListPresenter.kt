/*
 * Sends the requests of the sales-return goods screen, each through the same chain. The response
 * is unwrapped, the chain is bound to the activity's lifecycle, and an HttpObserver reports back
 * to the activity. The presenter keeps no state of its own. Every result is pushed to the activity
 * through its return* callbacks or shown as a toast. The two print methods share cloudPrint and
 * differ only in the PrintService request they pass in.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.content.Context
import cn.solsarex.android.common.http.flowable.ResponseTransformer.transform
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.OrderNewApi
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesReturnOrderService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil
import io.reactivex.rxjava3.core.Flowable
import cn.solsarex.android.saas.sales.entity.ResponseData
import java.io.File

/**
 * Requests of the sales-return goods screen; results go back to the activity's return* methods.
 */
class SalesReturnGoodListPresenter(private val activity: SalesReturnGoodListActivity) {

    /** All crate (胶筐) materials in one page. */
    fun getBoxList() {
        // Start 0 with Int.MAX_VALUE as the page size asks for every material at once. This chain
        // also switches threads itself with RxHelper.ioMainThread before unwrapping.
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
                .getMetarialList_(0, Int.MAX_VALUE, null, 0)
                .compose(RxHelper.ioMainThread())
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        // A null result leaves the activity's box list untouched.
                        listData?.let { activity.returnBoxData(it.getList_()) }
                    }
                })
    }

    /**
     * position is not used for the upload. It is handed back unchanged so the activity can put the
     * result on the slot that started it.
     */
    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "sales")
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {
                    override fun onSucceed(map: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        activity.returnUploadImageData(true, position, map)
                    }

                    // On failure the activity is still called, with false and a null map, so it
                    // hears about every upload whether it succeeded or not.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        ToastUtils.showShort("上传失败")
                        activity.returnUploadImageData(false, position, null)
                    }
                })
    }

    fun shareReturnOrder(returnId: String?) {
        SalesReturnOrderService.shareReturnOrder(returnId)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(entity: ShareOwedOrder?) {
                        // A null entity passes a null title and image on to ShareUtil. returnId is
                        // forwarded exactly as the caller gave it.
                        ShareUtil.shareReturnOrderProgram(entity?.title, entity?.image_base64, returnId)
                    }
                })
    }

    /** Cloud printer of type "E" (芯烨). */
    fun sellReturnXpPrint(returnId: String?) = cloudPrint(PrintService.sellReturnXpPrint(returnId))

    /** Cloud printer of type "H". */
    fun sellReturnKMPrint(returnId: String?) = cloudPrint(PrintService.sellReturnKMPrint(returnId))

    /**
     * Typed as Any so both print endpoints fit the same chain. The response body is ignored, and
     * success only shows a toast.
     */
    private fun cloudPrint(request: Flowable<ResponseData<Any>>) {
        request.compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("已发送到云打印机")
                    }
                })
    }
}
