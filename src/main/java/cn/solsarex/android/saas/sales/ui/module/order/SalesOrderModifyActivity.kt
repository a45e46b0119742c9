/*
 * Reuses the draft order screen to edit an existing sales order. It locks the customer and
 * warehouse fields, hides the add, discount, delete, draft, sale and pre buttons, and shows goods
 * in an adapter whose item clicks do nothing. The one visible button, relabelled 保存, branches on
 * the account id: "-1" fetches the account list for the multiple-account dialog, whose
 * confirmation comes back through onMultipleAccountPositive, "-2" submits as multiple-account, and
 * any other id submits as single-account. Every submit goes through requestModify, which checks
 * the form, sends the order and closes the screen on success, with mSubmitFlag blocking a second
 * submit while one is pending.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsNotEditAdapter
import cn.solsarex.android.saas.sales.util.Constant

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Description : 修改销售单
 */
class SalesOrderModifyActivity: SalesOrderDraftActivity() {

    /**
     * True from the start of requestModify until validation fails, the request succeeds or
     * onFailed runs; while true, further submits return at once.
     */
    private var mSubmitFlag: Boolean = false

    companion object {
        /**
         * Passes the order id to the screen under the extra key object_id.
         */
        fun start(context: Context, orderId: String) {
            val intent = Intent(context, SalesOrderModifyActivity::class.java)
            intent.putExtra("object_id", orderId)
            context.startActivity(intent)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Runs first so that every change below is applied on top of the draft screen's setup.
        super.onInit(savedInstanceState)
        isModify=0

        // The customer cannot be changed here, so the input is disabled together with
        // on_custom_search_enable.
        findViewById<EditText>(R.id.et_customer_value).isEnabled=false
        on_custom_search_enable=false

        findViewById<Button>(R.id.btn_customer_value).visibility= View.GONE

        findViewById<ImageView>(R.id.iv_delete).visibility=View.GONE

        findViewById<LinearLayout>(R.id.vg_customer).isEnabled=false

        findViewById<LinearLayout>(R.id.vg_warehouse).isEnabled=false
        findViewById<ImageView>(R.id.iv_warehouse_arrow).visibility=View.GONE
        findViewById<TextView>(R.id.tv_goods_add).visibility=View.INVISIBLE
        // The goods list gets the not-edit adapter, which only shows on screen once it is set on
        // rv_goods below.
        goodsAdapter = OrderGoodsNotEditAdapter(goodsList)
        goodsAdapter.setOnItemClickListener(object : OnNoRepeatItemClickListener() {
            override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // 修改模式下商品不可编辑，点击不做处理
            }
        })
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter
        findViewById<Button>(R.id.btn_discount).visibility=View.GONE
        findViewById<Button>(R.id.btn_delete).visibility=View.GONE
        findViewById<Button>(R.id.btn_draft).visibility=View.GONE
        findViewById<Button>(R.id.btn_sales).visibility=View.GONE
        findViewById<Button>(R.id.btn_pre).visibility=View.GONE

        findViewById<Button>(R.id.btn_modify).visibility=View.VISIBLE
        // The modify button is reused as the save button.
        findViewById<Button>(R.id.btn_modify).text="保存"
        findViewById<Button>(R.id.btn_modify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null account or null id falls to else and submits as single-account; "-2"
                // submits as multiple-account without opening the dialog.
                when (account?.accountId) {
                    "-1" -> getAccountMulListToDialog()
                    "-2" -> {
                        requestModify(true)
                    }
                    else -> {
                        requestModify(false)
                    }
                }
            }

        })

    }

    override fun getToolbarTitle(): CharSequence {
        return "修改销售单"
    }

    /**
     * 提交订单接口
     */
    private fun requestModify(isMultipleAccount: Boolean) {
        // A second tap while a request is pending returns here.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        // The flag must be cleared on a failed check, or every later tap would be ignored.
        if (!checkData()) {
            mSubmitFlag = false
            return
        }
        // buildSalesOrder receives the multiple-account choice made by the caller.
        SalesOrderService.modify(buildSalesOrder(isMultipleAccount))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object :HttpObserver<SalesOrder>() {
                override fun onSucceed(t: SalesOrder?) {
                    // Success clears the flag and closes this screen.
                    mSubmitFlag=false
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onFailed(exception: Throwable?, errMsg: String?) {
                    // The flag is cleared after the base failure handling so the user can tap save
                    // again.
                    super.onFailed(exception, errMsg)
                    mSubmitFlag=false
                }
            })
    }

    /**
     * 请求多账户列表并显示账户选择对话框
     */
    private fun getAccountMulListToDialog() {
        // Sets no submit flag; submitting happens only after the dialog is confirmed.
        SalesOrderService.getAccountList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<Account>>() {
                override fun onSucceed(t: ArrayList<Account>?) {
                    // A null list throws, while an empty list only shows 暂无账户 and opens no dialog.
                    if (t==null) throw NullPointerException()
                    if (t.isEmpty()) {
                        ToastUtils.show("暂无账户")
                        return
                    }
                    initMultipleAccountDialog(t)
                }

                override fun showProgressDialog(): Context? {
                    return activity
                }
            })

    }

    override fun onMultipleAccountPositive() {
        // A custom_id that converts to 0 marks a walk-in customer; both amounts are compared as
        // text formatted with Constant.DEFAULT_SCALE, and other customers skip this check.
        if (NumberUtils.toInt(customer.custom_id) == 0 &&
            NumberUtils.toString(calcMultipleAccountAmount(vgAccountList), Constant.DEFAULT_SCALE) != NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE)) {
            // 当是散客时，金额必须和本单总额相等
            ToastUtils.show("顾客，本单实收合计金额应该等于本单金额，请重新输入")
            return
        }
        // An empty chooseList blocks the submit even when the walk-in check was skipped.
        if (chooseList.isEmpty())  {
            ToastUtils.show("请至少输入一个金额")
            return
        }
        // Submits as multiple-account; the submit flag still guards against a repeat.
        requestModify(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Skips super, so nothing the draft screen would add to the options menu is inflated.
        return true
    }

}
