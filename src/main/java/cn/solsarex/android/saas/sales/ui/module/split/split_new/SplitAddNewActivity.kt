/*
 * Runs the split order screen of SplitDetailNewActivity as a create form. It is started with
 * isModify true and an mType. mType 1 is a normal split, and any other value is an agent split
 * that changes both the title and the save call. getSplitDetail is overridden so nothing is
 * fetched. It fills the form from a copied order or an empty one, clearing ids so the saved order
 * is separate from the copied one. After the presenter saves, it calls returnSaveSplitResult,
 * which opens the detail screen for the new id and closes this form.
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.ui.module.split.split_new.goods.GoodsListOutActivity

/**
 * 新增拆卸单: the split order screen in its editing state, started empty (or from a copied order
 * whose ids are cleared). Originals are picked on GoodsListOutActivity (4147), children as in
 * modify mode; saving creates the order through SplitAddNewPresenter and opens its detail.
 */
class SplitAddNewActivity : SplitDetailNewActivity() {

    companion object {
        /** 手动新增拆卸单 (type 1). */
        fun start(context: Context) {
            // Type 1 is the normal split. startForCopy passes the copied order's type through.
            context.startActivity(newIntent(context, 1))
        }

        fun startForCopy(context: Context, mType: Int, detail: SplitOrderDetail?) {
            context.startActivity(newIntent(context, mType).putExtra("copy", detail))
        }

        private fun newIntent(context: Context, mType: Int): Intent {
            val intent = Intent(context, SplitAddNewActivity::class.java)
            intent.putExtra("mType", mType)
            // isModify true makes the inherited screen open in its editing state.
            intent.putExtra("isModify", true)
            return intent
        }
    }

    private lateinit var splitAddNewPresenter: SplitAddNewPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splitAddNewPresenter = SplitAddNewPresenter(this)
        // Every mType other than 1 is treated as an agent split.
        findViewById<TextView>(R.id.tv_title).text = if (mType == 1) "新增拆卸单" else "新增代卖拆卸单"
        findViewById<View>(R.id.tv_parent_product_add_label).setOnClickListener { pickOriginals() }
        findViewById<View>(R.id.rl_empty_view).setOnClickListener { pickOriginals() }
        findViewById<View>(R.id.rl_date).setOnClickListener(SplitAddNewDateClickListener(this))
        findViewById<View>(R.id.tv_save).setOnClickListener {
            // Nothing is sent unless checkData passes. mType 1 saves a normal split and every
            // other type goes through addAgentSplit.
            if (checkData()) {
                if (mType == 1) {
                    splitAddNewPresenter.saveSplitAddOrder(true, createParams())
                } else {
                    splitAddNewPresenter.addAgentSplit(true, createParams())
                }
            }
        }
    }

    /**
     * Nothing to load: the form is filled from the copied order, or from an empty new-batch order.
     */
    override fun getSplitDetail() {
        // A copied order takes priority. Otherwise an empty order is built with is_new_batch set
        // to "1" for type 1 and null for the others.
        val detail = intent.getSerializableExtra("copy") as? SplitOrderDetail ?: SplitOrderDetail().apply {
            is_new_batch = if (mType == 1) "1" else null
        }
        // The order id, batch number and line ids are cleared so none of the copied order's
        // identity goes out with the new one.
        detail.assemble_id = null
        detail.batch_number = null
        detail.original_products?.forEach { it.id = null }
        detail.derive_products?.forEach { it.id = null }
        returnSplitDetailData(detail)
        findViewById<View>(R.id.tv_product_add_child).visibility = View.VISIBLE
    }

    private fun pickOriginals() {
        // Passes the current originals and warehouse so the picker opens on the existing choice.
        GoodsListOutActivity.start(this, mType, outList, warehouseOutId, warehouseOutName)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The originals' warehouse is the order's; all originals come from the first one's.
        if (requestCode == 4147 && resultCode == Activity.RESULT_OK) {
            // Reads the originals' list after the picker returns. An empty list sets both the
            // warehouse id and name to null.
            warehouseOutId = outList.firstOrNull()?.warehouse_id
            warehouseOutName = outList.firstOrNull()?.warehouse_name
        }
    }

    fun returnSaveSplitResult(isCreate: Boolean, splitId: String?) {
        ToastUtils.show(if (isCreate) "新增成功" else "保存成功")
        // Opens the new order's detail and finishes, so Back does not return to the filled form.
        SplitDetailNewActivity.start(this, mType, splitId)
        finish()
    }

    fun returnUploadImageData(isSuccess: Boolean, position: Int, data: Map<String, String>?) {
        // When no note dialog is open, the upload result is dropped.
        noteInputDialog?.returnUploadImageData(isSuccess, position, data)
    }
}
