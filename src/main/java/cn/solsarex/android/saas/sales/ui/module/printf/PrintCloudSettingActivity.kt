/*
 * Shows a paged list of cloud printers fetched from PrintService, with row actions to delete
 * (after a confirm dialog), assign employees, edit and send a test print. onLoad requests a page,
 * stamps it with its start offset and hands it to the inherited onLoadSuccess; API errors switch
 * between the list and a permission prompt. Several paths call setResult(RESULT_OK), so the
 * launching screen learns that something may have changed.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PrintCloudSettingEntity
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.widget.PrintCloudSettingAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.rxjava3.core.Flowable

class PrintCloudSettingActivity : ListActivity<PrintCloudSettingAdapter, PrintCloudSettingEntity>() {

    override fun onCreateAdapter(): PrintCloudSettingAdapter {
        // The adapter is built on the list inherited from ListActivity, which is the list that
        // loaded pages fill.
        return PrintCloudSettingAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("云打印设置")
        // BaseQuickAdapter only routes clicks on registered child view IDs to onItemChildClick, so
        // any new row button must be added here too.
        adapter.addChildClickViewIds(R.id.tv_delete, R.id.tv_assignment, R.id.tv_update, R.id.tv_print_test)
        findViewById<RoundRelativeLayout>(R.id.tv_add).setOnClickListener {
            PrinterCloudAddActivity.start(this)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // listData picks the offset from isLoadMore: a continuation for load-more, or a fresh
        // start for a reload.
        val start = listData.getPageStart(isLoadMore)
        // Pages are requested 15 rows at a time.
        PrintService.getPrintCloudList(start, 15)
            .compose(ResponseTransformer.transform())
            .flatMap { listData ->
                listData.start = start
                // The response is stamped with the offset it was requested with before it reaches
                // onLoadSuccess.
                Flowable.just(listData)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<PrintCloudSettingEntity>>() {
                override fun onSucceed(t: ListData<PrintCloudSettingEntity>?) {
                    t?.let {
                        onLoadSuccess(it)
                    }
                    // The empty view is set on every success, even when the body is null and
                    // onLoadSuccess was skipped.
                    adapter.setEmptyView(getEmptyView())
                }

                override fun showPageView(): IPageView? {
                    return pageView
                }

                override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: ListData<PrintCloudSettingEntity>?) {
                    super.onApiException(context, code, errMsg, t)
                    // Code 104 shows the permission prompt in place of the list
                    if (code == 104) {
                        // The views are swapped only when the prompt is hidden, so a repeated 104
                        // leaves the layout as it is.
                        if (findViewById<View>(R.id.ll_permission_prompt_view).visibility == View.GONE) {
                            findViewById<View>(R.id.ll_permission_prompt_view).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
                        }
                    } else {
                        // Any other error code brings the list back if the prompt had hidden it,
                        // and otherwise changes nothing.
                        if (findViewById<RecyclerView>(R.id.recycler_view).visibility == View.GONE) {
                            findViewById<View>(R.id.ll_permission_prompt_view).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                        }
                    }
                }
            })
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        super.onItemClick(adapter, view, position)
        // The cast assumes every adapter item is a PrintCloudSettingEntity, which holds because
        // the adapter is built on that list type.
        val entity = adapter.getItem(position) as PrintCloudSettingEntity
        PrinterCloudAddActivity.start(this, entity)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val item = adapter.getItem(position) as PrintCloudSettingEntity
        when (view.id) {
            R.id.tv_delete -> showDeleteDialog(item.id)
            R.id.tv_assignment -> {
                // RESULT_OK is set as soon as the assign screen opens, whether or not an
                // assignment is then saved.
                setResult(Activity.RESULT_OK)
                PrintCloudAssignEmployeeActivity.start(this, item.shop_id, item.id)
            }
            R.id.tv_update -> {
                PrinterCloudAddActivity.start(this, item)
            }
            R.id.tv_print_test -> {
                printCloudDemo(item.id)
            }
        }
    }

    private fun showDeleteDialog(id: String?) {
        // Deletion starts only from onConfirm; dismissing the dialog any other way deletes
        // nothing.
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该云打印机吗？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                deletePrintCloud(id)
                // The dialog is dismissed right after the request is started, not after it
                // finishes.
                dialog.dismiss()
            }
        })
    }

    private fun deletePrintCloud(id: String?) {
        PrintService.deletePrintCloud(id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showProgressDialog(): Context {
                    return this@PrintCloudSettingActivity
                }

                override fun onSucceed(t: Any?) {
                    // After a delete the caller gets RESULT_OK, and onLoad(false) reloads from the
                    // first page so the removed row disappears.
                    setResult(RESULT_OK)
                    onLoad(false)
                }

            })
    }

    private fun printCloudDemo(id: String?) {
        PrintService.printCloudDemo(id)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showProgressDialog(): Context {
                    return this@PrintCloudSettingActivity
                }

                // Success needs no handling here; only HttpObserver's own behaviour runs.
                override fun onSucceed(t: Any?) {
                }
            })
    }

    private fun getEmptyView(): View {
        // A new empty view is inflated on every successful load, with no parent.
        val v = View.inflate(this, R.layout.layout_common_empty_view, null)

        val ivEmpty = v.findViewById<ImageView>(R.id.iv_empty)
        val tvEmpty = v.findViewById<TextView>(R.id.tv_empty)

        ivEmpty.setImageResource(R.mipmap.ic_printer_cloud_empty_flag)
        tvEmpty.text = "请先添加云打印机"
        return v
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_print_cloud_setting
    }

    companion object {
        private const val REQUEST_CODE = 4498

        /**
         * Because it uses startActivityForResult, this screen can report back through setResult; a
         * null context starts nothing.
         */
        fun start(context: Activity?) {
            val starter = Intent(context, PrintCloudSettingActivity::class.java)
            context?.startActivityForResult(starter, REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result for REQUEST_CODE, the code this class's own start method uses, is passed
        // upward as RESULT_OK. Results with other request codes are not forwarded here.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
            }
        }
    }
}
