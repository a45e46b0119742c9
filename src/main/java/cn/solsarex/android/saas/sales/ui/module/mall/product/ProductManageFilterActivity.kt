/*
 * Edits a product-management search filter passed in through the intent and returns the edited
 * entity to the caller as an activity result. start() packs the entity under
 * "intent_search_entity" with request code 4168, and initView() reads it into the search field.
 * The category and attribute rows open child pickers, and onActivityResult() writes their results
 * into that same entity. The empty-stock switch is copied into the entity only when the search
 * button is pressed, and the entity is then returned with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MallProductManageSearchEntity

import kotlinx.android.synthetic.main.activity_product_manage_filter.*

class ProductManageFilterActivity : ToolbarActivity() {

    companion object {

        fun start(activity: Activity, search: MallProductManageSearchEntity) {
            val intent = Intent(activity, ProductManageFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            activity.startActivityForResult(intent, 4168)
        }
    }

    // Declared nullable but set in initView() before any listener can fire, and every read uses
    // safe calls.
    private var search: MallProductManageSearchEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_manage_filter)

        initView()
    }


    private fun initView() {
        setToolbarTitle("筛选")

        // The caller must supply this extra, because a missing one is null and the cast to a
        // non-null type throws.
        search = intent.getSerializableExtra("intent_search_entity") as MallProductManageSearchEntity

        updateView()
        ll_category.setOnClickListener {
            ProductCategorySelectActivity.start(this, 0, search?.category_id)
        }

        ll_attr.setOnClickListener {
            MarketingAttrSelectActivity.start(this, search?.attributes_id,true)
        }
        btn_clear.setOnClickListener {
            // Clearing swaps in a new entity instead of resetting fields, so the category and
            // attribute picked earlier are not returned.
            search=MallProductManageSearchEntity()
           updateView()
        }
        btn_search.setOnClickListener {
               val intent=Intent()
            // The switch is stored as "1" or "0", and updateView() shows it as checked only for
            // "1".
            search?.is_only_show_empty=if(sv_show_empty.isChecked)"1" else "0"
            intent.putExtra("intent_search_entity",search)
            setResult(RESULT_OK,intent)
            finish()
        }
    }

    private fun updateView() {
        tv_category_name.text=search?.category_name
        tv_attr.text=search?.attributes_name
        sv_show_empty.isChecked=search?.let {
            it.is_only_show_empty=="1"
        }?:false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4134: category selection, 4390: attribute selection
        if (requestCode == 4134 && resultCode == RESULT_OK) {
            if (data != null) {
                // A result without these extras sets both fields to null.
                search?.category_id=data.getStringExtra("catId")
                search?.category_name=data.getStringExtra("catName")
                tv_category_name.text=search?.category_name
            }
        }else if(requestCode==4390 &&resultCode== RESULT_OK){
            if(data!=null){
                search?.attributes_id=data.getStringExtra("attrId")
                search?.attributes_name=data.getStringExtra("attrName")
             tv_attr.text=search?.attributes_name
            }
        }
    }

}
