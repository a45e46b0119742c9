/*
 * Filter screen for the store product list. It is started for a result with a search entity, and
 * the user can pick a category or reset the filter. On save it returns the edited entity under
 * Result_searchEntity. searchEntity is the one piece of state shared by the click handlers,
 * updateView and onActivityResult. The back button finishes without setting a result.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreProductManageSearchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class StoreProductManageFilterActivity : ToolbarActivity() {

    var searchEntity: StoreProductManageSearchEntity = StoreProductManageSearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_product_manage_filter)
        // A missing extra yields a fresh empty entity, so searchEntity is never null afterwards.
        searchEntity = intent.getSerializableExtra("searchEntity") as StoreProductManageSearchEntity? ?: StoreProductManageSearchEntity()
        initView()
    }

    private fun initToolbar() {
        val mToolbarView = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        val btnBack = mToolbarView.findViewById<View>(R.id.btn_back) as ImageView
        btnBack.setOnClickListener { finish() }
        (mToolbarView.findViewById<View>(R.id.tv_middle) as TextView).text = "筛选"
        setToolbarContainer(mToolbarView)
    }

    fun initView() {
        initToolbar()
        // The current cat_id is passed to the picker, and the picker's answer is handled in
        // onActivityResult.
        findViewById<LinearLayout>(R.id.ll_cat).setOnClickListener { StoreProductCategorySelectActivity.star(this, searchEntity.cat_id) }
        findViewById<RoundTextView>(R.id.tv_reset).setOnClickListener {
            // Reset swaps in a whole new entity, and only the screen changes until save is
            // pressed.
            searchEntity = StoreProductManageSearchEntity()
            updateView()
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            val intent = Intent()
            intent.putExtra(Result_searchEntity, searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    private fun updateView() {
        // The label depends on cat_id rather than the name, so a name without an id still shows
        // blank.
        if (searchEntity.cat_id.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_cat).text = ""
        } else {
            findViewById<TextView>(R.id.tv_cat).text = searchEntity.cat_name
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4614 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A missing name becomes an empty string, but the id extra is required:
                    // without data or Result_SelectedId the !! throws.
                    searchEntity.cat_name = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedName) ?: ""
                    searchEntity.cat_id = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedId)!!
                    findViewById<TextView>(R.id.tv_cat).text = searchEntity.cat_name
                }
            }
        }
    }

    companion object {
        const val REQUEST_CODE = 4643
        var Result_searchEntity = "searchEntity"
        /**
         * Opens the screen with REQUEST_CODE. The caller reads the saved entity under
         * Result_searchEntity when resultCode is RESULT_OK.
         */
        fun star(context: Activity, searchEntity: StoreProductManageSearchEntity?) {
            val intent = Intent(context, StoreProductManageFilterActivity::class.java)
            intent.putExtra("searchEntity", searchEntity)
            context.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
