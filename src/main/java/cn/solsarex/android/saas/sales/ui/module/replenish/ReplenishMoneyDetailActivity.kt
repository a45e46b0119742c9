/*
 * Shows one replenishment-payment record, fetched by the compensation_id from the Intent, as
 * read-only fields with the option to revoke it. onCreate locks the header fields, sets up the
 * goods list and calls getDetail. The success callback of getDetail stores the record in mDetail,
 * and refreshUi then redraws every field, the goods list, the total and the bottom bar from it. A
 * confirmed revoke calls the service, fetches the detail again and sets RESULT_OK for the opener.
 * The complaint link and the total amount both read mDetail, so neither shows anything until the
 * first load succeeds.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ReplenishMoneyItem
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.module.complain.ComplainDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.ReplenishMoneyGoodItemAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_replenish_money_detail.*

class ReplenishMoneyDetailActivity : ToolbarActivity() {
    private val goodsList: MutableList<GoodsItem> = ArrayList()
    // The adapter holds this same list instance, so refreshUi clears and refills the list in place
    // and then notifies the adapter instead of assigning a new list.
    private val mGoodAdapter = ReplenishMoneyGoodItemAdapter(goodsList)
    private var compensation_id: String? = null
    private var mDetail: ReplenishMoneyItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_money_detail)
        setToolbarTitle("补款单详情")

        compensation_id = intent.getStringExtra("compensation_id")

        // Passing false to each of these four fields removes the arrow, disables the field and
        // clears its hint.
        setEnable(false, tv_supplier)
        setEnable(false, tv_account_name)
        setEnable(false, tv_date)
        setEnable(false, tv_create_user_name)

        //商品列表
        tv_product_add.visibility = View.GONE
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter= mGoodAdapter

        //投诉单号详情
        tv_complain_order_no?.setOnClickListener(object : View.OnClickListener {
            override  fun onClick(view: View) {
                // Taps do nothing until a detail has loaded and that detail carries a complain_id.
                mDetail?.complain_id?.let {
                    ComplainDetailActivity.start(this@ReplenishMoneyDetailActivity, it)
                }
            }
        })


        getDetail()
    }

    //这个方法的核心是根据布尔值，设置TextView是否是可用状态，然后根据布尔值设置TextView右边是否预留一个图标的位置
    private fun setEnable(enableEdit: Boolean, textView: TextView) {
        // With true the arrow goes in the right-hand drawable slot; with false the right slot is
        // set to null.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null,if(enableEdit)  resources.getDrawable(R.mipmap.ic_arrow_right) else null,null)
        textView.isEnabled=enableEdit
        if(!enableEdit){
            // The hint is cleared only when disabling, so enabling keeps whatever hint the layout
            // set.
            textView.hint = ""
        }
    }

    private fun getDetail() {
        // Only the success path is handled here, and mDetail is assigned only in onSucceed, so a
        // failed request leaves the previous record and UI in place.
        ReplenishService.getReplenishMoneyDetail(compensation_id).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<ReplenishMoneyItem?>() {
            override  fun onSucceed(t: ReplenishMoneyItem?) {
                mDetail = t
                refreshUi()
            }
        })
    }

    private fun refreshUi() {
        mDetail?.let {
            // Only states "0" and "7" set an image, so any other state keeps whatever image the
            // layout or an earlier load left.
            when (it.state) {
                "0" -> img_state.setImageResource(R.mipmap.ic_sales_status)
                "7" -> img_state.setImageResource(R.mipmap.ic_revoke_status)
            }
            tv_state.text = it.state_name
            tv_order_no.text = "单号: ${it.order_no}"
            tv_supplier.text = it.supplier_name
            etv_receive_amount.setText(it.receive_amount)
            tv_account_name.text = it.account_name
            tv_date.text = it.tdate
            tv_create_user_name.text = it.user_name
            et_note.setText(it.note)

            // Clearing first stops a reload after revoking from duplicating items. When products
            // is null the list stays empty.
            goodsList.clear()
            it.products?.let { it1 ->
                goodsList.addAll(it1)
            }
            mGoodAdapter.notifyDataSetChanged()
            // This call has to come after the list is filled, because it hides the total row
            // whenever goodsList is empty.
            refreshTotalAmountUi()

            //显示撤销按钮
            val isRevoke: Boolean = it.state.equals("0")

            // The bottom bar is shown only for state "0". After a revoke the detail is reloaded,
            // and if the new state is not "0" the bar is hidden.
            if (isRevoke) {
                view_bottom.visibility = View.VISIBLE

                //撤销
                btn_revoke.setOnClickListener(object : View.OnClickListener {
                    override  fun onClick(view: View) {  //撤销按钮的点击事件
                        MaterialDialog.Builder(this@ReplenishMoneyDetailActivity)
                                .title("提醒")
                                .content("请确认是否撤销单据？")
                                .positiveText("确认")
                                .negativeText("取消")
                                .onPositive(object :MaterialDialog.SingleButtonCallback{
                                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                        revoke()
                                    }
                                }).show()
                        }
                })
            } else {
                view_bottom.visibility = View.GONE
            }

            if (it.complain_order_no.isNullOrEmpty()) {
                tv_complain_order_no.text = ""
            } else {
                tv_complain_order_no.text = it.complain_order_no
            }

        }
    }



    fun revoke() {
        ReplenishService.replenishMoneyRevoke(compensation_id).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any?>() {
            override  fun onSucceed(t: Any?) {
                // The record is reloaded from the server rather than edited locally, so the state,
                // the image and the bottom bar all come from the new data.
                getDetail()
                setResult(Activity.RESULT_OK)
            }
        })

    }


    private fun refreshTotalAmountUi() {
        if (goodsList.size == 0) {
            ll_total_amount.visibility=View.GONE
        } else {
            ll_total_amount.visibility=View.VISIBLE
            // refreshUi assigns mDetail before calling this method, so the total comes from the
            // record that was just loaded.
            tv_total_amount.text= "¥" + mDetail?.total_amount
        }
    }


    companion object {
        fun start(context: Context, compensation_id: String?) {
            val intent = Intent(context, ReplenishMoneyDetailActivity::class.java)
            intent.putExtra("compensation_id", compensation_id)
            (context as Activity).startActivityForResult(intent, 4387)
        }
    }
}
