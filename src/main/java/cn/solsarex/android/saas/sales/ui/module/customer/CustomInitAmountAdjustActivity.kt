/*
 * Shows the customers linked to one customer that must follow its switch to or from per-shop debt
 * settings, and returns the adjusted data. start launches the screen for a result with request
 * code 4473, passing the customer name, the isShopInit mode and the linked customers. In the
 * non-shop mode the linked customers are shown directly. In the shop mode the store list is
 * fetched first, and shopInitAmountAdjustList is built as one row per customer followed by one row
 * per store. Save returns the mode and, under "adjustList", the list that belongs to that mode.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerShopInitItemEntity
import cn.solsarex.android.saas.sales.entity.CustomerShopInitListItemEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.CustomInitAmountAdjustAdapter
import cn.solsarex.android.saas.sales.ui.widget.CustomShopInitAmountAdjustAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_custom_init_amount_adjust.*

/**
 * 期初设置相关联客户调整页面
 * 1、展示传入的相关联客户列表；
 * 2、根据isShopInit进行调整；
 */
class CustomInitAmountAdjustActivity : ToolbarActivity() {

    companion object {
        /**
         * context must be an Activity, or the cast below throws; the caller's onActivityResult
         * must match 4473.
         */
        fun start(context: Context, customerName: String?, isShopInit: Boolean, adjustList: ArrayList<Customer>?) {
            val intent = Intent(context, CustomInitAmountAdjustActivity::class.java)
            intent.putExtra("customerName", customerName)
            intent.putExtra("isShopInit", isShopInit)
            intent.putExtra("adjustList", adjustList)
            (context as Activity).startActivityForResult(intent, 4473)
        }
    }

    // Each mode creates only its own adapter, so the other adapter stays null.
    private var customInitAmountAdjustAdapter: CustomInitAmountAdjustAdapter? = null
    private var customShopInitAmountAdjustAdapter: CustomShopInitAmountAdjustAdapter? = null

    // 分门店客户列表，用于items展示
    private var shopInitAmountAdjustList: ArrayList<CustomerShopInitListItemEntity> = arrayListOf()

    // 联动调整客户列表
    private var adjustList: ArrayList<Customer> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_init_amount_adjust)
        initView()
    }

    private fun initView() {
        setToolbarTitle("期初设置")
        val isShopInit = intent.getBooleanExtra("isShopInit", false)
        // Both conditionals insert 不 only when isShopInit is false, so the two halves of the
        // sentence always agree.
        tv_tip.text =
            "因${intent.getStringExtra("customerName")}开启${if (isShopInit) "" else "不"}分门店欠款设置，以下被关联的客户需要同步调整为${if (!isShopInit) "不" else ""}分门店欠款，请进行修改。"
        // The safe cast makes a missing or mistyped extra yield null, which leaves adjustList
        // empty.
        val addItem: ArrayList<Customer>? = intent.getSerializableExtra("adjustList") as? ArrayList<Customer>
        // Refilling in place keeps the same list instance that the non-shop adapter is given
        // below.
        adjustList.let {
            it.clear()
            addItem?.let { itd ->
                it.addAll(itd)
            }
        }
        if (isShopInit) {
            nsv_view_init.visibility = View.GONE
            rcy_shop_init_amount.visibility = View.VISIBLE
            rcy_shop_init_amount.layoutManager = LinearLayoutManager(this)
            // This list stays empty until requestShopList succeeds and fills it.
            customShopInitAmountAdjustAdapter = CustomShopInitAmountAdjustAdapter(shopInitAmountAdjustList)
            rcy_shop_init_amount.adapter = customShopInitAmountAdjustAdapter
            requestShopList() //门店展示时，请求门店列表进行默认数据设置
        }else{
            nsv_view_init.visibility = View.VISIBLE
            rcy_shop_init_amount.visibility = View.GONE
            rcy_init_amount.layoutManager = LinearLayoutManager(this)
            customInitAmountAdjustAdapter = CustomInitAmountAdjustAdapter(adjustList)
            rcy_init_amount.adapter = customInitAmountAdjustAdapter
        }

        // In shop mode, a tap before the store request succeeds returns an empty list.
        tv_save.setOnClickListener {
            // 保存新期初设置
            val intent = Intent()
            intent.putExtra("isShopInit", isShopInit)
            if (isShopInit) {
                intent.putExtra("adjustList", shopInitAmountAdjustList)
            } else {
                intent.putExtra("adjustList",
                    customInitAmountAdjustAdapter?.data as ArrayList<Customer>)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    /**
     * 请求门店列表
     */
    private fun requestShopList() {
        // Asks for page 0 with Int.MAX_VALUE as the page size, so all stores come back in one
        // page.
        FinanceService.getStoreList(0, Int.MAX_VALUE, "", "0")
            .compose(ResponseTransformer.transform<ListData<Shop>?>())
            .compose<ListData<Shop>?>(this.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Shop>?>() {
                override fun showProgressDialog(): Context {
                    return this@CustomInitAmountAdjustActivity.activity
                }

                override fun onSucceed(t: ListData<Shop>?) {
                    // Clearing first stops a repeated success callback from appending a second
                    // copy of the rows.
                    shopInitAmountAdjustList.clear()
                    // Example: with 2 customers and 3 stores, the list becomes C1, S1, S2, S3, C2,
                    // S1, S2, S3, for 8 rows. If the response or its list is null, only the
                    // customer rows are added.
                    adjustList.forEach {
                        // 客户Item
                        val customerItem = CustomerShopInitListItemEntity(it.name)
                        shopInitAmountAdjustList.add(customerItem)
                        // 门店Items
                        t?.list?.forEach { shop ->
                            val shopItem: CustomerShopInitItemEntity =
                                CustomerShopInitItemEntity()
                            // Each store row carries the id of its customer and the id of its
                            // store, which ties every row to one customer-store pair.
                            shopItem.custom_id = it.custom_id
                            shopItem.name = it.name
                            shopItem.shop_id = shop.shop_id
                            shopItem.name = shop.name
                            shopInitAmountAdjustList.add(CustomerShopInitListItemEntity(shopItem))
                        }
                    }
                    customShopInitAmountAdjustAdapter?.notifyDataSetChanged()

                }

            })
    }
}
