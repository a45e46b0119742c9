/*
 * Shows a paged list of withdrawal records limited to a start–end date range, with a custom
 * toolbar linking to the auto-settlement settings screen. The range begins at the two field
 * defaults and is shown in a clickable bar; confirming a new range in the date dialog stores it,
 * updates the bar and reloads the list. Each load asks WalletService for 15 records from the
 * offset that listData gives, runs the reply through the shared response transformer and lifecycle
 * binding, then passes it to ListActivity's onLoadSuccess. Tapping a row opens
 * WalletLogDetailActivity with that record's id.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.WalletWithdrawRecordEntity
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.widget.WithdrawalRecordAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

class WithdrawalRecordActivity : ListActivity<WithdrawalRecordAdapter, WalletWithdrawRecordEntity>() {

    companion object {
        /**
         * A null context builds the intent but starts nothing, because of the safe call.
         */
        fun start(context: Context?) {
            val intent = Intent(context, WithdrawalRecordActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private var startDate: String? = TimeUtil.getPastDate(29)//开始日期 默认30天
    private var endDate: String? = TimeUtil.getDate() //结束日期，默认当天

    override fun onCreateToolbarTitle(): CharSequence = "提款记录"

    override fun onCreateAdapter(): WithdrawalRecordAdapter = WithdrawalRecordAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()

        this.findViewById<TextView>(R.id.tv_date_select).text = "${startDate} 至 ${endDate}"
        this.findViewById<RelativeLayout>(R.id.rl_date_select).setOnClickListener {
            // The dialog opens on the current range, and onConfirm writes the picked dates back
            // into the fields that later loads read.
            DateSelectUtils(this@WithdrawalRecordActivity).showDateDialog(startDate, endDate, object : DateSelectUtils.Listener {
                override fun onConfirm(start: String?, end: String?) {
                    startDate = start
                    endDate = end
                    findViewById<TextView>(R.id.tv_date_select).text = "${startDate} 至 ${endDate}"
                    // Passes false so this is a fresh load of the new range, not a request for the
                    // next page of the old one.
                    onLoad(false)
                }

            }, 0)
        }
    }


    private fun initToolBarView() {
        // Inflated with a null parent, so the layout's root layout params are ignored until
        // setToolbarContainer places the view.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_toolbar_title)
        val tvRight = view.findViewById<TextView>(R.id.tv_toolbar_right)
        // This title is set on the custom toolbar view, separate from the one onCreateToolbarTitle
        // returns.
        tvTitle.text = "到账记录"
        tvRight.visibility = View.VISIBLE
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_setting_flag, 0, 0)
        tvRight.text = "自动到账设置"
        tvRight.setOnClickListener {
            OnlinePayAutoSettledSettingActivity.start(this)
        }
        val back = view.findViewById<View>(R.id.view_toolbar_back)
        back.setOnClickListener {
            finish()
        }
        setToolbarContainer(view, false)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset is taken before the request and captured, so the reply is tagged with the
        // offset it was really asked for.
        val start = listData.getPageStart(isLoadMore)
        WalletService.getLaKaLaWithdrawList(start, 15, startDate, endDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<WalletWithdrawRecordEntity>>() {
                    override fun onSucceed(t: ListData<WalletWithdrawRecordEntity>?) {
                        // A null reply leaves the list as it was and sets no empty view.
                        if (t != null) {
                            t.setStart(start)
                            onLoadSuccess(t)
                            // The empty view is attached only after a successful reply, so no
                            // "暂无数据" placeholder can appear before the first load comes back.
                            adapter.setEmptyView(getEmptyView())
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Cast from the adapter's generic item; the id of that record is the only value sent to
        // the detail screen.
        val item = adapter.getItem(position) as WalletWithdrawRecordEntity
        WalletLogDetailActivity.start(activity, null, item.id)
    }


    private fun getEmptyView(): View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        // RecyclerView params matching the parent in both directions make the placeholder fill the
        // list area.
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = layoutParams
        view.findViewById<TextView>(R.id.text_message).text="暂无数据"
        return view
    }

    override fun onCreateContentResId(): Int = R.layout.activity_withdrawal_record
}
