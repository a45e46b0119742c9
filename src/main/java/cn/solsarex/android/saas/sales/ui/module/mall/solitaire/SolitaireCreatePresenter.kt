/*
 * Sends the relay save, detail and delete-product requests through StoreService and reports each
 * success back to the owning SolitaireCreateActivity. Each request is passed through
 * ResponseTransformer.transform() and then bound to the activity with bindUntilDestroy before it
 * is subscribed with an HttpObserver. Results arrive in onSucceed, which calls back into the
 * activity or closes it.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.app.Activity
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.SolitaireDetailEntity
import cn.solsarex.android.saas.sales.entity.SolitaireSaveParams
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.util.HttpObserver

class SolitaireCreatePresenter(private val activity: SolitaireCreateActivity) {

    fun saveProduct(params: SolitaireSaveParams) {
        StoreService.saveStoreRelay(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        // The activity is closed with RESULT_OK only when the response body is
                        // non-null; a null body leaves the screen open and shows no toast.
                        if (t != null) {
                            ToastUtils.show("保存成功")
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }
                    }
                })
    }

    fun getRelayDetail(relay_id: String?) {
        StoreService.getRelayDetail(relay_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SolitaireDetailEntity>() {
                    override fun onSucceed(t: SolitaireDetailEntity?) {
                        // A null detail is dropped, so returnSolitaireDetailResult never receives
                        // null.
                        if (t != null) {
                            activity.returnSolitaireDetailResult(t);
                        }
                    }
                })
    }

    fun deleteRelayProduct(relay_id: String?, id: String?, position: Int) {
        StoreService.deleteRelayProduct(relay_id, id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // Unlike save, this does not check t for null: any success hands the caller's
                    // position straight back so the activity can drop that row.
                    override fun onSucceed(t: Any?) {
                        activity.returnDeleteResult(position);
                    }
                })
    }
}
