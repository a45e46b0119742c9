/*
 * Lets the user pick a store product category from a searchable, pull-to-refresh list and returns
 * the chosen id and name to the caller as an activity result. The companion `star` launches it
 * with the `selectedId` and `showNoCat` extras. `onInit` reads `selectedId` and wires the search
 * field and swipe gesture to reload. `onLoad` fetches the categories for the current keyword,
 * marks the preselected one and may add a header row whose id is "0", then passes the data to
 * `onLoadSuccess`. The toolbar's right button saves a new category through a dialog, reloads the
 * list and posts a change event.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import cn.solsarex.android.saas.sales.entity.event.StoreCategoryChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreInputDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreProductCategorySelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_store_product_category_select.*

import org.greenrobot.eventbus.EventBus

class StoreProductCategorySelectActivity : PullToRefreshActivity<StoreProductCategorySelectAdapter, StoreProductCategoryEntity>() {
    /**
     * Search text sent with every request; it is empty until the user types, so the first load is
     * unfiltered.
     */
    var keyword = ""
    /**
     * Id supplied by the caller. The value "0" stands for the header row, and null means nothing
     * is preselected.
     */
    var selectedId: String? = null
    /**
     * These views belong to the header row and are reassigned each time `setHeaderView` inflates a
     * new header.
     */
    var tvDefault: TextView? = null
    var ivDefault: ImageView? = null

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        selectedId = intent.getStringExtra("selectedId")
        // The search key hides the keyboard and reloads at once, returning true to consume the
        // event. Any other action returns false, so default handling still runs.
        et_search_storeProductCategorySelectActivity.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search_storeProductCategorySelectActivity.clearFocus()
                onLoad(false)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        et_search_storeProductCategorySelectActivity.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Stored before `refresh()` so that the reload sends the new text.
                keyword = s.toString()
                refresh()
            }
        })
        // The swipe gesture always reloads the first page; `onLoad` never pages.
        swipeRefreshLayout.setOnRefreshListener { onLoad(false) }
    }

    /**
     * Returns the tapped entity's `category_id` and name under the companion keys with
     * `RESULT_OK`, then closes.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        intent.putExtra(Result_SelectedId, list[position].category_id)
        intent.putExtra(Result_SelectedName, list[position].name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // `isLoadMore` is ignored. Every call sends the current keyword with the fixed arguments 0
        // and "0".
        StoreService.getProductSortList(keyword, 0, "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<StoreProductCategoryEntity>>() {
                    override fun onSucceed(t: ListData<StoreProductCategoryEntity>?) {
                        // The header is shown when the extra is missing, matching `star`'s default
                        // of true.
                        if (intent.getBooleanExtra("showNoCat", true)) {
                            setHeaderView()
                        }
                        // Only real categories are flagged here; "0" is highlighted on the header
                        // instead. For example, with `selectedId` "12", every entity whose
                        // `category_id` is "12" gets `isChecked`.
                        if (selectedId != null && selectedId != "0") {
                            // A null response falls back to an empty list, so the loop does
                            // nothing.
                            val list = t?.list ?: ArrayList()
                            for (entity in list) {
                                if (entity.category_id == selectedId) {
                                    entity.isChecked = true
                                }
                            }
                        }
                        // A null response never reaches `onLoadSuccess`, so the shown list stays
                        // as it was.
                        if (t != null) {
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    fun setHeaderView() {
        // The header is built fresh on each successful load from the same item layout as the list
        // rows. Tapping it returns id "0" with the fixed label.
        val view = LayoutInflater.from(this).inflate(R.layout.item_store_product_category_select, null)
        tvDefault = view.findViewById(R.id.tv_name_storeProductCategorySelectItem)
        tvDefault?.text = "未分类"
        ivDefault = view.findViewById(R.id.iv_select_storeProductCategorySelectItem)
        view.setOnClickListener {
            val intent = Intent()
            intent.putExtra(Result_SelectedId, "0")
            intent.putExtra(Result_SelectedName, "未分类")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // The highlight colour and check icon appear only when the preselected id is "0".
        if (selectedId != null && selectedId == "0") {
            tvDefault?.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            ivDefault?.visibility = View.VISIBLE
        } else {
            tvDefault?.setTextColor(ContextCompat.getColor(this, R.color.color_111928))
            ivDefault?.visibility = View.GONE
        }
        // The header appears only while the search field is empty, so search results show only
        // server matches. Removing all headers first keeps repeated loads from stacking copies,
        // and `headerWithEmptyEnable` keeps the header visible when the list is empty.
        if (et_search_storeProductCategorySelectActivity.text.toString().isEmpty()) {
            adapter.removeAllHeaderView()
            adapter.addHeaderView(view)
            adapter.headerWithEmptyEnable = true
        } else {
            adapter.removeAllHeaderView()
        }
    }

    override fun onCreateAdapter(): StoreProductCategorySelectAdapter {
        // The adapter is built over the activity's `list`, the same list that `onItemClick`
        // indexes and whose entities `onLoad` flags.
        return StoreProductCategorySelectAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_product_category_select
    }

    override fun getToolbarTitle(): CharSequence {
        return "所属分类"
    }

    /**
     * Replaces the default toolbar with a custom layout: a back icon that finishes the activity,
     * and a right-hand button that adds a category.
     */
    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tv_title = toolbarView.findViewById<View>(R.id.tv_title_toolbarCommon2) as TextView
        val tv_right = toolbarView.findViewById<View>(R.id.tv_right_toolbarCommon2) as TextView
        tv_title.text = "所属分类"
        tv_right.visibility = View.VISIBLE
        val iv_back = toolbarView.findViewById<View>(R.id.iv_back_toolbarCommon2) as ImageView
        iv_back.setImageResource(R.mipmap.ic_back_black)
        iv_back.setOnClickListener { finish() }
        tv_right.text = "新增"
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_add_title_black, 0, 0)
        tv_right.setOnClickListener {
            val dialog = StoreInputDialog.newInstance("添加分类",
                    null,
                    "请输入分类名称",
                    10,
                    false,
                    null
            )
            dialog.show(supportFragmentManager, "common")
            dialog.onClickListener = object : StoreInputDialog.OnClickListener {
                // The confirmed text becomes the new category's name.
                override fun onConfirm(code: String) {
                    val req = StoreCategoryReq()
                    req.name = code
                    StoreService.saveCategory(req)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any?>() {
                                override fun showProgressDialog(): Context {
                                    return this@StoreProductCategorySelectActivity
                                }

                                // The dialog is dismissed only on success, so after a failed save
                                // it stays open with the entered text.
                                override fun onSucceed(t: Any?) {
                                    refresh()
                                    // Posted after the reload starts so that other subscribers to
                                    // `StoreCategoryChangeEvent` can update their own category
                                    // lists.
                                    EventBus.getDefault().post(StoreCategoryChangeEvent())
                                    dialog.dismiss()
                                }

                            })
                }
            }
        }
        setToolbarContainer(toolbarView, false)
    }

    companion object {
        /**
         * These are the keys of the result intent. `Result_SelectedId` has the same value as the
         * input extra name "selectedId".
         */
        var Result_SelectedId = "selectedId"
        var Result_SelectedName = "selectedName"

        /**
         * Starts the activity for a result. Callers read the two result keys in their result
         * handler, matching the request code passed below.
         */
        fun star(activity: Activity, selectedId: String? = null, showNoCat: Boolean = true) {
            val intent = Intent(activity, StoreProductCategorySelectActivity::class.java)
            intent.putExtra("selectedId", selectedId)
            intent.putExtra("showNoCat", showNoCat)
            // request code for the category selection result
            activity.startActivityForResult(intent, 4614)
        }
    }
}
