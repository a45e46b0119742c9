/*
 * Lets the user pick one reason for cancelling an order and then cancels it. onLoad turns the
 * server's reason groups into a flat list of group headers, each followed by its sub-reasons. The
 * adapter's checkPosition holds the single chosen row, with -1 meaning none. Submitting requires a
 * choice and then a confirm dialog. Only after the confirm does cancelOrder send the chosen
 * reason's name and return RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ReasonSelectListEntity
import cn.solsarex.android.saas.sales.entity.ReasonSelectMultiEntity
import cn.solsarex.android.saas.sales.service.CarService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.ReasonSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_reason_select.*

/**
 * @description 选择取消原因
 */
class ReasonSelectActivity : ListActivity<ReasonSelectAdapter, ReasonSelectMultiEntity>() {
    override fun onCreateContentResId(): Int {
        return R.layout.activity_reason_select
    }

    override fun onCreateAdapter(): ReasonSelectAdapter {
        return ReasonSelectAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择取消原因")
        tv_submit.setOnClickListener {
            // -1 means no sub-reason has been tapped yet, so the user gets a toast and no dialog
            // appears.
            if ((adapter as ReasonSelectAdapter).checkPosition == -1) {
                ToastUtils.show("请选择取消原因")
                return@setOnClickListener
            }
            showCancelDialog()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        CarService.getCancelReasonList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ReasonSelectListEntity>>() {
                override fun onSucceed(t: ListData<ReasonSelectListEntity>?) {
                    // 将原因列表转换为分组标题加子原因的列表
                    val dataList = arrayListOf<ReasonSelectMultiEntity>()
                    // Flattens the groups in server order. Example: groups A with [a1, a2] and B
                    // with [b1] become A, a1, a2, B, b1. The first group always adds its name
                    // entry and sub-reasons directly.
                    t?.list?.apply {
                        for (i in indices) {
                            if (dataList.isEmpty()) {
                                dataList.add(ReasonSelectMultiEntity(this[i].name))
                                this[i].sub_reason?.forEach {
                                    dataList.add(ReasonSelectMultiEntity(it))
                                }
                            } else {
                                // When entry 0 is a header, the first pass of this loop always
                                // breaks. It compares the name of the last entry added with the
                                // current group name. If they match, only the sub-reasons are
                                // appended; otherwise a new name entry comes before them.
                                for (j in dataList.indices) {
                                    if (dataList[j].isHeader) {
                                        if ((dataList[dataList.lastIndex].item?.name)
                                                .equals(this[i].name)
                                        ) {
                                            this[i].sub_reason?.forEach {
                                                dataList.add(ReasonSelectMultiEntity(it))
                                            }
                                            break
                                        } else {
                                            dataList.add(ReasonSelectMultiEntity(this[i].name))
                                            this[i].sub_reason?.forEach {
                                                dataList.add(ReasonSelectMultiEntity(it))
                                            }
                                            break
                                        }
                                    } else {
                                        if ((dataList[j].item?.name).equals(this[i].name)) {
                                            this[i].sub_reason?.forEach {
                                                dataList.add(ReasonSelectMultiEntity(it))
                                            }
                                            continue
                                        }
                                    }
                                    // Reached only when entry j is neither a header nor a name
                                    // match. It adds the group once and leaves the loop.
                                    dataList.add(ReasonSelectMultiEntity(this[i].name))
                                    this[i].sub_reason?.forEach {
                                        dataList.add(ReasonSelectMultiEntity(it))
                                    }
                                    break
                                }
                            }
                        }
                    }
                    // An empty or null response still calls onLoadSuccess, with an empty list.
                    onLoadSuccess(dataList)
                }

                override fun showProgressDialog(): Context {
                    return this@ReasonSelectActivity
                }
            })
    }

    // Header rows ignore taps. Unlike the parent's default, super is not called here.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as ReasonSelectMultiEntity
        if (!item.isHeader) {
            (adapter as ReasonSelectAdapter).checkPosition = position
            // The whole list is redrawn, not just one row, so both the old and the new checked
            // rows update.
            adapter.notifyDataSetChanged()
        }
    }

    private fun showCancelDialog() {
        // The dialog's confirm button triggers the cancellation. The other button just closes it,
        // and the order is left as it was.
        CommonConfirmDialog.newInstance("", "确定取消订单？", false, 0, "取消订单", null, "再想想", false, null).run {
            show(supportFragmentManager, "posDialog")
            setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    cancelOrder()
                }
            })
        }
    }

    private fun cancelOrder() {
        val id = intent.getStringExtra("id")
        // checkPosition is never -1 here, because tv_submit checks it before showing the dialog.
        val item = adapter.getItem(adapter.checkPosition)
        // The chosen sub-reason's name is sent as the cancel reason for the "id" extra.
        CarService.cancelOrder(id, item?.item?.name)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    // The caller sees RESULT_OK only after the server accepts the cancellation.
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return this@ReasonSelectActivity
                }

            })
    }

    companion object {
        /**
         * 启动含返回值的Activity
         */
        fun start(context: Activity?, id: String?) {
            val intent = Intent(context, ReasonSelectActivity::class.java)
            intent.putExtra("id", id)
            // 4467 is the request code the caller must match to learn that the order was
            // cancelled.
            context?.startActivityForResult(intent, 4467)
        }
    }
}
