/*
 * Lets the user file a bill appeal against one order. The launcher passes the order number, the
 * order id and the appealable fee items, and starts this screen for a result. initView copies
 * those items into expenseList and makes the fee row open the item picker with that list. The
 * picker's result rebuilds both lists, counting items with a non-empty return_amount as selected,
 * and rewrites the fee summary. Submit needs at least one selected item and a non-empty
 * description. It then posts a BillAppealParams of type "3", and on success returns RESULT_OK and
 * finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BillAppealParams
import cn.solsarex.android.saas.sales.entity.CalculatePriceInfoEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import kotlinx.android.synthetic.main.activity_order_appeal.*

class OrderAppealActivity : ToolbarActivity() {

    // Holds the full item list that is handed to the picker. Because onActivityResult refills it
    // from the picker's result, amounts entered earlier come back on the next visit.
    private var expenseList = ArrayList<CalculatePriceInfoEntity>()
    // Holds only the items that have a return_amount. Only these are checked on submit and sent in
    // the appeal.
    private var expenseSelectList = ArrayList<CalculatePriceInfoEntity>()

    companion object {
        fun start(context: Activity?, orderNo: String?, orderId:String?, canBillAppealList: ArrayList<CalculatePriceInfoEntity>?) {
            val intent = Intent(context, OrderAppealActivity::class.java)
            intent.putExtra("orderNo", orderNo)
            intent.putExtra("orderId", orderId)
            intent.putExtra("canBillAppealList", canBillAppealList)
            // The caller receives request code 0x1171 in its onActivityResult. A null context
            // starts nothing.
            context?.startActivityForResult(intent, 0x1171)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_appeal)
        initView()
    }

    private fun initView() {
        setToolbarTitle("订单申诉")
        tv_order_no.text=intent.getStringExtra("orderNo");

        // The cast is unchecked. A missing extra gives null, which leaves expenseList empty.
        val list= intent.getSerializableExtra("canBillAppealList") as ArrayList<CalculatePriceInfoEntity>?
        expenseList.clear()
        list?.let{ expenseList.addAll(it)}

        // Gives the asterisk in the label the colour color_ff0000.
        SpanUtil.setTextColorSpan(tv_fee_item_label, ContextCompat.getColor(this,R.color.color_ff0000),"*")
        ll_fee_item.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                ExpenseItemSelectActivity.start(this@OrderAppealActivity, expenseList)
            }

        })

        // Caps the description at 100 characters and also passes the input through
        // EmojiInputFilter.
        et_appeal_desc.filters= arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        tv_submit.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // The checks run in order. The first one that fails shows its toast and stops, so
                // the request is never sent.
                if(expenseSelectList.isEmpty()){
                    ToastUtils.show("请选择费用项")
                    return
                }
                if(et_appeal_desc.text.isNullOrEmpty()){
                    ToastUtils.show("请输入申诉说明")
                    return
                }
                saveBillAppeal()
            }

        })
    }

    private fun saveBillAppeal(){
        // Every field is read at submit time, from the intent extras and the current description
        // text.
        var params= BillAppealParams()
        params.id= intent.getStringExtra("orderId")
        params.type="3"
        params.desc=et_appeal_desc.text.toString()

        var appealItems=ArrayList<CalculatePriceInfoEntity>()
        // Copies each selected item into a fresh entity with only bill_type, bill_type_name and
        // amount. The amount is taken from return_amount, so the appeal carries the value entered
        // in the picker, not the item's original amount.
        expenseSelectList.forEach {
            val entity=CalculatePriceInfoEntity()
            entity.bill_type=it.bill_type
            entity.bill_type_name=it.bill_type_name
            entity.amount=it.return_amount
            appealItems.add(entity)
        }
        params.appeal_items=appealItems

        CarService.saveBillAppeal(params)
            .compose(ResponseTransformer.transform<Any>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context? {
                    return this@OrderAppealActivity
                }

                override fun onSucceed(t: Any?) {
                    // The RESULT_OK goes back to the screen that started this one with request
                    // code 0x1171.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with request code 0x1174, RESULT_OK and non-null data is handled. Anything
        // else leaves both lists and the summary as they were.
        if(requestCode==0x1174&&resultCode== Activity.RESULT_OK&&data!=null){
            val list= data.getSerializableExtra("canBillAppealList") as ArrayList<CalculatePriceInfoEntity>?

            expenseList.clear()
            // Both lists are cleared first, so items that no longer have an amount drop out of the
            // selection.
            expenseSelectList.clear()
            list?.forEach {
                expenseList.add(it)
                if(!it.return_amount.isNullOrEmpty()){
                    expenseSelectList.add(it)
                }
            }

            // Builds one entry per selected item: the name, then "¥", then the amount as formatted
            // by NumberUtils.toStringDecimal. For items A and B the result is "A¥…、B¥…", with the
            // separator only between entries. An empty selection gives empty text.
            val feeString= StringBuilder()
            expenseSelectList.forEachIndexed { index, calculatePriceInfoEntity ->
                feeString.append(calculatePriceInfoEntity.bill_type_name).append("¥").append(
                    NumberUtils.toStringDecimal(calculatePriceInfoEntity.return_amount))
                if(index!=expenseSelectList.size-1){
                    feeString.append("、")
                }
            }
            tv_fee_item.text=feeString.toString()
        }
    }
}
