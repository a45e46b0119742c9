/*
 * Lists a store's customers with deals in a date range, with amount, package and weight totals.
 * The user can narrow the list by customer type, keyword, date range and a level filter, and can
 * sort it by total amount. UI handlers change the filter fields and then call refresh. onLoad
 * reads every field to request a page from StoreService.getPurchaseCustomList, passes the reply to
 * onLoadSuccess, then updates the totals, empty view and header. A three-option type dropdown
 * opens from the type label and is closed by picks, searches, date taps and back.
 * DealCustomAdapter renders the rows, with onlyShowNew kept in step with type.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DealCustomForStoreResult
import cn.solsarex.android.saas.sales.entity.DealCustomResultItemForStore
import cn.solsarex.android.saas.sales.entity.StoreDealCustomSearchEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Paged list screen on ListActivity. adapter, list, listData, refresh, onLoadSuccess and
 * setToolbarContainer are not declared here and are used as inherited. This class supplies the
 * request in onLoad and the row rendering in DealCustomAdapter.
 */
class StoreDealCustomActivity : ListActivity<StoreDealCustomActivity.DealCustomAdapter, DealCustomResultItemForStore>() {

    private var isOnResult = false
    private var isResume = false
    /**
     * Customer type sent to the server and shown on the type label. null means all customers and
     * "1" old customers. Any other value is labelled as new customers, and the new option in the
     * dropdown sets "2".
     */
    var type: String? = ""
    /**
     * Date range shown as "start 至 end" and sent with every request. It is read from the intent
     * extras and replaced when the date dialog is confirmed.
     */
    var start_date: String? = ""
    var end_date: String? = ""
    /**
     * Sort field and direction for the amount column. The amount tap handler keeps them paired:
     * order_by is "total_amount" exactly when order_type is "desc" or "asc", and both are null
     * otherwise.
     */
    var order_by: String? = null
    var order_type: String? = null
    /**
     * Trimmed search text sent as the keyword. The text watcher updates it even for programmatic
     * clears, so clearing the box also clears the keyword.
     */
    var keyWord = ""
    /**
     * Set just before a programmatic setText("") so the text watcher skips its own reset and
     * refresh. The option handler then sets the type and calls refresh once itself.
     */
    var isClear = false

    /**
     * Result of the filter screen. Only its level_id goes into the request, and the current
     * instance is handed to the filter screen when that screen opens.
     */
    var search: StoreDealCustomSearchEntity = StoreDealCustomSearchEntity()


    /**
     * Builds a toolbar from layout_toolbar_common3 with a fixed title and a back icon that
     * finishes the activity, then passes it to setToolbarContainer.
     */
    fun initToolBarView() {
        val util = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        util.findViewById<TextView>(R.id.tv_toolbar_common3).text = "成交客户"
        util.findViewById<ImageView>(R.id.iv_toolbar_common3_left).run {
            setImageResource(R.mipmap.ic_back_black)
            setOnClickListener { finish() }
        }
        setToolbarContainer(util, false)
    }


    override fun onCreateContentResId(): Int {
        return R.layout.activity_deal_custom
    }


