/*
 * Builds the controls of a custom date-range picker dialog and wires their listeners. All of the
 * dialog's views and values live on the AuthenticationActivity passed in. The start and end labels
 * choose which end is being edited; the choice is tracked in activity.mCustomerDateIndex (0 for
 * start, 1 for end), which also decides the highlight and where mPickView moves. Confirm checks
 * the range and copies it into beginDate, endDate and the tv_dead_date text. Cancel only
 * dismisses. customLayout must run before any listener fires, because the listeners read the view
 * fields it assigns.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.DateUtil

import com.bigkoo.pickerview.listener.CustomListener

import java.text.SimpleDateFormat

/**
 * Keeps no state of its own; it only reads and writes fields of the given activity.
 */
internal class DateDialogListener(private val activity: AuthenticationActivity) : CustomListener {

    /**
     * Called by the picker library with the inflated custom layout; every id looked up here must
     * exist in that layout.
     */
    override fun customLayout(v: View) {
        //自定义控件
        activity.mDateConfirmView = v.findViewById(R.id.tv_confirm)
        activity.mDateCancelView = v.findViewById(R.id.tv_cancel)
        activity.mTvStart = v.findViewById(R.id.tv_start)
        activity.mTvEnd = v.findViewById(R.id.tv_end)
        activity.mStartLine = v.findViewById(R.id.line_start)
        activity.mEndLine = v.findViewById(R.id.line_end)

        //功能
        activity.mTvStart.setText(activity.beginDate)
        activity.mTvEnd.setText(activity.endDate)
        activity.mTvStart.setTextColor(activity.resources.getColor(R.color.color_F40C0C))
        activity.mStartLine.setBackgroundColor(activity.resources.getColor(R.color.color_F40C0C))
        activity.mTvEnd.setTextColor(Color.parseColor("#666666"))
        activity.mEndLine.setBackgroundColor(Color.parseColor("#666666"))

        //===============================时间相关Listener============================================
        activity.mTvStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Tapping the side that is already active does nothing, so the picker is not
                // pulled back to that label's date.
                if (activity.mCustomerDateIndex != 0) {
                    activity.mCustomerDateIndex = 0
                    activity.mTvStart.setTextColor(activity.resources.getColor(R.color.color_F40C0C))
                    activity.mStartLine.setBackgroundColor(activity.resources.getColor(R.color.color_F40C0C))
                    activity.mTvEnd.setTextColor(Color.parseColor("#666666"))
                    activity.mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                    // The label text is parsed back into a Calendar, so the wheel jumps to the
                    // date this side currently shows.
                    activity.mPickView.setDate(DateUtil.str2Calendar(activity.mTvStart.getText().toString()))
                }
            }
        })

        activity.mTvEnd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (activity.mCustomerDateIndex != 1) {
                    activity.mCustomerDateIndex = 1
                    activity.mTvEnd.setTextColor(activity.resources.getColor(R.color.color_F40C0C))
                    activity.mEndLine.setBackgroundColor(activity.resources.getColor(R.color.color_F40C0C))
                    activity.mTvStart.setTextColor(Color.parseColor("#666666"))
                    activity.mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                    activity.mPickView.setDate(DateUtil.str2Calendar(activity.mTvEnd.getText().toString()))
                }
            }
        })

        //长期有效
        activity.mTvEnd.setOnLongClickListener(object : View.OnLongClickListener {
            // Selects the end side without moving the picker. Returning false leaves the event
            // unconsumed, so Android still delivers the normal click on release; since the index
            // is already 1 at that point, the click does nothing.
            override fun onLongClick(v: View): Boolean {
                if (activity.mCustomerDateIndex != 1) {
                    activity.mCustomerDateIndex = 1
                    activity.mTvEnd.setTextColor(activity.resources.getColor(R.color.color_F40C0C))
                    activity.mEndLine.setBackgroundColor(activity.resources.getColor(R.color.color_F40C0C))
                    activity.mTvStart.setTextColor(Color.parseColor("#666666"))
                    activity.mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                }
                // Unlike dates picked on the wheel, this writes activity.endDate at once, so the
                // long-term marker stays even if the dialog is then cancelled.
                activity.endDate = "长期"
                activity.mTvEnd.setText(activity.endDate)

                return false
            }
        })

        //===============================dialog按钮相关Listener============================================
        activity.mDateConfirmView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The range is taken from the label texts, not read from the picker itself.
                val beginTime = activity.mTvStart.getText().toString()
                val endTime = activity.mTvEnd.getText().toString()

                val beginStamp = DateUtil.dateStr2Stamp(beginTime)
                val endStamp = DateUtil.dateStr2Stamp(endTime)

                // A long-term end date skips both the ordering check and the minimum-span check.
                if ("长期" == endTime) {
                    activity.mPickView.dismiss()
                    activity.beginDate = beginTime
                    activity.endDate = endTime
                    val tv_dead_date = activity.findViewById<TextView>(R.id.tv_dead_date)
                    tv_dead_date.setText(activity.beginDate + "," + activity.endDate)
                } else {
                    // Example: begin 2020-05-01 and end 2020-04-01 give beginStamp > endStamp, so
                    // the toast shows and the dialog stays open. Equal dates pass this check but
                    // give diff 0 below.
                    if (beginStamp > endStamp) {
                        ToastUtils.show("开始时间不能大于结束时间")
                        return
                    } else {
                        // Both labels must hold yyyy-MM-dd text, because parse throws
                        // ParseException on anything else.
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val d2 = sdf.parse(endTime)
                        val d1 = sdf.parse(beginTime)
                        val diff = d2.time - d1.time//这样得到的差值是毫秒级别

                        //起止间隔须大于该毫秒数才视为有效期
                        if (diff > 889032704) {
                            activity.mPickView.dismiss()
                            activity.beginDate = beginTime
                            activity.endDate = endTime
                            val tv_dead_date = activity.findViewById<TextView>(R.id.tv_dead_date)
                            // The confirmed range is shown as "begin,end" with a comma and no
                            // space.
                            tv_dead_date.setText(activity.beginDate + "," + activity.endDate)
                        } else {
                            ToastUtils.show("请输入真实的身份证有效期时间")
                        }
                    }
                }
            }
        })

        // Closes without touching beginDate or endDate, so the last confirmed values stay unless a
        // long press has already changed endDate.
        activity.mDateCancelView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity.mPickView.dismiss()
            }
        })

    }
}
