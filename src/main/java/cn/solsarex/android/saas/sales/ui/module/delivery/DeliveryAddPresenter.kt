/*
 * Makes the delivery-entry screen's network requests and hands each result back to
 * DeliveryAddActivity through its return methods. Every request passes the service Observable
 * through ResponseTransformer.transform() and then activity.bindUntilDestroy(), and subscribes an
 * HttpObserver whose onSucceed does the hand-off, often skipping it when the body or its list is
 * null. The presenter keeps no state of its own. The observer captures isCreate, isSearch and the
 * upload position and passes them back unchanged, so the activity can tell which call a result
 * answers.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryAddSaveParams
import cn.solsarex.android.saas.sales.entity.DeliveryAddressSelectEntity
import cn.solsarex.android.saas.sales.entity.DeliveryDetailEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.entity.QuotationHistoryEntity
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver

import java.io.File

/**
 * The activity is used both as the source of the lifecycle binding for each request and as the
 * Context returned from the showProgressDialog overrides.
 */
class DeliveryAddPresenter(private val activity: DeliveryAddActivity) {

    /**
     * returnCustomList is called only when both the response and its list are non-null, so a
     * failed or empty lookup makes no call into the activity.
     */
    fun getCustomList(keyword: String) {
        CustomerService.getList(0, Integer.MAX_VALUE, keyword)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(t: ListData<Customer>?) {
                        if (t?.list != null) {
                            activity.returnCustomList(t?.list!!)
                        }
                    }
                })
    }

    /**
     * Creates a customer from a name alone, with is_shop_init_amount fixed to "1". isCreate is not
     * sent to the server; it goes back unchanged to returnSaveAddCustomer with the saved Customer,
     * and a null Customer triggers no callback.
     */
    fun saveAddCustomer(customerName: String?, isCreate: Boolean = false) {
        val params = CustomerSaveParams()
        params.name = customerName
        params.is_shop_init_amount = "1"
        CustomerService.save(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>() {
                    // This observer gives the activity to the showProgressDialog hook, as do the
                    // delivery-method, save and quotation-detail calls; the customer list,
                    // address, upload and quotation-list calls do not override it.
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(customer: Customer?) {
                        if (customer != null) {
                            activity.returnSaveAddCustomer(customer, isCreate)
                        }
                    }
                })
    }

    /**
     * Requests the customer's delivery addresses, but the activity hears about at most one of
     * them.
     */
    fun getAddressSelectList(customId: String?) {
        DeliveryService.getAddressSelectList(customId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<DeliveryAddressSelectEntity>>() {
                    override fun onSucceed(t: ListData<DeliveryAddressSelectEntity>?) {
                        if (t?.list != null) {
                            // Only the customer's master address is reported
                            for (deliveryAddressSelectEntity in t?.list!!) {
                                // The return leaves onSucceed after the first entry whose
                                // is_master equals "1", so later master entries are ignored. When
                                // no entry matches, or the list is null, the activity gets no
                                // address from this call.
                                if (deliveryAddressSelectEntity.is_master == "1") {
                                    activity.returnCustomDefaultAddressResult(deliveryAddressSelectEntity)
                                    return
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Loads the delivery-method choices, and forwards the list only when both the response and its
     * list are non-null.
     */
    fun getDeliveryMethodList() {
        DeliveryService.getDeliveryMethodList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CommonFilterSelectEntity>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: ListData<CommonFilterSelectEntity>?) {
                        if (t?.list != null) {
                            activity.returnDeliveryMethodListResult(t.list!!)
                        }
                    }
                })
    }

    /**
     * Sends the delivery to be saved, then forwards the saved record's delivery_id to
     * returnSaveResult with isCreate. Unlike most calls here, a null response is still forwarded,
     * with a null id.
     */
    fun saveDeliveryAdd(params: DeliveryAddSaveParams, isCreate: Boolean = false) {
        DeliveryService.saveDeliveryAdd(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<DeliveryDetailEntity>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: DeliveryDetailEntity?) {
                        activity.returnSaveResult(t?.delivery_id, isCreate)
                    }
                })
    }

    /**
     * Checks that imagePath names an existing file before uploading; a missing file shows a short
     * toast and sends nothing. The file goes to UploadService.importFile under "delivery", and
     * position is carried through so returnUploadImageResult can tie the returned map to the
     * caller's position.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)

        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        UploadService.importFile(file, "delivery")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        if (t != null) {
                            activity.returnUploadImageResult(position, t)
                        }
                    }

                    // With this empty body, a failed upload makes no call back into the activity
                    // from this observer.
                    override fun onFailed(e: Throwable?, errMsg: String?) {}
                })
    }

    /**
     * Lists the customer's quotation history filtered by keyword, with the fixed string arguments
     * sent as shown. Every successful response reaches returnQuotationListResult along with
     * isSearch, even when its list is null.
     */
    fun getCustomQuotationList(customId: String?, keyword: String?, isSearch: Boolean = false) {
        DeliveryService.getQuotationHistoryList(
                0,
                Integer.MAX_VALUE,
                "0",
                null,
                null,
                keyword,
                null,
                null,
                null,
                null,
                "2",
                customId,
                "1"
        )
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<QuotationHistoryEntity>>() {
                    override fun onSucceed(t: ListData<QuotationHistoryEntity>?) {
                        activity.returnQuotationListResult(t?.list, isSearch)
                    }
                })
    }

    /**
     * Reports with false as the first argument, while getCustomDefaultQuotation reports with true,
     * so returnQuotationDetailResult can tell the two sources apart. A null body is forwarded here
     * as well.
     */
    fun getQuotationDetail(quotationOrderId: String?) {
        DeliveryService.getQuotationDetail(quotationOrderId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<QuotationDetailEntity>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: QuotationDetailEntity?) {
                        activity.returnQuotationDetailResult(false, t)
                    }
                })
    }

    fun getCustomDefaultQuotation(custom_id: String?) {
        DeliveryService.getCustomDefaultQuotation(custom_id)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<QuotationDetailEntity>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(t: QuotationDetailEntity?) {
                        // A null response makes t?.quotation_id null, which isNullOrEmpty treats
                        // as empty. So only a default that has a non-empty quotation_id is
                        // reported, and a customer without one leaves the activity untouched by
                        // this call.
                        if (!t?.quotation_id.isNullOrEmpty()) {
                            activity.returnQuotationDetailResult(true, t)
                        }
                    }
                })
    }
}
