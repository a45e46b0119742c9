/*
 * Shows a paged list of per-product deal statistics for a date range, with keyword search and
 * sorting by amount. onInit reads the range from the intent extras that start puts there, then
 * wires the search field, date picker and sort button. Each of these changes the filter fields
 * that onLoad sends to StoreService, then calls refresh. On success onLoad passes the page to
 * onLoadSuccess, then fills the totals bar and the header from the same response.
 * DealCustomAdapter renders each row with its position number, counts and amount.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDealDataResult
import cn.solsarex.android.saas.sales.entity.StoreDealDataResultItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_store_deal_data.*
import kotlinx.android.synthetic.main.layout_common_empty_view.view.*
import kotlinx.android.synthetic.main.layout_toolbar_common3.view.*

class StoreDealDataActivity : ListActivity<StoreDealDataActivity.DealCustomAdapter, StoreDealDataResultItem>() {
    // Both null means no sort parameters are chosen; the sort button returns to this state after
    // "asc".
    var order_type: String? = null
    var order_by: String? = null
    // Overwritten in onInit by the intent extras, which are null if the activity was not opened
    // through start.
    var start_date: String? = ""
    var end_date: String? = ""
    // Trimmed text of the search field, sent with every page request.
    var keyWord: String = ""

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        start_date = intent.getStringExtra("start_date")
        end_date = intent.getStringExtra("end_date")

        findViewById<TextView>(R.id.tv_date).text = "$start_date 至 $end_date"

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit, including one that only adds spaces, starts a new refresh.
                keyWord = s.toString().trim()
                refresh()
            }
        })

        tv_date.setOnClickListener {
            DateSelectUtils(this).showDateDialog(start_date, end_date, object : DateSelectUtils.Listener {
                override fun onConfirm(start: String?, end: String?) {
                    start_date = start
                    end_date = end
                    tv_date.text = "$start_date 至 $end_date"
                    refresh()
                }

            }, 0)
        }
        // Clicks cycle through no sort, then "desc", then "asc", then back to no sort. For
        // example, the first click sets desc on total_amount, and the third click clears both
        // fields.
        tv_sort_amount.setOnClickListener { view ->
            when (order_type) {
                "asc" -> {
                    order_by = null
                    order_type = null
                    tv_sort_amount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type1, 0)
                }
                "desc" -> {
                    order_type = "asc"
                    order_by = "total_amount"
                    tv_sort_amount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type3, 0)
                }
                else -> {
                    order_type = "desc"
                    order_by = "total_amount"
                    tv_sort_amount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_type2, 0)
                }
            }
            refresh()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        var pageStart = 0
        var limit = 15
        if (isResume) {
            // A pending result consumes isOnResult once and keeps the default limit of 15 from
            // offset 0.
            if (isOnResult) {
                isOnResult = false
            } else {
                // Reload everything already loaded in a single request
                limit = listData.getPageStart(isResume)
            }
            // isResume is cleared here, so it affects only the next load.
            isResume = false
        } else {
            limit = 15
            // A normal load asks for 15 rows from the offset given by listData for this load mode.
            pageStart = listData.getPageStart(isLoadMore)
        }

        // The offset this request used is stamped onto the result as start before onLoadSuccess
        // receives it.
        val start = pageStart
        StoreService.getDealDataList(keyWord, pageStart, limit, start_date, end_date, order_type, order_by)
                .compose(ResponseTransformer.transform<StoreDealDataResult>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDealDataResult>() {
                    override fun onSucceed(t: StoreDealDataResult?) {
                        t?.let {
                            it.start = start
                            onLoadSuccess(it)
                            // A fresh empty view is attached on each successful load.
                            adapter.setEmptyView(getEmptyView())
                            // When total is missing, the totals views keep whatever they showed
                            // before.
                            if (t.total != null) {
                                tv_total_amount.text = NumberUtils.toStringDecimal(it.total?.total_amount).formatMoneyText(false)
                                // The "件" suffix is drawn at size 14 through SpanUtil.
                                SpanUtil.setTextSizeSpanContainTag(activity, tv_total_package, "${NumberUtils.toStringDecimal(it.total?.total_package)}件", "件", 14f)
                                // A zero weight, for example "0" parsing to 0.0, hides the weight
                                // view instead of showing "0" with a unit.
                                if (NumberUtils.toDouble(it.total?.total_weight) == 0.toDouble()) {
                                    tv_total_weight.visibility = View.GONE
                                } else {
                                    tv_total_weight.visibility = View.VISIBLE
                                    SpanUtil.setTextSizeSpanContainTag(activity, tv_total_weight, "${NumberUtils.toStringDecimal(it.total?.total_weight)}${UnitUtils.getWeightUnit()}", UnitUtils.getWeightUnit(), 14f)
                                }
                            }

                            // The header and its server-side totalCount show only when the
                            // list has rows.
                            if (adapter.data.isNotEmpty()) {
                                ll_data_header.visibility = View.VISIBLE
                                // totalCount comes from the server, not from the number of rows
                                // loaded.
                                tv_total_name.text = "商城展示名称(${it.totalCount})"
                            } else {
                                ll_data_header.visibility = View.GONE
                            }
                        }
                    }
                })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_deal_data
    }

    override fun onCreateAdapter(): DealCustomAdapter {
        return DealCustomAdapter(list)
    }

    // Rows use item_deal_custom unless another layout is passed in.
    class DealCustomAdapter(list: MutableList<StoreDealDataResultItem>, layoutResId: Int = R.layout.item_deal_custom) : BaseQuickAdapter<StoreDealDataResultItem, BaseViewHolder>(layoutResId, list), LoadMoreModule {
        var onlyShowNew = false
        override fun convert(holder: BaseViewHolder, item: StoreDealDataResultItem) {
            with(holder) {
                // The row number is layoutPosition plus one, so the first bound row shows "1".
                getView<TextView>(R.id.tv_no_dealCustomItem).text = "${layoutPosition + 1}"
                getView<TextView>(R.id.tv_name_dealCustomActivity).text = item.product_name
                // The "new" label is hidden on every row.
                getView<TextView>(R.id.tv_new_dealCustomItem).visibility = View.GONE
                getView<TextView>(R.id.tv_num_dealCustomItem).run {
                    text = "${NumberUtils.toStringDecimal(item.total_package)}件"
                    // A second line with the weight is added only when the weight is not zero. For
                    // example, 3 packages and 2.5 weight give "3件", a newline, then "2.5" followed
                    // by the weight unit.
                    if (NumberUtils.toDouble(item.total_weight) != 0.toDouble()) {
                        text = "$text\n${NumberUtils.toStringDecimal(item.total_weight)}${UnitUtils.getWeightUnit()}"
                    }
                }
                getView<TextView>(R.id.tv_amount_dealCustomItem).run {
                    // Clears any compound drawable on the amount view, because views are reused
                    // between rows.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    text = NumberUtils.toStringDecimal(item.total_amount).formatMoneyText(false)
                }
            }
        }
    }

    // Read and cleared only in onLoad. isResume switches that load to a single reload request.
    private var isResume = false
    private var isOnResult = false

    companion object {
        /**
         * Puts both dates into the extras that onInit reads back.
         */
        fun start(context: Context, start_date: String, end_date: String) {
            val intent = Intent(context, StoreDealDataActivity::class.java).apply {
                putExtra("start_date", start_date)
                putExtra("end_date", end_date)
            }
            context.startActivity(intent)
        }
    }

    fun initToolBarView() {
        // The toolbar is inflated without a parent and handed to setToolbarContainer.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        view.tv_center.text = "商品成交统计"
        view.iv_left.setImageResource(R.mipmap.ic_back_black)
        view.iv_left.setOnClickListener {
            finish()
        }
        setToolbarContainer(view, false)
    }

    // Builds a new empty view on each call with the "no deal records" text.
    private fun getEmptyView(): View {
        return View.inflate(this, R.layout.layout_common_empty_view, null).apply {
            tv_common_empty_view.text = "暂无成交记录"
        }
    }


}
