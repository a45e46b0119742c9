/*
 * Shows an editable list of pickup time ranges, each with a start and an end time string, and
 * returns the edited list to the caller. A caller opens it through the companion's star, which
 * passes its current ranges as an intent extra and waits for a result under REQUEST_CODE. onInit
 * seeds the list, then wires the row clicks for picking times and deleting rows, plus the add and
 * save buttons. The adapter is built over the same inherited list these handlers edit, so each
 * change is followed by an adapter notify. Save runs checkDate before the list is sent back under
 * result_timeList.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreTimeRangeEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.StoreTimeRangeSettingAdapter
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

class StoreTimeRangeSettingActivity : ListActivity<StoreTimeRangeSettingAdapter, StoreTimeRangeEntity>() {
    companion object {
        val result_timeList = "timeList"
        val REQUEST_CODE = 0x1222;
        /**
         * The intent key "levelPriceList" must match the one read in onInit. The caller reads the
         * result in onActivityResult, matching REQUEST_CODE.
         */
        fun star(activity: Activity, levelPriceList: ArrayList<StoreTimeRangeEntity>?) {
            val intent = Intent(activity, StoreTimeRangeSettingActivity::class.java)
            intent.putExtra("levelPriceList", levelPriceList)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        // A missing extra or a wrong type falls back to an empty list, and an empty list gets one
        // blank range. The screen therefore always opens with at least one row, which the delete
        // rule below relies on.
        val levelPriceList = intent.getSerializableExtra("levelPriceList") as? ArrayList<StoreTimeRangeEntity> ?: ArrayList()
        if (levelPriceList.isEmpty()) {
            levelPriceList.add(StoreTimeRangeEntity())
        }
        onLoadSuccess(levelPriceList)
        recyclerView.addItemDecoration(SpaceItemDecoration(12f))

        adapter.addChildClickViewIds(R.id.tv_time_start, R.id.tv_time_end, R.id.iv_delete)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_time_start -> {
                    // Both time fields open the same dialog and prefill "00:00" for an unset
                    // value. This call and the end-time call differ only in their fourth argument,
                    // 0 here and 1 there. Confirming writes back both start and end, so either
                    // field can change the whole range.
                    DateSelectUtils(this).showTimeDialog(
                            if (list[position].start.isNullOrEmpty()) "00:00" else list[position].start,
                            if (list[position].end.isNullOrEmpty()) "00:00" else list[position].end,
                            object : DateSelectUtils.Listener {
                        override fun onConfirm(start: String?, end: String?) {
                            list[position].start = start
                            list[position].end = end
                            adapter.notifyItemChanged(position)
                        }

                    }, 0, false, 0, false, 4)
                }
                R.id.tv_time_end -> {
                    DateSelectUtils(this).showTimeDialog(
                            if (list[position].start.isNullOrEmpty()) "00:00" else list[position].start,
                            if (list[position].end.isNullOrEmpty()) "00:00" else list[position].end,
                            object : DateSelectUtils.Listener {
                        override fun onConfirm(start: String?, end: String?) {
                            list[position].start = start
                            list[position].end = end
                            adapter.notifyItemChanged(position)
                        }

                    }, 1, false, 0, false, 4)
                }
                R.id.iv_delete -> {
                    // The last remaining row cannot be deleted, so the list never drops below one
                    // entry.
                    if (list.size == 1) {
                        ToastUtils.show("时间范围不能为空")
                        return@setOnItemChildClickListener
                    }
                    val dialog = CommonConfirmDialog.newInstance("", "确定删除该时间范围吗？", false, 0, "确定", null, "取消")
                    dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            // The row is removed at the position captured when its icon was
                            // tapped. notifyDataSetChanged rebinds every row because the later
                            // positions all shift down by one.
                            list.removeAt(position)
                            adapter.notifyDataSetChanged()
                        }
                    })
                    dialog.show(supportFragmentManager, "delete")

                }
            }
        }
        findViewById<RoundTextView>(R.id.tv_new).setOnClickListener {
            // At most three ranges are allowed. With three rows already listed, a tap only shows
            // the toast and adds nothing.
            if (list.size >= 3) {
                ToastUtils.show("最多可设置三个时间范围")
                return@setOnClickListener
            }
            list.add(StoreTimeRangeEntity())
            adapter.notifyDataSetChanged()
        }
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            if (checkDate()) {
                // The list is cast to ArrayList so it can travel as a Serializable extra. Backing
                // out through the toolbar finishes without setting a result, so the caller gets
                // RESULT_CANCELED.
                this.setResult(RESULT_OK, Intent().putExtra(result_timeList, list as ArrayList<StoreTimeRangeEntity>))
                finish()
            }
        }
    }

    /**
     * Rows are checked in order, and each row's start is checked before its end. The first gap
     * shows a toast and stops the scan. For example, if row two has a start but no end, the
     * message names range 2 (index 1 + 1) and false is returned.
     */
    fun checkDate(): Boolean {
        for (index in list.indices) {
            if (list[index].start.isNullOrEmpty()) {
                ToastUtils.show("时间范围${index + 1}的起始时间不能为空")
                return false
            }
            if (list[index].end.isNullOrEmpty()) {
                ToastUtils.show("时间范围${index + 1}的结束时间不能为空")
                return false
            }
        }
        return true
    }


    fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        view.findViewById<TextView>(R.id.tv_title).text = "可提货时间"
        view.findViewById<ImageView>(R.id.iv_back).apply {
            setImageResource(R.mipmap.ic_back_black)
            setOnClickListener { finish() }
        }
        setToolbarContainer(view, false)
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }

    /**
     * The adapter shares the activity's list instance, so edits to the list show up once the
     * adapter is notified.
     */
    override fun onCreateAdapter() = StoreTimeRangeSettingAdapter(list)

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_time_range_setting
    }

    /**
     * Nothing is fetched here, so the ranges come only from the launching intent.
     */
    override fun onLoad(isLoadMore: Boolean) {
    }

}
