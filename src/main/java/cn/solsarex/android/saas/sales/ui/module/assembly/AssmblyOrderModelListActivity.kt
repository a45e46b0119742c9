/*
 * Shows the saved templates as a list and lets the user either pick one, which goes back to the
 * calling screen as an activity result, or switch to a manage mode to rename or delete templates
 * through OrderNewService. The visibility of rl_confirm is the mode state: visible means manage
 * mode and gone means pick mode. The back arrow, the toolbar action and tv_confirm all read and
 * flip it, together with adapter.edit and the toolbar texts. The list is loaded once in onCreate,
 * and renames and deletions change the adapter's list in place from the service callbacks.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.ui.view.dialog.InputModelNameDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.BarUtils

class AssmblyOrderModelListActivity: BaseActivity(){

    /**
     * Used by the list, every click handler and the load callback; its edit flag is kept in step
     * with the visibility of rl_confirm.
     */
    val adapter = AssmblyOrderModelAdapter()
    /**
     * Replaced in onCreate by the selectedId extra, which is null when the extra is absent, and
     * then no row is flagged as selected.
     */
    private var selectedId:String? = "-1"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assmbly_order_list)
        // Sizes the spacer view to the status bar height so the toolbar content sits below the
        // status bar.
        val layoutParams = findViewById<View>(R.id.view_sub).layoutParams as? LinearLayout.LayoutParams
        layoutParams?.height = BarUtils.getStatusBarHeight()
        findViewById<View>(R.id.view_sub).layoutParams = layoutParams
        findViewById<TextView>(R.id.toolbar_title).text = "选择模板"
        findViewById<TextView>(R.id.toolbar_more).text = "管理"
        findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            // In manage mode the back arrow only leaves manage mode; the screen closes only when
            // it is pressed in pick mode.
            if (findViewById<RelativeLayout>(R.id.rl_confirm).visibility == View.VISIBLE) {
                adapter.edit = false
                adapter.notifyDataSetChanged()
                findViewById<RelativeLayout>(R.id.rl_confirm).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title).text = "选择模板"
                findViewById<TextView>(R.id.toolbar_more).text = "管理"
            } else {
                finish()
            }
        }
        selectedId = intent.getStringExtra("selectedId")

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // Runs the toolbar action's handler, so this button switches mode exactly as the
            // toolbar action does.
            findViewById<TextView>(R.id.toolbar_more).callOnClick()
        }

        findViewById<TextView>(R.id.toolbar_more).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.rl_confirm).visibility == View.VISIBLE) {
                adapter.edit = false
                adapter.notifyDataSetChanged()
                findViewById<RelativeLayout>(R.id.rl_confirm).visibility = View.GONE
                findViewById<TextView>(R.id.toolbar_title).text = "选择模板"
                findViewById<TextView>(R.id.toolbar_more).text = "管理"
            } else {
                adapter.edit = true
                adapter.notifyDataSetChanged()
                findViewById<RelativeLayout>(R.id.rl_confirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.toolbar_title).text = "管理模板"
                findViewById<TextView>(R.id.toolbar_more).text = "取消"
            }
        }
        findViewById<RecyclerView>(R.id.rv_data).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_data).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val assmblyOrderModel = adapter.data[position] as AssmblyOrderModel
            // Row taps do nothing in manage mode; only the edit and delete icons react there.
            if (findViewById<RelativeLayout>(R.id.rl_confirm).visibility == View.GONE) {
                // A row whose template_id is "-1" closes the screen without setting a result, so
                // the caller receives RESULT_CANCELED and no template.
                if (assmblyOrderModel.template_id != "-1") {
                    MaterialDialog.Builder(this)
                        .title("提示")
                        .content("选择模板之后,之前的操作将被覆盖,是否继续选择？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive { _, _ ->
                            this@AssmblyOrderModelListActivity.adapter.data.forEach {
                                // Every flag is cleared first so that only the tapped row ends up
                                // selected.
                                it.isSelected = false
                            }
                            assmblyOrderModel.isSelected = true
                            this@AssmblyOrderModelListActivity.adapter.notifyDataSetChanged()
                            val intent = Intent()
                            // The caller must read the extra with the same key, the model class's
                            // simple name, and putExtra with an object needs the model to be
                            // Parcelable or Serializable.
                            intent.putExtra(AssmblyOrderModel::class.java.simpleName, assmblyOrderModel)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        .show()
                } else {
                    finish()
                }
            }
        }

        adapter.addChildClickViewIds(R.id.iv_edit, R.id.iv_delete)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val assmblyOrderModel =  adapter.data[position] as AssmblyOrderModel
            if (view.id == R.id.iv_edit) {
                val inputModelNameDialog = InputModelNameDialog()
                inputModelNameDialog.title = "编辑模板"
                inputModelNameDialog.contentText = assmblyOrderModel.template_name
                inputModelNameDialog.onClickConfirm = {input ->
                    if (input.isNullOrEmpty()) {
                        // Empty input only shows a toast and leaves the dialog open, so the user
                        // can enter a name again.
                        ToastUtils.show("请输入模板名称")
                    } else {
                        OrderNewService
                            .templateSave("2","$input",assmblyOrderModel.template_id)
                            .observe(this,false) {
                                // The local name changes only in the service callback, and the
                                // dialog is dismissed there, so it stays open until the call
                                // returns.
                                assmblyOrderModel.template_name = "$input"
                                adapter.notifyDataSetChanged()
                                inputModelNameDialog.dismiss()
                            }
                    }
                }
                inputModelNameDialog.show(this@AssmblyOrderModelListActivity.supportFragmentManager, "InputModelNameDialog")
            } else if (R.id.iv_delete == view.id) {
                MaterialDialog.Builder(this)
                    .title("提示")
                    .content("确定删除该模板？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { _, _ ->
                        OrderNewService
                            .templateSave("1",assmblyOrderModel.template_name,assmblyOrderModel.template_id)
                            .observe(this,false) {
                                // The row is removed from the adapter's list only in the callback,
                                // after the confirm dialog has already closed.
                                adapter.data.remove(assmblyOrderModel)
                                adapter.notifyDataSetChanged()
                            }
                    }
                    .show()
            }
        }

        OrderNewService
            .getTemplateList(0, Int.MAX_VALUE)
            .observe(this,false) {
                    it?.data?.apply {
                        forEach {
                            // Marks the caller's current template, for example template_id "7"
                            // when the selectedId extra was "7", before the list replaces the
                            // adapter's data; a null data field leaves the list empty.
                            it.isSelected = it.template_id == selectedId
                        }
                        adapter.setNewData(this)
                    }
            }
    }
}
