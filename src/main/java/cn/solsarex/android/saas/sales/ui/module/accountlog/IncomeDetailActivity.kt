/*
 * Shows the details of one income entry. onCreate reads the "id" extra and asks AccountLogService
 * for that entry, with the request composed with bindUntilDestroy. On success, refreshUi fills the
 * fixed text fields and rebuilds a column of underlined order numbers. Tapping an order number
 * opens SalesDetailActivity for that order's sell_id.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AccountLog
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 收入 明细
 */
class IncomeDetailActivity : ToolbarActivity() {

    private var mId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_income_detail)
        setToolbarTitle("销售收入明细")
        // If the extra is missing, mId stays null and is passed unchanged to the service call.
        mId = intent.getStringExtra("id")

        loadData()
    }

    private fun loadData() {

        AccountLogService
                .getAccountSellDetail(mId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AccountLog>() {
                    override fun onSucceed(accountLog: AccountLog?) {
                        // The !! throws if onSucceed is ever called with a null entry.
                        refreshUi(accountLog!!)
                    }
                })
    }

    private fun refreshUi(log: AccountLog) {

        findViewById<TextView>(R.id.mTvIncomeType).text = log.payment_type_name
        findViewById<TextView>(R.id.mTvIncomeAmount).text = log.amount
        findViewById<TextView>(R.id.mTvDealUserType).text = log.deal_user_type
        findViewById<TextView>(R.id.mTvDealUserName).text = log.deal_user_name
        findViewById<TextView>(R.id.mTvAccount).text = log.account_name
        findViewById<TextView>(R.id.mTvDate).text = log.tdate

        // The container is cleared before rows are added, so calling refreshUi again replaces the
        // order links instead of appending duplicates.
        findViewById<LinearLayout>(R.id.mViewOrders).removeAllViews()

        // A null order_list leaves the container empty and adds no rows.
        log.order_list?.forEach { orderInfo ->

            val textView = TextView(this)
            textView.text = orderInfo.order_no
            textView.setTextColor(Color.parseColor("#28CDB4"))
            textView.setTextSize(14f)
            // Assigning flags replaces all existing paint flags with exactly underline plus
            // anti-aliasing.
            textView.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            textView.setOnClickListener {
                SalesDetailActivity.startActivity(this, orderInfo.sell_id, true)
            }

            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // dip2px turns 10dp into pixels for the current screen density, giving the spacing
            // below each order row.
            params.bottomMargin = DensityUtil.dip2px(this, 10f)
            findViewById<LinearLayout>(R.id.mViewOrders).addView(textView, params)

        }
    }
}
