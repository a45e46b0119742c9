/*
 * Lists the freight address book page by page from CarApi.getAddressBookList, asking for 20 rows
 * per request with an empty third argument. Each page goes to the base PullToRefreshActivity
 * through onLoadSuccess. The start offset comes from listData.getPageStart, so a refresh and a
 * load-more differ only in isLoadMore. In browse mode a tap on a row is ignored.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CarApi
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.ui.widget.AddressBookAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 常用地址 (address book of the freight service). Opened to pick (isSelect), a tap returns the
 * address in "addressBookEntity" (request code 4457).
 */
class AddressBookActivity : PullToRefreshActivity<AddressBookAdapter, CarServiceDeliverAddressEntity>() {

    /**
     * Set once from the "isSelect" extra in onInit; false means the page is for browsing only.
     */
    private var isSelect = false

    override fun onCreateToolbarTitle(): CharSequence = "常用地址"

    override fun onCreateAdapter() = AddressBookAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        isSelect = intent.getBooleanExtra("isSelect", false)
        // Load-more passes true, so the start offset moves past the rows already shown.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
                .getAddressBookList(start, 20, "").compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CarServiceDeliverAddressEntity>>() {
                    override fun onSucceed(t: ListData<CarServiceDeliverAddressEntity>?) {
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // In browse mode a tap does nothing, and no result is set.
        if (!isSelect) return
        val data = Intent()
        data.putExtra("addressBookEntity", list[position])
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        fun start(context: Context?, isSelect: Boolean = false) {
            // A null or non-Activity context starts nothing, because the result can only come back
            // through startActivityForResult on an Activity.
            val activity = context as? Activity ?: return
            val intent = Intent(activity, AddressBookActivity::class.java)
            intent.putExtra("isSelect", isSelect)
            activity.startActivityForResult(intent, 4457)
        }
    }
}
