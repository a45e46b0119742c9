/*
 * Shows a paged list of service orders fetched for one status and filter, opens an order's detail
 * screen on tap, and reacts when that screen returns OK. newInstance stores the status and filter
 * in the arguments, and onInit reads them back. onLoad asks for 15 orders from the offset that
 * listData gives, writes that offset onto the response, and hands the page to onLoadSuccess. Once
 * the detail screen returns, this list either reloads or passes an order number to the parent's
 * search box.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.ui.fragment.ListFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.lujia.OrderFilterParam
import cn.solsarex.android.saas.sales.entity.lujia.ServiceOrderData
import cn.solsarex.android.saas.sales.service.LujiaService
import cn.solsarex.android.saas.sales.ui.widget.lujia.ServiceOrderAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

class SolitaireServiceFragment:ListFragment<ServiceOrderAdapter,ServiceOrderData>() {

    /**
     * Sent with every page request; it stays null when the argument is absent.
     */
    private var orderStatus:String?=null

    /**
     * Replaced by the argument in onInit and by the filter passed to reLoad.
     */
    private var searchEntity:OrderFilterParam = OrderFilterParam()

    override fun onCreateAdapter(): ServiceOrderAdapter {
        return ServiceOrderAdapter(list)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Keys match those written in newInstance.
        orderStatus = arguments?.getString("orderStatus")
        searchEntity = arguments?.get("search") as OrderFilterParam
    }

    override fun onLoad(isLoadMore: Boolean) {
        // With isLoadMore false this gives the first-page offset, so the request starts the list
        // over.
        val pageStart = listData.getPageStart(isLoadMore)
        LujiaService.getSolitaireReturnOrderList(pageStart,15,orderStatus,searchEntity)
                .compose(ResponseTransformer.transform<ListData<ServiceOrderData>>())
                .flatMap { data ->
                    data.start = pageStart
                    Flowable.just(data)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ServiceOrderData>>() {
                    override fun onSucceed(t: ListData<ServiceOrderData>?) {
                        // A null body is ignored and the current list stays as it is.
                        t?.let { onLoadSuccess(it) }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast is nullable, so a missing item sends a null returnId rather than failing here.
        val item = adapter.getItem(position) as ServiceOrderData?
        val intent = Intent(context, ServiceOrderDetailActivity::class.java)
        intent.putExtra("returnId",item?.return_id)
        intent.putExtra("isSolitaireService",true)
        // The request code 4402 is checked again in onActivityResult.
        startActivityForResult(intent,4402)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.layout_recycler_view
    }

    /**
     * Lets a caller apply a new filter; it always restarts from the first page.
     */
    fun reLoad(searchEntity:OrderFilterParam){
        this.searchEntity = searchEntity
        onLoad(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4402 && resultCode == Activity.RESULT_OK){
            // A null intent or an empty order_no counts as empty, so the list reloads from the
            // first page.
            if (data?.getStringExtra("order_no").isNullOrEmpty()){
                onLoad(false)
            }else{
                // Nothing happens unless the parent is a SolitaireOrderFragment; in that branch
                // this list does not reload.
                parentFragment.let {
                    if(it is SolitaireOrderFragment){
                        it.view!!.findViewById<ClearEditText>(R.id.et_search).setText(data?.getStringExtra("order_no"))
                    }
                }
            }
        }
    }

    /**
     * Turns off reloading on resume, so after the detail screen this list refreshes only through
     * onActivityResult.
     */
    override fun isOpenResumeLoad()=false

    companion object {
        fun newInstance(orderStatus:String?,search: OrderFilterParam):SolitaireServiceFragment{
            return SolitaireServiceFragment().apply {
                arguments =  Bundle().apply {
                    // The status is stored through putSerializable but read with getString in
                    // onInit.
                    putSerializable("orderStatus", orderStatus)
                    putSerializable("search",search)
                }
            }
        }
    }
}
