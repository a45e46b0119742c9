/*
 * Shows the details of one purchase order whose id comes in the "ID" extra set by start. onCreate
 * sets the layout and title and then requests the order from RenewalService, with the request
 * bound to the activity's destruction. On success it fills the amount, buyer and payment text
 * views and builds one RecyclerView list. An order_type of "1" turns each orderDetail entry into a
 * RenewalShopInfoEntity row for RenewalShopInfoAdapter. Any other type turns each entry into a
 * ServiceOrderDetailEntity row for ServiceOrderDetailNewAdapter, with the price and quantity
 * chosen by the entry's title.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyRecordDetailEntity
import cn.solsarex.android.saas.sales.entity.OrderDetail
import cn.solsarex.android.saas.sales.entity.RenewalShopInfoEntity
import cn.solsarex.android.saas.sales.entity.ServiceOrderDetailEntity
import cn.solsarex.android.saas.sales.service.RenewalService
import cn.solsarex.android.saas.sales.ui.widget.RenewalShopInfoAdapter
import cn.solsarex.android.saas.sales.ui.widget.ServiceOrderDetailNewAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class BuyRecordDetailActivity: ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before the request, because the success callback finds every
        // view by id in this layout.
        setContentView(R.layout.activity_buy_record_detail)
        initView()
        getOrderDetail()
    }

    private fun initView() {
        setToolbarTitle("订单详情")
    }

    private fun getOrderDetail() {
        // The id is read from the extra written by start and may be null if the caller passed
        // none.
        RenewalService.getOrderDetail(intent.getStringExtra("ID"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyRecordDetailEntity>(){
                    override fun onSucceed(t: BuyRecordDetailEntity?) {
                        // A null body leaves every view as the layout defines it.
                        t?.let {
                            findViewById<TextView>(R.id.tv_service_type).text = it.service_type
                            // total_amount is shown as received, while the discount and paid
                            // amounts are first formatted by NumberUtils.toStringDecimal; all
                            // three get the same unit suffix.
                            findViewById<TextView>(R.id.tv_order_amount).text = it.total_amount + "元"
                            findViewById<TextView>(R.id.tv_discount_amount).text = NumberUtils.toStringDecimal(it.discount_amount) + "元"
                            findViewById<TextView>(R.id.tv_pay_amount).text = NumberUtils.toStringDecimal(it.paid_amount) + "元"
                            // order_type is compared as the string "1", so any other value, null
                            // included, takes the service-order branch.
                            if (it.order_type == "1") {
                                findViewById<RecyclerView>(R.id.rcy_renewal_info).layoutManager = LinearLayoutManager(this@BuyRecordDetailActivity)
                                val shopInfoList = ArrayList<RenewalShopInfoEntity>()
                                // A null orderDetail still sets an adapter, just over an empty
                                // list.
                                it.orderDetail?.forEach { data ->
                                    val renewalShopInfoEntity = RenewalShopInfoEntity()
                                    renewalShopInfoEntity.shop_name = data.title
                                    renewalShopInfoEntity.renew_count = data.renew_count
                                    renewalShopInfoEntity.date_text = data.date_text
                                    renewalShopInfoEntity.valid_end_time = data.valid_end_time
                                    // The entry's amount becomes the row's renew_amount, and its
                                    // title becomes shop_name.
                                    renewalShopInfoEntity.renew_amount = data.amount
                                    shopInfoList.add(renewalShopInfoEntity)
                                }
                                findViewById<RecyclerView>(R.id.rcy_renewal_info).adapter = RenewalShopInfoAdapter(shopInfoList)
                            }
                            else{
                                findViewById<RecyclerView>(R.id.rcy_renewal_info).layoutManager = LinearLayoutManager(this@BuyRecordDetailActivity)
                                val serviceOrderDetailList = ArrayList<ServiceOrderDetailEntity>()
                                it.orderDetail?.forEach { data ->
                                    val serviceOrderDetailEntity = ServiceOrderDetailEntity()
                                    serviceOrderDetailEntity.name = data.title
                                    serviceOrderDetailEntity.amount = data.amount
                                    // The title decides how price and num are built. For this
                                    // title, a service_amount that formats to "99.00" with
                                    // date_text D gives the price "99.00元/D" and a num of "1".
                                    if (data.title == "套餐费") {
                                        serviceOrderDetailEntity.price = NumberUtils.toStringDecimal(data.service_amount) + "元" + "/" + data.date_text
                                        serviceOrderDetailEntity.num = "1"
                                    }
                                    else if (data.title == "续期费") {
                                        // For this title the price is the renew amount per
                                        // date_text, and num is the entry's renew_count.
                                        serviceOrderDetailEntity.price = NumberUtils.toStringDecimal(data.renew_amount) + "元" + "/" + data.date_text
                                        serviceOrderDetailEntity.num = data.renew_count
                                    }
                                    else if (data.title == "子账号") {
                                        // For this title the price is account_price with a fixed
                                        // per-item suffix, and num is user_number.
                                        serviceOrderDetailEntity.price = NumberUtils.toStringDecimal(data.account_price) + "元" + "/个"
                                        serviceOrderDetailEntity.num = data.user_number
                                    }
                                    // An entry whose title matches none of the three keeps only
                                    // name, amount and shopNum, with price and num left unset.
                                    serviceOrderDetailEntity.shopNum = data.shop_count
                                    serviceOrderDetailList.add(serviceOrderDetailEntity)
                                }
                                findViewById<RecyclerView>(R.id.rcy_renewal_info).adapter = ServiceOrderDetailNewAdapter(serviceOrderDetailList)
                            }
                            // The buyer and payment fields are filled the same way for both order
                            // types.
                            findViewById<TextView>(R.id.tv_buy_user_name).text = it.buyer
                            findViewById<TextView>(R.id.tv_create_time).text = it.create_time
                            findViewById<TextView>(R.id.tv_pay_type).text = it.pay_type
                            findViewById<TextView>(R.id.tv_pay_time).text = it.pay_time
                        }
                    }
                })
    }


    companion object {
        /**
         * With a null context nothing starts, because of the safe call.
         */
        fun start(context: Context?,  ID: String?) {
            val intent = Intent(context, BuyRecordDetailActivity::class.java)
            intent.putExtra("ID", ID)
            context?.startActivity(intent)
        }
    }
}
