/*
 * Shows delivery orders either as one list for a single order state or as six tabbed lists, with a
 * shared search box and filter screen feeding every list. onCreate calls initView, which reads the
 * "orderState" extra set by the companion start method, builds DeliveryHistoryFragment instances
 * that all receive the same search entity, and wires them into the ViewPager and tab strip. Typed
 * keywords reach every fragment through a debounced text-change subscription. Filter results come
 * back through onActivityResult, which replaces the search entity and passes it, with the current
 * text, to every fragment.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryHistorySearchEntity
import cn.solsarex.android.saas.sales.ui.widget.ViewPagerAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_delivery_history.*

import java.util.concurrent.TimeUnit

class DeliveryHistoryActivity : ToolbarActivity() {
    /**
     * A null value, or any value other than "0", "1" or "4", selects the tabbed history layout in
     * initView.
     */
    var orderState: String? = null
    private val fragmentList = arrayListOf<DeliveryHistoryFragment>()
    /**
     * Each fragment and the filter screen receive this object, but onActivityResult assigns a new
     * one, so fragments only see a new filter through reLoad.
     */
    private var search = DeliveryHistorySearchEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_history)
        initView()
    }

    companion object {
        /**
         * Leaving orderState at its null default opens the full tabbed history.
         */
        fun start(context: Context, orderState: String? = null) {
            val starter = Intent(context, DeliveryHistoryActivity::class.java)
            starter.putExtra("orderState", orderState)
            context.startActivity(starter)
        }
    }

    private fun initView() {
        orderState = intent.getStringExtra("orderState")

        tv_filter.visibility = View.VISIBLE
        et_search.hint = "搜索客户名称/商品名称"
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())

        tv_filter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                DeliveryHistoryFilterActivity.start(this@DeliveryHistoryActivity, search)
            }
        })

        val titles: List<String>
        // States "0", "1" and "4" each show one list and hide the tabs and bottom bar, while the
        // else branch builds six tabs.
        when (orderState) {
            "0" -> {
                setToolbarTitle("待出库订单")
                tab_layout.visibility = View.GONE
                rl_bottom.visibility = View.GONE
                fragmentList.add(DeliveryHistoryFragment.newInstance(orderState, search))
                titles = listOf("待出库")
            }
            "1" -> {
                setToolbarTitle("待审核订单")
                tab_layout.visibility = View.GONE
                rl_bottom.visibility = View.GONE
                fragmentList.add(DeliveryHistoryFragment.newInstance(orderState, search))
                titles = listOf("待审核")
            }
            "4" -> {
                setToolbarTitle("待收货订单")
                tab_layout.visibility = View.GONE
                rl_bottom.visibility = View.GONE
                fragmentList.add(DeliveryHistoryFragment.newInstance(orderState, search))
                titles = listOf("待收货")
            }
            else -> {
                setToolbarTitle("配送历史")
                tab_layout.visibility = View.VISIBLE
                rl_bottom.visibility = View.VISIBLE

                // The six fragments are added in the same order as the six titles below, and the
                // first passes "" as its state.
                fragmentList.add(DeliveryHistoryFragment.newInstance("", search))
                fragmentList.add(DeliveryHistoryFragment.newInstance("1", search))
                fragmentList.add(DeliveryHistoryFragment.newInstance("0", search))
                fragmentList.add(DeliveryHistoryFragment.newInstance("4", search))
                fragmentList.add(DeliveryHistoryFragment.newInstance("5", search))
                fragmentList.add(DeliveryHistoryFragment.newInstance("2", search))
                titles = listOf("全部", "待审核", "待出库", "待收货", "已完成", "已作废")
            }
        }

        // ViewPager
        view_pager.adapter = ViewPagerAdapter(supportFragmentManager, titles, fragmentList)
        // The limit keeps every other page alive, so with six tabs it is 5, and with a single
        // fragment the computed value is 0.
        view_pager.offscreenPageLimit = fragmentList.size - 1
        tab_layout.setViewPager(view_pager)
        view_pager.currentItem = 0
        tab_layout.currentTab = 0

        // skipInitialValue keeps the emission made on subscribing from triggering a reload, and
        // debounce waits Constant.TEXT_CHANGE_TIME_SPANS ms after the last edit. observeOn brings
        // the result back to the main thread, because debounce emits on a background scheduler.
        RxTextView.afterTextChangeEvents(et_search)
                .skipInitialValue()
                .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<TextViewAfterTextChangeEvent> {
                    override fun accept(event: TextViewAfterTextChangeEvent?) {
                        // Every fragment gets the new keyword through reLoad, but only the page at
                        // view_pager.currentItem also gets onLoad(false) right away.
                        for ((i, fragment) in fragmentList.withIndex()) {
                            fragment.reLoad(et_search.text.toString(), search)
                            if (i == view_pager.currentItem) {
                                fragment.onLoad(false)
                            }
                        }
                    }
                })

        tv_create.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DeliveryAddActivity.start(this@DeliveryHistoryActivity)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 4168 carries the filter entity under "intent_search_entity",
        // and null data leaves the current filter unchanged.
        if (requestCode == 4168) {
            if (data != null) {
                search = data.getSerializableExtra("intent_search_entity") as DeliveryHistorySearchEntity
                // 通知更新数据
                for (fragment in fragmentList) {
                    // Unlike the text-change path, this loop calls no fragment's onLoad.
                    fragment.reLoad(et_search.text.toString(), search)
                }
            }
        }
    }
}
