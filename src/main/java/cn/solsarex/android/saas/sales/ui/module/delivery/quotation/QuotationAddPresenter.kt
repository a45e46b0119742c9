/*
 * Runs the quotation-adding screen's network calls: searching customers, creating a customer and
 * saving a quotation. Each request goes through ResponseTransformer, is bound to the activity's
 * lifecycle with bindUntilDestroy, and reports through an HttpObserver that hands the result to a
 * matching return method on the activity. The presenter keeps no state but the activity, so its
 * methods can be called in any order.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery.quotation

import android.content.Context
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerSaveParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.QuotationAddSaveParams
import cn.solsarex.android.saas.sales.entity.QuotationDetailEntity
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.util.HttpObserver

class QuotationAddPresenter(private val activity: QuotationAddActivity) {

    fun getCustomList(keyword: String) {
        CustomerService.getList(0,
                Int.MAX_VALUE,
                keyword)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(data: ListData<Customer>?) {
                        // If the response or its list is null, returnCustomList is never called.
                        data?.list?.let {
                            activity.returnCustomList(it)
                        }
                    }
                })
    }

    fun saveAddCustomer(customerName:String?,state:String){
        val params = CustomerSaveParams()
        params.name = customerName
        params.is_shop_init_amount = "1"
        CustomerService.save(params)
                .compose(ResponseTransformer.transform<Customer>())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Customer>() {
                    // The two save calls hand the activity to HttpObserver as the Context for a
                    // progress dialog, while the customer search does not.
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(data: Customer?) {
                        data?.let {
                            // The caller's state string is passed back unchanged beside the new
                            // customer, and nothing is returned when the body is null.
                            activity.returnSaveAddCustomer(state, it)
                        }
                    }
                })
    }

    fun saveQuotationAdd(params : QuotationAddSaveParams){
        DeliveryService.saveQuotationAdd(params).compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<QuotationDetailEntity>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(t: QuotationDetailEntity?) {
                        // Unlike the other callbacks, this one is always invoked, so a null
                        // response reaches the activity as a null quotation_id.
                        activity.returnSaveResult(t?.quotation_id)
                    }
                })
    }
}
