/*
 * Screen where the user picks plastic boxes and their counts, then returns the selection to the
 * caller. plasticBoxMap, keyed by metarial_id, is the single selection state. It is filled from
 * the incoming intent, shared with the adapter, edited by item clicks and delete buttons, and sent
 * back as the result on confirm. Each page loaded from PlasticBoxService gets ids copied from
 * matching selected entries before it goes to the pull-to-refresh base. Confirm returns RESULT_OK
 * only when GoodUtil.isBeyond accepts the deposit total.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.service.PlasticBoxService
import cn.solsarex.android.saas.sales.ui.widget.PlasticBoxAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class PlasticBoxListActivity : PullToRefreshActivity<PlasticBoxAdapter, PlasticBox>() {

    /**
     * The adapter holds this same map instance, so changes made here show once
     * notifyDataSetChanged runs.
     */
    var plasticBoxMap = HashMap<String, PlasticBox>()


    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择胶筐")
        // A missing or empty extra leaves the selection empty. Otherwise earlier choices are
        // restored before the adapter receives its check states.
        val plasticBoxMapStr = intent.getSerializableExtra(Constant.INTENT_PLASTIC_BOX) as HashMap<String, PlasticBox>?
        if (plasticBoxMapStr != null && plasticBoxMapStr.size > 0) {

        plasticBoxMap.putAll(plasticBoxMapStr)
        }
        adapter.addChildClickViewIds(R.id.btn_delete)
        adapter.setCheckStates(plasticBoxMap)

        findViewById<TextView>(R.id.confirm).setOnClickListener {
            // With nothing selected the button does nothing: no result is set and the screen stays
            // open.
            if (plasticBoxMap.size > 0) {
                // Deposit total over the chosen boxes, e.g. 3 boxes at 10 plus 2 at 5 give 40.
                val total = plasticBoxMap.values.sumByDouble { NumberUtils.toDouble(it.count) * NumberUtils.toDouble(it.deposit) }
                // The whole map goes back under INTENT_PLASTIC_BOX only when GoodUtil.isBeyond
                // accepts total. Otherwise a toast is shown and the screen stays open.
                if (GoodUtil.isBeyond(total)) {
                    val intent = Intent()
                    intent.putExtra(Constant.INTENT_PLASTIC_BOX, plasticBoxMap)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    ToastUtils.show("已超出数值范围！")
                }
            }
        }

    }

    override fun onCreateAdapter(): PlasticBoxAdapter {
        return PlasticBoxAdapter(list, plasticBoxMap)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Requests pages of 15. start comes from listData and is written back onto the response
        // before onLoadSuccess.
        val start = listData.getPageStart(isLoadMore)
        PlasticBoxService.list(start, 15, 0)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(t: ListData<PlasticBox>?) {
                        t?.start = start
                        // Each loaded box whose metarial_id matches a selected key takes the id of
                        // that selected entry.
                        t?.list?.forEach { plasticBox ->
                            plasticBoxMap.forEach {
                                if (it.key == plasticBox.metarial_id) {
                                    plasticBox.id = it.value.id
                                    return@forEach
                                }
                            }
                        }
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return this@PlasticBoxListActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        CustomKeyboardUtils.showDialogForBoxReturn(this, item, object : CustomKeyboardUtils.OnBoxKeyClickListener {
            override fun onOkClick(count: String) {
                // The entered count is written onto the list item itself. That item then replaces
                // any earlier entry with the same metarial_id in the selection.
                item.count = count
                plasticBoxMap[item.metarial_id] = item
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        when (view.id) {
            R.id.btn_delete -> {
                // Only the selection entry is removed; the row stays in the list and is redrawn.
                val data = adapter.data[position] as PlasticBox
                plasticBoxMap.remove(data.metarial_id)
                adapter.notifyDataSetChanged()
            }
        }

    }

    override fun getContentResId(): Int {
        return R.layout.activity_plastic_box_list
    }
}
