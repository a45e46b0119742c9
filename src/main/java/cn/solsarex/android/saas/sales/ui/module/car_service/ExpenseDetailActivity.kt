/*
 * Shows the fee breakdown for a car-service price result passed in the launching Intent. start
 * packs an operation type, the result entity and a provider code, and initView reads them back
 * under the same keys. Provider 1 selects hll_data and any other value selects ymm_data for the
 * amount and car info. Type 2 fills two lists from the top-level result fields and shows a summed
 * total for each. Any other type shows only the selected provider's own price list.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarCountPriceResultEntity
import cn.solsarex.android.saas.sales.ui.widget.CalculatePriceInfoAdapter
import kotlinx.android.synthetic.main.activity_expense_detail.*

/**
 * 费用明细
 * */
class ExpenseDetailActivity : ToolbarActivity(){

    companion object {
        // 1 查询操作 2 支付操作
        fun start(context: Context?, type: Int, result: CarCountPriceResultEntity?, serviceProvider: Int = 2) {
            val intent = Intent(context, ExpenseDetailActivity::class.java)
            // These keys must match the ones read in initView, and result is read back with
            // getSerializableExtra.
            intent.putExtra("type",type)
            intent.putExtra("result", result)
            intent.putExtra("serviceProvider", serviceProvider)
            // With a null context, nothing is started.
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expense_detail)
        initView()
    }

    private fun initView() {
        setToolbarTitle("费用明细")

        // If the type extra is missing it defaults to 0, which takes the non-type-2 branch.
        val type=intent.getIntExtra("type",0)
        val result = intent.getSerializableExtra("result") as CarCountPriceResultEntity?
        val serviceProvider = intent.getIntExtra("serviceProvider", 1)

        // The same provider test picks the amount, the car info and the visibility of the distance
        // line.
        tv_amount.text = if (serviceProvider == 1) NumberUtils.toStringDecimal(result?.hll_data?.need_pay_price)
                        else NumberUtils.toStringDecimal(result?.ymm_data?.need_pay_price)
        tv_distance.visibility = if (serviceProvider == 1) View.VISIBLE else View.GONE
        tv_distance.text = "(总里程${result?.hll_data?.distance_total}公里)"
        tv_delivery_model.text = if (serviceProvider == 1) result?.hll_data?.car_info else result?.ymm_data?.car_info
        // Only type 2 uses the top-level unpay_amount_list and calculate_price_info. The provider
        // sub-objects are used only for the header fields.
        if (type==2){
            // For a null or empty list, the divider, label and list are all hidden together.
            if (result?.unpay_amount_list.isNullOrEmpty()){
                view_additional_fee.visibility=View.GONE
                ll_additional_fee_label.visibility=View.GONE
                rcy_additional_fee.visibility=View.GONE
            }else{
                view_additional_fee.visibility=View.VISIBLE
                ll_additional_fee_label.visibility=View.VISIBLE
                rcy_additional_fee.visibility=View.VISIBLE
                var additionalTotal  = 0.0
                result?.unpay_amount_list?.forEach {
                    additionalTotal += NumberUtils.toDouble(it.amount)
                }
                tv_additional_total_fee.text = "${NumberUtils.toStringDecimal(additionalTotal)}元"
                rcy_additional_fee.layoutManager= LinearLayoutManager(this)
                // This copies bill_type_name into name on each entry before the adapter gets the
                // list. The entries are changed in place.
                result?.unpay_amount_list?.forEach {
                    it.name = it.bill_type_name
                }
                val adapter= CalculatePriceInfoAdapter(result?.unpay_amount_list)
                // This list's adapter is flagged as additional fees, and the paid-fee adapter
                // below is flagged false.
                adapter.isAdditionalFee = true
                rcy_additional_fee.adapter=adapter
            }
            if (result?.calculate_price_info.isNullOrEmpty()){
                ll_paid_fee_label.visibility=View.GONE
                rcy_price_info.visibility=View.GONE
            }else{
                ll_paid_fee_label.visibility=View.VISIBLE
                rcy_price_info.visibility=View.VISIBLE
                // The paid total is summed the same way as the additional total above.
                var priceTotal  = 0.0
                result?.calculate_price_info?.forEach {
                    priceTotal += NumberUtils.toDouble(it.amount)
                }
                tv_paid_total_fee.text = "${NumberUtils.toStringDecimal(priceTotal)}元"
                rcy_price_info.layoutManager= LinearLayoutManager(this)
                result?.calculate_price_info?.forEach {
                    it.name = it.bill_type_name
                }
                val adapter= CalculatePriceInfoAdapter(result?.calculate_price_info)
                adapter.isAdditionalFee = false
                rcy_price_info.adapter=adapter
            }
        }else{
            rcy_price_info.layoutManager= LinearLayoutManager(this)
            // Here the provider's own price list is passed straight to the adapter, with no total
            // and no name copying.
            val adapter= CalculatePriceInfoAdapter(if (serviceProvider == 1) result?.hll_data?.calculate_price_info else result?.ymm_data?.calculate_price_info)
            rcy_price_info.adapter=adapter
        }
    }
}
