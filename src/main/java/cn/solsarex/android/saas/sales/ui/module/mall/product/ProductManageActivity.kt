/*
 * Lists store products page by page, with a keyword search, shelf-state tabs and extra filters
 * from a separate filter screen. The three filter values live in state, keyword and searchEntity.
 * Every change to any of them calls refresh(), which goes back through onLoad with the current
 * values. The filter screen returns a new search entity through onActivityResult. Tapping an item
 * opens the edit screen, and tapping a cover opens a full-screen preview.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.entity.MallProductManageSearchEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.MallProductManageAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_product_manage.*

class ProductManageActivity : PullToRefreshActivity<MallProductManageAdapter, MallProductManageEntity>() {
    // Holds the shelf filter sent to the server: null for all, "1" for the rb_up tab and "0" for
    // the rb_down tab.
    private var state: String? = null
    private var keyword: String? = null
    // Handed to the filter screen and replaced wholesale by its result. Its category, attribute
    // and empty-only fields feed every list request.
    private var searchEntity: MallProductManageSearchEntity = MallProductManageSearchEntity()
    override fun onCreateToolbarTitle(): CharSequence? {
        return "商品管理"
    }
    override fun onCreateAdapter(): MallProductManageAdapter {
        return MallProductManageAdapter(list)
    }

    override fun onCreateContentResId():Int {
        return R.layout.activity_product_manage
    }

    override fun onInit(savedInstanceState: Bundle?) {
        tv_filter.visibility= View.VISIBLE
        tv_filter.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                //筛选
                ProductManageFilterActivity.start(this@ProductManageActivity,searchEntity)
            }

        })
        et_search.hint = "搜索商品关键词"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                refresh()
            }
        })
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            if(checkedId == R.id.rb_all){
                state = null
            }else if(checkedId == R.id.rb_up){
                state = "1"
            }else if(checkedId == R.id.rb_down){
                state = "0"
            }
            refresh()
        }
        rl_batch.setOnClickListener {
            //批量操作
            ProductBatchOperationActivity.start(this@ProductManageActivity)
        }
        // Registers cover taps so that they reach onItemChildClick.
        adapter.addChildClickViewIds(R.id.ivCover)
    }

    override fun onLoad(isLoadMore: Boolean) {
       // The base list computes this start offset from whether the call is a refresh or a
       // load-more. Each page requests 15 items.
       val start: Int = listData.getPageStart(isLoadMore)
        StoreService.getStoreProductList(start,15,keyword,searchEntity.category_id,searchEntity.attributes_id,state,null,null,searchEntity.is_only_show_empty)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object: HttpObserver<ListData<MallProductManageEntity>?>() {
                override fun onSucceed(t: ListData<MallProductManageEntity>?) {
                    if(t!=null){
                        // Stamps the response with the offset it was requested with before handing
                        // it to the base list.
                        t.setStart(start)
                        onLoadSuccess(t)
                        tv_total_number.text = "共"+t.totalCount+"个商品"
                    }
                }

                override fun showPageView(): IPageView = pageView
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The cast allows null, in which case all four ids passed to the edit screen are null.
        val item = adapter.getItem(position) as MallProductManageEntity?
        ProductEditActivity.start(this,item?.product_id,item?.store_product_id,item?.owner_id,item?.product_type)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if(view.id==R.id.ivCover) {
            val selectList: ArrayList<LocalMedia> = ArrayList()
            val choose = LocalMedia()
            // Builds a one-item media list from the row's cover URL and opens the preview at index
            // 0.
            choose.path = this.list[position].product_image_url

            selectList.add(choose)
            PictureSelector.create(this as AppCompatActivity).openPreview()
                .setImageEngine(GlideEngine.createGlideEngine())
                .startActivityPreview(0,false,selectList)

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the filter screen that carries data replaces the search
        // entity and reloads. Cancelling keeps the previous filters.
        if (requestCode == 0x1048 && resultCode == RESULT_OK && data != null) {
            //筛选
            val searchEntity =
                data.getSerializableExtra("intent_search_entity") as MallProductManageSearchEntity

                this.searchEntity = searchEntity
                refresh()
        }
    }
}
