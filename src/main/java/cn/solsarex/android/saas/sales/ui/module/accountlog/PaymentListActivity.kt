/*
 * Shows a paged list of payment records grouped under date headers, filtered by a type chosen from
 * a horizontal radio group and by a search entity. Each type change, first load, filter result or
 * delete success reloads page one through `onLoad`. `onLoad` asks `AccountLogService` for 15
 * records from an offset kept in `start`. `onLoadSuccess` flattens the returned date groups into
 * header and entry sections in `list`, which the adapter displays. The search entity comes from
 * the launching intent (type 4), from a filter screen reached via the menu, or from an activity
 * result. It is also passed on to batch spending.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PaymentGroup
import cn.solsarex.android.saas.sales.entity.PaymentListBaseEntity
import cn.solsarex.android.saas.sales.entity.PaymentListSearchEntity
import cn.solsarex.android.saas.sales.entity.PaymentSection
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.ui.widget.PaymentListAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

class PaymentListActivity : PullToRefreshActivity<PaymentListAdapter, PaymentSection>() {
    /**
     * Running count of entries received since the last first-page load; used as the offset for the
     * next load-more request.
     */
    private var start = 0
    private var search: PaymentListSearchEntity = PaymentListSearchEntity()
    /**
     * Payment type sent to the server and used to pick the checked radio button; 1 income, 2
     * outcome, 3 props, 4 agent other, 5 agent fee, going by the radio IDs mapped below.
     */
    private var type = 2
    override fun onCreateAdapter(): PaymentListAdapter {
        return PaymentListAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        // Half the display width in pixels; the checked-change listener uses it to centre the
        // chosen button.
        val screenHalf = display.width / 2
        findViewById<RadioButton>(R.id.rb_agent_fee).visibility = if (SystemSettingsUtils.isOpenAgentFee()) View.VISIBLE else View.GONE
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The outcome button gets a 40dp start margin only when the agent-fee button before it is
        // shown, so hiding that button leaves no gap.
        if (findViewById<RadioButton>(R.id.rb_agent_fee).visibility == View.GONE) {
            params.marginStart = 0
        } else {
            params.marginStart = UiUtils.dp2px(40f)
        }
        findViewById<RadioButton>(R.id.rb_outcome).layoutParams = params

        // Registered before the initial `check()` below, so that programmatic check also runs this
        // listener, which sets `type` and triggers the first `refresh()`.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { _, checkedId ->
            val scrollX = findViewById<HorizontalScrollView>(R.id.scrollview).scrollX
            // `dx` is the button's left edge relative to the visible scroll window. Scrolling by
            // `dx - screenHalf` moves that edge to mid-screen. For example, left 600, scrollX 100
            // and screenHalf 540 give dx 500, so it scrolls 40px left.
            val dx: Int = findViewById<RadioButton>(checkedId).left - scrollX
            findViewById<HorizontalScrollView>(R.id.scrollview).smoothScrollBy((dx - screenHalf).toInt(), 0)
            when (checkedId) {
                R.id.rb_props -> {
                    // The batch-spending link is shown for types 3, 4 and 5 and hidden for income
                    // and outcome.
                    findViewById<TextView>(R.id.tv_batch_spending).visibility = View.VISIBLE
                    type = 3
                }
                R.id.rb_outcome -> {
                    findViewById<TextView>(R.id.tv_batch_spending).visibility = View.GONE
                    type = 2
                }
                R.id.rb_income -> {
                    findViewById<TextView>(R.id.tv_batch_spending).visibility = View.GONE
                    type = 1
                }
                R.id.rb_agent_other -> {
                    findViewById<TextView>(R.id.tv_batch_spending).visibility = View.VISIBLE
                    type = 4
                }
                else -> {
                    findViewById<TextView>(R.id.tv_batch_spending).visibility = View.VISIBLE
                    type = 5
                }
            }
            refresh()
        }
        // Falls back to outcome (2) when the intent carries no type.
        type = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, 2)
        // The search fields are filled before `check()` fires the listener's refresh, so the first
        // request already carries them. A single `tdate` becomes both the begin and end date,
        // limiting results to that one day.
        if (type == 4) {
            search.payment_type_id = intent.getStringExtra(PAYMENT_TYPE_ID)
            search.payment_type_name = intent.getStringExtra(PAYMENT_TYPE_NAME)
            search.batch_number = intent.getStringExtra(BATCH_NUMBER)
            val tdate = intent.getStringExtra(TDATE)
            search.beginDate = tdate
            search.endDate = tdate
        }
        // A type outside 1 to 5 checks nothing here, so the listener and its refresh do not run
        // from this step.
        when (type) {
            1 -> findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_income)
            2 -> findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_outcome)
            3 -> findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_props)
            4 -> findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_agent_other)
            5 -> findViewById<RadioGroup>(R.id.rg_type).check(R.id.rb_agent_fee)
        }
        findViewById<TextView>(R.id.tv_batch_spending).setOnClickListener {
            BatchSpendingActivity.start(activity, search, type)
        }
        // Delete buttons in rows are routed to `onItemChildClick`.
        adapter.addChildClickViewIds(R.id.tv_delete)

    }

    /**
     * Loads one page of 15 records. A first page (`isLoadMore` false) starts at offset 0. A
     * load-more starts after the entries already counted in `start`. The shop ID is read from
     * shared preferences on every call.
     */
    override fun onLoad(isLoadMore: Boolean) {
        AccountLogService.getPaymentList(
            getPageStart(isLoadMore), 15, search.beginDate,
            search.endDate, search.payment_type_id, search.batch_number, type.toString(), SpUtils.getString("sp_shop_id")
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<PaymentListBaseEntity>() {
                override fun showPageView(): IPageView {
                    return this@PaymentListActivity
                }

                override fun onSucceed(`object`: PaymentListBaseEntity?) {
                    if (`object` != null) {
                        // A first page replaces the list, so counting starts again from its
                        // entries, also when an earlier first page is still being answered.
                        if (!isLoadMore) start = 0
                        // Counts entries inside every group, not groups. For example, groups of 8
                        // and 7 entries raise `start` by 15, so the next load-more asks from
                        // offset 15.
                        for (paymentGroup in `object`.list) {
                            start += paymentGroup.list?.size ?: 0
                        }
                        SpanUtil.setTextSizeSpan(this@PaymentListActivity, findViewById(R.id.tv_total_amount), "¥" + `object`.total?.amount, "¥", 18f)
                        // Paging ends only when a page returns no groups at all, not when it
                        // returns fewer than 15 entries.
                        val isLoadEnd: Boolean = `object`.list.isEmpty()
                        onLoadSuccess(`object`.list, isLoadMore, isLoadEnd)
                    }
                }
            })
    }

    /**
     * Resets `start` on a first-page request so the count restarts; a load-more returns the
     * current offset unchanged.
     */
    private fun getPageStart(isLoadMore: Boolean): Int {
        if (!isLoadMore) {
            start = 0
        }
        return if (isLoadMore) {
            start
        } else 0
    }

    /**
     * Re-enables load-more and re-registers its listener on every success. It clears `list` only
     * for a first page, appends the converted sections, and then marks paging as ended or
     * complete.
     */
    private fun onLoadSuccess(
        groupList: MutableList<PaymentGroup>,
        isLoadMore: Boolean,
        isLoadEnd: Boolean
    ) {
        // Delete buttons appear only for the props, agent-other and agent-fee types.
        adapter.showDelete = type == 3 || type == 4 || type == 5
        val loadMoreModule = adapter.loadMoreModule
        loadMoreModule?.isEnableLoadMore = true
        loadMoreModule?.setOnLoadMoreListener { onLoad(true) }
        if (!isLoadMore) {
            list.clear()
        }
        groupList2sectionList(groupList)
        adapter.notifyDataSetChanged()
        showListEmpty()
        onPageSuccess()
        if (isLoadEnd) {
            loadMoreModule?.loadMoreEnd()
        } else {
            loadMoreModule?.loadMoreComplete()
        }
    }

    /**
     * Appends sections for each group to `list`, checking whether the group's date can continue
     * the sections already there. When `list` is empty, it adds a header and then the group's
     * entries.
     */
    private fun groupList2sectionList(groupList: MutableList<PaymentGroup>) {
        for (group in groupList) {
            if (list.isEmpty() || list.size <= 0) {
                list.add(PaymentSection(group.tdate))
                group.list?.let {
                    for (paymentListEntity in it) {
                        list.add(PaymentSection(paymentListEntity))
                    }
                }
            } else {
                // The loop starts at `list[0]`. If that section is a header, one comparison
                // decides and the loop breaks at once. Otherwise it walks forward while each
                // section's header equals the group date, appending entries each time.
                var j = 0
                // Bound is the size before this group's sections are appended
                val size = list.size
                while (j < size) {
                    if (list[j].isHeader) {
                        // Compares against the header field of the last section in `list`. On a
                        // match, only entries are appended, so a group continuing the previous
                        // date adds no duplicate header.
                        if (list.get(list.size - 1)?.header == group.tdate) {
                            group.list?.let {
                                for (paymentListEntity in it) {
                                    list.add(PaymentSection(paymentListEntity))
                                }
                            }
                        } else {
                            list.add(PaymentSection(group.tdate))
                            group.list?.let {
                                for (paymentListEntity in it) {
                                    list.add(PaymentSection(paymentListEntity))
                                }
                            }
                        }
                        break
                    } else {
                        if (list[j]?.header == group.tdate) {
                            group.list?.let {
                                for (paymentListEntity in it) {
                                    list.add(PaymentSection(paymentListEntity))
                                }
                            }
                            ++j
                        } else {
                            list.add(PaymentSection(group.tdate))
                            group.list?.let {
                                for (paymentListEntity in it) {
                                    list.add(PaymentSection(paymentListEntity))
                                }
                            }
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * A non-deletable record gets an informational dialog whose positive button does nothing. The
     * `type` parameter here shadows the `type` field.
     */
    private fun showDeleteDialog(isCanDelete: Boolean, id: String?=null, type: Int?=null) {
        val message = if (!isCanDelete) "此费用已被结算过，不能删除！" else "确定删除此费用？"
        MaterialDialog.Builder(this)
            .title("提醒")
            .content(message)
            .positiveText("确定")
            .onPositive { _, _ ->
                if (isCanDelete) {
                    blockHangOrder(id, type)
                }
            }
            .onNegative { dialog, which -> }
            .show()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Header sections are excluded by `isHeader` before the entity is used.
        val paymentListEntity = list[position].paymentListEntity
        // Only records whose deal type is a custom payment or custom receipt open the detail
        // screen. The non-empty check on `deal_type_id` means `paymentListEntity` is non-null at
        // the `!!`.
        if (!list[position].isHeader
                && !TextUtils.isEmpty(paymentListEntity?.deal_type_id)
                && (paymentListEntity?.deal_type_id == OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT
                        || paymentListEntity?.deal_type_id == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE)
        ) {
            PaymentDetailActivity.start(activity, paymentListEntity!!.deal_type_id, paymentListEntity.deal_id)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val listEntity = list[position].paymentListEntity
        // Only the exact string "0" marks a record as non-deletable; a null or missing
        // `can_delete` counts as deletable.
        showDeleteDialog(listEntity?.can_delete != "0", listEntity?.id, type)
    }

    /**
     * 作废挂单数据
     */
    private fun blockHangOrder(id: String?, type: Int?) {
        // Sends the record ID and the current list type as a string. A progress dialog is shown on
        // this activity while the call runs, and success reloads the first page.
        AccountLogService.blockHangOrder(id, type.toString())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(`object`: Any?) {
                        refresh()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For request code 4185 with non-null data, the returned search entity replaces the
            // current one and page one is reloaded. `resultCode` is not checked.
            4185 -> if (data != null) {
                search = data.getSerializableExtra("intent_search_entity") as PaymentListSearchEntity
                onLoad(false)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a search action that is always shown in the toolbar. Selecting it opens the filter
        // screen with the current search and type.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "搜索")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.mipmap.ic_search_flag2)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            PaymentListFilterActivity.start(this, search, type)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_payment_list
    }

    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, PaymentListActivity::class.java)
            intent.putExtra(Constant.INTENT_PAYMENT_TYPE, type)
            context.startActivity(intent)
        }

        /**
         * Opens the list fixed to type 4, with extras that `onInit` copies into the search entity.
         * `tdate` is used as both the begin and end date.
         */
        fun startAgentOther(context: Context, payment_type_id: String?, payment_type_name: String?, batch_number: String?, tdate: String?) {
            val intent = Intent(context, PaymentListActivity::class.java)
            intent.putExtra(Constant.INTENT_PAYMENT_TYPE, 4)
            intent.putExtra(PAYMENT_TYPE_ID, payment_type_id)
            intent.putExtra(PAYMENT_TYPE_NAME, payment_type_name)
            intent.putExtra(BATCH_NUMBER, batch_number)
            intent.putExtra(TDATE, tdate)
            context.startActivity(intent)
        }

        /**
         * Intent extra keys are shared by `startAgentOther`, which writes them, and `onInit`,
         * which reads them.
         */
        private val PAYMENT_TYPE_ID = "payment_type_id"
        private val PAYMENT_TYPE_NAME = "payment_type_name"
        private val BATCH_NUMBER = "batch_number"
        private val TDATE = "tdate"
    }
}