    /**
     * Reads the type and dates from the intent before wiring any handler. Setting
     * adapter.onlyShowNew here relies on the adapter already existing when onInit runs. The
     * handlers below only change fields and views, and they reach the server through refresh.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        type = intent.getStringExtra("type")
        // Example: no type extra gives "全部客户" with badges allowed. "1" gives "老客户". "2" or any
        // other string gives "新客户" with every row's new badge hidden.
        findViewById<TextView>(R.id.tv_custom_dealCustomActivity).text = when (type) {
            null -> {
                adapter.onlyShowNew = false
                "全部客户"
            }
            "1" -> {
                adapter.onlyShowNew = false
                "老客户"
            }
            else -> {
                adapter.onlyShowNew = true
                "新客户"
            }
        }

        start_date = intent.getStringExtra("start_date")
        end_date = intent.getStringExtra("end_date")
        findViewById<TextView>(R.id.tv_date_dealCustomActivity).text = "$start_date 至 $end_date"

        findViewById<EditText>(R.id.et_search_dealCustomActivity).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // keyWord is updated before the isClear check, so a programmatic clear still
                // empties the keyword used by the next request.
                keyWord = s.toString().trim()
                if(isClear){
                    isClear = false
                    return
                }
                // Any typed search switches back to all customers and closes the dropdown, so the
                // keyword is searched across every type. Each text change that is not a
                // programmatic clear triggers a new request.
                type = null
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity).text = "全部客户"
                findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
                adapter.onlyShowNew = false
                refresh()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // Opens the filter screen with the current search. A result carrying REQUEST_CODE is
        // handled in onActivityResult.
        findViewById<TextView>(R.id.tv_filter_dealCustomActivity).setOnClickListener {
            StoreDealCustomFilterActivity.star(this@StoreDealCustomActivity, search)
        }
        // Toggles the type dropdown. Before showing it, each of the three options is styled from
        // type. The matching option gets red text, a medium font and the check icon; the others
        // get the dark colour, a regular font and no icon. The arrow on the label flips to up
        // while the dropdown is open.
        findViewById<TextView>(R.id.tv_custom_dealCustomActivity).setOnClickListener {
            if (findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)

            } else {
                findViewById<TextView>(R.id.tv_sort_custom_all_dealCustomActivity).setTextColor(
                    ContextCompat.getColor(
                        this@StoreDealCustomActivity,
                        if (type == null)
                            R.color.color_F40C0C
                        else
                            R.color.color_111928
                    )
                )
                findViewById<TextView>(R.id.tv_sort_custom_all_dealCustomActivity).typeface =
                    ResourcesCompat.getFont(
                        this@StoreDealCustomActivity,
                        if (type == null)
                            R.font.din_pro_500_medium
                        else
                            R.font.din_pro_400_regular
                    )
                findViewById<TextView>(R.id.tv_sort_custom_all_dealCustomActivity).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (type == null) R.mipmap.ic_single_select else 0,
                    0
                )


                findViewById<TextView>(R.id.tv_sort_custom_old_dealCustomActivity).setTextColor(
                    ContextCompat.getColor(
                        this@StoreDealCustomActivity,
                        if (type == "1")
                            R.color.color_F40C0C
                        else
                            R.color.color_111928
                    )
                )
                findViewById<TextView>(R.id.tv_sort_custom_old_dealCustomActivity).typeface =
                    ResourcesCompat.getFont(
                        this@StoreDealCustomActivity,
                        if (type == "1")
                            R.font.din_pro_500_medium
                        else
                            R.font.din_pro_400_regular
                    )
                findViewById<TextView>(R.id.tv_sort_custom_old_dealCustomActivity).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (type == "1") R.mipmap.ic_single_select else 0,
                    0
                )

                findViewById<TextView>(R.id.tv_sort_custom_new_dealCustomActivity).setTextColor(
                    ContextCompat.getColor(
                        this@StoreDealCustomActivity,
                        if (type == "2")
                            R.color.color_F40C0C
                        else
                            R.color.color_111928
                    )
                )
                findViewById<TextView>(R.id.tv_sort_custom_new_dealCustomActivity).typeface =
                    ResourcesCompat.getFont(
                        this@StoreDealCustomActivity,
                        if (type == "2")
                            R.font.din_pro_500_medium
                        else
                            R.font.din_pro_400_regular
                    )
                findViewById<TextView>(R.id.tv_sort_custom_new_dealCustomActivity).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (type == "2") R.mipmap.ic_single_select else 0,
                    0
                )

                findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up6, 0)
            }
        }
        // Tapping the dropdown container itself closes it without changing the type.
        findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
            findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
        }
        findViewById<TextView>(R.id.tv_sort_custom_all_dealCustomActivity).setOnClickListener {
            // When type is already null (all customers) and the search is empty this only closes
            // the dropdown. Otherwise it switches to all customers, clears the search and reloads.
            if (type != null || findViewById<EditText>(R.id.et_search_dealCustomActivity).text.isNotEmpty()) {
                isClear = true
                findViewById<EditText>(R.id.et_search_dealCustomActivity).setText("")
                type = null
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity).text = "全部客户"
                adapter.onlyShowNew = false
                refresh()
            }
            findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
            findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
        }
        // Acts only when old customers are not already chosen. It clears the search without
        // letting the watcher reset type, selects "1" and reloads. The dropdown closes either way.
        findViewById<TextView>(R.id.tv_sort_custom_old_dealCustomActivity).setOnClickListener {
            if (type != "1") {
                isClear = true
                findViewById<EditText>(R.id.et_search_dealCustomActivity).setText("")
                type = "1"
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity).text = "老客户"
                adapter.onlyShowNew = false
                refresh()
            }
            findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
            findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
        }
        // Same as the old option, but for "2". It also sets onlyShowNew, so no row shows the new
        // badge.
        findViewById<TextView>(R.id.tv_sort_custom_new_dealCustomActivity).setOnClickListener {
            if (type != "2") {
                isClear = true
                findViewById<EditText>(R.id.et_search_dealCustomActivity).setText("")
                type = "2"
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity).text = "新客户"
                adapter.onlyShowNew = true
                refresh()
            }
            findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
            findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
        }
        // Closes the dropdown first, then opens the date dialog seeded with the current range.
        // Only a confirmed choice updates the dates, the label and the list.
        findViewById<TextView>(R.id.tv_date_dealCustomActivity).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
            findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)

            DateSelectUtils(this).showDateDialog(
                start_date,
                end_date,
                object : DateSelectUtils.Listener {
                    override fun onConfirm(start: String?, end: String?) {
                        start_date = start
                        end_date = end
                        findViewById<TextView>(R.id.tv_date_dealCustomActivity).text = "$start_date 至 $end_date"
                        refresh()
                    }
                },
                0
            )
        }

        // Cycles the amount sort on each tap and reloads: unsorted, then desc, then asc, then
        // unsorted again. The icon changes from type1 to type2 to type3 and back. Example: three
        // taps from the start send desc, then asc, then no order fields in the request.
        findViewById<TextView>(R.id.tv_sort_amount_dealCustomActivity).setOnClickListener {
            order_type = when (order_type) {
                null -> {
                    order_by = "total_amount"
                    findViewById<TextView>(R.id.tv_sort_amount_dealCustomActivity)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type2, 0)

                    "desc"
                }
                "desc" -> {
                    order_by = "total_amount"
                    findViewById<TextView>(R.id.tv_sort_amount_dealCustomActivity)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type3, 0)

                    "asc"
                }
                "asc" -> {
                    order_by = null
                    findViewById<TextView>(R.id.tv_sort_amount_dealCustomActivity)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type1, 0)

                    null
                }
                else -> {
                    order_by = "total_amount"
                    findViewById<TextView>(R.id.tv_sort_amount_dealCustomActivity)
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type2, 0)

                    "desc"
                }
            }
            refresh()
        }

    }

    /**
     * Builds the paging arguments, sends the current filter state and handles the reply. By
     * default it asks for 15 rows from the offset listData.getPageStart returns for isLoadMore.
     */
    override fun onLoad(isLoadMore: Boolean) {
        var pageSize = 15
        var start = 0
        when {
            isResume -> {
                when {
                    isOnResult -> {
                        isOnResult = false
                    }
                    else -> {
                        // reload everything loaded so far in one page
                        pageSize = listData.getPageStart(isResume)
                    }
                }
                isResume = false
            }
            else -> {
                start = listData.getPageStart(isLoadMore)
            }
        }

        // Arguments go in this order: keyword, start, page size, dates, type, sort direction, sort
        // field and the filter's level_id.
        StoreService.getPurchaseCustomList(
            keyWord,
            start,
            pageSize,
            start_date,
            end_date,
            type,
            order_type,
            order_by,
            search.level_id
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<DealCustomForStoreResult>() {
                override fun onSucceed(t: DealCustomForStoreResult?) {
                    // A null result is ignored, which leaves the list and totals unchanged.
                    t?.run {
                        // Copies this request's start offset onto the result before passing it to
                        // onLoadSuccess.
                        this.start = start

                        onLoadSuccess(this)
                        // A fresh empty view is set after every successful load.
                        adapter.setEmptyView(this@StoreDealCustomActivity.getEmptyView())
                        // Totals are updated only when the response includes them; otherwise the
                        // previous figures stay on screen.
                        if (t.total != null) {
                            findViewById<TextView>(R.id.tv_total_amount_dealCustomActivity).text =
                                NumberUtils.toStringDecimal(t.total?.total_amount).formatMoneyText()
                            // Shows the package total followed by 件, passing 件 as the tag and 14F
                            // as the size to SpanUtil.
                            SpanUtil.setTextSizeSpanContainTag(
                                this@StoreDealCustomActivity.activity,
                                findViewById<TextView>(R.id.tv_total_package_dealCustomActivity),
                                "${NumberUtils.toStringDecimal(t.total?.total_package)}件",
                                "件",
                                14F
                            )
                            // The weight total is shown only when it is non-zero; a zero weight
                            // hides the view.
                            if (NumberUtils.toDouble(t.total?.total_weight) != 0.toDouble()) {
                                findViewById<TextView>(R.id.tv_total_weight_dealCustomActivity).visibility = View.VISIBLE
                                SpanUtil.setTextSizeSpanContainTag(
                                    this@StoreDealCustomActivity.activity,
                                    findViewById<TextView>(R.id.tv_total_weight_dealCustomActivity),
                                    "${NumberUtils.toStringDecimal(t.total?.total_weight)}${UnitUtils.getWeightUnit()}",
                                    UnitUtils.getWeightUnit(),
                                    14F
                                )
                            } else {
                                findViewById<TextView>(R.id.tv_total_weight_dealCustomActivity).visibility = View.GONE
                            }
                        }

                        // The column header, with the "客户名称(count)" label, appears only when the
                        // list has rows.
                        if (adapter.data.isEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_data_header).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_data_header).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_total_custom_dealCustomActivity).text =
                                "客户名称($totalCount)"
                        }
                    }

                }
            })
    }

    /**
     * Wraps the activity's list, so the adapter and onItemClick index the same rows.
     */
    override fun onCreateAdapter(): DealCustomAdapter {
        return DealCustomAdapter(list)
    }

    /**
     * Opens the order screen for the tapped customer, passing the customer id and name and the
     * current date range.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        StoreOrderManageActivity.star(
            this@StoreDealCustomActivity,
            list[position].custom_user_id,
            list[position].custom_user_name,
            startDate = this@StoreDealCustomActivity.start_date,
            endDate = this@StoreDealCustomActivity.end_date
        )
    }

    /**
     * Only an OK result from the filter screen is handled. Its search entity replaces search, and
     * onLoad(false) is called directly so the next request carries the new level_id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                StoreDealCustomFilterActivity.REQUEST_CODE -> {
                    val searchEntity =
                        data?.getSerializableExtra(StoreDealCustomFilterActivity.Result_searchEntity) as StoreDealCustomSearchEntity
                    search = searchEntity
                    onLoad(false)
                }
            }
        }
    }

    /**
     * Back first closes an open dropdown. Only when the dropdown is closed does back finish the
     * activity.
     */
    override fun onBackPressed() {
        when (findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility) {
            View.VISIBLE -> {
                findViewById<RelativeLayout>(R.id.rl_sort_custom_dealCustomActivity).visibility = View.GONE
                findViewById<TextView>(R.id.tv_custom_dealCustomActivity)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
            }
            else -> finish()
        }
    }

    /**
     * Builds a new empty view with the no-records text; onLoad attaches it to the adapter after
     * each successful load.
     */
    private fun getEmptyView(): View {
        return View.inflate(this, R.layout.layout_common_empty_view, null).apply {
            findViewById<TextView>(R.id.tv_empty_text).text = "暂无成交记录"
        }
    }

    /**
     * Row adapter over the shared list, with item_deal_custom as the default layout; it also
     * implements LoadMoreModule.
     */
    class DealCustomAdapter(
        list: MutableList<DealCustomResultItemForStore>,
        layoutResId: Int = R.layout.item_deal_custom
    ) :
        BaseQuickAdapter<DealCustomResultItemForStore, BaseViewHolder>(layoutResId, list),
        LoadMoreModule {

        /**
         * Kept equal to whether the new-customer type is selected. When true, no row shows the new
         * badge.
         */
        var onlyShowNew = false
        override fun convert(helper: BaseViewHolder, item: DealCustomResultItemForStore) {
            // Row numbers are 1-based adapter positions, so the first row shows 1.
            helper.getView<TextView>(R.id.tv_no_dealCustomItem).text = (helper.layoutPosition + 1).toString()
            helper.getView<TextView>(R.id.tv_name_dealCustomActivity).text = item.custom_user_name

            helper.getView<TextView>(R.id.tv_new_dealCustomItem)
                .run {
                    // The badge shows only when is_new is "1" and the list is not already limited
                    // to new customers.
                    if (onlyShowNew || item.is_new != "1") {
                        this.visibility = View.GONE
                    } else {
                        this.visibility = View.VISIBLE
                    }
                }
            val num = "${NumberUtils.toStringDecimal(item.total_package)}件"
            // A zero weight gives just the package count followed by 件. Any other weight adds a
            // second line with the weight and the unit from UnitUtils.
            helper.getView<TextView>(R.id.tv_num_dealCustomItem).text = if (NumberUtils.toDouble(item.total_weight) == 0.toDouble()) {
                num
            } else {
                "$num\n${NumberUtils.toStringDecimal(item.total_weight)}${UnitUtils.getWeightUnit()}"
            }
            helper.getView<TextView>(R.id.tv_amount_dealCustomItem).text =
                NumberUtils.toStringDecimal(item.total_amount).formatMoneyText()
        }
    }

    companion object {
        /**
         * Entry point. A null type opens all customers, "1" opens old customers and other values
         * open new customers. Both dates are required and are shown and sent as given.
         */
        fun start(
            context: Context,
            type: String?,
            start_date: String,
            end_date: String
        ) {
            Intent(context, StoreDealCustomActivity::class.java).run {
                putExtra("type", type)
                putExtra("start_date", start_date)
                putExtra("end_date", end_date)
                context.startActivity(this)
            }
        }
    }
}
