/*
 * Lists the customers linked to one customer and returns the one the user taps. The overrides plug
 * into ListActivity. getContentResId supplies the layout, onCreateAdapter builds the adapter over
 * the inherited list, and onInit sets the title and passes the caller's current choice to the
 * adapter. onLoad fetches the linked customers. A tap puts the picked id and name into a RESULT_OK
 * result and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.widget.RelatedCustomersLogSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class RelatedCustomersSelectActivity : ListActivity<RelatedCustomersLogSelectAdapter, Customer>() {

    override fun getContentResId(): Int =
        R.layout.activity_related_customers_select

    override fun onCreateAdapter(): RelatedCustomersLogSelectAdapter {
        return RelatedCustomersLogSelectAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择关联的客户")
        // The related customer the caller had already chosen, possibly null, is handed to the
        // adapter.
        adapter.customerId = intent.getStringExtra("relatedCustomerId")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Asks for the linked list of the "customerId" extra; isLoadMore plays no part in the
        // request.
        CustomerService.getCustomLinkCustomList(intent.getStringExtra("customerId"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    // A null response skips onLoadSuccess, so the list keeps whatever it held.
                    override fun onSucceed(t: ListData<Customer>?) {
                        t?.let { onLoadSuccess(it.list) }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The adapter parameter shadows the activity's adapter property; the tapped item is read
        // from it at the clicked position.
        val customer = adapter.getItem(position) as Customer
        val intent = Intent()
        // These keys match the ones FilterActivity reads when this request code returns.
        intent.putExtra("relatedCustomerId", customer.custom_id)
        intent.putExtra("relatedCustomerName", customer.name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * The context must be an Activity for the cast; the chosen customer arrives in that
         * activity's onActivityResult.
         */
        fun start(context: Context, customerId: String?, relatedCustomerId: String?) {
            val intent = Intent(context, RelatedCustomersSelectActivity::class.java)
            intent.putExtra("customerId", customerId)
            intent.putExtra("relatedCustomerId", relatedCustomerId)
            // 4471: related customer request, handled by FilterActivity
            (context as Activity).startActivityForResult(intent, 4471)
        }
    }
}
