/*
 * Builds each row of a customer-debt table at bind time from a configurable list of columns. Every
 * bind clears the row's root layout and adds fresh cells: a 1-based row number, the customer name,
 * then one cell per visible entry in customSetList, in list order. Money cells are bold and
 * right-aligned. Day, date and count cells are centred. The share column shows a relative share
 * date, and tapping it opens BillShareNewActivity. Set customSetList before rows are bound,
 * because rows already on screen keep their old columns until they are bound again.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.ui.module.finance.detail.BillShareNewActivity
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 客户账款列表->新适配器
 */
class CustomerAmountsNewAdapter(data: MutableList<Customer>, var activity: BaseActivity) : BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_customer_amounts_new, data), LoadMoreModule {

    /**
     * Column configuration read on every bind. An entry adds a cell only when is_show is "1" and
     * its field matches one of the names handled in convert. With an empty list, a row has just
     * the number and name cells.
     */
    var customSetList: ArrayList<CustomSet> = ArrayList()

    override fun convert(helper: BaseViewHolder, item: Customer) {
        val llRoot = helper.getView<LinearLayout>(R.id.ll_root)

        // Zebra striping by layout position: position 0 is white, position 1 is grey, and so on.
        if (helper.layoutPosition % 2 == 0) {
            llRoot.setBackgroundColor(Color.WHITE)
        } else {
            llRoot.setBackgroundColor(context.resources.getColor(R.color.color_F3F4F6))
        }

        // 8dp的距离
        val dp8 = DensityUtil.dip2px(context, 8f)
        val dp108 = DensityUtil.dip2px(context, 108f)
        val dp56 = DensityUtil.dip2px(context, 56f)
        val dp80 = DensityUtil.dip2px(context, 80f)
        // Row views are recycled, so cells from the previously bound customer must be removed
        // first. Without this, cells would pile up on every rebind.
        llRoot.removeAllViews()

        // 序号
        val tvNumber = TextView(context)
        // Numbering starts at 1, so layout position 0 shows "1".
        tvNumber.text = (helper.layoutPosition + 1).toString()
        tvNumber.setTextColor(context.resources.getColor(R.color.color_line_title))
        tvNumber.textSize = 14f
        tvNumber.gravity = Gravity.CENTER
        val params1 = LinearLayout.LayoutParams(DensityUtil.dip2px(context, 46f), ViewGroup.LayoutParams.MATCH_PARENT)
        llRoot.addView(tvNumber, params1)

        // 姓名
        val tvName = TextView(context)
        tvName.text = item.name
        tvName.maxLines = 2
        tvName.ellipsize = TextUtils.TruncateAt.END
        tvName.setTextColor(context.resources.getColor(R.color.color_line_title))
        tvName.textSize = 14f
        tvName.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        tvName.setPadding(dp8, 0, 0, 0)
        // The name column is a fixed 92dp wide with 8dp of left padding. Long names wrap to two
        // lines and then end in an ellipsis.
        val params2 = LinearLayout.LayoutParams(DensityUtil.dip2px(context, 92f), ViewGroup.LayoutParams.MATCH_PARENT)
        llRoot.addView(tvName, params2)

        // 循环添加字段
        customSetList.forEach {
            // is_show is compared as the string "1". Any other value, including null, leaves the
            // column out.
            if (it.`is_show` == "1") {
                // Amount columns (overdue, owed, prepaid, warning) share one style: 108dp wide,
                // right-aligned, 8dp right padding and fake-bold text.
                if (it.field == "over_due_amount_owed") {
                    val tvWord = TextView(context)
                    tvWord.text = item.over_due_amount_owed
                    tvWord.setTextColor(context.resources.getColor(R.color.color_line_title))
                    tvWord.textSize = 14f
                    tvWord.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    tvWord.setPadding(0, 0, dp8, 0)
                    val paint = tvWord.getPaint()
                    paint.setFakeBoldText(true) //加粗
                    val params3 = LinearLayout.LayoutParams(dp108, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(tvWord, params3)
                } else if (it.field == "amount_owed") {
                    val tvWord = TextView(context)
                    tvWord.text = item.amount_owed
                    tvWord.setTextColor(context.resources.getColor(R.color.color_line_title))
                    tvWord.textSize = 14f
                    tvWord.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    tvWord.setPadding(0, 0, dp8, 0)
                    val paint = tvWord.getPaint()
                    paint.setFakeBoldText(true) //加粗
                    val params3 = LinearLayout.LayoutParams(dp108, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(tvWord, params3)
                } else if (it.field == "amount_prepare") {
                    val tvWord = TextView(context)
                    tvWord.text = item.amount_prepare
                    tvWord.setTextColor(context.resources.getColor(R.color.color_line_title))
                    tvWord.textSize = 14f
                    tvWord.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    tvWord.setPadding(0, 0, dp8, 0)
                    val paint = tvWord.getPaint()
                    paint.setFakeBoldText(true) //加粗
                    val params3 = LinearLayout.LayoutParams(dp108, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(tvWord, params3)
                } else if (it.field == "longest_owed_days") {
                    val tvWord = TextView(context)
                    tvWord.text = item.longest_owed_days
                    tvWord.setTextColor(context.resources.getColor(R.color.color_line_title))
                    tvWord.textSize = 14f
                    tvWord.gravity = Gravity.CENTER
                    val params3 = LinearLayout.LayoutParams(dp108, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(tvWord, params3)
                } else if (it.field == "first_owed_date") {
                    val tvWord = TextView(context)
                    tvWord.text = item.first_owed_date
                    tvWord.setTextColor(context.resources.getColor(R.color.color_line_title))
                    tvWord.textSize = 14f
                    tvWord.gravity = Gravity.CENTER
                    val params3 = LinearLayout.LayoutParams(dp108, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(tvWord, params3)
                } else if (it.field == "warning_amount_owed") {
                    val tvWord = TextView(context)
                    tvWord.text = item.warning_amount_owed
                    tvWord.setTextColor(context.resources.getColor(R.color.color_line_title))
                    tvWord.textSize = 14f
                    tvWord.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    tvWord.setPadding(0, 0, dp8, 0)
                    val paint = tvWord.getPaint()
                    paint.setFakeBoldText(true) //加粗
                    val params3 = LinearLayout.LayoutParams(dp108, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(tvWord, params3)
                } else if (it.field == "owed_count") {
                    val tvWord = TextView(context)
                    tvWord.text = item.owedCount
                    tvWord.setTextColor(context.resources.getColor(R.color.color_line_title))
                    tvWord.textSize = 14f
                    tvWord.gravity = Gravity.CENTER
                    val params3 = LinearLayout.LayoutParams(dp56, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(tvWord, params3)
                } else if (it.field == "operate") {
                    //操作列
                    val view = LayoutInflater.from(context).inflate(R.layout.item_custom_list_share, null)
                    val tv = view.findViewById<TextView>(R.id.tv_word)
                    tv.text = formatShareDate(item.last_share_time)
                    val params3 = LinearLayout.LayoutParams(dp80, ViewGroup.LayoutParams.MATCH_PARENT)
                    llRoot.addView(view, params3)
                    view.setOnClickListener {
                        // The click passes the customer's custom_id and name, with 0 and two nulls
                        // for the remaining arguments.
                        BillShareNewActivity.start(activity, 0, item.custom_id, item.name, null, null)
                    }
                }
            }
        }
    }

    /**
     * Turns a yyyy-MM-dd share date into a label. Null or empty input gives the plain "分享" (share)
     * label. A day difference below 1 gives "今日分享" (shared today), exactly 1 gives "昨日分享" (shared
     * yesterday), and exactly 2 gives "前日分享" (shared the day before yesterday). Anything larger is
     * reformatted from yyyy-MM-dd to yyyy/MM/dd.
     */
    private fun formatShareDate(date: String?): String {
        if (date.isNullOrEmpty()) {
            return "分享"
        }
        val dateSdf = SimpleDateFormat("yyyy-MM-dd")
        val format = SimpleDateFormat("yyyy/MM/dd")
        val calendar = Calendar.getInstance()
        // SimpleDateFormat.parse throws ParseException when the start of the string does not match
        // yyyy-MM-dd. That happens here, before the day difference is computed.
        calendar.time = (dateSdf.parse(date))
        val dayDifference = TimeUtil.compareDateDay2(TimeUtil.getDate(), date)
        // Zero and negative differences both fall into the "today" branch.
        return if (dayDifference < 1) {
            "今日分享"
        } else {
            //比现在的日期小几天的
            if (1.toLong() <= dayDifference && 1.toLong() >= dayDifference) {
                "昨日分享"
            } else if (2.toLong() <= dayDifference && 2.toLong() >= dayDifference) {
                "前日分享"
            } else {
                format.format(calendar.time)
            }
        }
    }
}
