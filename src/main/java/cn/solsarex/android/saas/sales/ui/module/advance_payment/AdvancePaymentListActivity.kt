/*
 * Hosts three AdvancePaymentFragment tabs (all, paid or received, and cancelled) in a ViewPager
 * for either advance charges or advance receipts, chosen by the isAdvanceCharge extra. The
 * activity owns the shared filter state: searchEntity, type and the search text. Every change to
 * any of them is pushed to all three fragments through reLoad. Text edits and type radio changes
 * reload at once, while a filter screen result only updates the fragments, which fetch on their
 * next resume. Supplier extras preset the filter entity before the fragments are built.
 */
package cn.solsarex.android.saas.sales.ui.module.advance_payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvancePaymentSearchEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import com.flyco.tablayout.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.activity_advance_payment_list.*

/**
 * 预收款、预付款
 */
class AdvancePaymentListActivity : ToolbarActivity() {

    companion object {

        fun start(context: Context, isAdvanceCharge: Boolean) {
            context.startActivity(Intent(context, AdvancePaymentListActivity::class.java).apply {
                putExtra("isAdvanceCharge", isAdvanceCharge)
            })
        }

        /**
         * 打开 预付款 列表页面并按供应商筛选
         */
        fun startWithSupplier(context: Context, supplierId: String?, supplierName: String?) {
            context.startActivity(Intent(context, AdvancePaymentListActivity::class.java).apply {
                putExtra("isAdvanceCharge", true)
                putExtra("supplierId", supplierId)
                putExtra("supplierName", supplierName)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_list)

        initView()
    }

    private fun initView() {
        // Read first because the title, tab names, fragments and filter screen all depend on it.
        isAdvanceCharge = intent.getBooleanExtra("isAdvanceCharge", false)
        setToolbarTitle(if (isAdvanceCharge) "预付款单历史" else "预收款单历史")
        val mTitles = listOf("全部", if (isAdvanceCharge) "已预付" else "已预收", "已撤销")

        // Only a non-empty supplierId presets the filter, so plain start() leaves the entity
        // empty.
        if (!intent.getStringExtra("supplierId").isNullOrEmpty()) {
            searchEntity.deal_user_type = "1"
            searchEntity.deal_user_type_name = "供应商"
            searchEntity.objectSelectIndex = 1
            searchEntity.deal_user_id = intent.getStringExtra("supplierId")
            searchEntity.deal_user_name = intent.getStringExtra("supplierName")
        }

        et_search.hint = "搜索交易人"

        //搜索框禁止输入表情
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            AdvancePaymentFilterActivity.start(this@AdvancePaymentListActivity, searchEntity, isAdvanceCharge)
        }
        // Each keystroke reloads all three fragments immediately with the current text, type and
        // entity.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                mFragments.forEach {
                    it.reLoad(searchEntity, et_search.text.toString(), type, true)
                }
            }
        })
        //创建fragment
        mFragments.add(AdvancePaymentFragment.newInstance("", searchEntity, type, isAdvanceCharge))
        // Fragment order must match mTitles: "" for all, "0" for the second tab and "7" for the
        // cancelled tab.
        mFragments.add(AdvancePaymentFragment.newInstance("0", searchEntity, type, isAdvanceCharge))
        mFragments.add(AdvancePaymentFragment.newInstance("7", searchEntity, type, isAdvanceCharge))

        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // A limit of size minus one keeps every page in the retained range, so swiping never drops
        // a fragment that reLoad targets.
        view_pager.offscreenPageLimit = mFragments.size - 1
        view_pager.currentItem = 0
        tab_layout.setViewPager(view_pager)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The type radios are hidden on the cancelled tab, which matches the fragment
                // leaving out type for state "7".
                rg_type.visibility = if (position == 2) View.GONE else View.VISIBLE
            }

            override fun onTabReselect(position: Int) {

            }
        })
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Maps each radio to the type code sent to the service; rb_all sets null, which
                // removes the type filter.
                R.id.rb_wiped -> type = "0"
                R.id.rb_not_wiped -> type = "2"
                R.id.rb_part_wiped -> type = "1"
                R.id.rb_all -> type = null
            }
            mFragments.forEach {
                it.reLoad(searchEntity, et_search.text.toString(), type, true)
            }
        }
    }

    private val mFragments = ArrayList<AdvancePaymentFragment>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data for this request code replaces the entity; the
        // fragments get isRefresh false, so they fetch the first page on resume.
        if (requestCode == 4193 && resultCode == Activity.RESULT_OK && data != null) {
            searchEntity = data.getSerializableExtra("intent_search_entity") as AdvancePaymentSearchEntity
            mFragments.forEach {
                it.reLoad(searchEntity, et_search.text.toString(), type, false)
            }
        }
    }

    private var isAdvanceCharge: Boolean = false
    private var type: String? = null
    // The default is an empty filter, replaced as a whole by each filter screen result.
    private var searchEntity = AdvancePaymentSearchEntity()
}
