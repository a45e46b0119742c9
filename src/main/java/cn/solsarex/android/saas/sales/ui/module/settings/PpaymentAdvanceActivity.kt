/*
 * Lists the shop's payment types in a two-column grid, lets the user tick types by tapping, and
 * saves the ticked ones for the shop. onLoad fetches the whole set for the shop id stored under
 * "sp_shop_id" and keeps it in paymentTypeList as well as handing it to the base list. Tapping
 * flips an item's choose flag between "1" and "0". The save button sends the ids of all entries in
 * paymentTypeList whose flag is "1". start opens the screen for a result, set to RESULT_OK after a
 * successful save.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PaymentTypeListBean
import cn.solsarex.android.saas.sales.entity.SaveOtherBean
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.ui.widget.PpaymentAdvanceAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class PpaymentAdvanceActivity : PullToRefreshActivity<PpaymentAdvanceAdapter, PaymentType>() {
    /**
     * Set only by a successful load and null until then; the save button reads choose flags from
     * it.
     */
    var paymentTypeList: List<PaymentType>? = null
    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("销售垫付费用类别")
        // If nothing has loaded yet, the save still goes out with an empty id list.
        findViewById<TextView>(R.id.tv_preservation).setOnClickListener {
            //保存
            val shopId = SpUtils.getString("sp_shop_id");
            val paymentTypeIds = ArrayList<String>();
            val types = paymentTypeList
            if (null != types) {
                for (item in types) {
                    if ("1" == item.choose)
                        // A missing payment_type_id is sent as an empty string rather than
                        // skipped.
                        paymentTypeIds.add(item.payment_type_id ?: "")


                }

            }

            val saveOtherBean = SaveOtherBean(shopId, paymentTypeIds)

            PaymentTypeService.saveOften(saveOtherBean)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("保存成功")
                            // The result is set but the screen stays open, so the caller only
                            // receives it once the user leaves.
                            setResult(Activity.RESULT_OK)
                        }

                        override fun showPageView(): IPageView? {
                            return pageView
                        }
                    })

        }
    }

    override fun onCreateAdapter(): PpaymentAdvanceAdapter {
        return PpaymentAdvanceAdapter(list)
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(activity, 2)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_ppayment_advance
    }


    /**
     * isLoadMore is not used: every call asks for the full set for the shop, with no page offset.
     */
    override fun onLoad(isLoadMore: Boolean) {
        val shopId = SpUtils.getString("sp_shop_id");

        PaymentTypeService.getShopOftenSet(shopId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<PaymentTypeListBean>() {
                    override fun onSucceed(t: PaymentTypeListBean?) {
                        // A null response or null list leaves the grid and paymentTypeList
                        // unchanged.
                        if (null != t) {
                            val list = t.list
                            if (null != list) {
                                paymentTypeList = list
                                onLoadSuccess(list)
                            }
                        }
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Any value other than "1", including null, becomes "1"; the whole grid is then redrawn to
        // show the new flag.
        val item = adapter.getItem(position) as PaymentType
        if ("1" == item.choose)
            item.choose = "0"
        else
            item.choose = "1"
        adapter.notifyDataSetChanged()


    }

    companion object {
        fun start(context: Context) {
            // The context must be an Activity or the cast fails; the caller gets the result in
            // onActivityResult under request code 4115.
            val intent = Intent(context, PpaymentAdvanceActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4115)
        }

    }


}
