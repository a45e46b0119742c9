/*
 * Lets the user edit a supplier search filter and hands it back to the screen that opened it.
 * start() packs a SupplierLogSearch into the intent and opens this screen for a result. initView
 * reads that filter into searchEntity and shows it in the fields. Shop and category are picked in
 * child screens, and their results are written into the same entity. The search button copies the
 * typed owed amounts into the entity and returns it with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.SupplierCate
import cn.solsarex.android.saas.sales.entity.SupplierLogSearch
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import kotlinx.android.synthetic.main.activity_supplier_home_filter.*

/**
 * 进货首页筛选
 */
class SupplierHomeFilterActivity: ToolbarActivity() {
    companion object {
        /**
         * The context is cast to Activity, so a non-Activity context throws here; the edited
         * filter comes back to that activity's onActivityResult under REQ_FILTER.
         */
        fun start(context: Context, search: SupplierLogSearch) {
            val intent = Intent(context, SupplierHomeFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, REQ_FILTER)
        }

        private const val REQ_FILTER = 0x1048
    }

    // The filter being edited; it stays null until initView reads the extra, and every ?. write
    // before that is skipped.
    private var searchEntity: SupplierLogSearch? = null

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_home_filter)
        initView()
    }

    /**
     * 初始化
     */
    private fun initView() {
        // This non-null cast throws if the screen was opened without the "intent_search_entity"
        // extra, so launch it through start().
        searchEntity = intent.getSerializableExtra("intent_search_entity") as SupplierLogSearch

        ll_shop.setOnClickListener {
            val intent = Intent(this@SupplierHomeFilterActivity, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", false)
            intent.putExtra("isShowDisableShop", false)
            startActivityForResult(intent, 4117)
        }

        //选择供应商分类
        ll_supplier_category.setOnClickListener {
            val intent = Intent(this@SupplierHomeFilterActivity, SupplierCategoryActivity::class.java)
            startActivityForResult(intent, 4388)
        }

        btn_clear.setOnClickListener {
            // Replaces the whole entity, so shop, category and both amounts go back to a fresh
            // SupplierLogSearch's values before the fields are redrawn.
            searchEntity = SupplierLogSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            // The amounts reach the entity only here, as raw field text, so anything typed is lost
            // if the user leaves without pressing search; an empty field is stored as an empty
            // string.
            searchEntity?.min_owed = et_min_amount.text.toString()
            searchEntity?.max_owed = et_max_amount.text.toString()
            val intent = Intent().also {
                it.putExtra("intent_search_entity", searchEntity)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    /**
     * 更新视图
     */
    private fun updateView() {
        tv_shop.text = searchEntity?.shop_name
        tv_supplier_category.text = searchEntity?.cat_name
        et_min_amount.setText(searchEntity?.min_owed)
        et_max_amount.setText(searchEntity?.max_owed)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Only the shop label is set rather than calling updateView, which would reload the
            // amount fields from the entity and wipe amounts typed but not yet saved.
            4117 -> {
                data ?: return
                val shop = data.getSerializableExtra("shop") as Shop
                searchEntity?.shop_id = shop.shop_id
                searchEntity?.shop_name = shop.name
                tv_shop.text = shop.name
            }
            //选择供应商分类
            4388 -> {
                data ?: return
                val cate = data.getSerializableExtra("supplierCategory") as SupplierCate
                searchEntity?.cat_id = cate.cat_id
                searchEntity?.cat_name = cate.name
                tv_supplier_category.text = cate.name
            }
        }
    }
}
