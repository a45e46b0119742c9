/*
 * Lets the user choose a goods category filter and returns it to the activity that opened this
 * screen. A caller opens it through start(), which passes the current AdjustGoodListFilterEntity
 * under "searchEntity" and uses request code 4403. Tapping the category row fetches the categories
 * and shows them in a BottomSelectDialog. Picking one writes cat_id and cat_name into
 * searchEntity, and updateView refreshes the label after each change. Confirm sends the entity
 * back with RESULT_OK under the same key, and clear replaces it with a fresh entity.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustGoodListFilterEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.ui.view.dialog.BottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

class AdjustGoodListFilterActivity : ToolbarActivity() {

    /**
     * Replaced in onCreate by the entity from the intent. The dialog changes it in place, and
     * clear replaces it again.
     */
    private var searchEntity = AdjustGoodListFilterEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_good_list_filter)
        setToolbarTitle("筛选")

        // Casting to a non-null type throws if the extra is missing, so callers must go through
        // start() or put a non-null entity under this key.
        searchEntity = intent.getSerializableExtra("searchEntity") as AdjustGoodListFilterEntity

        findViewById<RoundLinearLayout>(R.id.ll_good_category).setOnClickListener {

            // Categories are requested on every tap and are not cached, so each tap shows the
            // current server list.
            getCategoryListNew()
        }

        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener{
            // A new instance resets every field of the filter, not only the category.
            searchEntity = AdjustGoodListFilterEntity()
            updateView()
        }

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener{
            val intent = Intent()
            // Uses the same key that start() writes, so the caller reads the result the same way
            // it passed the input.
            intent.putExtra("searchEntity", searchEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        updateView()
    }

    private fun updateView() {
        val tvGoodCategory = findViewById<TextView>(R.id.tv_good_category)
        tvGoodCategory.text = searchEntity.cat_name
    }

    private fun getCategoryListNew() {
        ProductService.getCategoryListNew(null).compose(ResponseTransformer.transform()).compose(bindUntilDestroy() )
            .subscribe(object : HttpObserver<ListData<ProductCategory>>() {

                override fun onSucceed(t: ListData<ProductCategory>?) {
                    val list: MutableList<ProductCategory> = ArrayList()
                    // This entry has a null id and is placed first, so picking it sets cat_id to
                    // null. For example, a server list [A, B] becomes [全部分类, A, B], and index 0
                    // removes the category filter.
                    list.add(ProductCategory(null, "全部分类"))
                    if (t?.list != null) {
                        list.addAll(t.list!!)
                    }
                    showCategorySelectDialog(list)
                }
            })
    }

    private fun showCategorySelectDialog(accounts: List<ProductCategory>?) {
        val commonFilterList: ArrayList<CommonFilterSelectEntity> = ArrayList()
        if (accounts != null) {
            for (category: ProductCategory in accounts) {
                val item = CommonFilterSelectEntity()
                item.id = category.cat_id
                item.name = category.name
                commonFilterList.add(item)
            }
        }

        // The current cat_id is passed so the dialog can mark the selected entry.
        val dialog = BottomSelectDialog(activity, "选择商品分类", commonFilterList, searchEntity.cat_id)
        dialog.setListener(object: BottomSelectDialog.Listener {
            override fun onSelect(index: Int) {
                // commonFilterList keeps the order of the category list, so the dialog index maps
                // straight back to the category that was shown.
                val select = commonFilterList[index]
                searchEntity.cat_id = select.id
                searchEntity.cat_name = select.name
                updateView()
            }
        })
        dialog.show()
    }

    companion object {
        fun start(activity: Activity?, type: Int, search: AdjustGoodListFilterEntity) {
            val intent = Intent(activity, AdjustGoodListFilterActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("searchEntity", search)
            // If activity is null, nothing is started. Otherwise the result comes back to that
            // activity's onActivityResult with request code 4403.
            activity?.startActivityForResult(intent, 4403)
        }
    }
}
