/*
 * Shows payment summaries for a date range and the current shop, and reloads whenever the range
 * changes. onInit shows the starting range, where both ends are TimeUtil.getDate(), and wires the
 * date dialog and the list. onLoad fetches the summaries from PaymentTypeService and refills the
 * adapter's backing list in place. Confirming a range in the dialog updates both dates and the
 * label, then calls onLoad. Tapping a row passes the range and that row's pay_type to the hosting
 * activity.
 */
package cn.solsarex.android.saas.sales.ui.module.collection_money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CollectionMoneySummaryFilterEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentSummary
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.ui.widget.PaymentSummaryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import com.chad.library.adapter.base.listener.OnItemClickListener

class CollectionSummaryFragment : ProgressFragment() {
    var dateSelectDialog: DateSelectUtils? = null
    var searchEntity = CollectionMoneySummaryFilterEntity()

    var startDate: String? = TimeUtil.getDate()
    var endDate: String? = TimeUtil.getDate()
    override fun onCreateContentResId(): Int {
        return R.layout.fragment_collection_summary
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
        requireView().findViewById<TextView>(R.id.tv_date_select).setOnClickListener {
            // The first click creates the dialog, later clicks reuse it
            if (dateSelectDialog == null) {
                // context!! requires the fragment to be attached when the date row is tapped,
                // otherwise it throws.
                dateSelectDialog = DateSelectUtils(context!!)
                dateSelectDialog?.showDateDialog(startDate, endDate, object : DateSelectUtils.Listener {
                    override fun onConfirm(start: String?, end: String?) {
                        startDate = start
                        endDate = end
                        requireView().findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
                        onLoad()
                    }
                }, 0, dateType = 1)
            } else {
                // Each reopening passes a new listener with the same update-and-reload steps, so
                // both branches must be changed together if the confirm behaviour changes.
                dateSelectDialog?.showDialog(startDate, endDate, object : DateSelectUtils.Listener {
                    override fun onConfirm(start: String?, end: String?) {
                        startDate = start
                        endDate = end
                        requireView().findViewById<TextView>(R.id.tv_date_select).text = "$startDate 至 $endDate"
                        onLoad()
                    }
                })
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        // The cast throws unless the host is a CollectionMoneySumaryActivity; position can index
        // mDatas directly because the adapter was built over that same list.
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position -> (activity as CollectionMoneySumaryActivity).showDetail(startDate,endDate,mDatas[position].pay_type) })
    }

    override fun onLoad() {
        // The shop id is read from SpUtils on every call, so a changed "sp_shop_id" takes effect
        // on the next load.
        PaymentTypeService.getPaymentSummaryList(startDate, endDate, SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentSummary>>() {
                    override fun onSucceed(t: ListData<PaymentSummary>?) {
                        // The list is cleared and refilled rather than replaced because mAdapter
                        // holds this exact ArrayList; a null response or null list leaves the list
                        // empty.
                        mDatas.clear()
                        t?.list?.let { mDatas.addAll(it) }
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the summary filter screen
            4403 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    if (data != null) {
                        // The cast relies on the filter screen always putting "searchEntity" into
                        // its OK result.
                        searchEntity = data.getSerializableExtra("searchEntity") as CollectionMoneySummaryFilterEntity
                        onLoad()
                    }
                }
            }
        }
    }

    /**
     * Property initializers run in declaration order, so mDatas must stay above mAdapter or the
     * adapter would be built with a null list.
     */
    private var mDatas = ArrayList<PaymentSummary>()
    private val mAdapter = PaymentSummaryAdapter(mDatas)
}
