/*
 * Lets the user create a product category from a name and a description, and closes with RESULT_OK
 * once the server accepts it.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.content.Context
import android.os.Bundle
import android.text.InputFilter

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpaceInputFilter

import kotlinx.android.synthetic.main.activity_category_add.*

/**
 * 新增商品分类
 */
class CategoryAddActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_category_add)

        // The name passes through emoji and space filters; the description is capped at 100
        // characters and is also emoji-filtered.
        et_name.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_desc.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        btn_save.setOnClickListener { requestAddCategory() }
    }

    override fun getToolbarTitle(): CharSequence {
        return "新增商品分类"
    }

    private fun requestAddCategory() {
        // Stops when StringUtils.isBlank reports the name blank, passing the prompt it shows; an
        // empty description is still sent as an empty string.
        if (StringUtils.isBlank(et_name, "请输入分类名称")) return
        val params = hashMapOf<String, String>()

        params["name"] = et_name.text.toString()
        params["description"] = et_desc.text.toString()

        ProductService.addCategory(params)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context = activity

                // The result carries no Intent, so callers learn only that the add succeeded.
                override fun onSucceed(result: Any?) {
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }
}
