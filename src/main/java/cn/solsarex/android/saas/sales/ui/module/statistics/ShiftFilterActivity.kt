/*
 * Lists the duty shifts for one date and returns the shift the user taps. startForResult passes
 * dutyId, tDate and openId as extras, and onInit reads them. onInit also attaches an adapter that
 * shares shiftFilterList. onLoad fetches the shifts for openId and tDate, appends them to that
 * same list, hands the current dutyId to the adapter and refreshes it. A tap returns RESULT_OK
 * with the item's duty_id and a one-line description.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShiftFilterEntity
import cn.solsarex.android.saas.sales.service.StatisticsService
import cn.solsarex.android.saas.sales.ui.widget.ShiftFilterAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.activity_shift_filter.*

class ShiftFilterActivity : ProgressActivity() {

    lateinit var shiftFilterAdapter: ShiftFilterAdapter

    private var dutyId: String? = null

    private var tDate: String? = null

    private var openId: String? = null

    // The adapter is built on this same list instance, so addAll followed by notifyDataSetChanged
    // is what makes loaded items appear.
    private var shiftFilterList = ArrayList<ShiftFilterEntity>()

    override fun onCreateToolbarTitle(): CharSequence? {
        return "班次筛选"
    }

    override fun onInit(savedInstanceState: Bundle?) {
        dutyId = intent.getStringExtra("dutyId")
        tDate = intent.getStringExtra("tDate")
        openId = intent.getStringExtra("openId")

        rcy_shift_filter.layoutManager = LinearLayoutManager(this)
        shiftFilterAdapter = ShiftFilterAdapter(shiftFilterList)
        rcy_shift_filter.adapter = shiftFilterAdapter

        // The result intent carries the chosen duty_id and a text made of the creator name, start
        // time, "至" and end time, separated by spaces.
        shiftFilterAdapter.setOnItemClickListener { _, _, position ->
            val item = shiftFilterAdapter.getItem(position)!!
            val intent = Intent().apply {
                putExtra("dutyId", item.duty_id)
                val dutyInfo = "${item.create_user_name} ${item.duty_start_time} 至 ${item.duty_end_time}"
                putExtra("dutyInfo", dutyInfo)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onLoad() {
        StatisticsService.getDutyList(openId, tDate)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ShiftFilterEntity>>() {
                    override fun onSucceed(t: List<ShiftFilterEntity>?) {
                        // Items are appended to the list, not replacing it.
                        shiftFilterList.addAll(t!!)
                        shiftFilterAdapter.setDutyId(dutyId)
                        shiftFilterAdapter.notifyDataSetChanged()
                    }

                    override fun showProgressDialog(): Context {
                        return this@ShiftFilterActivity.activity
                    }
                })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_shift_filter
    }

    companion object {

        /**
         * The caller gets request code 4181. dutyId and tDate may be null, but openId is required.
         */
        fun startForResult(context: Activity, dutyId: String?, tDate: String?, openId: String) {
            val intent = Intent(context, ShiftFilterActivity::class.java).apply {
                putExtra("dutyId", dutyId)
                putExtra("tDate", tDate)
                putExtra("openId", openId)
            }
            context.startActivityForResult(intent, 4181)
        }
    }
}
