/*
 * Lets the user pick one good of a client order and return it with edited values. onLoad fetches
 * pages of 20 from ClientSellService for the order id given to start and hands them to the base
 * class through onLoadSuccess. Tapping a row opens OtherConsumptionGoodEditDialog for that good.
 * Its confirm callback writes the entered values onto the tapped entity, sets it as the result and
 * closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.ui.widget.ClientSellOtherConsumptionGoodListAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.OtherConsumptionGoodEditDialog

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 客结单商品选择（其他出库）：点选商品，填写数量后把它放在 Constant.INTENT_OBJECT 返回（请求码 4374）
 */
class OtherConsumptionGoodListActivity : PullToRefreshActivity<ClientSellOtherConsumptionGoodListAdapter, ClientSellGoodEntity>() {

    /**
     * Lazy, so the extra is read on first use, when the intent is already set; with no extra it is
     * null and the request goes out with a null order id.
     */
    private val clientOrderId by lazy { intent.getStringExtra("object_id") }

    override fun onCreateToolbarTitle(): CharSequence = "选择商品"

    override fun onCreateAdapter() = ClientSellOtherConsumptionGoodListAdapter(list).also {
        // The flag from start goes to the adapter when the adapter is built; it is false when the
        // extra is absent.
        it.isInput = intent.getBooleanExtra("object_boolean", false)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Only load-more is wired here; it calls onLoad with isLoadMore true, which
        // listData.getPageStart turns into the request's start offset.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Page size 20; this value must match the page size that listData uses when it works out
        // the next start.
        ClientSellService.getClientSellOtherConsumptionGoodList(listData.getPageStart(isLoadMore), 20, null, clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellGoodEntity>>() {
                    override fun onSucceed(t: ListData<ClientSellGoodEntity>?) {
                        onLoadSuccess(t)
                    }

                    // Gives HttpObserver the activity's page view for this request.
                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The entity is taken by reference, so the edits below also change the row held in list.
        val item = list[position]
        // Nothing changes until the dialog is confirmed; the second listener is null, so closing
        // the dialog any other way leaves this screen open.
        OtherConsumptionGoodEditDialog().showDialogForOtherConsumption(this, item, false)
                .setOnClickListener({ packageValue, weight, subTotal, unitId, unitLevel, unitName, tdate ->
                    item.packageValue = packageValue
                    item.weight = weight
                    item.cost = subTotal
                    item.unit_id = unitId
                    item.unit_level = unitLevel
                    item.unit_name = unitName
                    item.tdate = tdate
                    // The edited entity goes back under Constant.INTENT_OBJECT; finish comes only
                    // after the result is set.
                    setResult(Activity.RESULT_OK, Intent().putExtra(Constant.INTENT_OBJECT, item))
                    finish()
                }, null)
                .show()
    }

    companion object {
        fun start(activity: Activity, clientOrderId: String?, isInput: Boolean) {
            val intent = Intent(activity, OtherConsumptionGoodListActivity::class.java)
            intent.putExtra("object_id", clientOrderId)
            intent.putExtra("object_boolean", isInput)
            // The caller's onActivityResult must match this request code, 4374.
            activity.startActivityForResult(intent, 4374)
        }
    }
}
