/*
 * Form screen for adding or editing one customer price level with a name, description and
 * display-order value. If the launch intent carries a StorePriceLevelEntity under "detail", the
 * screen is in edit mode: its id is kept and its fields prefill the form, and the title is chosen
 * from the same check. Save requires a non-blank name, sends id, name, description and order text
 * to StoreService.savePriceLevel, and finishes after a toast on success.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog

import kotlinx.android.synthetic.main.activity_store_price_level_detail.*

class StorePriceLevelDetailActivity : ToolbarActivity() {
    // Single limit shared by the description length filter and the counter text, so changing it
    // keeps both in step.
    var maxForDesc = 200
    // Stays null when no detail extra is passed; otherwise it holds the edited entity's id and is
    // sent with save.
    var id: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_price_level_detail)
        // Runs before the fields are prefilled, so the length filters also trim the loaded text
        // and the description watcher updates the counter for it.
        initView()

        if (intent.getSerializableExtra("detail") != null) {
            val detail = intent.getSerializableExtra("detail") as StorePriceLevelEntity
            id=detail.id
            et_name.setText(detail.name)
            et_desc.setText(detail.description)
            et_display_order.setText(detail.sort)
        }
    }

    fun initToolBarView() {
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        (toolbar.findViewById<TextView>(R.id.tvTitle) as TextView).let {
            // Same null check on the "detail" extra as onCreate, so the title and the prefilled
            // form always agree on add versus edit mode.
            it.text = if (intent.getSerializableExtra("detail") == null) "添加客户类型/等级" else "编辑客户类型/等级"
            it.maxWidth = Int.MAX_VALUE
        }
        (toolbar.findViewById<ImageView>(R.id.navButton) as ImageView).let {
            it.setImageResource(R.mipmap.ic_back_black)
            it.setOnClickListener { finish() }
        }
        setToolbarContainer(toolbar, false)
    }

    fun initView() {
        initToolBarView()
        // Names are capped at 6 characters, both when typed and when set from a loaded entity.
        et_name.filters = arrayOf(InputFilter.LengthFilter(6))
        et_desc.filters = arrayOf(InputFilter.LengthFilter(maxForDesc))
        et_desc.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                // Shows the current length against the cap, e.g. 35 characters gives "35/200".
                tv_desc_num.text="${s.toString().length}/$maxForDesc"
            }

        })

        tv_display_order.setOnClickListener {
            // Information-only dialog explaining how the order value sorts the list; its only
            // button just dismisses it.
            CommonConfirmDialog.newInstance("序号说明","序号值越大，列表位置越靠前；序号相同的，按创建时间倒序。", false, confirmText = "我知道了")
                    .apply {
                        setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                            override fun onConfirm() {
                                dismiss()
                            }
                        })
                    }.show(supportFragmentManager, "displayOrderDialog")
        }

        tv_save.setOnClickListener {
            et_name.text.toString().run {
                // A name of only spaces counts as empty; the labelled return leaves the click
                // handler so save is skipped.
                if (trim().isEmpty()) {
                    ToastUtils.show("请输入名称")
                    return@setOnClickListener
                }
            }

            // Description and display order are not checked and are sent exactly as typed,
            // including empty text.
            save()
        }
    }

    fun save() {
        StoreService.savePriceLevel(
                id,
                et_name.text.toString(),
                et_desc.text.toString(),
                et_display_order.text.toString()
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(data: Any) {
                        ToastUtils.show("保存成功")
                        finish()
                    }

                    override fun showProgressDialog(): Context =this@StorePriceLevelDetailActivity
                })
    }
    companion object {
        /**
         * Leaving detail null opens the add form, because getSerializableExtra then returns null
         * in onCreate and initToolBarView.
         */
        fun start(context: Context, detail: StorePriceLevelEntity? = null) {
            context.startActivity(Intent(context, StorePriceLevelDetailActivity::class.java).apply {
                putExtra("detail", detail)
            })
        }
    }
}
