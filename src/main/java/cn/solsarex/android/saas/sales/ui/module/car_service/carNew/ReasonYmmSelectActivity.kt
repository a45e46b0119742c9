/*
 * Lets the user pick a reason for cancelling an order, then submits that choice for the order
 * whose id the launching intent carries. A three-column grid offers three reason categories, and a
 * list below it shows the specific reasons for whichever category is selected. The two adapters
 * share state: the category adapter's mSelectId decides what getReasonList builds, and the reason
 * adapter's checkPosition (-1 meaning none) marks the chosen row. Submitting checks both
 * selections, asks for confirmation in a dialog, and only after confirmation calls
 * CarService.cancelOrder. On success the screen returns RESULT_OK to its caller and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service.carNew

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.CommonSingleSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.ReasonYmmSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.SizeUtils

import kotlinx.android.synthetic.main.activity_reason_ymm_select.*

class ReasonYmmSelectActivity: ToolbarActivity() {

    // Holds the selected category id in mSelectId, which getReasonList reads to decide which
    // reasons to build.
    private val typeSelectAdapter: CommonSingleSelectAdapter by lazy { CommonSingleSelectAdapter(null) }

    // Its checkPosition is an index into the current reason list, with -1 meaning no reason is
    // chosen.
    private val reasonYmmSelectAdapter: ReasonYmmSelectAdapter by lazy { ReasonYmmSelectAdapter(null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reason_ymm_select)

        initView()

    }

    private fun initView() {
        setToolbarTitle("取消订单")

        rcy_type.layoutManager = GridLayoutManager(this, 3)
        rcy_type.addItemDecoration(SpacesItemDecoration(3, SizeUtils.dp2px(12f), true))

        val typeList: MutableList<CommonFilterSelectEntity> = ArrayList()
        typeList.add(CommonFilterSelectEntity("shipper", "货主原因"))
        typeList.add(CommonFilterSelectEntity("driver", "司机原因"))
        typeList.add(CommonFilterSelectEntity("other", "其他原因"))
        typeSelectAdapter.setNewData(typeList)
        // This must be set before getReasonList is first called below, or the initial reason list
        // would be built for no category and come back empty.
        typeSelectAdapter.mSelectId = "shipper"
        rcy_type.adapter = typeSelectAdapter
        typeSelectAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CommonFilterSelectEntity
            typeSelectAdapter.mSelectId = item.id
            typeSelectAdapter.notifyDataSetChanged()

            // Resetting to -1 is needed because the lists differ in length: choosing the driver
            // reason at index 9 and then switching to "other" (4 entries) would otherwise leave an
            // index past the end of the new list.
            reasonYmmSelectAdapter.checkPosition = -1
            // The adapter's existing list is cleared and refilled with the rebuilt reasons, and
            // notifyDataSetChanged then redraws the rows.
            reasonYmmSelectAdapter.data.clear()
            reasonYmmSelectAdapter.data.addAll(getReasonList())
            reasonYmmSelectAdapter.notifyDataSetChanged()
        }

        rcy_reason.layoutManager = LinearLayoutManager(this)
        reasonYmmSelectAdapter.setNewData(getReasonList())
        rcy_reason.adapter = reasonYmmSelectAdapter
        // Only the tapped position is stored; the adapter presumably renders its check mark from
        // checkPosition, so a full refresh is needed to clear the previous one.
        reasonYmmSelectAdapter.setOnItemClickListener { _, _, position ->
            reasonYmmSelectAdapter.checkPosition = position
            reasonYmmSelectAdapter.notifyDataSetChanged()
        }

        tv_submit.setOnClickListener {
            // mSelectId starts as "shipper" and is only replaced by a tapped item's id, so this
            // only catches a null or empty id.
            if (typeSelectAdapter.mSelectId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择谁的原因")
                return@setOnClickListener
            }
            if (reasonYmmSelectAdapter.checkPosition == -1) {
                ToastUtils.showShort("请选择具体原因")
                return@setOnClickListener
            }
            showCancelDialog()
        }

    }

    // Builds a new list on every call from the current mSelectId; an id that matches none of the
    // three categories yields an empty list. Reason ids restart at "0" in each category, so an id
    // alone does not identify a reason.
    private fun getReasonList(): MutableList<CommonFilterSelectEntity> {
        val reasonList: MutableList<CommonFilterSelectEntity> = ArrayList()
        if (typeSelectAdapter.mSelectId == "shipper") { //货主原因
            reasonList.add(CommonFilterSelectEntity("0", "临时不用车"))
            reasonList.add(CommonFilterSelectEntity("1", "其他平台叫到车了"))
            reasonList.add(CommonFilterSelectEntity("2", "发货下单资料有误/不全"))
            reasonList.add(CommonFilterSelectEntity("3", "特殊要求没有备注"))
            reasonList.add(CommonFilterSelectEntity("4", "货物超高/超长/超宽/超重"))
            reasonList.add(CommonFilterSelectEntity("5", "禁区限行（未和司机沟通）"))
            reasonList.add(CommonFilterSelectEntity("6", "其他"))
        } else if (typeSelectAdapter.mSelectId == "driver") { //司机原因
            reasonList.add(CommonFilterSelectEntity("0", "联系不上司机"))
            reasonList.add(CommonFilterSelectEntity("1", "司机迟到、爽约"))
            reasonList.add(CommonFilterSelectEntity("2", "司机态度差"))
            reasonList.add(CommonFilterSelectEntity("3", "无法帮忙装卸货/无法提供小推车雨布等服务"))
            reasonList.add(CommonFilterSelectEntity("4", "司机车辆被限行(已告知有禁区)"))
            reasonList.add(CommonFilterSelectEntity("5", "司机错抢"))
            reasonList.add(CommonFilterSelectEntity("6", "司机车型不符合要求"))
            reasonList.add(CommonFilterSelectEntity("7", "司机要求加价/线下交易"))
            reasonList.add(CommonFilterSelectEntity("8", "车牌号与订单显示不一致"))
            reasonList.add(CommonFilterSelectEntity("9", "临时无法装货"))
            reasonList.add(CommonFilterSelectEntity("10", "其他"))
        } else if (typeSelectAdapter.mSelectId == "other") { //其他原因
            reasonList.add(CommonFilterSelectEntity("0", "车辆距离装货地太远"))
            reasonList.add(CommonFilterSelectEntity("1", "实际接单车辆无法满足要求"))
            reasonList.add(CommonFilterSelectEntity("2", "额外费用未谈拢"))
            reasonList.add(CommonFilterSelectEntity("3", "其他"))
        }
        return reasonList
    }

    private fun showCancelDialog() {
        // Confirming the dialog is the only path to the network call; the submit button alone
        // never cancels the order.
        val dialog = CommonConfirmDialog.newInstance("", confirmText = "取消订单", content = "确定取消订单？", cancel = false, cancelText = "再想想")
        dialog.show(supportFragmentManager, "posDialog")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                cancelOrder()
            }
        })
    }


    private fun cancelOrder() {
        // The reason is sent as its display name, looked up at checkPosition, together with the
        // category id, not the reason's numeric id.
        CarService.cancelOrder(intent.getStringExtra("id"), reasonYmmSelectAdapter.getItem(reasonYmmSelectAdapter.checkPosition)?.name, typeSelectAdapter.mSelectId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showProgressDialog() = this@ReasonYmmSelectActivity
                override fun onSucceed(res: Any?) {
                    // RESULT_OK is set before finish so the caller that started this screen with
                    // request code 4467 receives it.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })

    }

    companion object {
        /**
         * The safe call means nothing is started when context is null; the order id travels under
         * the "id" extra that cancelOrder reads back.
         */
        fun start(context: Activity?, orderId: String?) {
            val intent = Intent(context, ReasonYmmSelectActivity::class.java)
            intent.putExtra("id", orderId)
            context?.startActivityForResult(intent, 4467)
        }
    }
}
