/*
 * Saves a new category from a name and a note. When the extra "type" is 1 the request goes to
 * CargoManagerService; for any other value it goes to CustomerApi.saveCategory. Success sets
 * RESULT_OK and closes the screen, and the caller can reload its list on that result.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.os.Bundle

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CustomerApi
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import kotlinx.android.synthetic.main.activity_customer_category_add.*

/**
 * Adds a category: a customer category, or with extra "type" 1 a cargo-owner category.
 */
class CustomerCategoryAddActivity : ProgressActivity() {

    override fun onInit(savedInstanceState: Bundle?) {
        // Default 0; only 1 picks the cargo-owner endpoint.
        val type = intent.getIntExtra("type", 0)
        setToolbarTitle(if (type == 1) "新增货主分类" else "新增客户分类")
        tv_save.setOnClickListener {
            val name = et_name.text.toString().trim()
            // The name is trimmed first, so input made only of spaces counts as empty and sends no
            // request.
            if (name.isEmpty()) {
                ToastUtils.showShort("请输入分类名称")
                return@setOnClickListener
            }
            // The note is sent untrimmed and may be empty.
            val note = et_note.text.toString()
            (if (type == 1) CargoManagerService.saveCategory(name, note) else
                HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
                        .saveCategory(name, note).compose(RxHelper.ioMainThread()))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any?>() {
                        // Only success closes the screen; on failure it stays open with the input
                        // kept, so the user can save again. The customer branch builds the API
                        // from Retrofit itself and adds RxHelper.ioMainThread before the shared
                        // transforms.
                        override fun onSucceed(t: Any?) {
                            ToastUtils.show("保存成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
        }
    }

    override fun getContentResId() = R.layout.activity_customer_category_add
}
