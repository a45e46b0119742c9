/*
 * Shows a paged list of wallet transaction records and opens a detail screen for each tapped
 * record, chosen by the record's fields. Three filter sources feed the request: the radio group
 * sets type, the date dialog sets startDate and endDate, and the filter screen's result sets
 * customId, customName and orderType. onLoad sends all filters, a start offset and a page size to
 * WalletService.getAccountLogList and hands the result to the ListActivity base through
 * onLoadSuccess. The isResume and isOnResult flags shape a resume load: isOpenResumeLoad sets
 * isResume, and onActivityResult sets isOnResult.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.WalletExpendEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.WalletLogAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.BaseQuickAdapter

class WalletLogNewActivity : ListActivity<WalletLogAdapter, WalletExpendEntity>() {
    /**
     * The default window runs from TimeUtil.getPastDate(29) to getDate(); the date dialog replaces
     * either end only when it returns a non-null value.
     */
    private var startDate: String = TimeUtil.getPastDate(29)
    private var endDate: String = TimeUtil.getDate()
    /**
     * Sent as the type filter; only the radio group's listener changes it.
     */
    private var type = "0"     //区分收入支出：0.全部  1.收入 2.支出

    /**
     * These three filters are set only from the filter screen's result in onActivityResult, and
     * are passed back to that screen when it opens.
     */
    private var customId: String? = null            //客户
    private var customName: String? = null
    private var orderType: String? = null          //业务类型

    /**
     * isResume marks the next onLoad as a resume load; isOnResult marks that filter results
     * arrived, so that load fetches one first page instead of the loaded count. onLoad clears
     * both.
     */
    private var isOnResult = false
    private var isResume = false

    companion object {
        fun start(context: Context?) {
            val i = Intent(context, WalletLogNewActivity::class.java)
            context?.startActivity(i)
        }
    }

    override fun onCreateAdapter() = WalletLogAdapter(list, 0)

    override fun onInit(savedInstanceState: Bundle?) {
        //初始化顶部view
        initToolBarView()
        // Each branch bolds the checked button, sets the other two to normal and sets type.
        // onLoad(false) then reloads; an id outside the three still reloads with type unchanged.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_all -> {          //全部
                    findViewById<RadioButton>(R.id.rb_all).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    findViewById<RadioButton>(R.id.rb_collection_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<RadioButton>(R.id.rb_refund_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    type = "0"
                }
                R.id.rb_collection_type -> {  //收款
                    findViewById<RadioButton>(R.id.rb_all).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<RadioButton>(R.id.rb_collection_type).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    findViewById<RadioButton>(R.id.rb_refund_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    type = "1"
                }
                R.id.rb_refund_type -> {  //退款
                    findViewById<RadioButton>(R.id.rb_all).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<RadioButton>(R.id.rb_collection_type).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<RadioButton>(R.id.rb_refund_type).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    type = "2"

                }
            }
            onLoad(false)
        }
        //选择时间
        findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
        findViewById<TextView>(R.id.tv_date_select).setOnClickListener {
            DateSelectUtils(this@WalletLogNewActivity).showDateDialog(startDate, endDate, object : DateSelectUtils.Listener {
                override fun onConfirm(start: String?, end: String?) {
                    // A null end from the dialog keeps the previous date, so neither the label nor
                    // the request gets a null.
                    startDate = start ?: startDate
                    endDate = end ?: endDate
                    findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
                    onLoad(false)
                }
            }, 0)
        }
        //选择更多(请选择客户 |  业务类型)
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            // The filter screen's choices come back through onActivityResult; no reload starts
            // here.
            WalletLogFilterActivity.start(activity, customId, customName, orderType)

        }


    }
    //title
    private fun initToolBarView() {
        // Inflated with no parent and handed to setToolbarContainer. The right button opens the
        // withdrawal record screen, and the back area finishes this activity.
        val toolbarView = LayoutInflater.from(this@WalletLogNewActivity).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle: TextView = toolbarView.findViewById(R.id.tv_toolbar_title)
        val tvRight: TextView = toolbarView.findViewById(R.id.tv_toolbar_right)
        tvTitle.text = "交易流水"
        tvRight.visibility = View.VISIBLE
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_settled_history, 0, 0)
        tvRight.text = "到账记录"
        tvRight.setOnClickListener {
            WithdrawalRecordActivity.start(this@WalletLogNewActivity)
        }
        val llBack: View = toolbarView.findViewById(R.id.ll_toolbar_back)
        llBack.setOnClickListener {
            finish()
        }
        setToolbarContainer(toolbarView, false)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // start stays 0 on a resume load, so that load begins at the first record.
        var start = 0
        var size = 15
        if (isResume) {
            // After a filter result, the resume load keeps size 15, so the list restarts with one
            // page under the new filters. Otherwise size becomes the count from
            // getPageStart(true); for example, 30 gives one request with start 0 and size 30.
            if (isOnResult) {
                isOnResult = false
            } else {
                // 恢复时从头重新加载已加载的条数
                size = listData.getPageStart(isResume)
            }
            // Cleared so later calls take the normal paging path.
            isResume = false
        } else {
            // A refresh passes false and load-more passes true, letting getPageStart pick the
            // offset.
            start = listData.getPageStart(isLoadMore)
        }
        WalletService.getAccountLogList(
                start = start,
                size = size,
                startDate = startDate,
                endDate = endDate,
                orderType = orderType,
                customId = customId,
                type = type)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<WalletExpendEntity>>() {
                    override fun onSucceed(t: ListData<WalletExpendEntity>?) {
                        // A null result is ignored, and the list and empty view stay as they were.
                        t?.let {
                            // Stamps the result with the offset it was requested at before
                            // onLoadSuccess takes it.
                            it.setStart(start)
                            onLoadSuccess(t)
                            // A new empty view is set after every successful load.
                            adapter.setEmptyView(getEmptyView())
                        }
                    }
                })
    }
    //item点击事件
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as WalletExpendEntity

        // Records with type "1" open the detail screen from the item itself; all others are routed
        // by order_type and then deal_type_id.
        if (item.type == "1") {
            WalletLogDetailActivity.start(this, item, null)

        } else {
            // An order_type of "-2" takes priority over deal_type_id and opens the detail by
            // deal_id.
            if (item.order_type == "-2") {
                WalletLogDetailActivity.start(this, null, item.deal_id, "-2")
                return
            }
            // Any deal_type_id outside the listed values opens nothing.
            when (item.deal_type_id) {
                "2" -> {
                    SalesDetailActivity.startActivity(activity, item.deal_id, true);
                }
                "6" -> { //客户收款
                    CustomerReceiptsDetailNewActivity.start(activity, item.deal_id)
                }
                "47" -> {

                    WalletLogDetailActivity.start(activity, null, item.deal_id)

                }
                "52", "53", "54" ->
                    WalletLogDetailActivity.start(activity, item, null)

            }
        }


    }

    private fun getEmptyView(): View {
        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        // MATCH_PARENT in both directions makes the empty view fill the list area.
        val layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        emptyView.layoutParams = layoutParams
        val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty)
        tvEmpty.text = "暂无数据"
        return emptyView
    }

    /**
     * 开启可恢复加载
     */
    override fun isOpenResumeLoad(): Boolean {
        // Each call flags the next onLoad as a resume load before returning the base class's
        // answer.
        isResume = true
        return super.isOpenResumeLoad()
    }

    override fun onCreateContentResId() = R.layout.activity_wallet_log_new
    //筛选数据
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Filters change only for this request code with RESULT_OK and non-null data. An absent
        // extra reads as null and clears that filter. No load starts here; isOnResult makes the
        // next resume load fetch a single first page.
        if (requestCode == 4403 && resultCode == Activity.RESULT_OK && data != null) {
            isOnResult = true
            customId = data.getStringExtra("customId")
            customName = data.getStringExtra("customName")
            orderType = data.getStringExtra("orderType")
        }
    }
}
