/*
 * Hosts a four-tab pager of quotation lists that share one keyword box and one filter entity.
 * Typing in the search box, after a debounce, or returning OK from the filter screen pushes the
 * current text and filter into every tab's fragment. Only the visible fragment loads at once. The
 * same fragment list feeds the pager adapter and both refresh loops, so its order must stay in
 * step with the titles.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery.quotation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.QuotationHistorySearchEntity
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_quotation_history.*

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class QuotationHistoryActivity : ToolbarActivity() {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, QuotationHistoryActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Order must match titles, since the pager adapter pairs them by position and the refresh
     * loops compare each index with view_pager.currentItem.
     */
    private val fragmentList = ArrayList<QuotationHistoryFragment>()
    private val titles = listOf("全部", "待报价", "已报价", "已过期")
    /**
     * Shared filter state: the same instance goes to every fragment and to the filter screen, and
     * onActivityResult replaces it as a whole.
     */
    private var search = QuotationHistorySearchEntity()
    /**
     * Kept so onDestroy can end the text-change subscription.
     */
    private var searchDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quotation_history)
        initView()
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        setToolbarTitle("客户报价单")
        tv_filter.visibility = View.VISIBLE
        et_search.hint = "搜索报价单名称/客户/商品名称"
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        tv_filter.setOnClickListener {
            QuotationHistoryFilterActivity.start(this, search)
        }
        // The code strings go with titles by position, with an empty code for the first tab.
        fragmentList.add(QuotationHistoryFragment.newInstance("", search))
        fragmentList.add(QuotationHistoryFragment.newInstance("3", search))
        fragmentList.add(QuotationHistoryFragment.newInstance("0", search))
        fragmentList.add(QuotationHistoryFragment.newInstance("5", search))
        tab_layout.setTabSpaceEqual(true)
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // With four pages the limit is 3, so the pager keeps every created page alive and
        // off-screen fragments hold the new keyword and filter.
        view_pager.offscreenPageLimit = fragmentList.size -1
        tab_layout.setViewPager(view_pager)
        // Every tab gets the new keyword; only the visible one loads right away
        searchDisposable = RxTextView.afterTextChangeEvents(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    fragmentList.forEachIndexed { index, fragment ->
                        fragment.reLoad(et_search.text.toString(), search)
                        if (index == view_pager.currentItem) {
                            fragment.onLoad(false)
                        }
                    }
                }
        tv_create.setOnClickListener {
            QuotationAddActivity.start(this)
        }
    }

    override fun onDestroy() {
        // Disposed before super so no debounced event reaches views of a destroyed activity.
        searchDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4168 with RESULT_OK and non-null data is handled; other results leave
        // the search state unchanged.
        if (requestCode == 4168 && data != null && resultCode == Activity.RESULT_OK) {
            search = data.getSerializableExtra("intent_search_entity") as QuotationHistorySearchEntity
            // Keeps the typed keyword while applying the new filter.
            fragmentList.forEachIndexed { index, fragment ->
                fragment.reLoad(et_search.text.toString(), search)
                if (index == view_pager.currentItem) {
                    fragment.onLoad(false)
                }
            }
        }
    }
}
