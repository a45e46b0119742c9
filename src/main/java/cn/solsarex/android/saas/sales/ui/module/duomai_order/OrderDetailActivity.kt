/*
 * Shows one order's owner, goods and note, and lets a pending order be redeemed. onCreate reads
 * the identifying extras and calls loadDetail, which fills the views and shows the confirm button
 * wired to pickOrder only for status "2". pickOrder redeems by order id, reloads the detail, shows
 * the bottom bar and sets RESULT_OK so the caller refreshes its count.
 */
package cn.solsarex.android.saas.sales.ui.module.duomai_order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.duomai.OrderDetail
import cn.solsarex.android.saas.sales.entity.duomai.OrderGood
import cn.solsarex.android.saas.sales.service.DuomaiCheckService
import cn.solsarex.android.saas.sales.ui.module.home.HomeActivity
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity
import cn.solsarex.android.saas.sales.ui.widget.duomai.OrderGoodAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_order_detail.*

/**
 * 订单详情
 */
class OrderDetailActivity : ToolbarActivity() {
    // An order is identified either by typed code alone or by scanned id plus secret. The fields
    // not supplied by the caller stay null, except the order id, which the loaded order supplies.
    private var mRandomNum: String? = null
    private var mOrderId: String? = null
    private var mSecret: String? = null

    var mGoodsDatas: ArrayList<OrderGood> = ArrayList()
    // The adapter is built over mGoodsDatas, which loadDetail clears and refills in place before
    // notifying it.
    var mGoodAdapter: OrderGoodAdapter = OrderGoodAdapter(mGoodsDatas)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        setToolbarTitle("订单详情")
        mOrderId = intent.getStringExtra("dmOrderId")
        mRandomNum = intent.getStringExtra("randomNum")
        mSecret = intent.getStringExtra("secret")

        // 初始化列表
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = mGoodAdapter
        // 底部操作栏隐藏
        view_bottom.visibility = View.GONE
        // 返回首页
        view_nav_home.setOnClickListener {
            val intent = Intent()
            // The stored "sp_is_new_version" flag picks which home screen opens, and
            // HomeNewActivity is chosen when the flag is unset.
            if (SpUtils.getBoolean("sp_is_new_version", true)) {
                intent.setClass(this, HomeNewActivity::class.java)
            } else {
                intent.setClass(this, HomeActivity::class.java)
            }
            startActivity(intent)
            finish()
        }
        // Closes this screen and returns to the one that opened it.
        view_nav_pick.setOnClickListener { finish() }

        loadDetail()
    }

    private fun loadDetail() {
        // The three nullable fields go out as read from the intent, so whichever identity the
        // caller supplied is used, and the others stay null.
        DuomaiCheckService.getOrderDetail(mOrderId, mRandomNum, mSecret)
                .compose(ResponseTransformer.transform<OrderDetail>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OrderDetail>() {
                    override fun onSucceed(t: OrderDetail?) {
                        t?.let {
                            // The response's id is kept when present, so an order opened by typed
                            // code alone gets the id that pickOrder needs. A null id keeps the
                            // previous value.
                            mOrderId = it.dmOrderId ?: mOrderId
                            tv_owner_name.text = it.ownerName
                            mGoodsDatas.clear()
                            // A null sku list leaves the goods list empty after the clear above.
                            it.dmOrderSkuList?.let { goods ->
                                mGoodsDatas.addAll(goods)
                            }
                            mGoodAdapter.notifyDataSetChanged()
                            tv_note.text = it.remark
                            // 待提货直接核销
                            if (it.tradeStatus == "2") {
                                tv_confirm.visibility = View.VISIBLE
                                // The listener is set again on every reload that returns status
                                // "2". Any other status hides the button and shows the pick time
                                // instead.
                                tv_confirm.setOnClickListener { pickOrder() }
                                view_status2.visibility = View.VISIBLE
                                view_status3.visibility = View.GONE
                            } else {
                                tv_confirm.visibility = View.GONE
                                view_status3.visibility = View.VISIBLE
                                view_status2.visibility = View.GONE
                                tv_pick_time.text = "核销时间: ${it.pickTime}"
                            }
                        }
                    }
                })
    }

    /**
     * 核销
     */
    internal fun pickOrder() {
        // Redeems by mOrderId alone. The confirm button only appears after a successful load, so
        // by then loadDetail has filled the id even for orders opened by typed code.
        DuomaiCheckService.pickOrder(mOrderId)
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The reload shows the order's new state from the server. setResult lets
                        // CheckOrderActivity refresh its count when this screen closes.
                        loadDetail()
                        setResult(Activity.RESULT_OK)
                        view_bottom.visibility = View.VISIBLE
                    }
                })
    }
}
