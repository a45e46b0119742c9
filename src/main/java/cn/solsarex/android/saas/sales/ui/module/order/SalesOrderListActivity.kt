/*
 * Shows sales order history as five tabbed SalesOrderListFragment pages, each created with its own
 * status code and the shared search criteria. The search box, the payment-status radio group and
 * the result of the filter screen all update the criteria and push them into every fragment
 * through reLoad. Most of these paths then call onLoad(false); the filter result calls only
 * reLoad. On creation the activity also requests the open-file work state and copies its fields
 * into SpUtils preferences.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.SearchEntity
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_sales_order_list.*

/**
 *
 * 更多销售订单 主页
 */
class SalesOrderListActivity : ToolbarActivity() {

    //收款状态  全部(null）、未收款（3）、部分收款(2） 已收款（1）
    private var payStatus: String? = null
    // The adapter pairs fragments with mTitles by index, so this list must be filled in the same
    // order as the titles.
    private val mFragments = ArrayList<SalesOrderListFragment>()
    // There are five titles, one for each fragment added in onCreate. Both lists must keep the
    // same count.
    private val mTitles = listOf("全部", "已销售", "预售", "草稿", "已撤销")
    private var keyWord: String? = null
    // This one instance is handed to every fragment at creation. onActivityResult replaces the
    // field with a new object, and fragments only see that new object through reLoad.
    private var searchEntity = SearchEntity()

    // This is public so code outside the activity can set it before calling
    // showRepeatOrderTipView.
    var isHasRepeatOrder = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_order_list)
        setToolbarTitle("销售历史")
        // A launch with customId (see the companion startActivity) presets the criteria to that
        // customer and to receivedState "3", labelled 未收款. Without customId the criteria stay at
        // their defaults.
        if (intent.getStringExtra("customId") != null) {
            searchEntity.customId = intent.getStringExtra("customId")
            searchEntity.customName = intent.getStringExtra("customName")
            searchEntity.receivedStateName = "未收款"
            searchEntity.receivedState = "3"
        }
        et_search.hint = "搜索流水号/客户名称"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // The keyword is read from the field's current text rather than from s. Every
                // keystroke reloads all five fragments.
                keyWord = et_search.text.toString()
                for (fragment in mFragments) {
                    fragment.reLoad(searchEntity, payStatus, keyWord)
                    fragment.onLoad(false)
                }
            }
        })
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@SalesOrderListActivity, SalesOrderListSearchActivity::class.java)
                // The current criteria are passed along so the filter screen opens with them.
                // Request code 4403 is matched in onActivityResult.
                intent.putExtra("intent_search_entity", getSearchEntity())
                startActivityForResult(intent, 4403)
            }
        })
        // The first argument is the tab's status code, in title order: "" for 全部, then "0", "10",
        // "3" and "7" for the following titles.
        mFragments.add(SalesOrderListFragment.newInstance("", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("0", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("10", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("3", searchEntity))
        mFragments.add(SalesOrderListFragment.newInstance("7", searchEntity))
        // The payment codes follow the field comment above. Choosing rb_all clears the filter back
        // to null.
        rg_pay_status.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_payment -> payStatus = "1"
                R.id.rb_payment_partial -> payStatus = "2"
                R.id.rb_payment_no -> payStatus = "3"
                R.id.rb_all -> payStatus = null
            }
            for (fragment in mFragments) {
                fragment.reLoad(getSearchEntity(), payStatus, keyWord)
                fragment.onLoad(false)
            }
        }
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, mTitles, mFragments)
        // With a limit of 4, all five pages stay in memory once created, so swiping between tabs
        // does not destroy any of them.
        viewPager.offscreenPageLimit = mFragments.size - 1
        viewPager.currentItem = 0
        slidingTabLayout.setViewPager(viewPager)
        requestOpenFileState()

        // Tapping the repeat-order tip reloads only the fragment whose index matches the visible
        // page.
        rl_repeat_order_tip.setOnClickListener { v ->
            mFragments.forEachIndexed { i, it ->
                if (viewPager.currentItem == i)
                    it.onLoad(false)
            }
        }
    }

    private fun requestOpenFileState() {
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    // This is a background check, so the observer is told not to show a toast.
                    override fun showToast(): Boolean {
                        return false
                    }

                    override fun onSucceed(t: OpenFileWork?) {
                        // A null result leaves the previously stored preference values unchanged.
                        if (t != null) {
                            SpUtils.put("sp_working", t.is_work)
                            SpUtils.put("sp_tdate", t.open_date)
                            SpUtils.put("sp_open_id", t.open_id)
                            SpUtils.put("sp_open_is_first", t.is_first)
                            SpUtils.put("sp_print_set", t.print_set)
                            SpUtils.put("sp_print_num", t.print_num)
                            SpUtils.put("print_commission_set", t.print_commission_set)
                            SpUtils.put("sp_print_price_set", t.print_price_set)
                            SpUtils.put("sp_print_total_set", t.print_total_set)
                            SpUtils.put("sp_print_batch_set", t.print_batch_set)
                            SpUtils.put("sp_print_level_set", t.print_level_set)
                            SpUtils.put("sp_print_source_set", t.print_source_set)
                            SpUtils.put("sp_print_owner_set", t.print_owner_set)
                            SpUtils.put("sp_print_foot_set", t.print_foot_set)
                            SpUtils.put("sp_print_head_set", t.print_head_set)
                            SpUtils.put("sp_is_merge_goods", t.is_merge_goods)
                            SpUtils.put("sp_print_serial", t.print_serial)
                            SpUtils.put("sp_print_tare_set", t.print_tare_set)
                            SpUtils.put("sp_print_type", t.printer_type)
                            SpUtils.put("is_show_profit", t.is_show_profit)
                            SpUtils.put("sp_print_short_name", t.is_show_product_short_name)


                        }
                    }
                })
    }

    fun getSearchEntity(): SearchEntity {
        return searchEntity
    }

    fun setSearchEntity(searchEntity: SearchEntity) {
        this.searchEntity = searchEntity
    }

    // The tip is shown when isHasRepeatOrder is true and removed from layout with GONE otherwise.
    fun showRepeatOrderTipView() {
        if (isHasRepeatOrder)
            rl_repeat_order_tip.visibility = View.VISIBLE
        else
            rl_repeat_order_tip.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the filter screen's own request code, a RESULT_OK result and non-null data replace
        // the criteria.
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            searchEntity = data.getSerializableExtra("intent_search_entity") as SearchEntity
            for (fragment in mFragments) {
                fragment.reLoad(searchEntity, payStatus, keyWord)
            }
        }
    }

    companion object {
        /**
         * customId and customName may be null. A null customId makes onCreate skip the customer
         * preset.
         */
        fun startActivity(activity: Activity, customId: String?, customName: String?) {
            val intent = Intent(activity, SalesOrderListActivity::class.java)
            intent.putExtra("customId", customId)
            intent.putExtra("customName", customName)
            activity.startActivity(intent)
        }
    }


}
