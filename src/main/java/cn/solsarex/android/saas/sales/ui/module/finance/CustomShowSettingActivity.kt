/*
 * Lets the user reorder and show or hide the columns of one of four lists, then saves that layout
 * to the server. The Int extra mType picks a server key path, and both loading and saving use it:
 * onLoad fills the shared list from getCustomSetDetail. Drags and the adapter's toggles change
 * that same list. Save posts the list back through customSetSave under the same key. A null mType
 * takes the else path.
 */
package cn.solsarex.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet
import cn.solsarex.android.saas.sales.entity.CustomSetResult
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.module.settings.ItemTouchCallback
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CustomSetAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

class CustomShowSettingActivity : ListActivity<CustomSetAdapter, CustomSet>() {
    companion object {

        /**
         * Opens the screen for result with request code 4484. A null activity makes the elvis
         * return, so nothing is launched.
         */
        fun start(activity: Activity?, mType: Int) {
            val intent = Intent(activity ?: return, CustomShowSettingActivity::class.java)
            intent.putExtra("mType", mType)
            activity?.startActivityForResult(intent, 4484)
        }
    }

    private var mItemTouchHelper: ItemTouchHelper? = null
    var mType: Int? = null
    override fun onCreateAdapter(): CustomSetAdapter {
        return CustomSetAdapter(list)
    }


    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("设置")
        // The default 0 means a missing extra selects the customList key.
        mType = intent.getIntExtra("mType", 0)
        // The callback gets the same list and adapter, so drag moves reorder the list that save
        // later sends.
        mItemTouchHelper = ItemTouchHelper(ItemTouchCallback(list, adapter))
        mItemTouchHelper?.attachToRecyclerView(findViewById(R.id.recycler_view))
        adapter.mType = mType

        // Lets the adapter start a drag by hand, for example from a handle, through the helper set
        // up just above.
        adapter.setDragListener(object : CustomSetAdapter.DragListener {
            override fun onDrag(holder: RecyclerView.ViewHolder) {
                mItemTouchHelper?.startDrag(holder)
            }
        })

        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            // Only types 1 and 2 need at least one item with is_show "1". If every item is "0", a
            // toast shows and nothing is saved. Type 0 and other types may save with no item
            // shown.
            if (mType == 1 || mType == 2) {
                var anyCheck = false
                for (item in list) {
                    if (item.is_show == "1") {
                        anyCheck = true
                        break
                    }
                }
                if (!anyCheck) {
                    ToastUtils.showShort("至少保留一个设置")
                    return@setOnClickListener
                }
            }
            var result = CustomSetResult()
            // This mapping must match the one in onLoad. Otherwise the settings would be saved
            // under a different key than the one they were loaded from.
            result.cols_type = when (mType) {
                0 -> "app/financialLog/customList"
                1 -> "app/financialLog/customReceiptList"
                2 -> "app/financialLog/customReceiptDetail"
                else -> "app/CustomStore/customDetailOrderList"
            }
            // The list order, after any drags, is the column order sent to the server.
            result.cols_value = list
            FinanceService.customSetSave(result)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("保存成功")
                            // RESULT_OK tells the caller that opened this screen with request 4484
                            // that the layout changed.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }

                    })
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        FinanceService.getCustomSetDetail(
                when (mType) {
                    0 -> "app/financialLog/customList"
                    1 -> "app/financialLog/customReceiptList"
                    2 -> "app/financialLog/customReceiptDetail"
                    else -> "app/CustomStore/customDetailOrderList"
                })
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomSetResult>() {
                    override fun onSucceed(t: CustomSetResult?) {
                        onLoadSuccess(t?.cols_value)
                    }
                })
    }


    override fun onCreateContentResId() = R.layout.activity_custom_show_setting

}
