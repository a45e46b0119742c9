/*
 * Shows car service orders page by page through PullToRefreshActivity and lets the user tick
 * several of them before confirming. onLoad queries CarService with the search box text and a page
 * start taken from listData. Every text change reloads from the first page. Tapping a row or one
 * of its child views flips is_check on that entity, so the selection lives in the adapter data.
 * Confirm joins the checked ids into a comma-separated string, sums their total_price and passes
 * both to ExpendOrderActivity. A RESULT_OK result with request code 0x1174 reloads the list.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.widget.CarServiceOrderSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_order_select.*

class OrderSelectActivity : PullToRefreshActivity<CarServiceOrderSelectAdapter, CarServiceOrderListEntity>() {

    companion object {
        fun start(context: Activity?) {
            val intent = Intent(context, OrderSelectActivity::class.java)
            context?.startActivity(intent)
        }
    }

    // Wraps the base class's list, so pages loaded by onLoadSuccess appear in this adapter.
    override fun onCreateAdapter(): CarServiceOrderSelectAdapter {
        return CarServiceOrderSelectAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_order_select
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择订单")

        et_search.hint="搜索车型/地址/联系人"

        et_search.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Fires a first-page load on every edit, including each single keystroke.
                // onSucceed then drops responses for keywords that are no longer current.
                onLoad(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        adapter.setOnItemChildClickListener(object: CarServiceOrderSelectAdapter.OnItemChildClickListener{
            override fun onClick(parentPosition: Int, position: Int) {
                // Uses parentPosition as the index into the data and ignores position. It then
                // flips the check and redraws the whole list.
                val entity= adapter.getItem(parentPosition) as CarServiceOrderListEntity
                entity.is_check=!entity.is_check
                adapter.notifyDataSetChanged()
            }

        })

        tv_confirm.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                val orderIds = ArrayList<String?>()
                var totalExpense=0.0

                // Only entities already in the adapter's data are counted, which means only
                // checked orders on pages loaded so far.
                adapter?.data?.forEach {
                    if(it.is_check){
                        orderIds.add(it.id)
                        totalExpense+= NumberUtils.toDouble(it.total_price)
                    }
                }

                if(orderIds.isEmpty()){
                    ToastUtils.show("请选择订单")
                    return
                }

                val idString = StringBuilder()
                // For example, the ids "a", "b" and "c" give "a,b,c", with no trailing comma.
                orderIds.forEachIndexed { index, s ->
                    idString.append(s)
                    if(index!=orderIds.size-1){
                        idString.append(",")
                    }

                }

                // The total goes through NumberUtils.toString before it is passed on.
                ExpendOrderActivity.start(this@OrderSelectActivity, idString.toString(), NumberUtils.toString(totalExpense))
            }

        })


    }

    // Returns false for resume loading. Reloads on this screen come from the search watcher,
    // pull-to-refresh and onActivityResult.
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onLoad(isLoadMore: Boolean) {
        // listData works out the offset: false asks for the first page, true asks for the page
        // after the loaded ones.
        val start=listData.getPageStart(isLoadMore)
        val keyword=et_search.text.toString()
        // Requests 15 rows per page. The other filter arguments are fixed values passed as they
        // are.
        CarService.getCarServiceOrderList(start, 15, "2", keyword, "0", null, null, "1", null)
                .compose(ResponseTransformer.transform<ListData<CarServiceOrderListEntity>>())
                .compose(bindUntilDestroy<ListData<CarServiceOrderListEntity>>())
                .subscribe(object : HttpObserver<ListData<CarServiceOrderListEntity>>() {
                    override fun showPageView(): IPageView? {
                        return this@OrderSelectActivity
                    }

                    override fun onSucceed(t: ListData<CarServiceOrderListEntity>?) {
                        // Compares the keyword this request was sent with against the box now. If
                        // a response for "ab" arrives after the user has typed "abc", it is
                        // dropped, so only the newest search fills the list.
                        if(keyword!=et_search.text.toString()){
                            return
                        }
                        t?.let {
                            // The response is stamped with the start it was requested with before
                            // onLoadSuccess gets it.
                            it.start = start
                            onLoadSuccess(it)
                            // The confirm bar is hidden whenever the merged list is empty and
                            // shown otherwise.
                            if(list.isEmpty()){
                                rl_bottom.visibility=View.GONE
                            }else{
                                rl_bottom.visibility=View.VISIBLE
                            }
                            // Resets the empty view after each successful load.
                            adapter.setEmptyView(getEmptyView())
                        }
                    }

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*,*>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // A tap on the row itself flips the check in the same way as the child view listener.
        val entity= adapter.getItem(position) as CarServiceOrderListEntity
        entity.is_check=!entity.is_check
        adapter.notifyDataSetChanged()
    }

    private fun getEmptyView(): View {
        val emptyView=View.inflate(this, R.layout.layout_common_empty_view, null)
        emptyView.findViewById<ImageView>(R.id.iv_empty_icon).setImageResource(R.mipmap.ic_order_empty)
        emptyView.findViewById<TextView>(R.id.tv_empty_tip).text="暂无可转单据"
        return emptyView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns to the first page when the result is OK. The data intent is not read.
        if(requestCode==0x1174&&resultCode== Activity.RESULT_OK){
            onLoad(false)
        }
    }
}
